/*
 * Inflates the browse layout and wires its search button to open Ac_found_detail with the trimmed
 * keyword. It also lists category names from resources, and a tap opens Ac_guang_detail with that
 * category's id and name.
 */
package com.jaltaren.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;

import com.jaltaren.kdyj.Ac_found_detail;
import com.jaltaren.kdyj.Ac_guang_detail;
import com.rp.zkzs.R;

/**
 * The browse tab: a search field, and the categories, each opening its goods.
 */
public class Fragment_guang extends Fragment {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_guang, container, false);
		final EditText et_search = (EditText) view.findViewById(R.id.et_search);
		view.findViewById(R.id.btn_search).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String keyword = et_search.getText().toString().trim();
				// Trimming means "  shoes " is sent as "shoes", while blank or all-space input
				// opens nothing.
				if (keyword.length() > 0) {
					Intent intent = new Intent(getActivity(), Ac_found_detail.class);
					intent.putExtra("keyword", keyword);
					startActivity(intent);
				}
			}
		});
		// The two arrays are parallel: the list shows names, and a tap's position indexes both, so
		// they must share order and length.
		final String[] names = getResources().getStringArray(R.array.guang_names);
		final String[] cids = getResources().getStringArray(R.array.guang_cids);
		ListView lv_guang = (ListView) view.findViewById(R.id.lv_guang);
		lv_guang.setAdapter(new ArrayAdapter<String>(getActivity(),
				android.R.layout.simple_list_item_1, names));
		lv_guang.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
				Intent intent = new Intent(getActivity(), Ac_guang_detail.class);
				// Tapping the third row, for example, sends cids[2] and names[2].
				intent.putExtra("cid", cids[position]);
				intent.putExtra("name", names[position]);
				startActivity(intent);
			}
		});
		return view;
	}
}
