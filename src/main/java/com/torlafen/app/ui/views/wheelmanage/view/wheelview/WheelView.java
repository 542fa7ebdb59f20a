package com.torlafen.app.ui.views.wheelmanage.view.wheelview;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.torlafen.app.ui.views.wheelmanage.adapter.WheelViewAdapter;

/**
 * Text wheel for the date and time pickers: the rows are the strings of a {@link WheelAdapter},
 * drawn TEXT_SIZE px high (read each time a row is bound).
 */
public class WheelView extends com.torlafen.app.ui.views.wheelmanage.view.wheelitem.WheelView {

	public int TEXT_SIZE;

	public WheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
		TEXT_SIZE = (int) (18 * context.getResources().getDisplayMetrics().scaledDensity);
	}

	public void setAdapter(final WheelAdapter adapter) {
		setViewAdapter(new WheelViewAdapter() {
			@Override
			public int getItemsCount() {
				return adapter.getItemsCount();
			}

			@Override
			public View getItem(int index, View cachedView, ViewGroup parent) {
				TextView tv = (TextView) getEmptyItem(cachedView, parent);
				String text = adapter.getItem(index);
				tv.setText(text == null ? "" : text);
				return tv;
			}

			@Override
			public View getEmptyItem(View cachedView, ViewGroup parent) {
				TextView tv = cachedView != null ? (TextView) cachedView : new TextView(getContext());
				tv.setGravity(Gravity.CENTER);
				tv.setTextColor(Color.BLACK);
				tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, TEXT_SIZE);
				tv.setText("");
				return tv;
			}

			@Override
			public void registerDataSetObserver(DataSetObserver observer) {
			}

			@Override
			public void unregisterDataSetObserver(DataSetObserver observer) {
			}
		});
	}

	public void addChangingListener(final OnWheelChangedListener listener) {
		addChangingListener(new com.torlafen.app.ui.views.wheelmanage.view.wheelitem.OnWheelChangedListener() {
			@Override
			public void onChanged(com.torlafen.app.ui.views.wheelmanage.view.wheelitem.WheelView wheel,
					int oldValue, int newValue) {
				listener.onChanged(WheelView.this, oldValue, newValue);
			}
		});
	}
}
