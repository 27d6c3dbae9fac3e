package com.jaltaren.views;

import android.widget.AbsListView;

/**
 * Calls its callback when a list comes to rest with its last item visible, to load more.
 */
public class AutoLoadListener implements AbsListView.OnScrollListener {
	public interface AutoLoadCallBack {
		void execute();
	}

	private AutoLoadCallBack mCallback;

	public AutoLoadListener(AutoLoadCallBack callback) {
		mCallback = callback;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		if (scrollState == SCROLL_STATE_IDLE && view.getCount() > 0
				&& view.getLastVisiblePosition() == view.getCount() - 1) {
			mCallback.execute();
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
			int totalItemCount) {
	}
}
