/*
 * Backs a list with saved history places, one line per entry showing its name in the platform's
 * one-line row layout. Rows are reused through a ViewHolder stored in each row's tag. The adapter
 * keeps the reference it was given and reads that list on every call.
 */
package com.torlafen.app.ui.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.torlafen.app.business.db.HistoryLocation;

import java.util.List;

/**
 * Rows of saved search history (place names). Holds the caller's list itself, so clearing that
 * list and notifying empties the rows.
 */
public class SearchHistoryAdapter extends BaseAdapter {

	public static final String TAG = SearchHistoryAdapter.class.getSimpleName();

	private LayoutInflater mLayoutInflater = null;
	private List<HistoryLocation> items;

	public SearchHistoryAdapter(Context context, List<HistoryLocation> list) {
		mLayoutInflater = LayoutInflater.from(context);
		// A null list gives zero rows.
		this.items = list;
	}

	@Override
	public int getCount() {
		return items != null ? items.size() : 0;
	}

	@Override
	public HistoryLocation getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			// The one-line platform row has a single text field, text1.
			convertView = mLayoutInflater.inflate(android.R.layout.simple_list_item_1, parent, false);
			holder.name = (TextView) convertView.findViewById(android.R.id.text1);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.name.setText(getItem(position).getName());
		return convertView;
	}

	public final class ViewHolder {
		TextView name;
	}
}
