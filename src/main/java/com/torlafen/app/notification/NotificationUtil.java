/*
 * Posts one status-bar notification for any AbsBaseNotificationAction. The action's title serves
 * as both title and ticker, its content becomes the body text, and its getNotificationIntent
 * result becomes the tap target. The notification plays the default sound, cancels itself when
 * tapped and is posted at maximum priority.
 */
package com.torlafen.app.notification;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.support.v4.app.NotificationCompat;

import com.torlafen.app.R;

/**
 * Function: 状态栏通知
 */

public class NotificationUtil {
    private static final String TAG = NotificationUtil.class.getSimpleName();
    private static int LedID = 0;

    public static void notification(final Context context, final AbsBaseNotificationAction notificationAction) {
        final Intent intent = notificationAction.getNotificationIntent(context);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.DONUT) {
            // Limits the intent to this app's own package.
            intent.setPackage(context.getPackageName());
        }
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context);
        builder.setSmallIcon(R.drawable.icon_logo);
        builder.setContentTitle(notificationAction.getTitle());
        builder.setTicker(notificationAction.getTitle());
        builder.setContentText(notificationAction.getContent());
        builder.setWhen(System.currentTimeMillis());
        builder.setDefaults(Notification.DEFAULT_SOUND);
        builder.setAutoCancel(true);
        builder.setPriority(Notification.PRIORITY_MAX);
        // Request code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent and overwrites its
        // extras with the newest action's.
        builder.setContentIntent(PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT));
        Notification baseNF = builder.build();
        NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Because the id is fixed at 0, each call replaces the notification already shown instead
        // of adding another.
        nm.notify(0, baseNF);
    }
}
