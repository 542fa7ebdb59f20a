/*
 * Shows a user's booking records in a list: for each row it fills the address, a status icon and
 * coloured label, the booking fee, the site name and the booking time. setOrders replaces the list
 * and addOrders appends one, skipping any booking_order_no already present. Rows are recycled
 * through a ViewHolder stored in the row's tag, so getView overwrites the views it fills each
 * time.
 */
package com.torlafen.app.ui.adapters;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.torlafen.app.R;
import com.torlafen.app.business.datamaster.SubscribeOrder;
import com.torlafen.app.globe.SubscribeStatusEnum;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.List;

/**
 * desc:    预约记录
 */
public class SubscribeAdapter extends BaseAdapter {

    public static final String TAG = SubscribeAdapter.class.getSimpleName();

    private LayoutInflater mLayoutInflater = null;
    private List<SubscribeOrder> items = new ArrayList<>();
    /**
     * Formats booking_time to minute precision using the device's default locale and time zone.
     */
    private SimpleDateFormat mDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");

    public SubscribeAdapter(Context context){
        mLayoutInflater = LayoutInflater.from(context);
    }

    /**
     * Keeps the given list itself rather than a copy, and later addOrders calls append to it. A
     * null list is ignored.
     */
    public void setOrders(ArrayList<SubscribeOrder> orders){
        if(orders != null){
            this.items = orders;
            this.notifyDataSetChanged();
        }
    }
    /**
     * Deduplicates on booking_order_no across both the rows already shown and the new batch, and
     * keeps arrival order. A null or empty batch changes nothing.
     */
    public void addOrders(ArrayList<SubscribeOrder> orders){
        if(orders != null && orders.size() > 0){
            HashSet<String> orderIdSet = new HashSet<String>();
            for( SubscribeOrder s : items){
                orderIdSet.add(s.booking_order_no);
            }
            for( SubscribeOrder s : orders){
                if(!orderIdSet.contains(s.booking_order_no)){
                    items.add(s);
                    orderIdSet.add(s.booking_order_no);
                }
            }
            this.notifyDataSetChanged();
        }
    }

    @Override
    public int getCount() {
        return ((items != null ) ? items.size() : 0);
    }

    @Override
    public SubscribeOrder getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is the position, so it is not stable across changes to the list.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        // A new row is inflated and its views are cached in the tag, and recycled rows read them
        // back.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = mLayoutInflater.inflate(R.layout.item_subscribe, null);
            holder.addressTv = (TextView)convertView.findViewById(R.id.sub_address);
            holder.subIv = (ImageView)convertView.findViewById(R.id.sub_iv);
            holder.subResultTv = (TextView)convertView.findViewById(R.id.sub_result);
            holder.siteIdTv = (TextView)convertView.findViewById(R.id.site_id_value);
            holder.subPriceTv = (TextView)convertView.findViewById(R.id.subscribe_price);
            holder.timeTv = (TextView)convertView.findViewById(R.id.time_value);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        SubscribeOrder order = getItem(position);
        holder.addressTv.setText(order.address);

        // Only the three known states set the icon, label colour, label text and fee. For any
        // other state_id these four views are not touched, so a recycled row keeps whatever it
        // showed before.
        if(order.state_id == SubscribeStatusEnum.Success.getCode()){
            holder.subIv.setBackgroundResource(R.drawable.subscribe_success);
            holder.subResultTv.setTextColor(Color.parseColor("#2ca01c"));
            holder.subResultTv.setText(SubscribeStatusEnum.Success.getName());
            holder.subPriceTv.setText("预约费 "+ order.booking_money+"元");

        } else if(order.state_id == SubscribeStatusEnum.Cancel.getCode()){
            holder.subIv.setBackgroundResource(R.drawable.subscribe_failed);
            holder.subResultTv.setTextColor(Color.parseColor("#494949"));
            holder.subResultTv.setText(SubscribeStatusEnum.Cancel.getName());
            holder.subPriceTv.setText("预约费 "+ order.booking_money+"元");

        } else if(order.state_id == SubscribeStatusEnum.Doing.getCode()){
            holder.subIv.setBackgroundResource(R.drawable.subscribe_success);
            holder.subResultTv.setTextColor(Color.parseColor("#2ca01c"));
            holder.subResultTv.setText(SubscribeStatusEnum.Doing.getName());
            holder.subPriceTv.setText("预约费 "+ order.booking_money+"元");
        }

        // 站点名称
        if(order.site_name != null && !order.site_name.isEmpty()){
            holder.siteIdTv.setText(order.site_name);
        }else {
            holder.siteIdTv.setText(R.string.null_count);
        }



        // booking_time is read as epoch milliseconds by Date(long).
        String time = mDateFormat.format(new Date(order.booking_time));
        holder.timeTv.setText(time);

        return convertView;
    }

    // view holder
    public final class ViewHolder {
        /**
         * These are the row's child views, looked up once per inflated row and reused through the
         * row's tag.
         */
        TextView addressTv;
        ImageView subIv;
        TextView subResultTv;
        TextView siteIdTv;
        TextView subPriceTv;
        TextView timeTv;
    }
}
