/*
 * Shows a single "czg" GoodsListPage as the fragment's view, so setOnclickbiListener must run
 * before onCreateView for its compare buttons to report.
 */
package com.jaltaren.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.jaltaren.util.OnClickBiListener;

/**
 * The value-deals tab: one list of the "czg" goods.
 */
public class Fragment_czg extends Fragment {
	private OnClickBiListener onclickbiListener;

	public void setOnclickbiListener(OnClickBiListener onclickbiListener) {
		this.onclickbiListener = onclickbiListener;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// A new page, and so a fresh first load, is built each time the view is created.
		return new GoodsListPage(getActivity(), "czg", onclickbiListener, null).getView();
	}
}
