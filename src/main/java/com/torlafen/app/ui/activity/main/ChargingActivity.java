/*
 * Shows a charging order in progress, identified by an order id taken from the launching intent.
 * It loads the full charge detail once, then polls a lighter status request every 15 seconds while
 * the screen is visible. The handler drives two self-rescheduling message chains: one animates the
 * progress bar each second and the other polls. Both are started in onResume and cleared in
 * onStop. A poll result either refreshes the live readings or, once the order is to-pay or paid,
 * hands off to the pay or order-detail screen and closes this one. User actions toggle the site's
 * saved flag, open the site detail, or stop charging after confirming in a dialog, and the stop
 * result routes the same way.
 */
package com.torlafen.app.ui.activity.main;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.torlafen.app.R;
import com.torlafen.app.business.GLRequestApi;
import com.torlafen.app.business.data.APIChargeDetail;
import com.torlafen.app.business.data.APIChargeDetailSimple;
import com.torlafen.app.business.data.APIStopCharging;
import com.torlafen.app.business.data.ResponseData;
import com.torlafen.app.business.datamaster.SiteDetail;
import com.torlafen.app.business.manage.eventmanage.GLEvent;
import com.torlafen.app.business.manage.eventmanage.GLEventFactory;
import com.torlafen.app.globe.OrderStatusEnum;
import com.torlafen.app.globe.PileInterfaceEnum;
import com.torlafen.app.globe.PilePatternEnum;
import com.torlafen.app.ui.activity.myself.SettingsActivity;
import com.torlafen.app.ui.base.BaseActivity;
import com.torlafen.app.ui.dialogFragments.Dialog_Cancel_Subscribe_Success;
import com.torlafen.app.ui.dialogFragments.Dialog_Charge_Finish;
import com.torlafen.app.util.DLog;
import com.torlafen.app.util.DialogFactory;
import com.torlafen.app.util.QuickAndSlowUtil;
import com.umeng.analytics.MobclickAgent;

import de.greenrobot.event.EventBus;

import java.util.HashMap;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * 充电中页面
 */
public class ChargingActivity extends BaseActivity {

    /**
     * Intent extra name under which the launching screen passes the order id; setDefaultView reads
     * it, and an empty value closes the screen.
     */
    public static final String order_id_key = "order_id_key";
    @InjectView(R.id.board_tv)
    TextView mBoardTv;
    @InjectView(R.id.charging_content_root)
    LinearLayout mChargingContentRoot;
    @InjectView(R.id.site_name_tv)
    TextView mSiteNameTv;
    @InjectView(R.id.site_address_tv)
    TextView mSiteAddressTv;
    @InjectView(R.id.keep_iv)
    ImageView mKeepIv;
    @InjectView(R.id.keep_btn)
    LinearLayout mKeepLinear;

    @InjectView(R.id.slow_and_quick_container)
    LinearLayout mSlowAndQuickContainer;

    @InjectView(R.id.money_tv)
    TextView mMoneyTv;
    @InjectView(R.id.progressbar_id)
    ProgressBar mProgressBar;
    @InjectView(R.id.site_id_tv)
    TextView mSiteIdTv;
    @InjectView(R.id.charge_way_tv)
    TextView mChargeWayTv;
    @InjectView(R.id.current_tv)
    TextView mCurrentTv;
    @InjectView(R.id.current_vol)
    TextView mVolTv;


    /**
     * Full detail from the one-time request; updateUI, the keep toggle and the detail button all
     * read it, and it stays null until that request returns code 0.
     */
    private APIChargeDetail mChargeDetail;
    /**
     * Latest lightweight status from the 15-second poll, read only by updateDynamicUI.
     */
    private APIChargeDetailSimple mChargeSimple;
    private String mOrderId;

    /**
     * The two handler message kinds: a one-second tick that animates the progress bar and a
     * fifteen-second tick that polls the order status.
     */
    private final int MSG_TYPE_COUNTDOWN = 0;
    private final int MSG_TYPE_PROGRESS = 1;
    /**
     * Step counter for the progress animation; each tick reads it and advances it.
     */
    private AtomicInteger mProgressStep = new AtomicInteger(0);

    @Override
    public void onEventMainThread(final GLEvent event) {
        DLog.e(TAG, event.toString());
        // Only command 19204 is handled, by closing the screen; stopCharge posts that same command
        // once a stopped order is already paid.
        switch (event.eventCommand) {
            case 19204:
                finish();
                break;

            default:
                break;
        }
    }

    @Override
    public void loadComponent() {

    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The layout is set and the fields injected before super.onCreate, so the injected views
        // already exist when the base class's onCreate runs.
        setContentView(R.layout.ac_charging_layout);
        ButterKnife.inject(this);
        super.onCreate(savedInstanceState);
        // Registered here and unregistered in onDestroy, so events are received for the whole
        // lifetime, including while the screen is stopped.
        EventBus.getDefault().register(this);
        setBarTintWithColor(getResources().getColor(R.color.tint_color2));
    }


    @Override
    public void setListeners() {

    }

    @OnClick(R.id.left_btn)
    /**
     * 点击返回按钮
     */
    void onClickLeftBtn() {
        // Goes through mFinish so the 19206 event is posted before the screen closes.
        mFinish();
    }

    @OnClick(R.id.detail_img_btn)
    /**
     * 点击查看详细信息
     */
    void onClickDetailBtn() {
        Intent i = new Intent(this, SiteDetailActivity.class);
        i.putExtra("show_sub_btn", false);
        // The site id comes from mChargeDetail, as filled by the first detail load.
        i.putExtra("site_id_key", String.valueOf(mChargeDetail.site_id));
        startActivity(i);
    }

    @OnClick(R.id.keep_btn)
    /**
     * 点击保存站点信息
     */
    void onClickKeepBtn() {
        // Toggles the saved flag: an unsaved site (is_store 0) sends op_type "1", and any other
        // value sends "0"; the local flag changes only after the server answers with code 0.
        if (mChargeDetail.is_store == 0) {
            requestSaveSite(String.valueOf(mChargeDetail.site_id), "1");
        } else {
            requestSaveSite(String.valueOf(mChargeDetail.site_id), "0");
        }

    }

    @OnClick(R.id.stop_charge_btn)
    /**
     * 点击停止充电
     */
    void onClickStopCharge() {
        // Stopping needs confirmation; the stop request is sent from the dialog's right button.
        showFinishDialog();
    }


    @Override
    public void setDefaultView() {
        mOrderId = getIntent().getStringExtra(order_id_key);
        // With no order id nothing can be requested, so the screen shows a message and closes.
        if (TextUtils.isEmpty(mOrderId)) {
            showMessage("订单 id 不能为空");
            finish();
        } else {
            // Content stays hidden until the detail arrives; updateUI makes it visible again, so
            // empty placeholders never show.
            mChargingContentRoot.setVisibility(View.INVISIBLE);
            requestChargingDetail(mOrderId);
        }
    }

    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            case MSG_TYPE_COUNTDOWN:
                // getAndIncrement returns the current step and advances the counter; once a
                // returned step exceeds 3, the counter is reset to 0 for the next tick. Steps
                // therefore cycle 0, 1, 2, 3, 4, and the bar is set to 31, 54, 77, 100 and 123 in
                // turn.
                int t = mProgressStep.getAndIncrement();
                if (t > 3) {
                    mProgressStep.set(0);
                }
                mProgressBar.setProgress(31 + t * 23);
                // Each tick schedules the next one, so the chain keeps running until onStop
                // removes it.
                mHandler.sendEmptyMessageDelayed(MSG_TYPE_COUNTDOWN, 1000);
                break;
            case MSG_TYPE_PROGRESS:
                // Polls the lightweight status and schedules the next poll 15000 ms later; the
                // first poll fires at once from onResume.
                requestChargingDetailSimple(mOrderId);
                mHandler.sendEmptyMessageDelayed(MSG_TYPE_PROGRESS, 15000);
                break;
            default:
                break;

        }
        return super.handleMessage(msg);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Any pending tick is removed before a new one is sent, so returning to the screen never
        // leaves two animation chains running.
        if (mHandler.hasMessages(MSG_TYPE_COUNTDOWN)) {
            mHandler.removeMessages(MSG_TYPE_COUNTDOWN);
        }
        mHandler.sendEmptyMessage(MSG_TYPE_COUNTDOWN);


        // Polling is handled the same way, giving exactly one chain, which starts with an
        // immediate request.
        if (mHandler.hasMessages(MSG_TYPE_PROGRESS)) {
            mHandler.removeMessages(MSG_TYPE_PROGRESS);
        }
        mHandler.sendEmptyMessage(MSG_TYPE_PROGRESS);
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Both chains stop while the screen is not visible, so no polling or animation runs in the
        // background until onResume restarts them.
        if (mHandler.hasMessages(MSG_TYPE_COUNTDOWN)) {
            mHandler.removeMessages(MSG_TYPE_COUNTDOWN);
        }
        if (mHandler.hasMessages(MSG_TYPE_PROGRESS)) {
            mHandler.removeMessages(MSG_TYPE_PROGRESS);
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        mFinish();
    }

    private void mFinish() {
        // Posts command 19206 with argument 0 on the event bus before closing, for any subscriber
        // elsewhere.
        EventBus.getDefault().post(GLEventFactory.get(19206, 0));
        finish();
    }


    /**
     * Builds the stop confirmation dialog from an empty bundle; its right button calls stopCharge
     * with the current order id.
     */
    private void showFinishDialog() {
        Bundle b = new Bundle();
        Dialog_Charge_Finish cancelDialog = Dialog_Charge_Finish.newInstance(b);
        cancelDialog.setRightOnclickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                stopCharge(mOrderId);
            }
        });
        // Skipped when the activity is already finishing, so no dialog is added to a closing
        // screen.
        if (!isFinishing()) {
            DialogFactory.showDialogFragment(getSupportFragmentManager(), cancelDialog, Dialog_Cancel_Subscribe_Success.TAG);
        }
    }


    /**
     * Fills every static and live field from mChargeDetail, and does nothing while it is null.
     */
    private void updateUI() {
        if (mChargeDetail != null) {
            mChargingContentRoot.setVisibility(View.VISIBLE);
            // An empty site name or address leaves the text view's previous content in place.
            if (!TextUtils.isEmpty(mChargeDetail.site_name)) {
                mSiteNameTv.setText(mChargeDetail.site_name);
            }

            if (!TextUtils.isEmpty(mChargeDetail.address)) {
                mSiteAddressTv.setText(mChargeDetail.address);
            }


            updateKeepIndicator();

            // Only the availability counts and price data are copied into a fresh SiteDetail,
            // which is all QuickAndSlowUtil receives to fill the slow and quick container.
            SiteDetail detail = new SiteDetail();
            detail.ava_qty = mChargeDetail.ava_qty;
            detail.total_qty = mChargeDetail.total_qty;
            detail.quick_ava_qty = mChargeDetail.quick_ava_qty;
            detail.quick_total_qty = mChargeDetail.quick_total_qty;
            detail.price_data = mChargeDetail.price_data;
            QuickAndSlowUtil.getInstance().setViews2(getApplicationContext(), detail, mSlowAndQuickContainer);

            mBoardTv.setText(String.valueOf(mChargeDetail.qty));
            mMoneyTv.setText("(已经消费" + String.valueOf(mChargeDetail.money) + ")");

            String interfaceName;
            // Any interface code other than the standard one is labelled with the non-standard
            // name.
            if (mChargeDetail.pile_interface == PileInterfaceEnum.Standard.getCode()) {
                interfaceName = PileInterfaceEnum.Standard.getName();
            } else {
                interfaceName = PileInterfaceEnum.UnStandard.getName();
            }


            if (mChargeDetail.pile_name != null && !mChargeDetail.pile_name.isEmpty()) {
                mSiteIdTv.setText(mChargeDetail.pile_name);
            } else {
                mSiteIdTv.setText(R.string.null_count);
            }
            // Only the quick pattern value is shown as fast charging, and every other value as
            // slow. For example, a quick pattern with a standard interface shows the standard name
            // followed by " 快充".
            if (mChargeDetail.pile_pattern == PilePatternEnum.QUICK.getValue()) {
                mChargeWayTv.setText(interfaceName + " 快充");
            } else {
                mChargeWayTv.setText(interfaceName + " 慢充");
            }
            // Units are appended as plain suffixes, so a current of 16 shows "16A" and a voltage
            // of 220 shows "220V".
            mCurrentTv.setText(String.valueOf(mChargeDetail.current) + "A");
            mVolTv.setText(String.valueOf(mChargeDetail.voltage) + "V");

        }
    }

    private void updateDynamicUI() {

        if (mChargeSimple != null) {
            // The poll result decides the flow: to-pay opens the pay page and paid opens the order
            // detail, and both finish this screen; any other state only refreshes the four live
            // readings.
            if (mChargeSimple.state_id == OrderStatusEnum.ToPay.getCode()) {
                switch2PayPage();
            } else if (mChargeSimple.state_id == OrderStatusEnum.FinishPay.getCode()) {
                switchToOrderDetail(mOrderId);
            } else {
                mBoardTv.setText(String.valueOf(mChargeSimple.qty));
                mMoneyTv.setText("(已经消费" + String.valueOf(mChargeSimple.money) + ")");
                mCurrentTv.setText(String.valueOf(mChargeSimple.current) + "A");
                mVolTv.setText(String.valueOf(mChargeSimple.voltage) + "V");
            }

        }
    }


    /**
     * The star icon follows is_store: 0 shows the grey off star, and any other value shows the lit
     * star.
     */
    private void updateKeepIndicator() {
        if (mChargeDetail.is_store == 0) {
            mKeepIv.setBackgroundResource(R.drawable.icon_star_off_gray);
        } else {
            mKeepIv.setBackgroundResource(R.drawable.icon_star_on);
        }

    }

    private void requestChargingDetail(String orderId) {
        MobclickAgent.onEvent(this, "powershare_charge_detail");
        // A loading indicator covers this first request, and both the response path and the error
        // path dismiss it.
        showLoading(0, "");
        HashMap<String, String> req = new HashMap<String, String>();
        req.put("order_no", orderId);
        GLRequestApi.getInstance().chargingDetailRequest(
                new Response.Listener<ResponseData>() {

                    @Override
                    public void onResponse(ResponseData response) {
                        dismissLoading();
                        // Codes 20 and 21 send the user to login, 0 is success, and -1 shows the
                        // server message; any other code changes nothing.
                        if (response.code == 20 || response.code == 21) {
                            SettingsActivity.switchToLogin(ChargingActivity.this, response.message);
                        } else if (response.code == 0) {
                            // parseData fills parsedData with the given type, which is cast back
                            // here and then drawn by updateUI.
                            response.parseData(APIChargeDetail.class);
                            mChargeDetail = (APIChargeDetail) response.parsedData;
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


    /**
     * No loading indicator is shown because this request repeats every 15 seconds; the result
     * codes are handled as in requestChargingDetail.
     */
    private void requestChargingDetailSimple(String orderId) {
        MobclickAgent.onEvent(this, "powershare_charge_detail_simple");
        HashMap<String, String> req = new HashMap<String, String>();
        req.put("order_no", orderId);
        GLRequestApi.getInstance().chargingDetailSimpleRequest(
                new Response.Listener<ResponseData>() {

                    @Override
                    public void onResponse(ResponseData response) {
                        if (response.code == 20 || response.code == 21) {
                            SettingsActivity.switchToLogin(ChargingActivity.this, response.message);
                        } else if (response.code == 0) {
                            response.parseData(APIChargeDetailSimple.class);
                            mChargeSimple = (APIChargeDetailSimple) response.parsedData;
                            updateDynamicUI();
                        } else if (response.code == -1) {
                            showMessage(response.message);
                        }
                    }
                }, new Response.ErrorListener() {

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // A failed poll is only logged, and the next scheduled poll tries again.
                        DLog.e(TAG, error.getMessage());
                    }
                }, req);
    }


    public void requestSaveSite(String siteId, final String opType) {
        MobclickAgent.onEvent(this, "powershare_site_store_save");
        // The keep button is disabled while the request is in flight and re-enabled on every
        // response and error, so repeated taps cannot send overlapping toggles.
        mKeepLinear.setClickable(false);
        HashMap<String, String> req = new HashMap<String, String>();
        req.put("site_id", siteId);
        req.put("op_type", opType);
        GLRequestApi.getInstance().siteSaveRequest(
                new Response.Listener<ResponseData>() {

                    @Override
                    public void onResponse(ResponseData response) {
                        mKeepLinear.setClickable(true);
                        if (response.code == 20 || response.code == 21) {
                            SettingsActivity.switchToLogin(ChargingActivity.this, response.message);
                        } else if (response.code == 0) {
                            showMessage(response.message);
                            // opType mirrors what was requested, so "1" sets the local flag to 1
                            // and anything else sets it to 0, and the star is then redrawn.
                            if (opType.equals("1")) {
                                mChargeDetail.is_store = 1;
                            } else {
                                mChargeDetail.is_store = 0;
                            }
                            updateKeepIndicator();

                        } else if (response.code == -1) {
                            showMessage(response.message);
                        }
                    }
                }, new Response.ErrorListener() {

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        mKeepLinear.setClickable(true);
                        showVolleyError(error);
                    }
                }, req);
    }

    /**
     * 停止充电
     */
    public void stopCharge(String orderId) {
        // Shows a loading indicator that both the response path and the error path dismiss.
        MobclickAgent.onEvent(this, "powershare_charge_stop");
        showLoading(0, "");
        HashMap<String, String> req = new HashMap<String, String>();
        req.put("order_no", orderId);
        GLRequestApi.getInstance().chargeStopRequest(
                new Response.Listener<ResponseData>() {

                    @Override
                    public void onResponse(ResponseData response) {
                        dismissLoading();
                        if (response.code == 20 || response.code == 21) {
                            SettingsActivity.switchToLogin(ChargingActivity.this, response.message);
                        } else if (response.code == 0) {
                            showMessage(response.message);
                            response.parseData(APIStopCharging.class);
                            APIStopCharging stopResult = (APIStopCharging) response.parsedData;
                            // A paid result posts 19204 and opens the order detail, while a null
                            // result or any other state goes to the pay page.
                            if (stopResult != null && stopResult.state_id == OrderStatusEnum.FinishPay.getCode()) {
                                EventBus.getDefault().post(GLEventFactory.get(19204
                                        , 0));
                                switchToOrderDetail(mOrderId);
                            } else {
                                switch2PayPage();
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
                }, req, 30);
    }

    /**
     * Passes the order id under the same extra key and finishes, so leaving the pay page does not
     * return here.
     */
    private void switch2PayPage() {
        Intent i = new Intent(ChargingActivity.this, PayActivity.class);
        i.putExtra("order_id_key", mOrderId);
        startActivity(i);
        finish();
    }

    /**
     * The same hand-off for a completed order: opens its detail and closes this screen.
     */
    private void switchToOrderDetail(String orderId) {
        Intent i = new Intent(ChargingActivity.this, OrderDetailActivity.class);
        i.putExtra("order_id_key", orderId);
        startActivity(i);
        finish();
    }


}
