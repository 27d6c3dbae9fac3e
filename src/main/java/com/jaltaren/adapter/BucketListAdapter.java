package com.jaltaren.adapter;

import android.app.Activity;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;

import java.util.List;

/**
 * Shows a list's elements in rows ("buckets") of bucketSize, side by side and of equal width.
 * Each element's view comes from getBucketElement; row views and element views are recycled.
 * The adapter keeps the list it was given and shows its length as of the last notify, as ListView
 * requires, so a caller may change the list (clear it before a fetch, say) and notify once the
 * new contents are in.
 */
public abstract class BucketListAdapter<T> extends BaseAdapter {
	protected Activity ctx;
	protected List<T> elements;
	protected Integer bucketSize;
	private int count;

	public BucketListAdapter(Activity ctx, List<T> elements, Integer bucketSize) {
		this.ctx = ctx;
		this.elements = elements;
		this.bucketSize = bucketSize;
		count = elements.size();
	}

	/**
	 * Sets the bucket size to how many elements of the given width fit across the screen, at
	 * least one.
	 */
	public void enableAutoMeasure(float minBucketElementWidthDip) {
		DisplayMetrics dm = ctx.getResources().getDisplayMetrics();
		float screenWidthDip = dm.widthPixels / dm.density;
		bucketSize = Math.max(1, (int) (screenWidthDip / minBucketElementWidthDip));
		notifyDataSetChanged();
	}

	protected abstract View getBucketElement(int position, T element, View convertView);

	@Override
	public void notifyDataSetChanged() {
		count = elements.size();
		super.notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return (count + bucketSize - 1) / bucketSize;
	}

	@Override
	public Object getItem(int position) {
		int start = position * bucketSize;
		return elements.subList(start, Math.min(start + bucketSize, elements.size()));
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		LinearLayout bucket = (LinearLayout) convertView;
		if (bucket == null) {
			bucket = new LinearLayout(ctx);
			bucket.setOrientation(LinearLayout.HORIZONTAL);
		}
		while (bucket.getChildCount() > bucketSize) {
			bucket.removeViewAt(bucket.getChildCount() - 1);
		}
		for (int i = 0; i < bucketSize; i++) {
			int index = position * bucketSize + i;
			View old = i < bucket.getChildCount() ? bucket.getChildAt(i) : null;
			View element;
			if (index < elements.size()) {
				element = getBucketElement(index, elements.get(index),
						old instanceof Spacer ? null : old);
			} else {
				// A short last row keeps its columns by filling the rest with empty views.
				element = old instanceof Spacer ? old : new Spacer(ctx);
			}
			if (element != old) {
				if (old != null) {
					bucket.removeViewAt(i);
				}
				bucket.addView(element, i, new LinearLayout.LayoutParams(0,
						ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
			}
		}
		return bucket;
	}

	private static class Spacer extends View {
		Spacer(Context context) {
			super(context);
		}
	}
}
