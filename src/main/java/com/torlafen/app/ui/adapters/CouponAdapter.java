/*
 * Backs a list of coupons: setOrders or addOrders fill the items list and refresh the list view,
 * and getView then binds one coupon per row. Each row shows the coupon amount, a spending
 * condition built from need_money and a start-to-end day range. The isExpired flag picks one of
 * two fixed background and text-color sets, and that set is applied to every row. setExpired does
 * not refresh the list itself, so a changed flag only affects rows bound after the change.
 */
package com.torlafen.app.ui.adapters;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torlafen.app.R;
import com.torlafen.app.business.datamaster.Coupon;
import com.torlafen.app.util.TimeUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

/**
 * 我的优惠券列表适配器
 */
public class CouponAdapter extends BaseAdapter {

	public static final String TAG = CouponAdapter.class.getSimpleName();

    private Context mContext;
    private LayoutInflater mLayoutInflater = null;
    /**
     * Row data. setOrders replaces this with the caller's own list, so later addOrders calls
     * append into that same list object.
     */
    private List<Coupon> items = new ArrayList<Coupon>();
    /**
     * Read by getView for every row, so one adapter shows either all coupons as expired or all as
     * current.
     */
    private boolean isExpired=false;
    private SimpleDateFormat mDateFormat=new SimpleDateFormat("yyyy-MM-dd HH:mm");
    
    
    public CouponAdapter(Context context) {
        mContext = context;
        mLayoutInflater = LayoutInflater.from(context);
    }
    /**
     * A null argument is ignored and the current rows stay. A non-null list, even an empty one,
     * replaces the rows and is stored by reference rather than copied.
     */
    public void setOrders(ArrayList<Coupon> orders) {
		if (orders != null) {
			this.items = orders;
			notifyDataSetChanged();
		}
	}
    
    public void setExpired(boolean isExpired) {
		this.isExpired = isExpired;
	}


    /**
     * Appends only coupons whose coupon_id is not already shown. The set is seeded from the
     * current items and grows as coupons are added, so repeats inside the incoming batch are
     * dropped too. With ids 1 and 2 shown and 2, 3, 3 arriving, one coupon 3 is appended. Null or
     * empty input skips the refresh.
     */
    public void addOrders(ArrayList<Coupon> orders) {
		if (orders != null && orders.size() > 0) {
			HashSet<Integer> IDSet = new HashSet<Integer>();

			for (Coupon item : items) {
				IDSet.add(item.coupon_id);
			}

			for (Coupon order : orders) {
				if (!IDSet.contains(order.coupon_id)) {
					items.add(order);
					IDSet.add(order.coupon_id);
				}
			}

			notifyDataSetChanged();
		}
	}

    @Override
    public int getCount() {
        return items != null ? items.size() : 0;
    }

    @Override
    public Coupon getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is the position, so ids change whenever the list is replaced or rows are added.
        return position;
    }
    
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        // Inflate and look up the child views only for a new row. Recycled rows reuse the holder
        // kept in the view tag.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = mLayoutInflater.inflate(R.layout.item_coupon, null);
            holder.container = (LinearLayout) convertView.findViewById(R.id.quan_container_bg);
            holder.container2 = (LinearLayout) convertView.findViewById(R.id.quan_container_bg2);
            holder.moneyKeyTv = (TextView) convertView.findViewById(R.id.money_key);
            holder.moneyValueTv = (TextView) convertView.findViewById(R.id.money_value);
            holder.titleTv = (TextView) convertView.findViewById(R.id.title);
            holder.conditionTv = (TextView) convertView.findViewById(R.id.condition_value);
            holder.timeTv = (TextView) convertView.findViewById(R.id.time_value);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        
       // Both branches set every background and text color, because a recycled row still carries
       // the styling of whatever coupon it showed before.
       if(isExpired){
    	   holder.container.setBackgroundResource(R.drawable.quan_gq_box);
    	   holder.container2.setBackgroundResource(R.drawable.bg_quan_guoqi);
    	   holder.moneyKeyTv.setTextColor(Color.parseColor("#cbd5dd"));
    	   holder.moneyValueTv.setTextColor(Color.parseColor("#cbd5dd"));
    	   holder.titleTv.setTextColor(Color.parseColor("#cbd5dd"));
    	   holder.conditionTv.setTextColor(Color.parseColor("#e3e7ea"));
    	   holder.timeTv.setTextColor(Color.parseColor("#e3e7ea"));
       }else{
    	   holder.container.setBackgroundResource(R.drawable.quan_box);
    	   holder.container2.setBackgroundResource(R.drawable.bg_quan);
    	   holder.moneyKeyTv.setTextColor(Color.parseColor("#e56550"));
    	   holder.moneyValueTv.setTextColor(Color.parseColor("#e56550"));
    	   holder.titleTv.setTextColor(Color.parseColor("#000000"));
    	   holder.conditionTv.setTextColor(Color.parseColor("#818487"));
    	   holder.timeTv.setTextColor(Color.parseColor("#818487"));
       }
        final Coupon cp = getItem(position);
        // The amount is shown as the plain number. The condition text wraps need_money, and the
        // range shows only the day part of start_time and end_time, joined by 至.
        holder.moneyValueTv.setText(cp.money+"");
        holder.conditionTv.setText("满"+cp.need_money+"可以使用");
        StringBuilder sb=new StringBuilder();
        sb.append(TimeUtil.longToTime(cp.start_time, "yyyy-MM-dd")).append("至").append(TimeUtil.longToTime(cp.end_time, "yyyy-MM-dd"));
        holder.timeTv.setText(sb.toString());
        
        return convertView;
    }


    /**
     * Caches the row's child views so findViewById runs once per inflated row.
     */
    public final class ViewHolder {
        LinearLayout container;
        LinearLayout container2;
        TextView moneyKeyTv;
        TextView moneyValueTv;
        TextView titleTv;
        TextView conditionTv;
        TextView timeTv;
    }

}
