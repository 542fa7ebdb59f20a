/*
 * Low-balance notification whose tap target depends on whether the app is in the foreground when
 * the intent is built. In the foreground it opens AlertDialogActivity with SINGLE_TOP, so an
 * instance already on top receives onNewIntent instead of a second copy being created; otherwise
 * it opens WelcomeActivity. Both branches carry the same content and order-number extras.
 */
package com.torlafen.app.notification;

import android.content.Context;
import android.content.Intent;

import com.torlafen.app.business.BuProcessor;
import com.torlafen.app.ui.activity.startup.WelcomeActivity;

import java.io.Serializable;

public class NotifyBalanceNotEnough extends AbsBaseNotificationAction implements Serializable {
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
            intent.setClass(context, AlertDialogActivity.class);
            intent.putExtra("notification_content", content);
            intent.putExtra("notification_order_id", orderId);
        } else {
            intent.setClass(context, WelcomeActivity.class);
            intent.putExtra("notification_content", content);
            intent.putExtra("notification_order_id", orderId);
        }
        return intent;
    }
}
