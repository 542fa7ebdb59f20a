/*
 * Drives the charging screens under Robolectric against the test server. Each test locks a pile,
 * either by scanning on an activity or by calling the API directly, then picks a way to charge on
 * ChargeBeginActivity, follows ChargingActivity and checks which screen each step opens. call()
 * sets up or checks orders on the server. server.advance moves the server clock so that locks
 * expire and charge limits run out. The lock field keeps the lock made by chargeBegin or read from
 * an intent, so a test can read its order_no after the start screen has used it. next() checks, in
 * order, each screen started from an activity.
 */
package com.torlafen.app;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.hardware.Camera;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.torlafen.app.business.data.APILock;
import com.torlafen.app.ui.activity.main.ChargeBeginActivity;
import com.torlafen.app.ui.activity.main.ChargingActivity;
import com.torlafen.app.ui.activity.main.MainActivity;
import com.torlafen.app.ui.activity.main.OrderDetailActivity;
import com.torlafen.app.ui.activity.main.PayActivity;
import com.torlafen.app.ui.activity.main.SiteSubscribeSuccessActivity;
import com.torlafen.app.ui.activity.myself.AccountRechargeActivity;
import com.torlafen.app.ui.activity.zxing.activity.CaptureActivity;
import com.torlafen.app.ui.dialogFragments.Dialog_Cancel_Subscribe_Success;
import com.torlafen.app.ui.dialogFragments.Dialog_Charge_Start_Failed;
import com.torlafen.app.ui.dialogFragments.Dialog_Yes_No;
import com.torlafen.app.ui.views.wheelmanage.view.wheelitem.WheelView;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Jobs 21, 22, 42 and 23: scan a pile, start charging, watch and stop it. */
public class ChargeTest extends ServerTestBase {

    /** The server's state of a locked order whose charge has not started. */
    private static final String LOCKED = "9";
    /**
     * Set by chargeBegin or read back from the ChargeBeginActivity intent; tests take the order
     * number from here once the start screen is open.
     */
    private APILock lock;

    /** Ends what the test left locked, booked or charging, so that its piles are free again. */
    /** Taps the scan entry, shows CaptureActivity the code (in a camera frame, or typed in) and gives its result to the caller. */
    private void scan(Activity from, int entry, boolean typed, String text) throws Exception {
        // The tap must open CaptureActivity for a result; the assertion below fails if the entry
        // starts anything else.
        from.findViewById(entry).performClick();
        ShadowActivity.IntentForResult scanner = shadowOf(from).getNextStartedActivityForResult();
        assertEquals(CaptureActivity.class.getName(), scanner.intent.getComponent().getClassName());
        // Drops the same launch from the plain started-activity queue, so that a later next() sees
        // the screen the scan result leads to rather than the scanner.
        shadowOf(from).getNextStartedActivity();
        CaptureActivity capture = start(CaptureActivity.class, scanner.intent);
        if (typed) {
            ((EditText) capture.findViewById(R.id.capture_pile_number)).setText(text);
            capture.findViewById(R.id.capture_confirm_btn).performClick();
        } else {
            // Camera path: a QR image of the text is fed as one preview frame sized to the
            // camera's preview size.
            Camera camera = Camera.open();
            Camera.Size size = camera.getParameters().getPreviewSize();
            BitMatrix qr = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, size.width, size.height);
            // NV21 holds a full-size luma plane (width*height bytes) followed by half as many
            // chroma bytes, hence *3/2; only the luma part is filled below and the chroma bytes
            // stay 0.
            byte[] nv21 = new byte[size.width * size.height * 3 / 2];
            // Pixel i sits at x = i % width, y = i / width; with width 640, i = 641 is (1,1). Dark
            // QR modules become 0 and light ones 255 in the luma plane.
            for (int i = 0; i < size.width * size.height; i++) nv21[i] = (byte) (qr.get(i % size.width, i / size.width) ? 0 : 255);
            capture.onPreviewFrame(nv21, camera);
        }
        // Hands the scanner's result code and intent back to the caller's onActivityResult, as the
        // system would on return.
        shadowOf(from).receiveResult(scanner.intent, shadowOf(capture).getResultCode(), shadowOf(capture).getResultIntent());
    }

    /**
     * Checks that the next activity started from `from` is `screen`; with a non-null orderNo its
     * order_id_key extra must match, and null skips that check. The intent is returned so callers
     * can read other extras.
     */
    private static Intent next(Activity from, Class<?> screen, String orderNo) throws Exception {
        Intent i = waitForStarted(from);
        assertEquals(screen.getName(), i.getComponent().getClassName());
        if (orderNo != null) assertEquals(orderNo, i.getStringExtra("order_id_key"));
        return i;
    }

    /**
     * Waits until the view shows exactly this text; text.equals keeps a null reading from failing,
     * so it just waits on.
     */
    private static void waitText(final View root, final int id, final String text) throws Exception {
        waitFor(new Callable<Boolean>() {
            public Boolean call() { return text.equals(text(root, id)); }
        });
    }

    /**
     * Idles the main looper so a toast posted by the last click is shown before the latest toast's
     * text is compared.
     */
    private static void toast(String text) throws Exception {
        ShadowLooper.idleMainLooper();
        assertEquals(text, ShadowToast.getTextOfLatestToast());
    }

    /** Waits for the dialog fragment under tag, checks its text and taps the button. */
    private static void answer(FragmentActivity a, String tag, int textId, String text, int button) throws Exception {
        // textId may be the button itself, as where the right button's label is the text checked.
        View v = dialog(a, tag);
        assertEquals(text, text(v, textId));
        v.findViewById(button).performClick();
    }

    /**
     * Depth-first search that clicks every Button whose label matches, not just the first; used
     * where a dialog button is found by its label.
     */
    private static void click(View root, String label) {
        if (root instanceof Button && label.equals(((Button) root).getText().toString())) root.performClick();
        else if (root instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) click(((ViewGroup) root).getChildAt(i), label);
    }

    private String data(JsonObject answer, String key) {
        // A missing data object or key gives a null and so a NullPointerException, which fails the
        // test at this point.
        return answer.getAsJsonObject("data").get(key).getAsString();
    }

    private String state(String orderNo) throws Exception {
        return data(call("chargingDetailSimple", "order_no", orderNo), "state_id");
    }

    private String subscribe(String site) throws Exception {
        // Books the site with fixed pattern, keep time and money, and returns the booking order
        // number for later calls.
        return data(call("siteSubscribe", "site_id", site, "pile_pattern", "1", "keep_time", "1800", "money", "0.5"), "booking_order_no");
    }

    private String startCharge(String lid, String op, String limit) throws Exception {
        // Locks and starts through the API only, with no screen. The code-0 check makes a refused
        // start fail here, not in a later assertion.
        String order = data(call("siteLock", "barcode", lid), "order_no");
        assertEquals(0, call("chargeStart", "order_no", order, "op_type", op, "limit_data", limit, "need_validate", "1").get("code").getAsInt());
        return order;
    }

    /** The start screen as MainActivity opens it after a lock. */
    private ChargeBeginActivity chargeBegin(String lid) throws Exception {
        // The server's lock data is parsed into APILock and kept in the field, then passed the way
        // MainActivity passes it to the start screen.
        lock = new Gson().fromJson(call("siteLock", "barcode", lid).get("data"), APILock.class);
        final ChargeBeginActivity a = start(ChargeBeginActivity.class, new Intent().putExtra("lock_result_key", lock));
        // The test goes on only once the content root is visible, i.e. after the screen has loaded
        // what it shows.
        waitFor(new Callable<Boolean>() {
            public Boolean call() { return a.findViewById(R.id.content_root).getVisibility() == View.VISIBLE; }
        });
        return a;
    }

    private ChargingActivity charging(String orderNo) throws Exception {
        // Opens the charging screen for an order started through the API and waits until its
        // content is shown.
        final ChargingActivity c = start(ChargingActivity.class, new Intent().putExtra("order_id_key", orderNo));
        waitFor(new Callable<Boolean>() {
            public Boolean call() { return c.findViewById(R.id.charging_content_root).getVisibility() == View.VISIBLE; }
        });
        return c;
    }

    /**
     * Camera scan from the map screen; the text is a URL whose lid query parameter names the pile,
     * and the lock must be for that pile and in the LOCKED state.
     */
    @Test
    public void scanFromMapLocksThePile() throws Exception {
        login("13900090001");
        MainActivity main = start(MainActivity.class, new Intent());
        scan(main, R.id.two_code, false, "http://pile.example/scan?lid=S006-03");
        // No order number is checked, as this intent carries the whole lock rather than
        // order_id_key.
        lock = (APILock) next(main, ChargeBeginActivity.class, null).getSerializableExtra("lock_result_key");
        assertEquals("P3", lock.pile_name);
        assertEquals(LOCKED, state(lock.order_no));
    }

    @Test
    public void typedNumberFromReservationLocksAndUsesIt() throws Exception {
        login("13900090002");
        String booking = subscribe("S005");
        SiteSubscribeSuccessActivity s = start(SiteSubscribeSuccessActivity.class, new Intent().putExtra("order_id_key", booking));
        // Typed entry from the booking screen at the same site; the booking's state_id is checked
        // after the lock.
        scan(s, R.id.sao_ma_container, true, "S005-03");
        lock = (APILock) next(s, ChargeBeginActivity.class, null).getSerializableExtra("lock_result_key");
        assertEquals("M1", lock.pile_name);
        assertEquals("1", data(call("subscribeDetail", "booking_order_no", booking), "state_id"));
    }

    /**
     * Three refusals in turn, each leading to the order that blocks the new lock. First, a booking
     * at S001 refuses a scan at S002 and leads to the booking screen. Next, a charge at S001 leads
     * to its charging screen. Last, the same order after its limit leads to payment.
     */
    @Test
    public void lockRefusalsLeadToTheBlockingOrder() throws Exception {
        login("13900090003");
        String booking = subscribe("S001");
        MainActivity main = start(MainActivity.class, new Intent());
        // Only a lid parameter, with no URL around it, is enough for the scanner.
        scan(main, R.id.two_code, false, "lid=S002-01");
        // Here the text checked is the right button's own label.
        answer(main, Dialog_Yes_No.TAG, R.id.dialog_right_btn, "查看", R.id.dialog_right_btn);
        next(main, SiteSubscribeSuccessActivity.class, booking);

        call("siteUnSubscribe", "booking_order_no", booking);
        String order = startCharge("S001-01", "1", "600");
        scan(main, R.id.two_code, true, "S002-01");
        answer(main, Dialog_Yes_No.TAG, R.id.dialog_content_tv, "您有正在充电的订单", R.id.dialog_right_btn);
        next(main, ChargingActivity.class, order);

        // 601000 ms is 601 seconds on the server clock, one more than the limit_data of 600 given
        // to startCharge above.
        server.advance(601000);
        scan(main, R.id.two_code, true, "S002-01");
        answer(main, Dialog_Yes_No.TAG, R.id.dialog_right_btn, "现在去支付", R.id.dialog_right_btn);
        next(main, PayActivity.class, order);
    }

    @Test
    public void startByMoneyChecksTheAmountAndShowsTheBalance() throws Exception {
        login("13900090004");
        ChargeBeginActivity a = chargeBegin("S005-04");
        a.findViewById(R.id.begin_charge_btn).performClick();
        toast("请选择充电方式");
        a.findViewById(R.id.money_way_radio).performClick();
        waitText(a.getWindow().getDecorView(), R.id.balance_tv, "余额:100.00元");
        ((EditText) a.findViewById(R.id.money_et)).setText("1000");
        a.findViewById(R.id.begin_charge_btn).performClick();
        toast("充电金额最高为999.99元,请重新输入或选择!");
        a.findViewById(R.id.money2_radio).performClick();
        assertEquals("10", text(a.getWindow().getDecorView(), R.id.money_et));
        a.findViewById(R.id.begin_charge_btn).performClick();
        String order = lock.order_no;
        next(a, ChargingActivity.class, order);
        assertTrue(a.isFinishing());
        assertEquals("1", state(order));
    }

    @Test
    public void lowBalanceOffersRechargeOrContinuing() throws Exception {
        // The fourth degree preset costs more than the balance, so the three-button dialog
        // appears. Its third button opens recharge. The start screen stays open, so a second start
        // gets the same dialog, and its second button goes on to charge.
        login("13900090005");
        ChargeBeginActivity a = chargeBegin("S005-01");
        a.findViewById(R.id.degrees_way_radio).performClick();
        a.findViewById(R.id.degrees4_radio).performClick();
        a.findViewById(R.id.begin_charge_btn).performClick();
        answer(a, Dialog_Charge_Start_Failed.TAG, R.id.three_btn_content_tv, "余额不足以支付本次充电", R.id.three_btn_third);
        next(a, AccountRechargeActivity.class, null);
        a.findViewById(R.id.begin_charge_btn).performClick();
        answer(a, Dialog_Charge_Start_Failed.TAG, R.id.three_btn_content_tv, "余额不足以支付本次充电", R.id.three_btn_second);
        next(a, ChargingActivity.class, lock.order_no);
    }

    @Test
    public void failedStartsOfferRetryOrRescan() throws Exception {
        login("13900090006");
        ChargeBeginActivity expired = chargeBegin("S003-03");
        server.advance(16 * 60 * 1000);
        expired.findViewById(R.id.auto_way_radio).performClick();
        expired.findViewById(R.id.begin_charge_btn).performClick();
        answer(expired, Dialog_Yes_No.TAG, R.id.dialog_content_tv, "订单已失效,请重新扫码", R.id.dialog_right_btn);
        assertTrue(expired.isFinishing());

        ChargeBeginActivity a = chargeBegin("S003-04");
        server.setPileCondition("S003-04", "unplugged");
        a.findViewById(R.id.auto_way_radio).performClick();
        a.findViewById(R.id.begin_charge_btn).performClick();
        View unplugged = dialog(a, Dialog_Yes_No.TAG);
        assertEquals("请将充电枪连接车辆后点确定", text(unplugged, R.id.dialog_content_tv));
        // Switched before confirming, so that the retry from the unplugged prompt meets the fault.
        server.setPileCondition("S003-04", "fault");
        unplugged.findViewById(R.id.dialog_right_btn).performClick();
        View failed = dialog(a, Dialog_Charge_Start_Failed.TAG);
        assertEquals("充电桩启动失败,请重试或选择其他充电桩", text(failed, R.id.dialog_content_tv));
        // null clears the pile condition, so the next retry succeeds.
        server.setPileCondition("S003-04", null);
        failed.findViewById(R.id.dialog_right_btn).performClick();
        next(a, ChargingActivity.class, lock.order_no);
    }

    @Test
    public void timeWheelPickIsSentAsSeconds() throws Exception {
        login("13900090007");
        ChargeBeginActivity a = chargeBegin("S002-04");
        a.findViewById(R.id.time_way_radio).performClick();
        // a preset sets the time, the last one picked counts; the wheel then overrides it
        a.findViewById(R.id.four_hour_radio).performClick();
        // The two-hour preset, picked last, replaces the four-hour one in the shown time.
        a.findViewById(R.id.two_hour_radio).performClick();
        assertEquals("2小时0分钟", text(a.getWindow().getDecorView(), R.id.charge_time_tv));
        a.findViewById(R.id.charge_time_tv).performClick();
        // The time text opens the wheel as a plain dialog, so it is taken as the latest dialog
        // rather than by fragment tag.
        Dialog wheel = ShadowDialog.getLatestDialog();
        ((WheelView) wheel.findViewById(R.id.wheelcity_country)).setCurrentItem(2);
        ((WheelView) wheel.findViewById(R.id.wheelcity_city)).setCurrentItem(3);
        click(wheel.getWindow().getDecorView(), "确定");
        // Wheel indexes 2 and 3 give 2 hours 15 minutes, which is 8100 seconds.
        assertEquals("2小时15分钟", text(a.getWindow().getDecorView(), R.id.charge_time_tv));
        a.findViewById(R.id.begin_charge_btn).performClick();
        String order = lock.order_no;
        next(a, ChargingActivity.class, order);
        // 8040 seconds is 60 short of the picked 8100, so the state must not have changed yet;
        // after the next 60 seconds it must.
        server.advance(8040 * 1000L);
        assertEquals("1", state(order));
        server.advance(60000);
        assertEquals("2", state(order));
    }

    @Test
    public void watchRefreshesThenStopLeadsToPayment() throws Exception {
        login("13900090008");
        String order = startCharge("S002-03", "2", "0");
        ChargingActivity c = charging(order);
        View v = c.getWindow().getDecorView();
        assertEquals("南京西路充电点", text(v, R.id.site_name_tv));
        assertEquals("国标 慢充", text(v, R.id.charge_way_tv));
        assertEquals("31.82A", text(v, R.id.current_tv));
        assertEquals("220.0V", text(v, R.id.current_vol));
        server.advance(30 * 60 * 1000);
        // Runs 15 seconds of delayed main-looper work, so that the screen's posted refresh can
        // fetch the advanced readings.
        ShadowLooper.idleMainLooper(15, TimeUnit.SECONDS);
        final View board = v.findViewById(R.id.board_tv);
        waitFor(new Callable<Boolean>() {
            public Boolean call() { return Double.parseDouble(((TextView) board).getText().toString()) >= 3.5; }
        });
        assertTrue(text(v, R.id.money_tv).startsWith("(已经消费5."));
        c.findViewById(R.id.stop_charge_btn).performClick();
        answer(c, Dialog_Cancel_Subscribe_Success.TAG, R.id.dialog_content_tv, "确定要结束本次充电吗？", R.id.dialog_right_btn);
        next(c, PayActivity.class, order);
        assertTrue(c.isFinishing());
        assertEquals("2", state(order));
    }

    @Test
    public void pollFollowsTheOrderToPaymentOrDetail() throws Exception {
        login("13900090009");
        String order = startCharge("S004-02", "1", "60");
        server.advance(61000);
        Intent open = new Intent().putExtra("order_id_key", order);
        ChargingActivity c = start(ChargingActivity.class, open);
        next(c, PayActivity.class, order);
        assertTrue(c.isFinishing());
        call("powerSharePay", "order_no", order, "channel", "6");
        next(start(ChargingActivity.class, open), OrderDetailActivity.class, order);
    }
}
