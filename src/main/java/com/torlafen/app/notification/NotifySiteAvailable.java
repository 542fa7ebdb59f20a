/*
 * Notification that a site is available, leading to the site subscription screen. The foreground
 * check happens when the intent is built: in the foreground SiteSubscribeActivity opens as
 * SINGLE_TOP with the id under site_id_key; otherwise WelcomeActivity opens with the id under
 * notification_site_id.
 */
package com.torlafen.app.notification;

import android.content.Context;
import android.content.Intent;

import com.torlafen.app.business.BuProcessor;
import com.torlafen.app.ui.activity.main.SiteSubscribeActivity;
import com.torlafen.app.ui.activity.startup.WelcomeActivity;

import java.io.Serializable;

public class NotifySiteAvailable extends AbsBaseNotificationAction implements Serializable {
    public String siteId;

    @Override
    public void onNotificationClicked(Context context) {
    }

    @Override
    public Intent getNotificationIntent(Context context) {
        Intent intent = new Intent();
        if (BuProcessor.getInstance().isRunningForeground(context)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            intent.setClass(context, SiteSubscribeActivity.class);
            intent.putExtra("site_id_key", siteId);
        } else {
            intent.setClass(context, WelcomeActivity.class);
            intent.putExtra("notification_site_id", siteId);
        }
        return intent;
    }
}
