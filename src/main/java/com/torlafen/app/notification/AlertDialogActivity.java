/*
 * Shows the low-balance dialog over a bare screen when the user taps a charging-order notification
 * while the app is in the foreground. The message text and order number come from the Intent
 * extras that NotifyBalanceNotEnough sets. onCreate and onNewIntent both store them in fields and
 * then call showNotEnoughMessageDialog, which wires the dialog's three buttons. Each button ends
 * by finishing this activity: the never-remind choice does so after a server call, and the
 * recharge choice after opening the recharge screen.
 */
package com.torlafen.app.notification;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.torlafen.app.R;
import com.torlafen.app.business.GLRequestApi;
import com.torlafen.app.business.data.ResponseData;
import com.torlafen.app.ui.activity.myself.AccountRechargeActivity;
import com.torlafen.app.ui.activity.myself.SettingsActivity;
import com.torlafen.app.ui.base.BaseActivity;
import com.torlafen.app.ui.dialogFragments.Dialog_Balance_Not_Enough2;
import com.torlafen.app.ui.dialogFragments.Dialog_Charge_Start_Failed;
import com.torlafen.app.util.DialogFactory;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;

public class AlertDialogActivity extends BaseActivity {
    private Dialog_Balance_Not_Enough2 reminderDialog;
    private String content;
    /**
     * Order number sent as order_no when the user opts out of further reminders; it is null if the
     * extra is missing.
     */
    private String orderId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.ac_alert_dialog);
        super.onCreate(savedInstanceState);
        content = getIntent().getStringExtra("notification_content");
        orderId = getIntent().getStringExtra("notification_order_id");
        showNotEnoughMessageDialog();
    }

    /**
     * A tap on another order's notification reuses this screen: its dialog replaces the old one.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // The previous dialog is removed first so that two dialogs do not stack; the state-loss
        // variant avoids the exception thrown when the activity's state has already been saved.
        reminderDialog.dismissAllowingStateLoss();
        // Extras are read from the new intent, because getIntent still returns the one that first
        // started the activity.
        content = intent.getStringExtra("notification_content");
        orderId = intent.getStringExtra("notification_order_id");
        showNotEnoughMessageDialog();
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
     * 余额不足弹框
     */
    private void showNotEnoughMessageDialog() {
        Bundle b = new Bundle();
        b.putString("content", content);
        reminderDialog = Dialog_Balance_Not_Enough2.newInstance(b);
        reminderDialog.setNeverReminderClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                neverReminder();
            }
        });
        reminderDialog.setLaterReminderClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                laterReminder();
            }
        });
        reminderDialog.setInstantRechargeClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switchToRecharge();
            }
        });
        // A dialog fragment is not committed to an activity that is already closing.
        if (!isFinishing()) {
            DialogFactory.showDialogFragment(getSupportFragmentManager(), reminderDialog,
                    Dialog_Charge_Start_Failed.TAG);
        }
    }

    /**
     * 本次充电不再提醒
     */
    private void neverReminder() {
        MobclickAgent.onEvent(this, "powershare_order_notremind");
        HashMap<String, String> req = new HashMap<>();
        req.put("order_no", orderId);
        // On response code 0 the server message is shown and the screen closes, and on -1 it
        // closes silently; any other code leaves the dialog open for another choice.
        GLRequestApi.getInstance().notRemindRequest(new Response.Listener<ResponseData>() {
            @Override
            public void onResponse(ResponseData response) {
                // 20 / 21: login required
                if (response.code == 20
                        || response.code == 21) {
                    SettingsActivity.switchToLogin(AlertDialogActivity.this, response.message);
                } else if (response.code == 0) {
                    showMessage(response.message);
                    reminderDialog.dismiss();
                    finish();
                } else if (response.code == -1) {
                    reminderDialog.dismiss();
                    finish();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // A network or parse failure closes the screen the same way as code -1, without a
                // message.
                reminderDialog.dismiss();
                finish();
            }
        }, req);
    }

    /**
     * 稍后提醒
     */
    private void laterReminder() {
        finish();
    }

    /**
     * 立即充值，跳转到账户充值页面
     */
    private void switchToRecharge() {
        Intent intent = new Intent(this, AccountRechargeActivity.class);
        // This screen finishes after launching recharge, so going back does not return to the
        // dialog.
        startActivity(intent);
        finish();
    }
}
