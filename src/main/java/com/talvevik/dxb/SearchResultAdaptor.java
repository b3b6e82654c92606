/*
 * Adapts a list of string maps to a ListView. Each row inflates search_result_list and shows the
 * map's ID, Name and Address values.
 */
package com.talvevik.dxb;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * @category Shows SearchActivity's results, one search_result_list row each
 */
public class SearchResultAdaptor extends BaseAdapter {
	private Activity activity;
	private ArrayList<HashMap<String, String>> data;

	public SearchResultAdaptor(Activity a, ArrayList<HashMap<String, String>> d) {
		activity = a;
		data = d;
	}

	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public Object getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the row id, so ids shift whenever the list changes.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View vi = convertView;
		// A recycled row is reused and only its texts are replaced; a new row is inflated without
		// attaching, because the ListView adds it itself.
		if (convertView == null)
			vi = activity.getLayoutInflater().inflate(R.layout.search_result_list, parent, false);

		HashMap<String, String> map = data.get(position);
		((TextView) vi.findViewById(R.id.search_result_id)).setText(map.get("ID"));
		((TextView) vi.findViewById(R.id.search_result_name)).setText(map.get("Name"));
		((TextView) vi.findViewById(R.id.search_result_address)).setText(map.get("Address"));
		return vi;
	}
}
