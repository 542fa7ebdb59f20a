/*
 * Shows one charging-site booking, fetched by the order number passed in the intent, and drives
 * the actions on it: paying the booking fee, scanning a pile code to lock it, navigating, opening
 * the site page, or cancelling. requestSubscribeDetail is the hub: the first load, every payment
 * outcome and a payment screen that returns without success all end there, and its response stores
 * mSubDetail and calls updateUI. updateUI picks the visible panel from the booking state and
 * restarts the countdown. The countdown runs on mHandler with two message types: one keeps a
 * payment-success banner up for a few seconds, and the other ticks the remaining seconds down and
 * cancels the booking once a running countdown reaches zero. The scanner and payment screens
 * report back through onActivityResult, and EventBus events both tell other screens about changes
 * and close this one.
 */
package com.torlafen.app.ui.activity.main;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.torlafen.app.R;
import com.torlafen.app.business.GLRequestApi;
import com.torlafen.app.business.data.APIGetCharge;
import com.torlafen.app.business.data.APILock;
import com.torlafen.app.business.data.APIMineInfo;
import com.torlafen.app.business.data.APISubscribeDetail;
import com.torlafen.app.business.data.APIUnPaid;
import com.torlafen.app.business.data.ResponseData;
import com.torlafen.app.business.datamaster.SiteDetail;
import com.torlafen.app.business.dataslave.AppStr2Int;
import com.torlafen.app.business.manage.eventmanage.GLEvent;
import com.torlafen.app.business.manage.eventmanage.GLEventFactory;
import com.torlafen.app.globe.OrderCheck;
import com.torlafen.app.globe.PaywayEnum;
import com.torlafen.app.globe.PilePatternEnum;
import com.torlafen.app.globe.SubscribeStatusEnum;
import com.torlafen.app.ui.activity.myself.SettingsActivity;
import com.torlafen.app.ui.activity.zxing.activity.CaptureActivity;
import com.torlafen.app.ui.base.BaseActivity;
import com.torlafen.app.ui.dialogFragments.Dialog_Cancel_Subscribe_Success;
import com.torlafen.app.ui.dialogFragments.Dialog_Pay_Choice2;
import com.torlafen.app.ui.dialogFragments.Dialog_Yes_No;
import com.torlafen.app.util.BarCodeUtil;
import com.torlafen.app.util.DLog;
import com.torlafen.app.util.DataFormatUtil;
import com.torlafen.app.util.DialogFactory;
import com.torlafen.app.util.MapShowUtil;
import com.torlafen.app.util.QuickAndSlowUtil;
import com.torlafen.app.util.TimeUtil;
import com.google.gson.Gson;
import com.pingplusplus.android.PaymentActivity;
import com.umeng.analytics.MobclickAgent;

import de.greenrobot.event.EventBus;

import java.util.HashMap;
import java.util.concurrent.atomic.AtomicInteger;

public class SiteSubscribeSuccessActivity extends BaseActivity implements Dialog_Pay_Choice2.IBeginPay {
    /**
     * Intent extra keys read in setDefaultView: the booking order number, and a flag saying
     * whether the screen was opened from the site list.
     */
    public static final String order_id_key = "order_id_key";
    public static final String from_list_key = "from_list_key";
    @InjectView(R.id.middle_text)
    TextView mMiddleTv;
    @InjectView(R.id.right_btn)
    TextView mRightTv;
    @InjectView(R.id.content_root)
    LinearLayout mContentRoot;
    @InjectView(R.id.result_container)
    LinearLayout mResultContainer;
    @InjectView(R.id.subscribe_result_iv)
    ImageView mSubResultIv;
    @InjectView(R.id.subscribe_result_tv)
    TextView mSubResultTv;
    @InjectView(R.id.to_pay_container)
    LinearLayout mToPayContainer;
    @InjectView(R.id.pay_time_value_tv)
    TextView mPayTimeCountTv;
    @InjectView(R.id.pay_time_after_tv)
    TextView mPayTimeMoneyTv;
    @InjectView(R.id.to_lock_container)
    LinearLayout mToLockContainer;
    @InjectView(R.id.time_value_tv)
    TextView mTimeCountTv;
    @InjectView(R.id.sub_hour_tv)
    TextView mSubHourTv;
    @InjectView(R.id.sub_way_iv)
    ImageView mSubWayIv;
    @InjectView(R.id.sub_way_tv)
    TextView mSubWayTv;
    @InjectView(R.id.subscribe_order_tv)
    TextView mSubOrderIdTv;
    @InjectView(R.id.site_name_tv)
    TextView mSiteNameTv;
    @InjectView(R.id.site_address_tv)
    TextView mSiteAddressTv;
    @InjectView(R.id.slow_and_quick_container)
    LinearLayout mSlowAndQuickContainer;
    /**
     * Last booking detail from the server; it is null until the first successful detail response
     * and is replaced on every refresh.
     */
    private APISubscribeDetail mSubDetail;
    private String mOrderId;
    /**
     * Seconds left on the booking. updateUI seeds it from left_time, and both each countdown tick
     * and each banner tick in updateTop take one off.
     */
    private AtomicInteger mSecondTimer = new AtomicInteger(0);
    /**
     * left_time as last received; updateTop subtracts the live counter from it to get the seconds
     * elapsed since that refresh.
     */
    private int source_seconds;
    private Dialog_Cancel_Subscribe_Success cancelDialog;
    private boolean isFromListPage = false;
    /**
     * MSG_TYPE_COUNTDOWN1 ticks the booking countdown, MSG_TYPE_COUNTDOWN2 keeps the
     * payment-success banner up, and show_seconds is how many banner ticks run.
     */
    private final int MSG_TYPE_COUNTDOWN1 = 1;
    private final int show_seconds = 5;
    private final int MSG_TYPE_COUNTDOWN2 = 2;
    /**
     * Set when a payment has just succeeded, so the next updateUI starts the banner loop instead
     * of the countdown; updateTop clears it once the banner time is over.
     */
    private boolean shouldKeepSec = false;
    /**
     * Becomes true on the first tick that schedules another and is never cleared. Only when it is
     * set can a tick that sees zero cancel the booking.
     */
    private boolean autoFinish = false;

    Dialog_Pay_Choice2 mDialogPay;

    /**
     * Request code for the payment screen; the scanner uses 99.
     */
    private final int REQUEST_CODE_PAYMENT = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Layout and view binding come before super.onCreate, so any base-class setup run from
        // there already finds the injected fields.
        setContentView(R.layout.ac_site_subscribe_success);
        ButterKnife.inject(this);
        super.onCreate(savedInstanceState);
        // Paired with unregister in onDestroy; while registered, onEventMainThread receives events
        // on the main thread.
        EventBus.getDefault().register(this);
        setBarTint();
    }

    @Override
    public void loadComponent() {

    }

    @Override
    public void setListeners() {

    }

    @OnClick(R.id.daohang_container)
    void onClickDaoHang() {
        // Opens a map at the booking's site coordinates and address, all read from mSubDetail.
        MapShowUtil.startUpMap(this, mSubDetail.gd_latitude, mSubDetail.gd_longitude, mSubDetail.address);
    }

    @OnClick(R.id.sao_ma_container)
    void onClickTwoCode() {
        switch2Capture();
    }

    @OnClick(R.id.pay_container)
    void onClickToPay() {
        // Paying starts with a balance lookup; the pay dialog opens only after it returns, so it
        // can show the balance next to the fee.
        requestBalance();
    }

    private void requestBalance() {
        MobclickAgent.onEvent(this, "powershare_recharge_balance");
        showLoading(0, "");
        HashMap<String, String> req = new HashMap<>();
        GLRequestApi.getInstance().balanceRequest(new Response.Listener<ResponseData>() {
            @Override
            public void onResponse(ResponseData response) {
                dismissLoading();
                // Codes 20 and 21 send the user to login, 0 carries the account info and -1
                // carries a message to show; any other code only closes the loading indicator.
                if (response.code == 20 || response.code == 21) {
                    SettingsActivity.switchToLogin(SiteSubscribeSuccessActivity.this, response.message);
                } else if (response.code == 0) {
                    response.parseData(APIMineInfo.class);
                    APIMineInfo mineInfo = (APIMineInfo) response.parsedData;
                    showPayDialog(mineInfo.money);
                } else if (response.code == -1) {
                    showMessage(response.message);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // A network failure only hides the loading indicator; no message appears and no
                // dialog opens.
                dismissLoading();
            }
        }, req);
    }

    @Override
    public void onEventMainThread(GLEvent event) {
        DLog.e(TAG, event.toString());
        // Two event commands close the screen; all others are only logged.
        switch (event.eventCommand) {
            case 19204:
                finish();
                break;
            case 19206:
                finish();
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }


    @OnClick(R.id.detail_btn)
    void onClickDetailContainer() {
        // The numeric site id from the detail is passed on as text.
        switch2Detail(String.valueOf(mSubDetail.site_id));
    }

    @OnClick(R.id.left_btn)
    void onClickLeftBtn() {
        finish();
    }

    @OnClick(R.id.right_btn)
    void onClickRightBtn() {
        cancelTip();
    }

    @Override
    public void setDefaultView() {
        mMiddleTv.setText("预约");
        mRightTv.setText("取消预约");
        // The order number is required: without it nothing can be fetched, so the screen closes at
        // once.
        mOrderId = getIntent().getStringExtra(order_id_key);
        if (TextUtils.isEmpty(mOrderId)) {
            showMessage("id 不能为空");
            finish();
            return;
        }

        //只有true的时候显示预定按钮
        isFromListPage = getIntent().getBooleanExtra(from_list_key, false);

        // Content stays hidden until the detail arrives and updateUI reveals it.
        mContentRoot.setVisibility(View.INVISIBLE);
        requestSubscribeDetail(mOrderId);
    }

    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            case MSG_TYPE_COUNTDOWN1:
                // getAndDecrement returns the value before the step, and updateTime reads the
                // value after it. Tracing from 3: the first three ticks see 3, 2 and 1, leave 2, 1
                // and 0 on screen, and each reschedules. The fourth sees 0 and, because autoFinish
                // is set by then, cancels the booking instead of rescheduling. If the very first
                // tick on a fresh screen sees 0, autoFinish is still false and no cancel is sent.
                int t = mSecondTimer.getAndDecrement();
                dynamicUpdateTop();
                updateTime();
                if (t > 0) {
                    autoFinish = true;
                    mHandler.sendEmptyMessageDelayed(MSG_TYPE_COUNTDOWN1, 1000);
                } else {
                    if (autoFinish) {
                        closeAndUpdate();
                    }
                }
                break;
            case MSG_TYPE_COUNTDOWN2:
                //支付成功后保持显示支付成功几秒，再转入倒计时
                if (shouldKeepSec) {
                    updateTop();
                    mHandler.sendEmptyMessageDelayed(MSG_TYPE_COUNTDOWN2, 1000);
                } else {
                    // Once updateTop clears the flag, the banner loop hands over to the countdown;
                    // sendMsg1 drops any pending banner message first.
                    sendMsg1();
                }
                break;
        }

        // Both cases still pass the message to the base handler and return its result.
        return super.handleMessage(msg);
    }

    private void closeAndUpdate() {
        unSubscribeSites(mOrderId);
    }

    /**
     * Cancels without a loading indicator or confirmation. Any response, whatever its code, posts
     * the change event and closes the screen; a network error shows the error and leaves the
     * screen open.
     */
    public void unSubscribeSites(String orderId) {
        MobclickAgent.onEvent(this, "powershare_pile_unsubscribe");
        HashMap<String, String> req = new HashMap<>();
        req.put("booking_order_no", orderId);
        GLRequestApi.getInstance().siteUnSubscribeRequest(new Response.Listener<ResponseData>() {
            @Override
            public void onResponse(ResponseData response) {
                EventBus.getDefault().post(GLEventFactory.get(19211, 0));
                finish();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                showVolleyError(error);
            }
        }, req);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 99 is the scanner request from switch2Capture. On result 100 the scanned text goes
        // through BarCodeUtil.getLidFromBarcode; on 101 it is used as is. Either way it is then
        // sent to requestLockSite.
        if (requestCode == 99) {
            if (resultCode == 101 || resultCode == 100) {
                String barCode = data.getStringExtra("result");
                DLog.e(TAG, barCode);
                if (resultCode == 100) {
                    barCode = BarCodeUtil.getLidFromBarcode(barCode);
                }
                requestLockSite(barCode);
            }
        }

        if (requestCode == REQUEST_CODE_PAYMENT) {
            if (resultCode == RESULT_OK) {
                String result = data.getExtras().getString("pay_result");
                /* 处理返回值
                 * "success" - payment succeed
                 * "fail"    - payment failed
                 */
                if (!TextUtils.isEmpty(result)) {
                    // A success arms the payment-success banner for the next refresh. Either
                    // outcome is reported to the server, and that call's callbacks re-fetch the
                    // detail.
                    if (result.equals("success")) {
                        shouldKeepSec = true;
                        payResultConfirm("0");
                    } else if (result.equals("fail")) {
                        showMessage(data.getExtras().getString("error_msg"));
                        payResultConfirm("-1");
                    }
                }

            } else {
                // Any other result code, such as the user leaving the payment screen, only
                // refreshes the detail.
                requestSubscribeDetail(mOrderId);
            }
        }
    }

    /**
     * Clears pending messages of both types before posting, so only one loop runs. Every refresh
     * calls updateUI, and without this each refresh would add a loop and the counter would drop
     * several times a second.
     */
    private void sendMsg1() {
        if (mHandler.hasMessages(MSG_TYPE_COUNTDOWN2)) {
            mHandler.removeMessages(MSG_TYPE_COUNTDOWN2);
        }
        if (mHandler.hasMessages(MSG_TYPE_COUNTDOWN1)) {
            mHandler.removeMessages(MSG_TYPE_COUNTDOWN1);
        }
        mHandler.sendEmptyMessage(MSG_TYPE_COUNTDOWN1);
    }

    /**
     * Same clearing as sendMsg1, but it starts the banner loop instead of the countdown.
     */
    private void sendMsg2() {
        if (mHandler.hasMessages(MSG_TYPE_COUNTDOWN1)) {
            mHandler.removeMessages(MSG_TYPE_COUNTDOWN1);
        }
        if (mHandler.hasMessages(MSG_TYPE_COUNTDOWN2)) {
            mHandler.removeMessages(MSG_TYPE_COUNTDOWN2);
        }
        mHandler.sendEmptyMessage(MSG_TYPE_COUNTDOWN2);
    }

    private void updateUI() {
        if (mSubDetail == null) {
            mContentRoot.setVisibility(View.INVISIBLE);
        } else {
            // All three panels are hidden first, and the state then shows at most one of them; a
            // state matching none of the three codes leaves all three hidden.
            mToPayContainer.setVisibility(View.GONE);
            mToLockContainer.setVisibility(View.GONE);
            mResultContainer.setVisibility(View.GONE);

            int mSubStatus = mSubDetail.state_id;

            if (mSubStatus == SubscribeStatusEnum.Cancel.getCode()) {
                mRightTv.setVisibility(View.INVISIBLE);
                mSubResultIv.setImageResource(R.drawable.subscribe_failed2);
                mSubResultTv.setText(SubscribeStatusEnum.Cancel.getName());
                mResultContainer.setVisibility(View.VISIBLE);
            } else if (mSubStatus == SubscribeStatusEnum.Doing.getCode()) {
                mRightTv.setVisibility(View.VISIBLE);
                //未支付且有预约费用时显示去支付，否则显示去锁定
                if (mSubDetail.pay_state_id == 0 && mSubDetail.booking_money > 0) {
                    mToPayContainer.setVisibility(View.VISIBLE);
                } else {
                    mToLockContainer.setVisibility(View.VISIBLE);
                }

                // Each refresh reseeds the counter and remembers the seed, so source_seconds minus
                // the counter is the number of seconds elapsed since this refresh.
                source_seconds = mSubDetail.left_time;
                mSecondTimer.set(source_seconds);
                // After a successful payment the banner loop runs first; otherwise the panel is
                // drawn and the countdown starts at once.
                if (shouldKeepSec) {
                    sendMsg2();
                } else {
                    dynamicUpdateTop();
                    sendMsg1();
                }

                updateTime();
            } else if (mSubStatus == SubscribeStatusEnum.Success.getCode()) {
                mRightTv.setVisibility(View.INVISIBLE);
                mResultContainer.setVisibility(View.VISIBLE);
            }

            mContentRoot.setVisibility(View.VISIBLE);
            AppStr2Int appStr2Int = DataFormatUtil.String2IntTrans(mSubDetail.keep_time);
            if (appStr2Int.isSuccess()) {
                // keep_time is in seconds and is shown as hours with a fraction: 5400 gives 1.5
                // and 7200 gives 2.0. A value that fails to parse leaves the previous text in
                // place.
                mSubHourTv.setText(String.valueOf(((double) appStr2Int.getIntResult()) / 3600) + "个小时");
            }

            if (mSubDetail.pile_pattern == PilePatternEnum.QUICK.getValue()) {
                mSubWayIv.setBackgroundResource(R.drawable.icon_quick);
                mSubWayTv.setText("快速充电");
            } else {
                mSubWayIv.setBackgroundResource(R.drawable.icon_slow);
                mSubWayTv.setText("慢速充电");
            }

            mSubOrderIdTv.setText("预约单号" + mSubDetail.booking_order_no);

            if (!TextUtils.isEmpty(mSubDetail.site_name)) {
                mSiteNameTv.setText(mSubDetail.site_name);
            }

            if (!TextUtils.isEmpty(mSubDetail.address)) {
                mSiteAddressTv.setText(mSubDetail.address);
            }

            // The booking carries the same slot counts and price data as a site, so they are
            // copied into a SiteDetail to reuse the shared slot view builder.
            SiteDetail detail = new SiteDetail();
            detail.ava_qty = mSubDetail.ava_qty;
            detail.total_qty = mSubDetail.total_qty;
            detail.quick_ava_qty = mSubDetail.quick_ava_qty;
            detail.quick_total_qty = mSubDetail.quick_total_qty;
            detail.price_data = mSubDetail.price_data;

            // Old slot views are removed first because this runs on every refresh.
            mSlowAndQuickContainer.removeAllViews();
            QuickAndSlowUtil.getInstance().setViews(getApplicationContext(), detail, mSlowAndQuickContainer, R.color.white);
        }
    }

    /**
     * Shows the success banner for show_seconds ticks after a refresh, provided more than
     * show_seconds remain. Trace with left_time 600: at counters 600 through 596 the elapsed time
     * is 0 to 4, so each tick shows the banner and takes one second off, since the countdown is
     * not running. At 595 the elapsed time reaches 5, the flag clears and the countdown takes
     * over. With 5 or fewer seconds left, the banner is skipped.
     */
    private void updateTop() {
        if (mSecondTimer.get() > show_seconds && source_seconds - mSecondTimer.get() < show_seconds) {
            mToPayContainer.setVisibility(View.GONE);
            mToLockContainer.setVisibility(View.GONE);
            mSubResultTv.setText("支付成功");
            mResultContainer.setVisibility(View.VISIBLE);
            shouldKeepSec = true;
            mSecondTimer.getAndDecrement();
        } else {
            shouldKeepSec = false;
        }
    }

    /**
     * Redraws the panel choice on every countdown tick with the same rules as updateUI. In the
     * in-progress state this hides any result panel the success banner left visible, leaving only
     * pay or lock.
     */
    private void dynamicUpdateTop() {
        mToPayContainer.setVisibility(View.GONE);
        mToLockContainer.setVisibility(View.GONE);
        mResultContainer.setVisibility(View.GONE);

        int mSubStatus = mSubDetail.state_id;

        if (mSubStatus == SubscribeStatusEnum.Cancel.getCode()) {
            mSubResultTv.setText(SubscribeStatusEnum.Cancel.getName());
            mResultContainer.setVisibility(View.VISIBLE);
        } else if (mSubStatus == SubscribeStatusEnum.Doing.getCode()) {
            //未支付且有预约费用时显示去支付，否则显示去锁定
            if (mSubDetail.pay_state_id == 0 && mSubDetail.booking_money > 0) {
                mToPayContainer.setVisibility(View.VISIBLE);
            } else {
                mToLockContainer.setVisibility(View.VISIBLE);
            }
        } else if (mSubStatus == SubscribeStatusEnum.Success.getCode()) {
            mSubResultTv.setText(SubscribeStatusEnum.Success.getName());
            mResultContainer.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Writes the counter into whichever countdown is visible, using the same condition as
     * updateUI: the pay countdown with the fee amount while the fee is unpaid, otherwise the lock
     * countdown.
     */
    private void updateTime() {
        int secs = mSecondTimer.get();
        if (mSubDetail.pay_state_id == 0 && mSubDetail.booking_money > 0) {
            mPayTimeCountTv.setText(TimeUtil.secToTime2(secs));
            StringBuilder sb = new StringBuilder();
            sb.append("分钟前去支付预约费用").append(mSubDetail.booking_money).append("元");
            mPayTimeMoneyTv.setText(sb.toString());
        } else {
            mTimeCountTv.setText(TimeUtil.secToTime2(secs));
        }
    }

    /**
     * Reports the payment outcome for this order, "0" for success and "-1" for failure. A response
     * and a network failure both re-fetch the detail, so the screen follows the server's state.
     */
    public void payResultConfirm(String payResult) {
        MobclickAgent.onEvent(this, "powershare_app_pay_result");
        HashMap<String, String> req = new HashMap<>();
        req.put("order_no", mOrderId);
        req.put("op_result", payResult);
        GLRequestApi.getInstance().powerSharePayResultRequest(new Response.Listener<ResponseData>() {
            @Override
            public void onResponse(ResponseData response) {
                requestSubscribeDetail(mOrderId);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                requestSubscribeDetail(mOrderId);
            }
        }, req);
    }

    @Override
    public void begin_pay(String channel) {
        subOrderPay(channel);
    }

    /**
     * Both the balance and the fee go to the dialog, and the activity registers itself to receive
     * the begin_pay callback. The dialog is skipped if the activity is already finishing.
     */
    private void showPayDialog(double money) {
        Bundle b = new Bundle();
        b.putDouble("balance", money);
        b.putDouble("bookingMoney", mSubDetail.booking_money);
        mDialogPay = Dialog_Pay_Choice2.newInstance(b);
        mDialogPay.setOnBeginPayLintener(this);
        if (!isFinishing()) {
            DialogFactory.showDialogFragment(getSupportFragmentManager(), mDialogPay, Dialog_Pay_Choice2.TAG);
        }
    }

    /**
     * Confirmation for a manual cancel; only the right button does anything, and it calls
     * unSubscribeSite.
     */
    private void cancelTip() {
        Bundle b = new Bundle();
        b.putString("titleText", "提示");
        b.putString("leftText", "取消");
        b.putString("rightText", "确定");
        b.putString("content", "取消预约");
        Dialog_Yes_No payDialog = Dialog_Yes_No.newInstance(b);
        payDialog.setRightOnclickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                unSubscribeSite(mOrderId);
            }
        });
        if (!isFinishing()) {
            DialogFactory.showDialogFragment(getSupportFragmentManager(), payDialog, Dialog_Yes_No.TAG);
        }
    }

    private void payFailedEvent() {
        MobclickAgent.onEvent(this, "booking_pay_failed");
    }

    /**
     * Pays the booking fee on the chosen channel. Any non-zero code records a failure event before
     * the code is handled.
     */
    public void subOrderPay(final String channel) {
        MobclickAgent.onEvent(this, "powershare_app_booking_pay");
        showLoading(0, "");
        HashMap<String, String> req = new HashMap<>();
        req.put("order_no", mSubDetail.booking_order_no);
        req.put("channel", channel);
        GLRequestApi.getInstance().paySubscribeOrderRequest(new Response.Listener<ResponseData>() {
            @Override
            public void onResponse(ResponseData response) {
                dismissLoading();
                if (response.code != 0) {
                    payFailedEvent();
                }
                if (response.code == 20 || response.code == 21) {
                    SettingsActivity.switchToLogin(SiteSubscribeSuccessActivity.this, response.message);
                } else if (response.code == 0) {
                    // A balance payment settles on the server directly, so the banner flag is set
                    // and the detail re-fetched. Other channels return a charge object, which is
                    // serialised back to JSON for the payment screen; that screen's result arrives
                    // in onActivityResult under REQUEST_CODE_PAYMENT.
                    if (PaywayEnum.Balance.getCodeStr().equals(channel)) {
                        shouldKeepSec = true;
                        requestSubscribeDetail(mOrderId);
                    } else {
                        APIGetCharge chargeResult = response.parseData(APIGetCharge.class);
                        Gson gson = new Gson();
                        pingPlusPlusPay(gson.toJson(chargeResult.charge));
                    }
                } else if (response.code == -1) {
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
     * Manual cancel. Unlike unSubscribeSites, it shows a loading indicator and branches on the
     * code; it announces the change and shows the summary dialog only on code 0.
     */
    public void unSubscribeSite(String orderId) {
        MobclickAgent.onEvent(this,"powershare_pile_unsubscribe");
        showLoading(0, "");
        HashMap<String, String> req = new HashMap<>();
        req.put("booking_order_no", orderId);
        GLRequestApi.getInstance().siteUnSubscribeRequest(new Response.Listener<ResponseData>() {
            @Override
            public void onResponse(ResponseData response) {
                dismissLoading();
                if (response.code == 20 || response.code == 21) {
                    SettingsActivity.switchToLogin(SiteSubscribeSuccessActivity.this, response.message);
                } else if (response.code == 0) {
                    EventBus.getDefault().post(GLEventFactory.get(19211, 0));
                    showCancelSuccess(response.message);
                } else if (response.code == -1) {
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

    private void showCancelSuccess(String result_tip) {
        // Without the detail (its request failed) there is nothing to sum up: the message shows
        // and the screen closes, as the dialog's button would.
        if (mSubDetail == null) {
            showMessage(result_tip);
            finish();
            return;
        }
        // Same conversion as updateUI but as a float: 5400 seconds gives 1.5, and a value that
        // fails to parse gives 0.0.
        AppStr2Int appStr2Int = DataFormatUtil.String2IntTrans(mSubDetail.keep_time);
        float hour = 0;
        if (appStr2Int.isSuccess()) {
            hour = (float) appStr2Int.getIntResult() / 3600;
        }
        String timeValue = String.valueOf(hour) + "个小时";
        String wayValue;

        if (PilePatternEnum.QUICK.getValue() == mSubDetail.pile_pattern) {
            wayValue = "快速充电";
        } else {
            wayValue = "慢速充电";
        }

        Bundle b = new Bundle();
        b.putString("result", result_tip);
        b.putString("name", mSubDetail.site_name);
        b.putString("time", timeValue);
        b.putString("way", wayValue);
        cancelDialog = Dialog_Cancel_Subscribe_Success.newInstance(b);
        // Closing the screen is left to the dialog's right button.
        cancelDialog.setRightOnclickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        if (!isFinishing()) {
            DialogFactory.showDialogFragment(getSupportFragmentManager(), cancelDialog, Dialog_Cancel_Subscribe_Success.TAG);
        }
    }

    /**
     * Code 0 replaces mSubDetail, posts two change events and redraws; -1 shows the message; any
     * other code leaves the screen as it was.
     */
    private void requestSubscribeDetail(String orderNo) {
        MobclickAgent.onEvent(this, "powershare_booking_detail");
        showLoading("");
        HashMap<String, String> req = new HashMap<>();
        req.put("booking_order_no", orderNo);
        GLRequestApi.getInstance().subscribeDetailRequest(new Response.Listener<ResponseData>() {
            @Override
            public void onResponse(ResponseData response) {
                dismissLoading();
                if (response.code == 20 || response.code == 21) {
                    SettingsActivity.switchToLogin(SiteSubscribeSuccessActivity.this, response.message);
                } else if (response.code == 0) {
                    response.parseData(APISubscribeDetail.class);
                    mSubDetail = (APISubscribeDetail) response.parsedData;
                    EventBus.getDefault().post(GLEventFactory.get(19207, 0));
                    EventBus.getDefault().post(GLEventFactory.get(19301, 0));
                    updateUI();
                } else if (response.code == -1) {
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

    private void switch2Capture() {
        Intent i = new Intent(getApplicationContext(), CaptureActivity.class);
        // The result comes back in onActivityResult under request code 99.
        startActivityForResult(i, 99);
    }

    private void lockFailedEvent() {
        MobclickAgent.onEvent(this, "powershare_lock_failed");
    }

    /**
     * Locks the pile named by the scanned code, and any non-zero code records a failure event.
     * Besides login, message and success, two OrderCheck codes carry an order number and open a
     * dialog offering to pay that order or to view its charging page.
     */
    private void requestLockSite(String barCode) {
        MobclickAgent.onEvent(this, "powershare_lock");
        showLoading("");
        HashMap<String, String> req = new HashMap<>();
        req.put("barcode", barCode);
        GLRequestApi.getInstance().siteLockRequest(new Response.Listener<ResponseData>() {
            @Override
            public void onResponse(ResponseData response) {
                dismissLoading();
                if (response.code != 0) {
                    lockFailedEvent();
                }
                if (response.code == 20 || response.code == 21) {
                    SettingsActivity.switchToLogin(SiteSubscribeSuccessActivity.this, response.message);
                } else if (response.code == 0) {
                    response.parseData(APILock.class);
                    APILock lockResult = (APILock) response.parsedData;
                    // The lock result is handed whole to the charge-start screen.
                    switch2Charge(lockResult);
                } else if (response.code == -1) {
                    showMessage(response.message);
                } else if (response.code == OrderCheck.order_un_paid) {
                    response.parseData(APIUnPaid.class);
                    APIUnPaid unPaid = (APIUnPaid) response.parsedData;
                    payTip(unPaid.order_no, response.message);
                } else if (response.code == OrderCheck.order_is_charging) {
                    response.parseData(APIUnPaid.class);
                    APIUnPaid unPaid = (APIUnPaid) response.parsedData;
                    chargingTip(unPaid.order_no, unPaid.site_id, response.message);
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

    private void pingPlusPlusPay(String data) {
        Intent intent = new Intent(this, PaymentActivity.class);
        intent.putExtra(PaymentActivity.EXTRA_CHARGE, data);
        // The payment outcome returns through onActivityResult under REQUEST_CODE_PAYMENT.
        startActivityForResult(intent, REQUEST_CODE_PAYMENT);
    }

    private void switch2ChargingPage(String orderId) {
        Intent i = new Intent(this, ChargingActivity.class);
        i.putExtra("order_id_key", orderId);
        startActivity(i);
    }

    public void switch2Pay(String orderId) {
        Intent i = new Intent(this, PayActivity.class);
        i.putExtra("order_id_key", orderId);
        startActivity(i);
    }

    private void chargingTip(final String orderId, String siteId, String msg) {
        Bundle b = new Bundle();
        b.putString("titleText", "提示");
        b.putString("leftText", "取消");
        b.putString("rightText", "查看");
        b.putString("content", msg);
        Dialog_Yes_No payDialog = Dialog_Yes_No.newInstance(b);
        payDialog.setRightOnclickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The right button opens the charging page for the order named in the response.
                switch2ChargingPage(orderId);
            }
        });
        if (!isFinishing()) {
            DialogFactory.showDialogFragment(getSupportFragmentManager(), payDialog, Dialog_Yes_No.TAG);
        }
    }

    private void payTip(final String orderId, String msg) {
        Bundle b = new Bundle();
        b.putString("titleText", "提示");
        b.putString("leftText", "取消");
        b.putString("rightText", "现在去支付");
        b.putString("content", msg);
        Dialog_Yes_No payDialog = Dialog_Yes_No.newInstance(b);
        payDialog.setRightOnclickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The right button opens the pay page for the order named in the response.
                switch2Pay(orderId);
            }
        });
        if (!isFinishing()) {
            DialogFactory.showDialogFragment(getSupportFragmentManager(), payDialog, Dialog_Yes_No.TAG);
        }
    }

    public void switch2Detail(String siteId) {
        Intent i = new Intent(this, SiteDetailActivity.class);
        // show_sub_btn mirrors isFromListPage, so the site page gets the booking-button flag only
        // when this screen was opened from the list; read_cache is always false.
        if (isFromListPage) {
            i.putExtra("show_sub_btn", true);
        } else {
            i.putExtra("show_sub_btn", false);
        }
        i.putExtra("read_cache", false);
        i.putExtra("site_id_key", siteId);
        startActivity(i);
    }

    public void switch2Charge(APILock lockResult) {
        Intent i = new Intent(this, ChargeBeginActivity.class);
        Bundle b = new Bundle();
        b.putSerializable("lock_result_key", lockResult);
        i.putExtras(b);
        startActivity(i);
    }
}
