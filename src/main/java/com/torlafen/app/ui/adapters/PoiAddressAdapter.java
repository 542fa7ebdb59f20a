/*
 * Backs a list with POI search results, showing each item's title on the first line and its
 * snippet on the second of the platform's two-line row layout. setData swaps the whole list, and
 * getView reuses rows through a ViewHolder kept in each row's tag.
 */
package com.torlafen.app.ui.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.amap.api.services.core.PoiItem;

import java.util.ArrayList;
import java.util.List;

/**
 * Rows of POI search results: name and address, one row per PoiItem in list order.
 */
public class PoiAddressAdapter extends BaseAdapter {

	public static final String TAG = PoiAddressAdapter.class.getSimpleName();

	private LayoutInflater mLayoutInflater = null;
	private List<PoiItem> items = new ArrayList<PoiItem>();

	public PoiAddressAdapter(Context context) {
		mLayoutInflater = LayoutInflater.from(context);
	}

	/**
	 * Keeps the caller's list; the caller calls notifyDataSetChanged.
	 */
	public void setData(List<PoiItem> data) {
		// A null list is allowed and gives zero rows.
		this.items = data;
	}

	@Override
	public int getCount() {
		return items != null ? items.size() : 0;
	}

	@Override
	public PoiItem getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Ids are row positions, so they do not follow an item across setData.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		// A new row is inflated only when there is none to reuse; a reused row already carries its
		// holder in its tag.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mLayoutInflater.inflate(android.R.layout.simple_list_item_2, parent, false);
			holder.name = (TextView) convertView.findViewById(android.R.id.text1);
			holder.address = (TextView) convertView.findViewById(android.R.id.text2);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		PoiItem poi = getItem(position);
		holder.name.setText(poi.getTitle());
		holder.address.setText(poi.getSnippet());
		return convertView;
	}

	public final class ViewHolder {
		TextView name;
		TextView address;
	}
}
