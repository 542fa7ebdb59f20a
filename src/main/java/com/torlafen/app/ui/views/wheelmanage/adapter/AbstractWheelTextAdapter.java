/*
 * Turns item texts into wheel rows: subclasses supply the count and the text for each index, and
 * getItem and getEmptyItem reuse the passed row or inflate a new one, then bindText writes the
 * text and the text size into it.
 */
package com.torlafen.app.ui.views.wheelmanage.adapter;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * Wheel adapter whose rows are inflated from itemResource and show getItemText in the TextView
 * itemTextResource (0 = the row itself is the TextView).
 */
public abstract class AbstractWheelTextAdapter implements WheelViewAdapter {

	private LayoutInflater inflater;
	private int itemResourceId;
	private int itemTextResourceId;
	/** Row text size in sp. */
	private int textSize = 18;
	private List<DataSetObserver> observers = new ArrayList<DataSetObserver>();

	protected AbstractWheelTextAdapter(Context context, int itemResource, int itemTextResource) {
		this.inflater = LayoutInflater.from(context);
		this.itemResourceId = itemResource;
		this.itemTextResourceId = itemTextResource;
	}

	public void setItemTextResource(int itemTextResourceId) {
		this.itemTextResourceId = itemTextResourceId;
	}

	/**
	 * Applied at each bind, so rows take the new size when they are next bound.
	 */
	public void setTextSize(int textSize) {
		this.textSize = textSize;
	}

	protected abstract CharSequence getItemText(int index);

	@Override
	public View getItem(int index, View convertView, ViewGroup parent) {
		// Out-of-range indexes give null, which WheelView draws as an empty slot.
		if (index < 0 || index >= getItemsCount()) {
			return null;
		}
		// parent may be null, as WheelView passes it; attachToRoot false leaves placing the row to
		// the caller.
		View view = convertView != null ? convertView : inflater.inflate(itemResourceId, parent, false);
		CharSequence text = getItemText(index);
		bindText(view, text == null ? "" : text);
		return view;
	}

	@Override
	public View getEmptyItem(View convertView, ViewGroup parent) {
		View view = convertView != null ? convertView : inflater.inflate(itemResourceId, parent, false);
		bindText(view, "");
		return view;
	}

	private void bindText(View row, CharSequence text) {
		// itemTextResourceId must name a TextView inside the row, or be 0 when the row is itself a
		// TextView.
		TextView tv = (TextView) (itemTextResourceId == 0 ? row : row.findViewById(itemTextResourceId));
		tv.setText(text);
		tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
	}

	@Override
	public void registerDataSetObserver(DataSetObserver observer) {
		observers.add(observer);
	}

	@Override
	public void unregisterDataSetObserver(DataSetObserver observer) {
		observers.remove(observer);
	}
}
