package com.jaltaren.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.rp.zkzs.R;

/**
 * A view with a header above it that a pull shows. Dragging down while the view is at its top
 * pulls the header in; its text says pull until the pull passes the header's height, then
 * release. Releasing past it keeps the header showing "loading" and calls onRefresh once, until
 * onRefreshComplete; releasing earlier hides it.
 */
public abstract class PullToRefreshBase<T extends View> extends LinearLayout {
	public interface OnRefreshListener {
		void onRefresh();
	}

	private static final int PULL_TO_REFRESH = 0;
	private static final int RELEASE_TO_REFRESH = 1;
	private static final int REFRESHING = 2;
	/** The header moves half as far as the finger. */
	private static final float FRICTION = 2.0f;

	private final T refreshableView;
	private final TextView header;
	private final int headerHeight;
	private final int touchSlop;
	private OnRefreshListener onRefreshListener;
	private int state = PULL_TO_REFRESH;
	private float startY;
	private boolean dragging;

	public PullToRefreshBase(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		headerHeight = (int) (60 * getResources().getDisplayMetrics().density);
		header = new TextView(context);
		header.setGravity(Gravity.CENTER);
		header.setText(R.string.pull_to_refresh);
		addView(header, new LayoutParams(LayoutParams.MATCH_PARENT, headerHeight));
		refreshableView = createRefreshableView(context);
		addView(refreshableView, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1f));
		setHeaderOffset(0);
	}

	protected abstract T createRefreshableView(Context context);

	protected abstract boolean isReadyForPull();

	public final T getRefreshableView() {
		return refreshableView;
	}

	public void setOnRefreshListener(OnRefreshListener listener) {
		onRefreshListener = listener;
	}

	public void onRefreshComplete() {
		state = PULL_TO_REFRESH;
		header.setText(R.string.pull_to_refresh);
		setHeaderOffset(0);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		if (state == REFRESHING) {
			return false;
		}
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			startY = event.getY();
			dragging = false;
		} else if (event.getAction() == MotionEvent.ACTION_MOVE) {
			startDragIfPulled(event);
		}
		return dragging;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (state == REFRESHING) {
			return false;
		}
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			startY = event.getY();
			dragging = false;
			return isReadyForPull();
		case MotionEvent.ACTION_MOVE:
			startDragIfPulled(event);
			if (dragging) {
				int pulled = (int) (Math.max(0, event.getY() - startY) / FRICTION);
				setHeaderOffset(Math.min(pulled, 2 * headerHeight));
				state = pulled >= headerHeight ? RELEASE_TO_REFRESH : PULL_TO_REFRESH;
				header.setText(state == RELEASE_TO_REFRESH ? R.string.release_to_refresh
						: R.string.pull_to_refresh);
			}
			return true;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			dragging = false;
			if (state == RELEASE_TO_REFRESH) {
				state = REFRESHING;
				header.setText(R.string.refreshing);
				setHeaderOffset(headerHeight);
				if (onRefreshListener != null) {
					onRefreshListener.onRefresh();
				}
			} else {
				setHeaderOffset(0);
			}
			return true;
		}
		return false;
	}

	private void startDragIfPulled(MotionEvent event) {
		if (!dragging && event.getY() - startY > touchSlop && isReadyForPull()) {
			dragging = true;
		}
	}

	/** Shows the given number of pixels of the header; 0 hides it. */
	private void setHeaderOffset(int offset) {
		LayoutParams lp = (LayoutParams) header.getLayoutParams();
		lp.topMargin = offset - headerHeight;
		header.setLayoutParams(lp);
	}
}
