/*
 * Shows the bill for one charging order and takes payment for it. setDefaultView reads the order
 * id from the intent and calls getPayInfo. Its response fills mPayInfo, and updateUI renders it,
 * selects the first coupon and computes mTotalValue. The pay button fetches the account balance
 * and opens a channel dialog with that balance and mTotalValue. The dialog calls back begin_pay,
 * which posts order, channel, amount and coupon. A balance payment goes straight to order detail;
 * any other channel hands the returned charge to a payment activity, whose result onActivityResult
 * reports through payResultConfirm before opening order detail.
 */
package com.torlafen.app.ui.activity.main;

import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.torlafen.app.R;
import com.torlafen.app.business.BuProcessor;
import com.torlafen.app.business.GLRequestApi;
import com.torlafen.app.business.data.APIGetCharge;
import com.torlafen.app.business.data.APIMineInfo;
import com.torlafen.app.business.data.APIPayInfo;
import com.torlafen.app.business.data.ResponseData;
import com.torlafen.app.business.datamaster.Coupon;
import com.torlafen.app.business.manage.eventmanage.GLEventFactory;
import com.torlafen.app.globe.PaywayEnum;
import com.torlafen.app.ui.activity.myself.SettingsActivity;
import com.torlafen.app.ui.base.BaseActivity;
import com.torlafen.app.ui.dialogFragments.Dialog_Pay_Choice;
import com.torlafen.app.util.DataFormatUtil;
import com.torlafen.app.util.DialogFactory;
import com.torlafen.app.util.TimeUtil;
import com.google.gson.Gson;
import com.pingplusplus.android.PaymentActivity;
import com.umeng.analytics.MobclickAgent;

import de.greenrobot.event.EventBus;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Implements IBeginPay so the pay choice dialog can hand the chosen channel back through
 * begin_pay.
 */
public class PayActivity extends BaseActivity implements Dialog_Pay_Choice.IBeginPay {

    /**
     * Intent extra key for the order id, read in setDefaultView and reused when opening
     * OrderDetailActivity.
     */
    public static final String order_id_key = "order_id_key";
    private String mOrderId;
    @InjectView(R.id.pay_content_root)
    LinearLayout mPayContainer;
    @InjectView(R.id.middle_text)
    TextView mMiddleTv;
    @InjectView(R.id.phone_value)
    TextView mPhoneTv;
    @InjectView(R.id.total_elec_value)
    TextView mTotalElecTv;
    @InjectView(R.id.order_id_tv)
    TextView mOrderIdTv;
    @InjectView(R.id.site_name_tv)
    TextView mSiteNameTv;
    @InjectView(R.id.charge_time_tv)
    TextView mChargeTimeTv;
    @InjectView(R.id.calculate_tv)
    TextView mCalTv;
    @InjectView(R.id.power_fee_tv)
    TextView mPowerFeeTv;
    @InjectView(R.id.booking_fee_container)
    RelativeLayout mBookingFeeContainer;
    @InjectView(R.id.booking_fee_tv)
    TextView mBookingFeeTv;
    @InjectView(R.id.service_fee_tv)
    TextView mServiceFeeTv;
    @InjectView(R.id.unit3)
    TextView mUnit3Tv;
    @InjectView(R.id.total_fee_tv)
    TextView mTotalFeeTv;
    @InjectView(R.id.spinner_container)
    RelativeLayout mSpinnerContainer;
    @InjectView(R.id.tv_select_coupon)
    TextView mSelectCoupon;
    @InjectView(R.id.rl_select_coupon)
    RelativeLayout mRlSelectCoupon;
    @InjectView(R.id.spinner_id)
    Spinner mSpinnerView;
    /**
     * Null until getPayInfo succeeds. The coupon row's click handler reads it, and that row only
     * becomes visible after it is set.
     */
    private APIPayInfo mPayInfo;
    /**
     * Amount due after the coupon, kept unrounded; it is both passed to the dialog and sent as the
     * payment amount.
     */
    private float mTotalValue;
    /**
     * Coupon currently applied, or null when the order has none.
     */
    private Coupon mCurrentCp;

    /**
     * These request codes tell onActivityResult whether a payment result or a coupon choice came
     * back.
     */
    private final  int REQUEST_CODE_PAYMENT=1;//支付
    private final  int REQUEST_CODE_COUPONS=2;//优惠券

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The layout is set and the views are injected before super.onCreate, so the fields are
        // bound by the time the base class runs.
        setContentView(R.layout.pay_layout);
        ButterKnife.inject(this);
        super.onCreate(savedInstanceState);
        setBarTint();
    }

    @Override
    public void loadComponent() {

    }

    @Override
    public void setListeners() {

    }

    @OnClick(R.id.left_btn)
    void onClickLeftBtn()
    {
        // Posts the same event as the back key in onKeyDown before closing.
        EventBus.getDefault().post(GLEventFactory.get(19205, 0));
        finish();
    }

    @OnClick(R.id.begin_pay_btn)
    void onClickBeginCharge(){
        // The loading indicator is dismissed in both the success and the error listener.
        showLoading(0,"");
        HashMap<String,String> req = new HashMap<>();
        // The balance request sends no parameters. Codes 20 and 21 go to login with the server
        // message. Code 0 opens the dialog with the account money, and -1 shows the message.
        // Network errors only dismiss the loading indicator.
        GLRequestApi.getInstance().balanceRequest(new Response.Listener<ResponseData>() {
            @Override
            public void onResponse(ResponseData response) {
                dismissLoading();
                if(response.code == 20
                        || response.code == 21)
                {
                    SettingsActivity.switchToLogin(PayActivity.this, response.message);
                }
                else if(response.code == 0)
                {
                    response.parseData(APIMineInfo.class);
                    APIMineInfo mineInfo = (APIMineInfo) response.parsedData;
                    showPayDialog(mineInfo.money);
                }
                else if(response.code == -1){
                    showMessage(response.message);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                dismissLoading();
            }
        }, req);

    }

    @OnClick(R.id.rl_select_coupon)
    void onClickSelectCoupon(){
        // With exactly one coupon there is nothing else to pick, so only a message is shown.
        // Otherwise the list screen gets all coupons and returns a chosen position under
        // REQUEST_CODE_COUPONS.
        if(mPayInfo.coupons.size()==1){
            showMessage("当前没有更多优惠券可供选择");
        }else {
            Intent mIntent=new Intent(this, UsableCouponsListActivity.class);
            mIntent.putExtra("coupons",mPayInfo.coupons);
            startActivityForResult(mIntent, REQUEST_CODE_COUPONS);
        }
    }

    @Override
    public void setDefaultView() {
        // A missing or empty id shows a message and closes the screen without any request.
        mOrderId = getIntent().getStringExtra(order_id_key);
        if(TextUtils.isEmpty(mOrderId)){
            showMessage("id 不能为空");
            finish();
        }else {
            mMiddleTv.setText("支付");
            // Content stays hidden until updateUI has data to show.
            mPayContainer.setVisibility(View.INVISIBLE);
            getPayInfo();
        }
    }


    private void updateUI(){
        if(mPayInfo != null){
            mPayContainer.setVisibility(View.VISIBLE);
            // The phone number comes from the logged-in user, not from the pay info.
            mPhoneTv.setText(BuProcessor.getInstance().getmLoginUser().phone);
            mTotalElecTv.setText(String.valueOf(mPayInfo.qty));
            mOrderIdTv.setText(mPayInfo.order_no);
            mSiteNameTv.setText(mPayInfo.site_name);
            StringBuilder sbTime = new StringBuilder();
            // Start and end times are shown as HH:mm, e.g. "09:30-11:00".
            sbTime.append(TimeUtil.longToTime(mPayInfo.start_time, "HH:mm")).append("-")
                    .append(TimeUtil.longToTime(mPayInfo.end_time, "HH:mm"));
            mChargeTimeTv.setText(sbTime.toString());
            StringBuilder sb = new StringBuilder();
            // Builds the formula label, e.g. qty 10 and price 1.5 give "10度X1.5元/度 = ".
            sb.append(mPayInfo.qty).append("度").append("X")
                    .append(mPayInfo.price).append("元/度").append(" = ");
            mCalTv.setText(sb.toString());

            // The power fee is rounded half-up to two places for display only, e.g. 2.5 × 1.25 =
            // 3.125 shows 3.13. The total below comes from the server's money field, not from
            // summing these fees.
            float powerFee = mPayInfo.qty * mPayInfo.price;
            float roundedPowerFee=new BigDecimal(powerFee).setScale(2, BigDecimal.ROUND_HALF_UP).floatValue();
            mPowerFeeTv.setText(String.valueOf(roundedPowerFee));
            mServiceFeeTv.setText(DataFormatUtil.calcMoneyPoint(2, mPayInfo.service_price));
            // The booking row appears only for a positive booking price. A paid status of 0 labels
            // it unpaid, and any other value labels it paid.
            if(mPayInfo.booking_price > 0){
                mBookingFeeContainer.setVisibility(View.VISIBLE);
                mBookingFeeTv.setText(DataFormatUtil.calcMoneyPoint(2, mPayInfo.booking_price));
                if(mPayInfo.booking_price_paid_status == 0){
                    mUnit3Tv.setText("元(未支付)");
                }else {
                    mUnit3Tv.setText("元(已支付)");
                }
            }else {
                mBookingFeeContainer.setVisibility(View.GONE);
            }
            // updateSpinner(0) selects the first coupon and recomputes the total again, so this
            // first total is replaced whenever coupons exist.
            updateTotal();
            updateSpinner(0);
        }
    }

    /**
     * 计算扣除优惠券后的应付总额
     */
    private void updateTotal(){
        // Starts from the server amount and subtracts the coupon, clamping at zero, e.g. 20 with a
        // 5 coupon gives 15 and with a 25 coupon gives 0.
        float result=mPayInfo.money;
        if(mCurrentCp !=null){
            if((result - mCurrentCp.money)>0)
                result-=mCurrentCp.money;
            else
                result=0;
        }
        // Only the display is rounded; mTotalValue keeps the unrounded float that beginPay sends
        // as the amount.
        float roundedTotal=new BigDecimal(result).setScale(2, BigDecimal.ROUND_HALF_UP).floatValue();
        mTotalValue= result;
        mTotalFeeTv.setText(String.valueOf(roundedTotal));
    }

    /**
     * 优惠券数据适配器
     */
    private void updateSpinner(int position){
        // The label list is built only to check that it is non-empty; the visible text is set
        // directly below.
        List<String> list = new ArrayList<String>();
        // With no coupons the row is hidden and mCurrentCp is left unchanged, which on first load
        // means null.
        if (mPayInfo == null || mPayInfo.coupons == null || mPayInfo.coupons.size() == 0) {
            mRlSelectCoupon.setVisibility(View.GONE);
            return;
        } else {
            mRlSelectCoupon.setVisibility(View.VISIBLE);
            for (Coupon cp : mPayInfo.coupons) {
                list.add(cp.coupon_name + "-" + cp.money + "元");
            }
            if(list.size() >0){
                // position indexes the coupon list and must be in range, e.g. 0 on first load or
                // the index returned by the coupon list screen.
                mCurrentCp = mPayInfo.coupons.get(position);
            }
            // Renders the coupon name followed by a red "- amount" and the currency unit.
            mSelectCoupon.setText(Html.fromHtml(mPayInfo.coupons.get(position).coupon_name+"<font color='#FF0000'> - " + mPayInfo.coupons.get(position).money+ "</font> 元"));
            updateTotal();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only RESULT_OK is handled. "success" reports "0" and "fail" reports "-1"; each then
        // opens order detail. "cancel", "invalid" or an empty result leave the user on this
        // screen.
        if (requestCode== REQUEST_CODE_PAYMENT) {
            if(!(resultCode==RESULT_OK))return;
            String result = data.getExtras().getString("pay_result");
            if (TextUtils.isEmpty(result))return;
            if (result.equals("success")) {
                payResultConfirm("0");
                switchToOrderDetail(mOrderId);
            } else if(result.equals("fail")){
                payResultConfirm("-1");
                switchToOrderDetail(mOrderId);
            }else if(result.equals("cancel")){
            }else if(result.equals("invalid")){

            }

        }

        // A null result, e.g. when the list screen closes without a choice, keeps the current
        // coupon. A missing position defaults to the first coupon.
        if(requestCode==REQUEST_CODE_COUPONS){
            if(data==null)return;
            int position=data.getIntExtra("position", 0);
            updateSpinner(position);
        }

    }

    /**
     * Finishes this screen so that going back from order detail does not return to a paid order.
     */
    private void switchToOrderDetail(String orderId){
        Intent intent = new Intent(this, OrderDetailActivity.class);
        intent.putExtra(order_id_key, orderId);
        startActivity(intent);
        finish();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean flag=false;
        // The back key posts the same event as the left button and is consumed; other keys use the
        // default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            EventBus.getDefault().post(GLEventFactory.get(19205, 0));
            finish();
            flag=true;
        }else {
            flag=super.onKeyDown(keyCode, event);
        }
        return flag;
    }

    @Override
    public void begin_pay(String channel) {
        beginPay(channel);
    }

    private void showPayDialog(double balance){
        Bundle args = new Bundle();
        // The dialog receives the balance and mTotalValue, so the total must already be computed
        // when the pay button is pressed.
        args.putDouble("balance", balance);
        args.putDouble("payMoney", mTotalValue);
        Dialog_Pay_Choice mDialogPay = Dialog_Pay_Choice.newInstance(args);
        mDialogPay.setOnBeginPayLintener(this);
        // The response can arrive after the activity has begun closing, when showing a dialog
        // fragment is skipped.
        if(!isFinishing()) {
            DialogFactory.showDialogFragment(getSupportFragmentManager(), mDialogPay, Dialog_Pay_Choice.TAG);
        }
    }

    /**
     * 获取支付信息
     */
    public void getPayInfo(){
        // Records an analytics event each time pay info is requested.
        MobclickAgent.onEvent(this, "powershare_app_pay_info");
        showLoading(0,"");
        HashMap<String,String> req = new HashMap<>();
        req.put("order_no", mOrderId);
        GLRequestApi.getInstance().payInfoRequest(new Response.Listener<ResponseData>() {
            @Override
            public void onResponse(ResponseData response) {
                dismissLoading();
                // Same response code handling as the balance request, but network errors here are
                // also shown to the user.
                if(response.code == 20
                        || response.code == 21)
                {
                    SettingsActivity.switchToLogin(PayActivity.this, response.message);
                }
                else if(response.code == 0)
                {
                    response.parseData(APIPayInfo.class);
                    mPayInfo = (APIPayInfo) response.parsedData;
                    updateUI();
                }
                else if(response.code == -1){
                    showMessage(response.message);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                dismissLoading();
                showVolleyError(error);
            }
        }, req);
    }

    private void payFailedEvent(){
        MobclickAgent.onEvent(this, "pay_failed");
    }

    public void beginPay(final String channel){
        MobclickAgent.onEvent(this, "powershare_app_pay");
        showLoading(0,"");
        HashMap<String,String> req = new HashMap<>();
        req.put("order_no", mOrderId);
        req.put("channel", channel);
        // The amount is the float's string form, e.g. 15.0 becomes "15.0". coupon_id is added only
        // when a coupon is applied.
        req.put("amount", String.valueOf(mTotalValue));
        if(mCurrentCp !=null)
            req.put("coupon_id",String.valueOf(mCurrentCp.coupon_id));
        GLRequestApi.getInstance().powerSharePayRequest(new Response.Listener<ResponseData>() {
            @Override
            public void onResponse(ResponseData response) {
                dismissLoading();
                // Any non-zero code records a pay failure before the code-specific branch runs.
                if(response.code != 0){
                    payFailedEvent();
                }
                if(response.code == 20
                        || response.code == 21)
                {
                    SettingsActivity.switchToLogin(PayActivity.this, response.message);
                }
                else if(response.code == 0)
                {
                    // A balance payment completes on the server, so the screen goes straight to
                    // order detail and posts two events.
                    if(PaywayEnum.Balance.getCodeStr().equals(channel)){
                        switchToOrderDetail(mOrderId);
                        EventBus.getDefault().post(GLEventFactory.get(19204,0));
                        EventBus.getDefault().post(GLEventFactory.get(19301, 0));
                    } else {
                        // Other channels return a charge object, which is serialized back to JSON
                        // for the payment activity.
                        APIGetCharge chargeResult = response.parseData(APIGetCharge.class);
                        Gson gson = new Gson();
                        pingPlusPlusPay(gson.toJson(chargeResult.charge));
                    }
                }
                else if(response.code == -1){
                    showMessage(response.message);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                dismissLoading();
                showVolleyError(error);
            }
        }, req);
    }

    /**
     * Reports "0" or "-1" to the server. A successful report posts an event, and code -1 is
     * ignored.
     */
    public void payResultConfirm(String payResult){
        MobclickAgent.onEvent(this, "powershare_app_pay_result");
        HashMap<String,String> req = new HashMap<>();
        req.put("order_no", mOrderId);
        req.put("op_result", payResult);
        GLRequestApi.getInstance().powerSharePayResultRequest(new Response.Listener<ResponseData>() {
            @Override
            public void onResponse(ResponseData response) {
                dismissLoading();

                if(response.code == 20
                        || response.code == 21)
                {
                    SettingsActivity.switchToLogin(PayActivity.this, response.message);
                }
                else if(response.code == 0)
                {
                    EventBus.getDefault().post(GLEventFactory.get(19204, 0));
                }
                else if(response.code == -1){

                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                dismissLoading();
            }
        }, req);
    }

    private void pingPlusPlusPay(String data){
        Intent intent = new Intent();
        String packageName = getPackageName();
        // The payment screen is addressed by this app's package name plus
        // ".wxapi.WXPayEntryActivity". It receives the charge JSON under
        // PaymentActivity.EXTRA_CHARGE and returns its result under REQUEST_CODE_PAYMENT.
        ComponentName componentName = new ComponentName(packageName, packageName + ".wxapi.WXPayEntryActivity");
        intent.setComponent(componentName);
        intent.putExtra(PaymentActivity.EXTRA_CHARGE, data);
        startActivityForResult(intent, REQUEST_CODE_PAYMENT);
    }

}
