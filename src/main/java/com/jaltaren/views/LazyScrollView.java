/*
 * A ScrollView that adds nothing, constructed from layout XML with its attributes.
 */
package com.jaltaren.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

public class LazyScrollView extends ScrollView {
	public LazyScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
