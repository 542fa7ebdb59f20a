/*
 * Drives the app's push handling under Robolectric against the test server from ServerTestBase.
 * Each test logs in, fakes the app being in the background or the foreground by filling
 * ActivityManager's running task list through onTop, sends a push payload, and then follows the
 * notification, started intent or dialog activity to the screen it opens. In the background a
 * notification tap goes through WelcomeActivity and MainActivity before reaching the target; in
 * the foreground the notification's own intent names the target. openFromNotification sets the
 * main field, so it must run before any onTop(main) call. The last test checks the client id
 * binding on the server across two logins.
 */
package com.torlafen.app;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.igexin.sdk.PushManager;
import com.torlafen.app.business.manage.bindmanage.BindCidMgnt;
import com.torlafen.app.notification.AlertDialogActivity;
import com.torlafen.app.notification.PowerOffDialogActivity;
import com.torlafen.app.ui.activity.main.MainActivity;
import com.torlafen.app.ui.activity.main.PayActivity;
import com.torlafen.app.ui.activity.main.SiteSubscribeActivity;
import com.torlafen.app.ui.activity.myself.AccountRechargeActivity;
import com.torlafen.app.ui.activity.startup.LoginActivity;
import com.torlafen.app.ui.activity.startup.WelcomeActivity;
import com.torlafen.app.ui.dialogFragments.Dialog_Charge_Start_Failed;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Jobs 33-35, 40, 43: pushes reaching PushReceiver, their notifications and dialogs, and the push id binding. */
public class PushTest extends ServerTestBase {

    private Application app;
    /**
     * Null until openFromNotification starts MainActivity; onTop(main) passed while still null
     * would put the launcher on top instead.
     */
    private MainActivity main;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        server.setOffer("1.1.2", 7);
    }

    @Test
    public void chargeFullNotificationOpensPay() throws Exception { // 33a, 40
        // The first push arrives with the launcher on top, so it is handled as a background push;
        // the second comes after onTop(main), as a foreground push.
        login("13900110001");
        onTop(null);
        push("{\"type\":0,\"order_no\":\"C11A\"}");
        Notification n = notification();
        assertEquals("您有新消息", n.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertEquals("充电已满!", n.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        // In the background the tap goes through Welcome and Main, and the intent Main finally
        // starts must carry the order number from the payload.
        assertScreen(PayActivity.class, "order_id_key", "C11A", openFromNotification());
        onTop(main);
        push("{\"type\":0,\"order_no\":\"C11B\"}");
        // tap() reads the notification posted under id 0, so this expects the second push to have
        // replaced the first one there and to point straight at PayActivity.
        assertScreen(PayActivity.class, "order_id_key", "C11B", tap());
    }

    @Test
    public void siteAvailableNotificationOpensReservation() throws Exception { // 33b, 40
        login("13900110002");
        onTop(null);
        push("{\"type\":1,\"site_id\":\"S002\",\"title\":\"站点空闲\"}");
        assertEquals("站点空闲", notification().extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        // The payload's own title replaces the default one, and its site_id reaches the
        // reservation screen under site_id_key.
        assertScreen(SiteSubscribeActivity.class, "site_id_key", "S002", openFromNotification());
        onTop(main);
        // This payload has no title; only the intent's target and extra are checked.
        push("{\"type\":1,\"site_id\":\"S003\"}");
        assertScreen(SiteSubscribeActivity.class, "site_id_key", "S003", tap());
    }

    @Test
    public void balanceLowDialogNeverRemindsAndRecharges() throws Exception { // 33c, 34, 40
        login("13900110003");
        // Locking pile S005-04 gives a real order number from the server, so the dialog's actions
        // act on an existing order.
        String order = call("siteLock", "barcode", "S005-04").getAsJsonObject("data").get("order_no").getAsString();
        String msg = "{\"type\":2,\"order_no\":\"" + order + "\",\"content\":\"余额不足,请及时充值\"}";
        onTop(null);
        push(msg);
        // For this push type the receipt itself starts WelcomeActivity in the background, with the
        // order under notification_order_id.
        assertScreen(WelcomeActivity.class, "notification_order_id", order, started());
        assertScreen(AlertDialogActivity.class, "notification_order_id", order, openFromNotification());
        onTop(main);
        push(msg);
        // In the foreground the receipt starts the dialog activity directly, with no notification
        // tap.
        final AlertDialogActivity alert = start(AlertDialogActivity.class, started());
        assertEquals("余额不足,请及时充值", ((TextView) dialogView(alert, R.id.three_btn_content_tv)).getText().toString());
        // The first button is expected to finish the dialog and show a toast that stops reminders
        // for this charge; the wait covers the click's asynchronous work.
        dialogView(alert, R.id.three_btn_first).performClick();
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return alert.isFinishing() && "本次充电不再提醒".equals(ShadowToast.getTextOfLatestToast());
            }
        });
        // Tapping the notification again opens a fresh dialog; its third button leads to the
        // recharge screen and closes the dialog.
        AlertDialogActivity again = start(AlertDialogActivity.class, tap());
        dialogView(again, R.id.three_btn_third).performClick();
        assertEquals(AccountRechargeActivity.class.getName(), started().getComponent().getClassName());
        assertTrue(again.isFinishing());
    }

    @Test
    public void powerOffDialogOpensPay() throws Exception { // 33d, 35, 40
        login("13900110004");
        String msg = "{\"type\":3,\"order_no\":\"C11D\",\"content\":\"充电已停止,请支付\"}";
        onTop(null);
        push(msg);
        // As with the balance push, the background receipt starts Welcome, here carrying the order
        // under notification_pay_order_id.
        assertScreen(WelcomeActivity.class, "notification_pay_order_id", "C11D", started());
        Intent dialog = openFromNotification();
        assertScreen(PowerOffDialogActivity.class, "notification_pay_order_id", "C11D", dialog);
        // The dialog also receives the payload's content text, which is later shown in
        // dialog_content_tv.
        assertEquals("充电已停止,请支付", dialog.getStringExtra("notification_content"));
        onTop(main);
        push(msg);
        assertScreen(PowerOffDialogActivity.class, "notification_pay_order_id", "C11D", tap());
        PowerOffDialogActivity off = start(PowerOffDialogActivity.class, started());
        assertEquals("充电已停止,请支付", ((TextView) dialogView(off, R.id.dialog_content_tv)).getText().toString());
        // The right button starts PayActivity for the same order and finishes the dialog.
        dialogView(off, R.id.dialog_right_btn).performClick();
        assertScreen(PayActivity.class, "order_id_key", "C11D", started());
        assertTrue(off.isFinishing());
    }

    @Test
    public void pushIdBoundOnceAndAgainAfterNewLogin() throws Exception { // 43
        final String mobile = "13900110043";
        // The id the push SDK reports for this device is what the server must end up holding for
        // the mobile number.
        final String cid = PushManager.getInstance().getClientid(app);
        login(mobile);
        BindCidMgnt.getInstance().setBind(false); // a new process: this session has bound nothing yet
        start(MainActivity.class, new Intent());
        // Polls until MainActivity's start has sent this device's id to the server for the mobile
        // number.
        waitFor(new Callable<Boolean>() {
            public Boolean call() throws Exception {
                return cid.equals(server.boundCid(mobile));
            }
        });
        // the user signs in on another phone, which takes the binding
        call("getPhoneCode", "mobile", mobile);
        // Logging in through the API with the cid "other-phone" replaces the binding, which the
        // next line confirms.
        call("login", "mobile", mobile, "validate_code", server.smsCode(mobile), "cid", "other-phone");
        assertEquals("other-phone", server.boundCid(mobile));
        LoginActivity login = start(LoginActivity.class, new Intent());
        ((EditText) login.findViewById(R.id.login_phone)).setText(mobile);
        login.findViewById(R.id.code_btn).performClick();
        // The code button requests an SMS code; the wait lasts until the server has one for this
        // number.
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return server.smsCode(mobile) != null;
            }
        });
        ((EditText) login.findViewById(R.id.verify_code)).setText(server.smsCode(mobile));
        login.findViewById(R.id.login_btn).performClick();
        // Signing in through the screen must open MainActivity and rebind this device's id, taking
        // the binding back from "other-phone".
        assertEquals(MainActivity.class.getName(), waitForStarted(login).getComponent().getClassName());
        assertEquals(cid, server.boundCid(mobile));
    }

    /** What isRunningForeground reads: the top task's activity is the given one, or the launcher's. */
    private void onTop(Activity top) {
        // A single fake task is enough: onTop fills the running task list with just this one
        // entry.
        ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
        task.topActivity = top != null ? top.getComponentName() : new ComponentName("com.android.launcher3", "com.android.launcher3.Launcher");
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(Collections.singletonList(task));
    }

    private Notification notification() {
        // Each test reads the notification posted under id 0; a push posted under another id would
        // not be found here.
        return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(0);
    }

    private Intent tap() {
        // The saved intent of the notification's PendingIntent, which is what a tap would deliver.
        return shadowOf(notification().contentIntent).getSavedIntent();
    }

    private Intent started() {
        // Takes the next queued started intent off the application's queue, or null once the queue
        // is empty.
        return shadowOf(app).getNextStartedActivity();
    }

    /** Taps the notification posted while in the background: Welcome hands its extras to Main, which opens the screen. */
    private Intent openFromNotification() throws Exception {
        // Each started() call removes one queued intent, so the empty loop drains the queue until
        // later waits see only what Welcome and Main start.
        while (started() != null) {
            // drops what the receipt started
        }
        WelcomeActivity welcome = start(WelcomeActivity.class, tap());
        main = start(MainActivity.class, waitForStarted(welcome));
        return waitForStarted(main);
    }

    private static void assertScreen(Class<?> screen, String key, String value, Intent intent) {
        // Checks the target class and the one string extra the screen reads its id from.
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        assertEquals(value, intent.getStringExtra(key));
    }

    private static View dialogView(FragmentActivity host, int id) {
        // Runs pending main-looper work so the dialog fragment's transaction is committed before
        // it is looked up.
        ShadowLooper.idleMainLooper();
        // Finds the dialog fragment through Dialog_Charge_Start_Failed.TAG; a null result makes
        // getView throw.
        DialogFragment dialog = (DialogFragment) host.getSupportFragmentManager().findFragmentByTag(Dialog_Charge_Start_Failed.TAG);
        return dialog.getView().findViewById(id);
    }
}
