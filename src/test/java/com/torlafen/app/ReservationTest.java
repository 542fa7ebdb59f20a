/*
 * Drives the reservation screens under Robolectric against the test server from ServerTestBase:
 * booking a pile, the server's refusals, reminders, following a booking's countdown, paying and
 * cancelling it, and the paged list of bookings. Tests mix server calls made directly through
 * call, to set up bookings, orders and charges or to read state back, with taps on activities,
 * then assert on texts, dialogs, toasts and the next started intent. The helpers book, detail and
 * data wrap the API calls, site and open start a screen and wait until its content has loaded, and
 * cancel, refusal and payDialog go through the dialog flows. A singleton cache is cleared before
 * each test so no state from one test carries into the next.
 */
package com.torlafen.app;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.app.FragmentActivity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ListView;

import com.google.gson.JsonObject;
import com.pingplusplus.android.PaymentActivity;
import com.torlafen.app.ui.activity.main.ChargingActivity;
import com.torlafen.app.ui.activity.main.PayActivity;
import com.torlafen.app.ui.activity.main.SiteDetailCache;
import com.torlafen.app.ui.activity.main.SiteSubscribeActivity;
import com.torlafen.app.ui.activity.main.SiteSubscribeSuccessActivity;
import com.torlafen.app.ui.activity.myself.SubscribeListActivity;
import com.torlafen.app.ui.dialogFragments.Dialog_Cancel_Subscribe_Success;
import com.torlafen.app.ui.dialogFragments.Dialog_Pay_Choice2;
import com.torlafen.app.ui.dialogFragments.Dialog_Yes_No;
import com.torlafen.app.ui.views.pullrefreshview.PullToRefreshListView;


import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class ReservationTest extends ServerTestBase {

    @Before
    public void fresh() throws Exception {
        // The singleton outlives a single test, so it is emptied before each one.
        SiteDetailCache.getInstance().clear();
    }

    /** Job 16: no choice without the site's detail; no way, then no time chosen give their messages; a way and a time book the pile. */
    @Test
    public void reservePile() throws Exception {
        login("13900080016");
        SiteSubscribeActivity a;
        // Holding the server's lock delays the site detail, so the taps below hit a screen without
        // detail and the radio must stay unchecked.
        synchronized (server) { // the detail's answer waits until the taps are done
            a = start(SiteSubscribeActivity.class, new Intent().putExtra("site_id_key", "S005"));
            click(a, R.id.quick_way_radio);
            click(a, R.id.half_hour_radio);
            assertFalse(((CompoundButton) a.findViewById(R.id.quick_way_radio)).isChecked());
        }
        // Once the lock is released the detail arrives and the site name shows; only then can
        // choices be made.
        waitText(a.getWindow().getDecorView(), R.id.site_name_tv, "徐家汇充电站");
        click(a, R.id.booking_btn);
        waitToast("请选择充电方式");
        click(a, R.id.quick_way_radio);
        assertTrue(((CompoundButton) a.findViewById(R.id.quick_way_radio)).isChecked());
        assertEquals("预约", text(a, R.id.booking_btn));
        click(a, R.id.booking_btn);
        waitToast("请选择预约时间");
        click(a, R.id.one_plus_half_hour_radio);
        // A fee of 2.0 per hour times 1.5 hours gives 3.0, shown once the 1.5-hour option is
        // picked.
        assertEquals("预约费：2.0元/小时x1.5=3.0元", text(a, R.id.subscribe_money_desc));
        click(a, R.id.booking_btn);
        Intent next = waitForStarted(a);
        assertEquals(SiteSubscribeSuccessActivity.class.getName(), next.getComponent().getClassName());
        JsonObject b = detail(next.getStringExtra("order_id_key"));
        // 1.5 hours is 5400 seconds, and the quick way is stored as pile pattern 0, so the booking
        // reads "S005/5400/0/3.0".
        assertEquals("S005/5400/0/3.0", b.get("site_id").getAsString() + "/" + b.get("keep_time").getAsString() + "/"
                + b.get("pile_pattern").getAsInt() + "/" + b.get("booking_money").getAsDouble());
    }

    /** Job 16: the server's -13, -12, -11 and -31 answers lead to their dialogs and screens. */
    @Test
    public void reserveRefused() throws Exception {
        login("13900080116");
        SiteSubscribeActivity a = site("S006", "世纪公园充电站");
        click(a, R.id.slow_way_radio);
        click(a, R.id.half_hour_radio);
        // A booking made first through the API makes the next tap on the screen be refused with a
        // dialog whose button opens that booking.
        String booking = book("S006", "0", "1800");
        refusal(a, "查看");
        opens(a, SiteSubscribeSuccessActivity.class, booking);
        call("siteUnSubscribe", "booking_order_no", booking);
        // With the booking cancelled, a charge started on pile S006-03 is the next reason for
        // refusal; its button opens the charging screen.
        String order = data(call("siteLock", "barcode", "S006-03")).get("order_no").getAsString();
        call("chargeStart", "order_no", order, "op_type", "2");
        refusal(a, "查看");
        opens(a, ChargingActivity.class, order);
        // One minute of simulated time passes before the charge stops, leaving an unpaid order
        // whose refusal leads to PayActivity.
        server.advance(60000);
        call("chargeStop", "order_no", order);
        refusal(a, "现在去支付");
        opens(a, PayActivity.class, order);
        // After paying with channel 6 and locking the pile again, the refusal dialog shows only
        // its right button, which closes the screen.
        call("powerSharePay", "order_no", order, "channel", "6");
        call("siteLock", "barcode", "S006-03");
        assertEquals(View.GONE, refusal(a, "确定").findViewById(R.id.dialog_left_rl).getVisibility());
        assertTrue(a.isFinishing());
    }

    /** Job 17: a way with no bookable pile turns the button into a reminder, which the server takes. */
    @Test
    public void remindMe() throws Exception {
        login("13900080017");
        SiteSubscribeActivity a = site("S004", "新天地小区充电桩");
        click(a, R.id.slow_way_radio);
        // With no bookable slow pile the button text changes, and the tip gives the number of slow
        // piles that cannot be booked.
        assertEquals("预约提醒", text(a, R.id.booking_btn));
        assertEquals("此站点有2个不可预约的慢充车位，请前去使用。", text(a, R.id.subscribe_btn_tip));
        click(a, R.id.half_hour_radio);
        click(a, R.id.booking_btn);
        waitToast("有空闲车位时将通知您");
        assertTrue(a.isFinishing());
    }

    /** Job 18: state, way, hours, fee and countdown; at zero the reservation is cancelled. */
    @Test
    public void followReservation() throws Exception {
        login("13900080018");
        String no = book("S001", "1", "1800");
        // Advancing 1800 - 30 seconds, 1,770,000 ms, leaves about 30 seconds of the payment
        // window, so the countdown shows "00:" followed by a small positive number.
        server.advance((1800 - 30) * 1000L);
        final SiteSubscribeSuccessActivity a = open(no);
        assertEquals("0.5个小时/慢速充电/预约单号" + no + "/分钟前去支付预约费用0.5元", text(a, R.id.sub_hour_tv) + "/"
                + text(a, R.id.sub_way_tv) + "/" + text(a, R.id.subscribe_order_tv) + "/" + text(a, R.id.pay_time_after_tv));
        assertEquals(View.VISIBLE, a.findViewById(R.id.to_pay_container).getVisibility());
        String shown = text(a, R.id.pay_time_value_tv);
        // The seconds come after the "00:" prefix, for example "00:29" gives 29.
        int left = Integer.parseInt(shown.substring(3));
        assertTrue(shown, shown.startsWith("00:") && left > 0);
        // One simulated second later the countdown must drop by one, for example from "00:29" to
        // "00:28".
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals(String.format("00:%02d", left - 1), text(a, R.id.pay_time_value_tv));
        // Running one second past the rest of the window lets the countdown reach zero, after
        // which the screen is expected to finish and the server to mark the booking cancelled
        // (state -2).
        ShadowLooper.idleMainLooper(left + 1, TimeUnit.SECONDS);
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return a.isFinishing();
            }
        });
        assertEquals(-2, detail(no).get("state_id").getAsInt());

        // Reopened, the booking shows as cancelled and the right button is hidden.
        SiteSubscribeSuccessActivity again = open(no);
        assertEquals("预约取消", text(again, R.id.subscribe_result_tv));
        assertEquals(View.INVISIBLE, again.findViewById(R.id.right_btn).getVisibility());
    }

    /** Job 19: WeChat goes through the payment service, which answers unpaid; then the balance pays. */
    @Test
    public void payFee() throws Exception {
        login("13900080019");
        String no = book("S003", "0", "3600");
        SiteSubscribeSuccessActivity a = open(no);
        View d = payDialog(a);
        d.findViewById(R.id.weixin_container).performClick();
        d.findViewById(R.id.pay_btn).performClick();
        Intent pay = waitForStarted(a);
        // The payment service activity is built with the intent the app started; the last charge
        // it received must name the WeChat channel.
        PaymentActivity service = Robolectric.buildActivity(PaymentActivity.class, pay).create().get();
        assertTrue(PaymentActivity.getLastCharge().contains("\"wx\""));
        final Dialog before = ShadowDialog.getLatestDialog();
        // The service's result is handed back to the app's screen, which is expected to report the
        // booking as unpaid.
        shadowOf(a).receiveResult(pay, shadowOf(service).getResultCode(), shadowOf(service).getResultIntent());
        assertEquals("未支付", ShadowToast.getTextOfLatestToast());
        // The wait lasts until a dialog newer than the one before has appeared and closed, so the
        // result handling has ended before the server is read.
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return ShadowDialog.getLatestDialog() != before && !ShadowDialog.getLatestDialog().isShowing();
            }
        });
        assertEquals(0, detail(no).get("pay_state_id").getAsInt());

        d = payDialog(a);
        assertEquals("(余额:100.00元)", text(d, R.id.balance_tv));
        // The balance option is checked by default, so pressing pay uses it without another
        // choice.
        assertTrue(((CheckBox) d.findViewById(R.id.balance_check)).isChecked());
        d.findViewById(R.id.pay_btn).performClick();
        waitText(a.getWindow().getDecorView(), R.id.subscribe_result_tv, "支付成功");
        assertEquals(1, detail(no).get("pay_state_id").getAsInt());
        // The balance goes from 100.00 to 97.0, so 3.0 was taken for the one-hour booking.
        assertEquals(97.0, data(call("balance")).get("money").getAsDouble(), 0.001);
    }

    /** Job 20: confirm, the server cancels, the cancel-success dialog, back. */
    @Test
    public void cancelReservation() throws Exception {
        login("13900080020");
        String no = book("S005", "1", "7200");
        SiteSubscribeSuccessActivity a = open(no);
        View d = cancel(a);
        assertEquals("预约已取消", text(d, R.id.dialog_title_tv));
        assertEquals("预约站点：徐家汇充电站\n预约时长：2.0个小时\n充电方式：慢速充电", text(d, R.id.dialog_content_tv));
        assertEquals(-2, detail(no).get("state_id").getAsInt());
        d.findViewById(R.id.dialog_right_btn).performClick();
        assertTrue(a.isFinishing());

        // the detail failed to load: the cancel still goes through, says so and closes
        no = book("S005", "1", "7200");
        // With the network off the booking detail fails to load and a toast says so; the cancel
        // below must still reach the server once the network is back.
        reachable(false);
        SiteSubscribeSuccessActivity b = start(SiteSubscribeSuccessActivity.class, new Intent().putExtra("order_id_key", no));
        waitToast("网络未连接，请检查网络");
        reachable(true);
        click(b, R.id.right_btn);
        dialog(b, Dialog_Yes_No.TAG).findViewById(R.id.dialog_right_btn).performClick();
        waitToast("预约已取消");
        assertTrue(b.isFinishing());
        assertEquals(-2, detail(no).get("state_id").getAsInt());
    }

    /** Job 24: pages of ten, a row opens its reservation, a cancel there refreshes the list. */
    @Test
    public void reservationList() throws Exception {
        login("13900080024");
        // Eleven bookings are made and cancelled at once, and one more is left active: 12 rows,
        // more than one page of ten.
        for (int i = 0; i < 11; i++) {
            call("siteUnSubscribe", "booking_order_no", book("S005", "1", "1800"));
        }
        String active = book("S005", "1", "1800");
        SubscribeListActivity l = start(SubscribeListActivity.class, new Intent());
        ListView list = ((PullToRefreshListView) l.findViewById(R.id.list_view)).getRefreshableView();
        // Lets the list's delayed first load start before waiting for its first ten rows.
        ShadowLooper.idleMainLooper(300, TimeUnit.MILLISECONDS);
        waitCount(list, 10);
        list.setSelection(9);
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        // The first pull-up fails with the network off; after refreshFailed the second pull-up
        // loads the last two rows, making 12.
        reachable(false);
        pullUp(l.findViewById(R.id.list_view));
        refreshFailed((PullToRefreshListView) l.findViewById(R.id.list_view));
        pullUp(l.findViewById(R.id.list_view));
        waitCount(list, 12);

        // Row 0 is expected to be the active booking, opened with from_list_key set to true.
        list.performItemClick(null, 0, 0);
        Intent next = shadowOf(l).getNextStartedActivity();
        assertEquals(active + true, next.getStringExtra("order_id_key") + next.getBooleanExtra("from_list_key", false));
        cancel(open(next));
        // Cancelling from the detail screen should refresh the list back to its first page of ten,
        // with row 0 now showing as cancelled.
        ShadowLooper.idleMainLooper(300, TimeUnit.MILLISECONDS);
        waitCount(list, 10);
        assertEquals("预约取消", text(list.getAdapter().getView(0, null, list), R.id.sub_result));
    }

    private String book(String site, String pattern, String keep) throws Exception {
        // Books through the API and returns the new booking number; pattern and keep time, in
        // seconds, are passed as strings.
        return data(call("siteSubscribe", "site_id", site, "keep_time", keep, "pile_pattern", pattern)).get("booking_order_no").getAsString();
    }

    private JsonObject detail(String no) throws Exception {
        return data(call("subscribeDetail", "booking_order_no", no));
    }

    private static JsonObject data(JsonObject answer) {
        // The server wraps its payload under "data"; the tests read fields from there.
        return answer.getAsJsonObject("data");
    }

    private static SiteSubscribeActivity site(String id, String name) throws Exception {
        SiteSubscribeActivity a = start(SiteSubscribeActivity.class, new Intent().putExtra("site_id_key", id));
        waitText(a.getWindow().getDecorView(), R.id.site_name_tv, name);
        return a;
    }

    private static SiteSubscribeSuccessActivity open(String no) throws Exception {
        return open(new Intent().putExtra("order_id_key", no));
    }

    private static SiteSubscribeSuccessActivity open(Intent intent) throws Exception {
        // The screen counts as loaded once content_root becomes visible; before that its texts may
        // be empty.
        final SiteSubscribeSuccessActivity a = start(SiteSubscribeSuccessActivity.class, intent);
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return a.findViewById(R.id.content_root).getVisibility() == View.VISIBLE;
            }
        });
        return a;
    }

    /** Taps 取消预约, confirms, gives the cancel-success dialog. */
    private static View cancel(SiteSubscribeSuccessActivity a) throws Exception {
        click(a, R.id.right_btn);
        View d = dialog(a, Dialog_Yes_No.TAG);
        // The confirmation dialog must show the cancel question; its right button confirms it.
        assertEquals("取消预约", text(d, R.id.dialog_content_tv));
        d.findViewById(R.id.dialog_right_btn).performClick();
        return dialog(a, Dialog_Cancel_Subscribe_Success.TAG);
    }

    /** Taps 预约 and the right button of the server's refusal dialog. */
    private static View refusal(SiteSubscribeActivity a, String button) throws Exception {
        click(a, R.id.booking_btn);
        View d = dialog(a, Dialog_Yes_No.TAG);
        assertEquals(button, text(d, R.id.dialog_right_btn));
        d.findViewById(R.id.dialog_right_btn).performClick();
        return d;
    }

    private static void opens(Activity a, Class<?> screen, String order) {
        Intent next = shadowOf(a).getNextStartedActivity();
        // Class name and order number are compared joined together, so one assertion checks both
        // the target and its order_id_key.
        assertEquals(screen.getName() + order, next.getComponent().getClassName() + next.getStringExtra("order_id_key"));
    }

    private static View payDialog(FragmentActivity a) throws Exception {
        click(a, R.id.pay_container);
        return dialog(a, Dialog_Pay_Choice2.TAG);
    }

    private static void pullUp(View v) {
        long t = SystemClock.uptimeMillis();
        // Starts at four fifths of the view's height and drags 320 px upwards over four events 50
        // ms apart; for a height of 500 the y values are 400, 380, 80, 80.
        int y = v.getHeight() * 4 / 5;
        int[] ys = {y, y - 20, y - 320, y - 320};
        int[] actions = {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP};
        for (int i = 0; i < 4; i++) {
            v.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 50, actions[i], 100, ys[i], 0));
        }
    }

    /** Clicks, then lets the looper run ButterKnife's click re-enable. */
    private static void click(Activity a, int id) {
        a.findViewById(id).performClick();
        ShadowLooper.idleMainLooper();
    }

    private static String text(Activity a, int id) {
        return text(a.getWindow().getDecorView(), id);
    }

    private static void waitText(final View root, final int id, final String text) throws Exception {
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                // Text alone is not enough: the view must also be shown, since it may hold the
                // text while still hidden.
                return text.equals(text(root, id)) && root.findViewById(id).isShown();
            }
        });
    }

    private static void waitCount(final ListView list, final int n) throws Exception {
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                // Counts rows through the adapter, so it also counts rows that are not on screen.
                return list.getAdapter().getCount() == n;
            }
        });
    }

}
