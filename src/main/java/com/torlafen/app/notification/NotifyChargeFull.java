/*
 * Charge-full notification that leads to payment for the order. When the app is in the foreground
 * the tap opens PayActivity with SINGLE_TOP; otherwise it opens WelcomeActivity.
 */
package com.torlafen.app.notification;

import android.content.Context;
import android.content.Intent;

import com.torlafen.app.business.BuProcessor;
import com.torlafen.app.ui.activity.main.PayActivity;
import com.torlafen.app.ui.activity.startup.WelcomeActivity;

import java.io.Serializable;

public class NotifyChargeFull extends AbsBaseNotificationAction implements Serializable {
    public String orderId;

    @Override
    public void onNotificationClicked(Context context) {
    }

    @Override
    public Intent getNotificationIntent(Context context) {
        Intent intent = new Intent();
        if (BuProcessor.getInstance().isRunningForeground(context)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            intent.setClass(context, PayActivity.class);
            // Each branch uses a different extra key for the order number: order_id_key for
            // PayActivity here, and notification_order_no for WelcomeActivity below.
            intent.putExtra("order_id_key", orderId);
        } else {
            intent.setClass(context, WelcomeActivity.class);
            intent.putExtra("notification_order_no", orderId);
        }
        return intent;
    }
}
