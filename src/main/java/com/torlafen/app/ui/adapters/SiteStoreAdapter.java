/*
 * Shows charging sites in a list: for each row it fills the name, the address, the straight-line
 * distance from the user, the free and total counts for slow and quick charging, and the prices.
 * Callers load data with setOrders, which replaces the list, or with addOrders, which appends it.
 * addOrders skips any site_id already present. Rows are recycled through a ViewHolder kept in each
 * row's tag, so getView must reset every view it fills. The Activity passed in must be a
 * MainActivity, because getView casts it to read the located position.
 */
package com.torlafen.app.ui.adapters;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.amap.api.maps2d.AMapUtils;
import com.amap.api.maps2d.model.LatLng;
import com.torlafen.app.R;
import com.torlafen.app.business.datamaster.SiteDetail;
import com.torlafen.app.business.datamaster.SitePrice;
import com.torlafen.app.globe.PilePatternEnum;
import com.torlafen.app.globe.ServiceTypeEnum;
import com.torlafen.app.ui.activity.main.MainActivity;
import com.torlafen.app.ui.views.RoundProgressBar;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

/**
 * desc:   站点列表的Adapter
 */
public class SiteStoreAdapter extends BaseAdapter {

    public static final String TAG = SiteStoreAdapter.class.getSimpleName();

    private LayoutInflater mLayoutInflater = null;
    /**
     * Starts empty rather than null, so getCount and addOrders work before any setOrders call.
     */
    private List<SiteDetail> items = new ArrayList<>();
    private Activity mAc;

    public SiteStoreAdapter(Context context, Activity activity){
        mLayoutInflater = LayoutInflater.from(context);
        mAc = activity;
    }

    /**
     * Keeps the caller's list itself rather than a copy, so addOrders and deleteOrders later
     * change that same list. A null list is ignored and the old rows stay, while an empty list
     * clears them.
     */
    public void setOrders(ArrayList<SiteDetail> orders){
        if(orders != null){
            this.items = orders;
            this.notifyDataSetChanged();
        }
    }

    /**
     * Removes by index, so a position outside 0..size-1 throws IndexOutOfBoundsException from
     * List.remove.
     */
    public void deleteOrders(int position){
        items.remove(position);
        this.notifyDataSetChanged();
    }

    /**
     * Appends in arrival order while skipping any site whose site_id is already shown or repeated
     * earlier in the same batch. For example, shown [A,B] plus incoming [B,C,C] gives [A,B,C]. A
     * null or empty batch changes nothing and sends no notify.
     */
    public void addOrders(ArrayList<SiteDetail> orders){
        if(orders != null && orders.size() > 0){
            HashSet<String> orderIdSet = new HashSet<String>();
            for( SiteDetail s : items){
                orderIdSet.add(s.site_id);
            }
            for( SiteDetail s : orders){
                if(!orderIdSet.contains(s.site_id)){
                    items.add(s);
                    orderIdSet.add(s.site_id);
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
    public SiteDetail getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position, so it does not follow a site if rows are removed or
        // reordered.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        // A fresh row is inflated and its child views are looked up once, then stored in the tag
        // so that recycled rows skip findViewById.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = mLayoutInflater.inflate(R.layout.item_site_store, null);
            holder.siteNameTv = (TextView)convertView.findViewById(R.id.site_name_tv);
            holder.addressTv = (TextView)convertView.findViewById(R.id.site_address_tv);
            holder.distanceTv = (TextView)convertView.findViewById(R.id.site_distance);
            holder.mRoundSlow = (RoundProgressBar)convertView.findViewById(R.id.round_progress_slow);
            holder.mSlowAvTv = (TextView)convertView.findViewById(R.id.slow_av_tv);
            holder.mSlowTotalTv = (TextView)convertView.findViewById(R.id.slow_total_tv);
            holder.mSlowPrice = (TextView)convertView.findViewById(R.id.slow_price_tv);
            holder.mSlowServicePrice = (TextView)convertView.findViewById(R.id.slow_service_price_tv);
            holder.mRoundQuick = (RoundProgressBar)convertView.findViewById(R.id.round_progress_quick);
            holder.mQuickAvTv = (TextView)convertView.findViewById(R.id.quick_av_tv);
            holder.mQuickTotalTv = (TextView)convertView.findViewById(R.id.quick_total_tv);
            holder.mQuickPrice = (TextView)convertView.findViewById(R.id.quick_price_tv);
            holder.mQuickServicePrice = (TextView)convertView.findViewById(R.id.quick_service_price_tv);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        SiteDetail detail = getItem(position);

        holder.siteNameTv.setText(detail.site_name);
        holder.addressTv.setText(detail.address);

        // calculateLineDistance gives metres between the site's coordinates and the point from
        // MainActivity; with any other Activity the cast throws ClassCastException.
        float distance = AMapUtils.calculateLineDistance(new LatLng(detail.gd_latitude, detail.gd_longitude), ((MainActivity)mAc).getLocatedLatng());
        // Converts metres to km rounded to two decimals, for example 12340 m gives 12.34, then
        // Math.round gives 1234, and dividing by 100 gives 12.34, shown as "距您12.34km".
        String disResult = String.valueOf(Math.round(distance/1000*100)/100F);
        holder.distanceTv.setText("距您"+disResult+"km");

        // 慢充
        int slowAv = detail.ava_qty;
        int slowTotal = detail.total_qty;
        // The slow ring is scaled to the total count and shows the free count through the
        // secondary progress, while the quick ring below uses the primary progress.
        holder.mRoundSlow.setMax(slowTotal);
        holder.mRoundSlow.setSecondProgress(slowAv);
        holder.mRoundSlow.update();
        holder.mSlowAvTv.setText(String.valueOf(slowAv));
        // The total follows the free count with a leading slash, so 3 free of 10 reads "3" and
        // "/10".
        holder.mSlowTotalTv.setText("/"+String.valueOf(slowTotal));

        // 快充
        int quickAv = detail.quick_ava_qty;
        int quickTotal = detail.quick_total_qty;
        holder.mRoundQuick.setMax(quickTotal);

        holder.mRoundQuick.setProgress(quickAv);
        holder.mRoundQuick.update();
        holder.mQuickAvTv.setText(String.valueOf(quickAv));
        holder.mQuickTotalTv.setText("/"+String.valueOf(quickTotal));

        // 价格
        ArrayList<SitePrice> prices = detail.price_data;
        String serviceUnit ;
        // Prices are filled only when exactly two entries are present. Any other count, or no list
        // at all, leaves the four price views empty, not with a recycled row's prices.
        holder.mSlowPrice.setText("");
        holder.mSlowServicePrice.setText("");
        holder.mQuickPrice.setText("");
        holder.mQuickServicePrice.setText("");
        if(prices != null && prices.size() == 2){

            // Each entry goes to the slow views when its pile_pattern equals SLOW and to the quick
            // views otherwise. If both entries are slow, the second overwrites the first and the
            // quick views stay empty.
            for(int i=0;i<2;i++){
                SitePrice sp = detail.price_data.get(i);
                if(sp.pile_pattern == PilePatternEnum.SLOW.getValue()){
                    // 慢冲
                    if(sp.service_price_type == ServiceTypeEnum.ORDER.getValue()){
                        serviceUnit = "元/单";
                    }else {
                        serviceUnit = "元/度";
                    }
                    holder.mSlowPrice.setText(sp.price+"元/度");
                    holder.mSlowServicePrice.setText( "服务费"+sp.service_price + serviceUnit);

                }else {
                    // 快冲
                    if(sp.service_price_type == ServiceTypeEnum.ORDER.getValue()){
                        serviceUnit = "元/单";
                    }else {
                        serviceUnit = "元/度";
                    }
                    holder.mQuickPrice.setText(sp.price+"元/度");
                    holder.mQuickServicePrice.setText( "服务费"+sp.service_price +serviceUnit);
                }
            }
        }


        return convertView;
    }

    // view holder
    public final class ViewHolder {
        /**
         * These are the row's child views, found once when the row is inflated and reused through
         * the row's tag.
         */
        TextView siteNameTv;
        TextView addressTv;
        TextView distanceTv;

        // 慢充
        RoundProgressBar mRoundSlow;
        TextView mSlowAvTv;
        TextView mSlowTotalTv;
        TextView mSlowPrice;
        TextView mSlowServicePrice;
        // 快充
        RoundProgressBar mRoundQuick;
        TextView mQuickAvTv;
        TextView mQuickTotalTv;
        TextView mQuickPrice;
        TextView mQuickServicePrice;
    }
}
