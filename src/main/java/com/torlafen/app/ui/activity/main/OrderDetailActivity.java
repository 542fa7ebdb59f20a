/*
 * Shows the details of one charging order. The order number is read from the launching Intent,
 * requested from the server, and the answer fills the bound views. The share button fetches share
 * content first and only then opens a share dialog, whose choice is turned into a share of that
 * content. Server callbacks store their parsed results in mOrderDetail and myShares, which
 * updateUI and clickShareBtn read later. Both requests treat codes 20 and 21 as an expired login,
 * 0 as success and -1 as an error message to show; any other code is silently ignored.
 */
package com.torlafen.app.ui.activity.main;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.torlafen.app.R;
import com.torlafen.app.business.GLRequestApi;
import com.torlafen.app.business.data.APIOrderDetail;
import com.torlafen.app.business.data.APIShare;
import com.torlafen.app.business.data.ResponseData;
import com.torlafen.app.globe.PaywayEnum;
import com.torlafen.app.ui.activity.myself.SettingsActivity;
import com.torlafen.app.ui.base.BaseActivity;
import com.torlafen.app.ui.dialogFragments.ShareDialog;
import com.torlafen.app.util.DataFormatUtil;
import com.torlafen.app.util.DialogFactory;
import com.torlafen.app.util.TimeUtil;
import com.torlafen.app.util.shareHelper.ShareHelper;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;

public class OrderDetailActivity extends BaseActivity implements ShareDialog.DialogShareListener
{

    /**
     * Intent extra key under which callers must pass the order number; an empty or missing value
     * closes the screen.
     */
    public static final String order_id_key="order_id_key";
    public String mOrderId;

    /**
     * Stays null until the detail request succeeds; updateUI does nothing while it is null.
     */
    private APIOrderDetail mOrderDetail;
    /**
     * Set only by a successful share request, just before the dialog opens, so clickShareBtn
     * normally sees it filled.
     */
    private APIShare myShares;
    @InjectView(R.id.middle_text)
    TextView mMiddleTv;

    @InjectView(R.id.shadow_content)
    LinearLayout mShadow;
    @InjectView(R.id.order_id_tv)
    TextView mOrderIdTv;
    @InjectView(R.id.pay_way_tv)
    TextView mPaywayTv;
    @InjectView(R.id.site_name_tv)
    TextView mSiteNameTv;
    @InjectView(R.id.charge_time_tv)
    TextView mChargeTimeTv;

    @InjectView(R.id.charge_total_tv)
    TextView mChargeTotalTv;

    @InjectView(R.id.charge_fee_tv)
    TextView mChargeFeeTv;

    @InjectView(R.id.service_fee_tv)
    TextView mServieFeeTv;

    @InjectView(R.id.subfee_container)
    LinearLayout subFeeContainer;//预约费

    @InjectView(R.id.subscribe_fee_tv)
    TextView subFeeTv;

    @InjectView(R.id.couponfee_container)
    LinearLayout couponContainer;//优惠费

    @InjectView(R.id.couponfee_tv)
    TextView couponTv;

    @InjectView(R.id.balance_tv)
    TextView balanceTv;


    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        // The layout is set and the views are injected before super.onCreate, so any base-class
        // setup that runs from there can already use the bound fields.
        setContentView(R.layout.ac_order_detail);
        ButterKnife.inject(this);
        super.onCreate(savedInstanceState);
        // The shadow layer covers the content while loading and is hidden only when updateUI has
        // an order to show.
        mShadow.setVisibility(View.VISIBLE);
        setBarTint();
    }

    @Override
    public void loadComponent()
    {
    }

    @Override
    public void setListeners()
    {
    }

    @OnClick(R.id.share_container)
    void onClickShareContainer()
    {
        shareReq();
    }


    @OnClick(R.id.left_btn)
    void onClickLeftBtn()
    {
        finish();
    }

    @Override
    public void setDefaultView()
    {
        // With no usable id, the screen shows a message and finishes without sending any request.
        mOrderId=getIntent().getStringExtra(order_id_key);
        if(TextUtils.isEmpty(mOrderId))
        {
            showMessage("id 不能为空");
            finish();
        }
        else{
            mMiddleTv.setText("订单详情");
            requestOrderDetail(mOrderId);
        }
    }

    private void updateUI()
    {
        if(mOrderDetail!=null)
        {
            mShadow.setVisibility(View.GONE);
            mOrderIdTv.setText(mOrderDetail.order_no);
            // Three WeiXin codes and three ZhiFuBao codes each collapse to a single label; Balance
            // has one code, and any other code shows the Unknow label.
            if (mOrderDetail.pay_channel == PaywayEnum.WeiXin.getCode() || mOrderDetail.pay_channel == PaywayEnum.WeiXin1.getCode() || mOrderDetail.pay_channel == PaywayEnum.WeiXin2.getCode()) {
                mPaywayTv.setText(PaywayEnum.WeiXin.getName());
            } else if (mOrderDetail.pay_channel == PaywayEnum.ZhiFuBao.getCode() || mOrderDetail.pay_channel == PaywayEnum.ZhiFuBao1.getCode() || mOrderDetail.pay_channel == PaywayEnum.ZhiFuBao2.getCode()) {
                mPaywayTv.setText(PaywayEnum.ZhiFuBao.getName());
            } else if (mOrderDetail.pay_channel == PaywayEnum.Balance.getCode()) {
                mPaywayTv.setText(PaywayEnum.Balance.getName());
            } else {
                mPaywayTv.setText(PaywayEnum.Unknow.getName());
            }

            mSiteNameTv.setText(mOrderDetail.site_name);
            StringBuilder sb = new StringBuilder();
            // Start and end times are both formatted as HH:mm and joined by a dash, for example
            // 09:30-11:05.
            sb.append(TimeUtil.longToTime(mOrderDetail.start_time, "HH:mm")).append("-").append(TimeUtil.longToTime(mOrderDetail.end_time, "HH:mm"));
            mChargeTimeTv.setText(sb.toString());
            mChargeTotalTv.setText(mOrderDetail.qty+"度");
            // Only the balance goes through calcMoneyPoint with 2; the other amounts are appended
            // to the unit as they arrive.
            balanceTv.setText(DataFormatUtil.calcMoneyPoint(2, mOrderDetail.balance_money) + "元");
            mChargeFeeTv.setText(mOrderDetail.charge_money + "元");
            mServieFeeTv.setText(mOrderDetail.service_money + "元");
            // A zero booking fee hides its whole row, and the same rule applies to the coupon row
            // below.
            if(mOrderDetail.booking_money==0)
            {
                subFeeContainer.setVisibility(View.GONE);
            }
            else{
                subFeeContainer.setVisibility(View.VISIBLE);
                subFeeTv.setText(mOrderDetail.booking_money + "元");
            }
            if(mOrderDetail.coupon_money==0)
            {
                couponContainer.setVisibility(View.GONE);
            }
            else{
                couponContainer.setVisibility(View.VISIBLE);
                couponTv.setText(mOrderDetail.coupon_money + "元");
            }
        }
    }

    @Override
    public void clickShareBtn(int type) {
        // Types 1 and 2 are passed on as the strings "1" and "2" to pick the share data; any other
        // type does nothing.
        switch (type){
            case 1:
                ShareHelper.shareInfo(this, ShareHelper.getShareData(myShares, "1"));
                break;
            case 2:
                ShareHelper.shareInfo(this, ShareHelper.getShareData(myShares, "2"));
                break;
            default:
                break;
        }
    }

    public void shareReq() {
        // Counts the share tap as an analytics event before the request goes out.
        MobclickAgent.onEvent(this, "powershare_app_share");
        HashMap<String, String> req = new HashMap<>();
        // The share request sends an empty parameter map and shows no loading indicator.
        GLRequestApi.getInstance().shareRequest(
                new Response.Listener<ResponseData  >() {
                    @Override
                    public void onResponse(ResponseData response) {
                        if (response.code == 20 || response.code == 21) {//登录失效
                            SettingsActivity.switchToLogin(OrderDetailActivity.this, response.message);
                            return;
                        }
                        if (response.code == 0) {
                            response.parseData(APIShare.class);
                            myShares = (APIShare) response.parsedData;
                            showShare();
                        } else if (response.code == -1) {
                            showMessage(response.message);
                        }
                    }
                },
                new Response.ErrorListener() {

                    // Network failures of the share request are dropped, so the tap simply has no
                    // visible effect.
                    @Override
                    public void onErrorResponse(VolleyError error) {
                    }
                }, req);
    }

    private void showShare(){
        ShareDialog shareDialogFrag=ShareDialog.newInstance();
        shareDialogFrag.setListener(this);
        DialogFactory.showDialogFragment(getSupportFragmentManager(), shareDialogFrag, ShareDialog.TAG);
    }

    private void requestOrderDetail(String orderId)
    {
        MobclickAgent.onEvent(this, "powershare_order_detail");
        // The loading indicator stays up until one of the two callbacks dismisses it first thing.
        showLoading(0, "");
        HashMap<String, String> req = new HashMap<>();
        req.put("order_no", orderId);
        GLRequestApi.getInstance().orderDetailRequest(
                new Response.Listener<ResponseData>() {
                    @Override
                    public void onResponse(ResponseData response) {
                        dismissLoading();
                        if (response.code == 20 || response.code == 21) {//登录失效
                            SettingsActivity.switchToLogin(OrderDetailActivity.this, response.message);
                            return;
                        }
                        if (response.code == 0) {
                            // parseData fills parsedData, which has to be cast to the detail type
                            // before updateUI reads it.
                            response.parseData(APIOrderDetail.class);
                            mOrderDetail = (APIOrderDetail) response.parsedData;
                            updateUI();
                        } else if (response.code == -1) {
                            showMessage(response.message);
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // On failure the shadow stays visible, because only updateUI hides it.
                        dismissLoading();
                        showVolleyError(error);
                    }
                }, req);
    }
}
