/*
 * Shows the charge-ended dialog over a bare screen when the user taps a power-off notification
 * while the app is in the foreground. onCreate and onNewIntent read the message and the pay order
 * id from the extras NotifyPowerOff sets. showPowerOffDialog then builds the dialog and wires its
 * pay and pay-later buttons. Pay-later simply finishes; pay opens PayActivity for the order and
 * then finishes.
 */
package com.torlafen.app.notification;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.torlafen.app.R;
import com.torlafen.app.ui.activity.main.PayActivity;
import com.torlafen.app.ui.base.BaseActivity;
import com.torlafen.app.ui.dialogFragments.Dialog_Charge_Start_Failed;
import com.torlafen.app.ui.dialogFragments.Dialog_Power_Off;
import com.torlafen.app.util.DialogFactory;

public class PowerOffDialogActivity extends BaseActivity {
    private Dialog_Power_Off payDialog;
    private String content;
    private String payOrderId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.ac_alert_dialog);
        super.onCreate(savedInstanceState);
        content = getIntent().getStringExtra("notification_content");
        payOrderId = getIntent().getStringExtra("notification_pay_order_id");
        showPowerOffDialog();
    }

    /**
     * A tap on another order's notification reuses this screen: its dialog replaces the old one.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Removes the old dialog before the new one is built; the state-loss variant tolerates the
        // activity's state having already been saved.
        payDialog.dismissAllowingStateLoss();
        // Reads the new intent directly, because getIntent still holds the first one.
        content = intent.getStringExtra("notification_content");
        payOrderId = intent.getStringExtra("notification_pay_order_id");
        showPowerOffDialog();
    }

    @Override
    public void loadComponent() {

    }

    @Override
    public void setListeners() {

    }

    @Override
    public void setDefaultView() {

    }

    /**
     * 充电结束弹框
     */
    private void showPowerOffDialog() {
        Bundle b = new Bundle();
        b.putString("content", content);
        payDialog = Dialog_Power_Off.newInstance(b);
        payDialog.setPayClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toPay();
            }
        });
        payDialog.setPayLaterClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                laterPay();
            }
        });
        if (!isFinishing()) {
            DialogFactory.showDialogFragment(getSupportFragmentManager(), payDialog,
                    Dialog_Charge_Start_Failed.TAG);
        }
    }

    /**
     * 稍后支付
     */
    private void laterPay() {
        finish();
    }

    /**
     * 跳转到立即支付页面
     */
    private void toPay() {
        // With no order id the tap does nothing: no payment screen opens and the dialog stays.
        if (!TextUtils.isEmpty(payOrderId)) {
            Intent i = new Intent(this, PayActivity.class);
            i.putExtra("order_id_key", payOrderId);
            startActivity(i);
            // Finishing here means back navigation from PayActivity does not return to this
            // dialog.
            finish();
        }
    }
}
