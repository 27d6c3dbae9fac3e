/*
 * Inflates the settings layout and formats the version string resource with JuSystem's version
 * name, which needs JuSystem.setContext to have run.
 */
package com.jaltaren.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jaltaren.util.JuSystem;
import com.rp.zkzs.R;

/**
 * The more tab: the app's name and version.
 */
public class Fragment_set extends Fragment {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_set, container, false);
		((TextView) view.findViewById(R.id.set_version)).setText(getString(R.string.version,
				JuSystem.getAppVersionName()));
		return view;
	}
}
