package com.jaltaren.util;

import android.app.Activity;
import android.util.DisplayMetrics;

/**
 * Screen size in pixels, read by init, and the thumbnail size asked of the image server.
 */
public class Configure {
	public static int screenWidth = 0;
	public static int screenHeight = 0;
	public static int ImageView_Size = 200;

	public static void init(Activity context) {
		DisplayMetrics dm = new DisplayMetrics();
		context.getWindowManager().getDefaultDisplay().getMetrics(dm);
		screenWidth = dm.widthPixels;
		screenHeight = dm.heightPixels;
	}
}
