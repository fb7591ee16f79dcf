/*
 * Shows a list of strings as rows, each with a text label and a check box, and keeps each row's
 * checked state in a map keyed by position. The map is static and reached through getCheckedMap,
 * so code outside the adapter reads and writes the states there, and getView copies them into the
 * check boxes whenever rows are drawn.
 */
package com.pelvolio.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.beltevel.myradio.R;

import java.util.ArrayList;
import java.util.HashMap;

public class CheckListAdapter extends BaseAdapter {
	private ArrayList<String> items;
	private Context context;
	private LayoutInflater inflater = null;
	/**
	 * Static, so constructing another adapter replaces the map seen through every instance and
	 * through getCheckedMap.
	 */
	private static HashMap<Integer, Boolean> checkedMap;

	public CheckListAdapter(ArrayList<String> items, Context context) {
		super();
		this.context = context;
		this.items = items;
		inflater = LayoutInflater.from(context);
		checkedMap = new HashMap<Integer, Boolean>();
		initChecked();
	}

	/**
	 * Seeds false for positions 0 to size minus one, matching the list as it is at construction.
	 */
	private void initChecked() {
		for (int i = 0; i < items.size(); i++) {
			getCheckedMap().put(i, false);
		}
	}

	public int getCount() {
		return items.size();
	}

	public Object getItem(int position) {
		return items.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.item_repeat, null);
			holder.textView = (TextView) convertView.findViewById(R.id.item_tv);
			holder.checkBox = (CheckBox) convertView.findViewById(R.id.item_cb);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		holder.textView.setText((String) (items.get(position)));
		// Unboxes the stored Boolean, so every drawn position must have an entry in the map.
		holder.checkBox.setChecked(getCheckedMap().get(position));
		return convertView;
	}

	public static HashMap<Integer, Boolean> getCheckedMap() {
		return checkedMap;
	}

	public static class ViewHolder {
		TextView textView;
		public CheckBox checkBox;
	}
}
