/*
 * Turns incoming push broadcasts into user notifications. onReceive ignores everything unless the
 * BuProcessor receive flag is "1". It then reads the byte payload of action 10001, parses it as
 * JSON into a PushPowerMsg and dispatches on its type: 0 charge full, 1 site available, 2 balance
 * low, 3 power off. Each handler builds a notification action from the message title and content,
 * using fixed fallback texts when those are empty, and posts it through NotificationUtil. The
 * balance and power-off handlers first open an activity: a dialog when the app is on screen,
 * otherwise the welcome screen.
 */
package com.torlafen.app.backserver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.torlafen.app.business.BuProcessor;
import com.torlafen.app.business.pushdata.PushPowerMsg;
import com.torlafen.app.notification.AlertDialogActivity;
import com.torlafen.app.notification.NotificationUtil;
import com.torlafen.app.notification.NotifyBalanceNotEnough;
import com.torlafen.app.notification.NotifyChargeFull;
import com.torlafen.app.notification.NotifyPowerOff;
import com.torlafen.app.notification.NotifySiteAvailable;
import com.torlafen.app.notification.PowerOffDialogActivity;
import com.torlafen.app.ui.activity.startup.WelcomeActivity;
import com.torlafen.app.util.DLog;
import com.google.gson.Gson;

public class PushReceiver extends BroadcastReceiver {

    public static final String TAG = PushReceiver.class.getSimpleName();

    @Override
    public void onReceive(Context context, Intent intent) {
        // The flag starts as "1" and BuProcessor.restoreData replaces it with any non-empty stored
        // preference, so pushes are handled unless another value has been saved.
        if (!"1".equals(BuProcessor.getInstance().getReceive_ge_msg())) {
            return;
        }
        Bundle bundle = intent.getExtras();
        // Bundle.getInt yields 0 for a missing key, so an intent without an action matches no case
        // and nothing happens.
        switch (bundle.getInt("action")) {
            // push message carrying payload data
            case 10001: {
                byte[] payload = bundle.getByteArray("payload");
                if (payload != null) {
                    // The bytes are decoded with the platform default charset before Gson parses
                    // them.
                    String body = new String(payload);
                    DLog.d(TAG, "push msg:" + body);
                    PushPowerMsg po = new Gson().fromJson(body, PushPowerMsg.class);
                    // Gson returns null for an empty body, such as a zero-length payload, and
                    // handling stops here.
                    if (po == null) {
                        DLog.d(TAG, "push msg is null");
                        break;
                    }

                    // A type outside 0 to 3 matches no case and is dropped silently.
                    switch (po.type) {
                        case 0:
                            full_charge(context, po);
                            break;
                        case 1:
                            site_available(context, po);
                            break;
                        case 2:
                            balance_not_enough(context, po);
                            break;
                        case 3:
                            power_off(context, po);
                            break;
                    }
                }
            }
            break;
        }
    }

    private void power_off(Context context, PushPowerMsg po) {
        if (po != null) {
            Intent intent = new Intent();
            // FLAG_ACTIVITY_NEW_TASK is set in both branches because a receiver context has no
            // task to start an activity in. SINGLE_TOP reuses the dialog when it is already on top
            // instead of stacking a second one.
            if (BuProcessor.getInstance().isRunningForeground(context)) {
                intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.setClass(context, PowerOffDialogActivity.class);
            } else {
                intent.setClass(context, WelcomeActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            intent.putExtra("notification_content", po.content);
            // Here the order id goes under "notification_pay_order_id", while balance_not_enough
            // uses "notification_order_id".
            intent.putExtra("notification_pay_order_id", po.order_no);
            context.startActivity(intent);
            // The notification is posted after the activity starts, so the user gets both the
            // screen and a notification entry.
            NotifyPowerOff action = new NotifyPowerOff();
            action.content = po.content;
            action.orderId = po.order_no;
            // A null or empty title or content falls back to a fixed non-empty text, so the
            // notification never shows blank.
            if (!TextUtils.isEmpty(po.title)) {
                action.setTitle(po.title);
            } else {
                action.setTitle("您有新消息");
            }
            if (!TextUtils.isEmpty(po.content)) {
                action.setContent(po.content);
            } else {
                action.setContent("您的爱车已停止充电");
            }
            NotificationUtil.notification(context, action);
        }
    }

    private void balance_not_enough(Context context, PushPowerMsg po) {
        if (po != null) {
            Intent intent = new Intent();
            if (BuProcessor.getInstance().isRunningForeground(context)) {
                intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.setClass(context, AlertDialogActivity.class);
            } else {
                intent.setClass(context, WelcomeActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            intent.putExtra("notification_content", po.content);
            intent.putExtra("notification_order_id", po.order_no);
            context.startActivity(intent);
            NotifyBalanceNotEnough action = new NotifyBalanceNotEnough();
            action.content = po.content;
            action.orderId = po.order_no;
            if (!TextUtils.isEmpty(po.title)) {
                action.setTitle(po.title);
            } else {
                action.setTitle("您有新消息");
            }
            if (!TextUtils.isEmpty(po.content)) {
                action.setContent(po.content);
            } else {
                action.setContent("余额已不满。。。!");
            }
            NotificationUtil.notification(context, action);
        }
    }

    /**
     * Charge-full and site-available messages only post a notification and open no activity.
     */
    private void full_charge(Context context, PushPowerMsg po) {
        if (po != null) {
            NotifyChargeFull full = new NotifyChargeFull();
            full.orderId = po.order_no;
            if (!TextUtils.isEmpty(po.title)) {
                full.setTitle(po.title);
            } else {
                full.setTitle("您有新消息");
            }
            if (!TextUtils.isEmpty(po.content)) {
                full.setContent(po.content);
            } else {
                full.setContent("充电已满!");
            }
            NotificationUtil.notification(context, full);
        }
    }

    private void site_available(Context context, PushPowerMsg po) {
        if (po != null) {
            NotifySiteAvailable available = new NotifySiteAvailable();
            // Only the site id is copied from the message; its order number is not used for this
            // type.
            available.siteId = po.site_id;
            if (!TextUtils.isEmpty(po.title)) {
                available.setTitle(po.title);
            } else {
                available.setTitle("您有新消息");
            }
            if (!TextUtils.isEmpty(po.content)) {
                available.setContent(po.content);
            } else {
                available.setContent("站点现在空闲,您可以去预约了");
            }
            NotificationUtil.notification(context, available);
        }
    }
}
