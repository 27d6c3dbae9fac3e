/*
 * Builds today's list at index 0 and tomorrow's at 1 once per onCreateView, and pages between them
 * with a ViewPager whose adapter adds and removes those same two views. The click and first-load
 * listeners are handed to the pages when they are built, so their setters must run before
 * onCreateView. The page listener is read on each page change, so it may be set later.
 * GetCurrentPage, GotoToday and GotoTom need onCreateView to have run, because vp_home is null
 * until then.
 */
package com.jaltaren.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.jaltaren.util.IfisTodayPageListener;
import com.jaltaren.util.Is_First_Loader;
import com.jaltaren.util.OnClickBiListener;

/**
 * The home tab: today's goods (page 0) and tomorrow's (page 1) side by side in a ViewPager.
 */
public class Fragment_Njkj extends Fragment {
	/**
	 * Only the today page receives it, so only that page's first load is reported.
	 */
	private Is_First_Loader if_first_loader;
	private OnClickBiListener onclickbiListener;
	private IfisTodayPageListener ifisTodayPageListener;
	private ViewPager vp_home;

	public void setIf_first_loader(Is_First_Loader if_first_loader) {
		this.if_first_loader = if_first_loader;
	}

	public void setOnclickbiListener(OnClickBiListener onclickbiListener) {
		this.onclickbiListener = onclickbiListener;
	}

	public void setIfisTodayPageListener(IfisTodayPageListener ifisTodayPageListener) {
		this.ifisTodayPageListener = ifisTodayPageListener;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		final View[] pages = {
				new GoodsListPage(getActivity(), "today", onclickbiListener, if_first_loader)
						.getView(),
				new GoodsListPage(getActivity(), "tom", onclickbiListener, null).getView() };
		vp_home = new ViewPager(getActivity());
		vp_home.setAdapter(new PagerAdapter() {
			@Override
			public int getCount() {
				return pages.length;
			}

			@Override
			public boolean isViewFromObject(View view, Object object) {
				// instantiateItem returns the page view itself as its key, so identity is the
				// whole test.
				return view == object;
			}

			@Override
			public Object instantiateItem(ViewGroup container, int position) {
				container.addView(pages[position]);
				return pages[position];
			}

			@Override
			public void destroyItem(ViewGroup container, int position, Object object) {
				container.removeView((View) object);
			}
		});
		vp_home.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				// Fires only when the page changes, not for the page first shown, and does nothing
				// while no listener is set.
				if (ifisTodayPageListener != null) {
					ifisTodayPageListener.current(position);
				}
			}
		});
		return vp_home;
	}

	public int GetCurrentPage() {
		return vp_home.getCurrentItem();
	}

	public void GotoToday() {
		vp_home.setCurrentItem(0);
	}

	public void GotoTom() {
		vp_home.setCurrentItem(1);
	}
}
