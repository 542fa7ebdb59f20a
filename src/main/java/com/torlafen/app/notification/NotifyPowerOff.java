/*
 * Power-off notification for a finished charge. With the app in the foreground the tap opens
 * PowerOffDialogActivity as SINGLE_TOP, so an instance on top gets the new order through
 * onNewIntent; otherwise WelcomeActivity opens. Both branches pass the message under
 * notification_content and the order to pay under notification_pay_order_id, which are the keys
 * PowerOffDialogActivity reads.
 */
package com.torlafen.app.notification;

import android.content.Context;
import android.content.Intent;

import com.torlafen.app.business.BuProcessor;
import com.torlafen.app.ui.activity.startup.WelcomeActivity;

import java.io.Serializable;

public class NotifyPowerOff extends AbsBaseNotificationAction implements Serializable {
    public String content;
    public String orderId;

    @Override
    public void onNotificationClicked(Context context) {
    }

    @Override
    public Intent getNotificationIntent(Context context) {
        Intent intent = new Intent();
        if (BuProcessor.getInstance().isRunningForeground(context)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            intent.setClass(context, PowerOffDialogActivity.class);
            intent.putExtra("notification_content", content);
            intent.putExtra("notification_pay_order_id", orderId);
        } else {
            intent.setClass(context, WelcomeActivity.class);
            intent.putExtra("notification_content", content);
            intent.putExtra("notification_pay_order_id", orderId);
        }
        return intent;
    }
}
