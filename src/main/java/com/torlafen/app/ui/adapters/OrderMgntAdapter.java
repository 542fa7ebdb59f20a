/*
 * Binds charging orders to list rows. Lists come in through setOrders or the de-duplicating
 * addOrders. getView then fills a possibly recycled row from one Order: site name, a pile type
 * label built from pile_interface and pile_pattern, pile name, charged quantity, a time range, and
 * a status indicator chosen by order_state. The money area is decided twice, first inside the
 * status branches and then by a final check on order.money that overrides them. As a result, the
 * amount's visibility ends up following only whether money is zero.
 */
package com.torlafen.app.ui.adapters;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.torlafen.app.R;
import com.torlafen.app.business.datamaster.Order;
import com.torlafen.app.globe.OrderStatusEnum;
import com.torlafen.app.globe.PileInterfaceEnum;
import com.torlafen.app.globe.PilePatternEnum;
import com.torlafen.app.util.DataFormatUtil;
import com.torlafen.app.util.TimeUtil;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

public class OrderMgntAdapter extends BaseAdapter {

	public static final String TAG = OrderMgntAdapter.class.getSimpleName();

    private LayoutInflater mLayoutInflater = null;
    /**
     * Replaced by the caller's list in setOrders and appended to by addOrders, so both work on the
     * same list object.
     */
    private List<Order> items = new ArrayList<Order>();
    
    
    public OrderMgntAdapter(Context context) {
        mLayoutInflater = LayoutInflater.from(context);
    }
    /**
     * Null keeps the current rows. Any non-null list, even an empty one, replaces them and
     * triggers a redraw.
     */
    public void setOrders(ArrayList<Order> orders) {
		if (orders != null) {
			this.items = orders;
			notifyDataSetChanged();
		}
	}

    /**
     * Merges a new batch keyed by order_no. The existing numbers seed the set, and each added
     * order's number is put into it, so duplicates against the shown rows and within the batch are
     * both skipped. For shown A, B and incoming B, C, C, only one C is appended. Nothing is
     * redrawn for null or empty input.
     */
    public void addOrders(ArrayList<Order> orders) {
		if (orders != null && orders.size() > 0) {
			HashSet<String> orderIdSet = new HashSet<String>();

			for (Order item : items) {
				orderIdSet.add(item.order_no);
			}

			for (Order order : orders) {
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
    public Order getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids equal positions, so they shift whenever the list changes.
        return position;
    }
    
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        // Lookups happen once per inflated row, and afterwards the holder is fetched from the tag.
        // Every field set below is rewritten on each call because the view may have shown another
        // order.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = mLayoutInflater.inflate(R.layout.item_order_mgnt, null);
            holder.moneyContainer=(LinearLayout)convertView.findViewById(R.id.money_container);
            holder.moneyValueTv=(TextView)convertView.findViewById(R.id.money_value_tv);
            holder.moneyUnknowTv=(TextView)convertView.findViewById(R.id.money_unknow);
            holder.llRoot=(LinearLayout)convertView.findViewById(R.id.ll_root);
            holder.mIndicatorIv = (ImageView) convertView.findViewById(R.id.status_indicator);
            holder.mChargingIv=(ImageView)convertView.findViewById(R.id.status_charging_iv);
            holder.mDescTv = (TextView) convertView.findViewById(R.id.status_desc);
            holder.mSiteNameTv = (TextView) convertView.findViewById(R.id.site_name_tv);
            holder.mSiteIndicator=(ImageView)convertView.findViewById(R.id.site_type_indicator);
            holder.mSiteTypeTv=(TextView)convertView.findViewById(R.id.site_type_tv);
            holder.mPileTv=(TextView)convertView.findViewById(R.id.pile_id_value);
            holder.mTotalEleContainer=(RelativeLayout)convertView.findViewById(R.id.total_elec_container);
            holder.mTotalChargeTv=(TextView)convertView.findViewById(R.id.total_charge_value);
            holder.mTimeContainer=(LinearLayout)convertView.findViewById(R.id.time_container);
            holder.mTimeValueTv=(TextView)convertView.findViewById(R.id.time_value);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        Order order = getItem(position);
       
        
        holder.mSiteNameTv.setText(order.site_name);
        String interfaceType="";
        // Any pile_interface other than the Standard code is labeled with the UnStandard name.
        if(order.pile_interface==(PileInterfaceEnum.Standard.getCode())){
        	interfaceType=PileInterfaceEnum.Standard.getName();
        }else{
        	interfaceType=PileInterfaceEnum.UnStandard.getName();
        }
        // Hide the type icon and label first so a recycled row does not keep them when
        // pile_pattern is neither QUICK nor SLOW. Only those two patterns show them again, with
        // the interface name prefixed to the pattern text.
        holder.mSiteIndicator.setVisibility(View.INVISIBLE);
        holder.mSiteTypeTv.setVisibility(View.INVISIBLE);

        if(order.pile_pattern==PilePatternEnum.QUICK.getValue()){
        	holder.mSiteIndicator.setBackgroundResource(R.drawable.icon_quick);
        	holder.mSiteTypeTv.setText(interfaceType+" 快充");
        	holder.mSiteIndicator.setVisibility(View.VISIBLE);
            holder.mSiteTypeTv.setVisibility(View.VISIBLE);
        }else if(order.pile_pattern==PilePatternEnum.SLOW.getValue() ){
        	holder.mSiteIndicator.setBackgroundResource(R.drawable.icon_slow);
        	holder.mSiteTypeTv.setText(interfaceType+" 慢充");
        	holder.mSiteIndicator.setVisibility(View.VISIBLE);
            holder.mSiteTypeTv.setVisibility(View.VISIBLE);
        }
       
        
        // A null or empty pile_name falls back to the null_count string resource.
        if(order.pile_name!=null && !order.pile_name.isEmpty()){
        	holder.mPileTv.setText(order.pile_name );
        }else{
        	holder.mPileTv.setText(R.string.null_count);
        }
        
        // qty is printed as-is, followed by the 度 suffix.
        holder.mTotalChargeTv.setText(String.valueOf(order.qty)+"度");
        // Zero in either timestamp shows dashes instead of a range. Otherwise the start is
        // formatted with its date, hour and minute, and the end with hour and minute only, joined
        // by a hyphen.
        if(order.start_time==0 || order.end_time==0){
        	holder.mTimeValueTv.setText("－－");
        }else{
        	StringBuilder sb=new StringBuilder();
        	sb.append(TimeUtil.longToTime(order.start_time, "yyyy-MM-dd HH:mm")).append("-").append(TimeUtil.longToTime(order.end_time, "HH:mm"));
        	
        	holder.mTimeValueTv.setText(sb.toString());
        }
        
        // Restore the time row on every bind, because the Charging branch hides it and the view
        // may be reused.
        holder.mTimeContainer.setVisibility(View.VISIBLE);
        // Each status branch sets the visibility of moneyContainer, moneyUnknowTv and both
        // indicator images, plus the description color and text. The two cancel states share the
        // same icon and differ only in their text.
        if(order.order_state==(OrderStatusEnum.Cancel_Subscribe.getCode())){
        	holder.moneyContainer.setVisibility(View.GONE);
        	holder.moneyUnknowTv.setVisibility(View.VISIBLE);
        	holder.mIndicatorIv.setVisibility(View.VISIBLE);
        	holder.mIndicatorIv.setBackgroundResource(R.drawable.order_status_shibai);
        	holder.mChargingIv.setVisibility(View.GONE);
        	holder.mDescTv.setTextColor(Color.parseColor("#000000"));
        	holder.mDescTv.setText(OrderStatusEnum.Cancel_Subscribe.getName());
        }else if(order.order_state==(OrderStatusEnum.Cancel.getCode())){
        	holder.moneyContainer.setVisibility(View.GONE);
        	holder.moneyUnknowTv.setVisibility(View.VISIBLE);
        	holder.mIndicatorIv.setVisibility(View.VISIBLE);
        	holder.mIndicatorIv.setBackgroundResource(R.drawable.order_status_shibai);
        	holder.mChargingIv.setVisibility(View.GONE);
        	holder.mDescTv.setTextColor(Color.parseColor("#000000"));
        	holder.mDescTv.setText(OrderStatusEnum.Cancel.getName());
        // 预约 
        }else if (order.order_state == (OrderStatusEnum.Subscribe.getCode())) {
        	holder.moneyContainer.setVisibility(View.GONE);
        	holder.moneyUnknowTv.setVisibility(View.VISIBLE);
        	holder.mIndicatorIv.setVisibility(View.VISIBLE);
        	holder.mIndicatorIv.setBackgroundResource(R.drawable.order_status_yuyue);
        	holder.mChargingIv.setVisibility(View.GONE);
        	holder.mDescTv.setTextColor(Color.parseColor("#000000"));
        	holder.mDescTv.setText(OrderStatusEnum.Subscribe.getName());
        // 充电中
        } else if (order.order_state == (OrderStatusEnum.Charging.getCode())) {
        	holder.moneyContainer.setVisibility(View.GONE);
        	holder.moneyUnknowTv.setVisibility(View.VISIBLE);
        	holder.mChargingIv.setVisibility(View.VISIBLE);
        	holder.mIndicatorIv.setVisibility(View.GONE);
        	holder.mDescTv.setTextColor(Color.parseColor("#ff4e00"));
        	holder.mDescTv.setText(OrderStatusEnum.Charging.getName());
        	holder.mTimeContainer.setVisibility(View.GONE);
        // 待支付(ToPay)
        } else if (order.order_state == (OrderStatusEnum.ToPay.getCode())) {
        	holder.moneyContainer.setVisibility(View.VISIBLE);
        	holder.moneyValueTv.setText(DataFormatUtil.calcMoneyPoint(2, order.money));
        	holder.moneyUnknowTv.setVisibility(View.GONE);
        	holder.mIndicatorIv.setVisibility(View.VISIBLE);
        	holder.mIndicatorIv.setBackgroundResource(R.drawable.order_status_weizhifu);
        	holder.mChargingIv.setVisibility(View.GONE);
        	holder.mDescTv.setTextColor(Color.parseColor("#ff7e00"));
        	holder.mDescTv.setText(OrderStatusEnum.ToPay.getName());
        // 已支付(FinishPay)
        }else if (order.order_state == (OrderStatusEnum.FinishPay.getCode())) {
        	holder.moneyContainer.setVisibility(View.VISIBLE);
        	holder.moneyValueTv.setText(DataFormatUtil.calcMoneyPoint(2, order.money));
        	holder.moneyUnknowTv.setVisibility(View.GONE);
        	holder.mIndicatorIv.setVisibility(View.VISIBLE);
        	holder.mIndicatorIv.setBackgroundResource(R.drawable.order_status_zhifu);
        	holder.mChargingIv.setVisibility(View.GONE);
        	holder.mDescTv.setTextColor(Color.parseColor("#2ca01c"));
        	holder.mDescTv.setText(OrderStatusEnum.FinishPay.getName());
        //待结算
        }else if(order.order_state == (OrderStatusEnum.ReceivingPay.getCode())){
        	holder.moneyContainer.setVisibility(View.VISIBLE);
        	holder.moneyValueTv.setText(DataFormatUtil.calcMoneyPoint(2, order.money));
        	holder.moneyUnknowTv.setVisibility(View.GONE);
        	holder.mIndicatorIv.setVisibility(View.GONE);
        	holder.mChargingIv.setVisibility(View.GONE);
        	holder.mDescTv.setTextColor(Color.parseColor("#000000"));
        	holder.mDescTv.setText(OrderStatusEnum.ReceivingPay.getName());
        }
        
        
        
        
        // Runs after the status chain and overrides its money settings. A zero money always shows
        // the unknown-amount text, and any non-zero money shows the formatted amount, even in the
        // Cancel, Subscribe and Charging states. For example, a Charging order with money 1500
        // ends with the amount visible although its branch hid it.
        if(order.money==0){//订单费用为0
        	holder.moneyContainer.setVisibility(View.GONE);
        	holder.moneyUnknowTv.setVisibility(View.VISIBLE);
        }else{//订单费用不为0
        	holder.moneyContainer.setVisibility(View.VISIBLE);
        	holder.moneyValueTv.setText(DataFormatUtil.calcMoneyPoint(2, order.money));
        	holder.moneyUnknowTv.setVisibility(View.GONE);
        }

        return convertView;
    }


    /**
     * Per-row cache of child views, stored in the row's tag so lookups run once per inflated row.
     */
    public final class ViewHolder {
        LinearLayout moneyContainer;
        TextView moneyValueTv;
        TextView moneyUnknowTv;
        LinearLayout llRoot;
        ImageView mIndicatorIv;
        ImageView mChargingIv;
        TextView mDescTv;
        TextView mSiteNameTv;
        ImageView mSiteIndicator;
        TextView mSiteTypeTv;
        TextView mPileTv;
        RelativeLayout mTotalEleContainer;
        TextView mTotalChargeTv;
        LinearLayout mTimeContainer;
        TextView mTimeValueTv;
    }

}
