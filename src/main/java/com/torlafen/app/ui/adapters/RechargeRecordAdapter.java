/*
 * Lists recharge records in rows, using the same replace-or-merge loading as the other list
 * adapters, here keyed by order_no. getView maps each Recharge to four texts: a payment channel
 * name chosen from pay_type_id, the last update time, the amount with the 元 suffix, and a status
 * name chosen from state_id.
 */
package com.torlafen.app.ui.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.torlafen.app.R;
import com.torlafen.app.business.datamaster.Recharge;
import com.torlafen.app.globe.PaywayEnum;
import com.torlafen.app.globe.RechargeStatusEnum;
import com.torlafen.app.util.DataFormatUtil;
import com.torlafen.app.util.TimeUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

public class RechargeRecordAdapter extends BaseAdapter {

	public static final String TAG = RechargeRecordAdapter.class.getSimpleName();

    private LayoutInflater mLayoutInflater = null;
    /**
     * Stored by reference from setOrders and extended in place by addOrders.
     */
    private List<Recharge> items = new ArrayList<Recharge>();
    private SimpleDateFormat mDateFormat=new SimpleDateFormat("yyyy-MM-dd HH:mm");
    
    
    public RechargeRecordAdapter(Context context) {
        mLayoutInflater = LayoutInflater.from(context);
    }
    /**
     * Null is ignored. Otherwise the given list becomes the row data and the view redraws.
     */
    public void setOrders(ArrayList<Recharge> orders) {
		if (orders != null) {
			this.items = orders;
			notifyDataSetChanged();
		}
	}

    /**
     * Appends records whose order_no is new, adding each number to the set as it goes, so a number
     * repeated within the batch is kept once. Null or empty input returns without a redraw.
     */
    public void addOrders(ArrayList<Recharge> orders) {
		if (orders != null && orders.size() > 0) {
			HashSet<String> orderIdSet = new HashSet<String>();

			for (Recharge item : items) {
				orderIdSet.add(item.order_no);
			}

			for (Recharge order : orders) {
				if (!orderIdSet.contains(order.order_no)) {
					items.add(order);
					orderIdSet.add(order.order_no);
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
    public Recharge getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }
    
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        // New rows inflate the layout and cache four text views. Reused rows take the holder from
        // the tag, and every text is rewritten below.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = mLayoutInflater.inflate(R.layout.recharge_record_item, null);
            holder.rechargeStyle = (TextView) convertView.findViewById(R.id.recharge_style);
            holder.rechargeDate = (TextView) convertView.findViewById(R.id.recharge_date);
            holder.amount = (TextView) convertView.findViewById(R.id.recharge_amount);
            holder.state = (TextView) convertView.findViewById(R.id.recharge_state);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        final Recharge recharge = getItem(position);
        
        // Three WeiXin codes share one display name, as do three ZhiFuBao codes. Any other
        // pay_type_id shows the Unknow name.
        if(recharge.pay_type_id==PaywayEnum.WeiXin.getCode() ||
        		recharge.pay_type_id==PaywayEnum.WeiXin1.getCode() ||
        		recharge.pay_type_id==PaywayEnum.WeiXin2.getCode() ){
        	holder.rechargeStyle.setText(PaywayEnum.WeiXin.getName());
        }else if(recharge.pay_type_id==PaywayEnum.ZhiFuBao.getCode() ||
        		recharge.pay_type_id==PaywayEnum.ZhiFuBao1.getCode() ||
        		recharge.pay_type_id==PaywayEnum.ZhiFuBao2.getCode() ){
        	holder.rechargeStyle.setText(PaywayEnum.ZhiFuBao.getName());
        } else {
        	holder.rechargeStyle.setText(PaywayEnum.Unknow.getName());
        }
        // A zero timestamp is shown as dashes instead of being formatted.
        if(recharge.lastup_dtme==0){
        	holder.rechargeDate.setText("－－");
        }else{
        	holder.rechargeDate.setText(TimeUtil.longToTime(recharge.lastup_dtme, "yyyy-MM-dd HH:mm:ss"));
        }
        // money goes through calcMoneyPoint with argument 2 before the 元 suffix is appended.
        holder.amount.setText(DataFormatUtil.calcMoneyPoint(2, recharge.money)+"元");
        holder.state.setText(""+recharge.state_id);
       
        // The final else catches every state_id not matched above. Any code other than Cancel,
        // RechargeCreate and Recharging is labeled RechargeSuccess, and the raw number set just
        // before is always replaced.
        if(recharge.state_id==RechargeStatusEnum.Cancel.getCode()){
        	holder.state.setText(RechargeStatusEnum.Cancel.getName());
        }else if(recharge.state_id==RechargeStatusEnum.RechargeCreate.getCode()){
        	holder.state.setText(RechargeStatusEnum.RechargeCreate.getName());
        }else if(recharge.state_id==RechargeStatusEnum.Recharging.getCode()){
        	holder.state.setText(RechargeStatusEnum.Recharging.getName());
        }else{
        	holder.state.setText(RechargeStatusEnum.RechargeSuccess.getName());
        }
       
        return convertView;
    }


    /**
     * Caches the four row text views so lookups happen once per inflated row.
     */
    public final class ViewHolder {
        TextView rechargeStyle;
        TextView rechargeDate;
        TextView amount;
        TextView state;
    }

}
