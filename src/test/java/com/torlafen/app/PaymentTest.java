/*
 * Tests paying for orders and the account screens against the test server: the pay screen's bill
 * and coupons, payment through PaymentActivity, the spending tab, the "Me" tab, the coupon list,
 * recharge, account history and WeChat sharing. Orders are made through the same API the app uses
 * (lock, start with a limit, let server time pass, stop). Amounts are then checked both on screen
 * and through the server's balance. PaymentActivity's answer is static and set per test, and
 * settle puts it back to "fail" after each test. Helpers wait by polling, and await also moves the
 * looper's clock.
 */
package com.torlafen.app;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.pingplusplus.android.PaymentActivity;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.torlafen.app.ui.activity.main.MainActivity;
import com.torlafen.app.ui.activity.main.OrderDetailActivity;
import com.torlafen.app.ui.activity.main.PayActivity;
import com.torlafen.app.ui.activity.main.SiteSubscribeSuccessActivity;
import com.torlafen.app.ui.activity.main.UsableCouponsListActivity;
import com.torlafen.app.ui.activity.myself.AccountRechargeActivity;
import com.torlafen.app.ui.activity.myself.CouponsListActivity;
import com.torlafen.app.ui.activity.myself.MyAccountActivity;
import com.torlafen.app.ui.activity.myself.SettingsActivity;
import com.torlafen.app.ui.activity.myself.SubscribeListActivity;
import com.torlafen.app.ui.dialogFragments.Dialog_Pay_Choice;
import com.torlafen.app.ui.dialogFragments.Dialog_Yes_No;
import com.torlafen.app.ui.dialogFragments.ShareDialog;
import com.torlafen.app.ui.views.pullrefreshview.PullToRefreshListView;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Jobs 25-32, 36, 37: paying orders, the order list, the "Me" tab, coupons, recharge, account, share. */
public class PaymentTest extends ServerTestBase {

    @After
    public void settle() {
        PaymentActivity.setAnswer("fail");
    }


    /** Charges kwh at a 60 kW pile of S003 (1.25 元/度 + 0.8 元/度 service) and lets it finish: an order to pay. */
    private String unpaidOrder(String barcode, int kwh) throws Exception {
        String no = call("siteLock", "barcode", barcode).getAsJsonObject("data").get("order_no").getAsString();
        // op_type 3 with limit_data stops the charge at kwh; at 60 kW one kWh takes one minute, so
        // kwh + 1 minutes of server time is enough for it to finish, for example 31 minutes for 30
        // kWh.
        call("chargeStart", "order_no", no, "op_type", "3", "limit_data", String.valueOf(kwh));
        server.advance((kwh + 1) * 60000L);
        call("chargeStop", "order_no", no);
        return no;
    }

    private double balance() throws Exception {
        // The balance is data.money from the server, read as a double.
        return call("balance").getAsJsonObject("data").get("money").getAsDouble();
    }

    /** waitFor, letting the looper's clock run (delayed refreshes, layout). */
    private static void await(final Callable<Boolean> condition) throws Exception {
        waitFor(new Callable<Boolean>() {
            public Boolean call() throws Exception {
                // Each poll runs the main looper for 50 ms of clock before testing.
                ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
                return condition.call();
            }
        });
    }

    private static String text(Object in, int id) {
        // Accepts either an activity or a view, so screens and list rows share one lookup.
        View v = in instanceof Activity ? ((Activity) in).findViewById(id) : ((View) in).findViewById(id);
        return ((TextView) v).getText().toString();
    }

    private static int colour(View row) {
        // The colour of a coupon row's amount, which tells valid coupons from expired ones.
        return ((TextView) row.findViewById(R.id.money_value)).getCurrentTextColor();
    }

    private static Callable<Boolean> shows(final Activity a, final int id, final String value) {
        return new Callable<Boolean>() {
            public Boolean call() {
                return value.equals(text(a, id));
            }
        };
    }

    private static Callable<Boolean> rows(final ListView list, final int n) {
        return new Callable<Boolean>() {
            public Boolean call() {
                // A matching count is not enough: children must be laid out too, because tests
                // call getChildAt next.
                return list.getAdapter().getCount() == n && list.getChildCount() > 0;
            }
        };
    }

    private static String started(Activity a) throws Exception {
        return waitForStarted(a).getComponent().getClassName();
    }

    private static PayActivity payScreen(String no, String total) throws Exception {
        PayActivity pay = start(PayActivity.class, new Intent().putExtra(PayActivity.order_id_key, no));
        // The total is loaded from the server, so the screen is returned only once it shows the
        // expected value.
        await(shows(pay, R.id.total_fee_tv, total));
        return pay;
    }

    /** Pay button, then in the pay-way dialog the row given (0: as offered) and "pay". */
    private static void payBy(PayActivity pay, int way) throws Exception {
        pay.findViewById(R.id.begin_pay_btn).performClick();
        View choice = dialog(pay, Dialog_Pay_Choice.TAG);
        // way is the view id of a pay-way row; 0 keeps the row already selected.
        if (way != 0) choice.findViewById(way).performClick();
        choice.findViewById(R.id.pay_btn).performClick();
    }

    /** Runs the payment the activity started through the payment stand-in and hands back its answer. */
    private static void payThroughService(Activity a) throws Exception {
        final ShadowActivity shadow = shadowOf(a);
        final ShadowActivity.IntentForResult[] req = new ShadowActivity.IntentForResult[1];
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                // Polls until the screen has started an activity for a result.
                req[0] = shadow.getNextStartedActivityForResult();
                return req[0] != null;
            }
        });
        // The request must go to the app's own .wxapi.WXPayEntryActivity.
        assertEquals(a.getPackageName() + ".wxapi.WXPayEntryActivity", req[0].intent.getComponent().getClassName());
        // Only create() is run; the result code and intent that PaymentActivity holds after it are
        // handed back to the calling activity through receiveResult.
        PaymentActivity payment = Robolectric.buildActivity(PaymentActivity.class, req[0].intent).create().get();
        shadow.receiveResult(req[0].intent, shadowOf(payment).getResultCode(), shadowOf(payment).getResultIntent());
    }

    private static void pullUp(PullToRefreshListView pull) throws Exception {
        ListView list = pull.getRefreshableView();
        // Scrolls to the last row first, so the list is at its end before the drag.
        list.setSelection(list.getCount() - 1);
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        long t = SystemClock.uptimeMillis();
        // The drag starts at the horizontal centre, 20 px above the bottom.
        float x = pull.getWidth() / 2f, y = pull.getHeight() - 20;
        int[] actions = {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP};
        float[] ys = {y, y - 40, y - 400, y - 400};
        // One gesture with a single timestamp: down, a move of 40 px up, a move to 400 px up, then
        // up there.
        for (int i = 0; i < 4; i++) pull.dispatchTouchEvent(MotionEvent.obtain(t, t, actions[i], x, ys[i], 0));
    }

    private static SendMessageToWX.Req sent(final SendMessageToWX.Req before) throws Exception {
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                // Compares by reference, waiting for a request object other than the one seen
                // before the tap.
                return WXAPIFactory.getLastReq() != before;
            }
        });
        return WXAPIFactory.getLastReq();
    }

    // Job 25: the bill with booking fee and first coupon; paying by balance takes it and opens the order detail.
    @Test
    public void payByBalance() throws Exception {
        login("13910000251");
        call("siteSubscribe", "site_id", "S003", "pile_pattern", "0", "keep_time", "3600");
        // The bill: 30 kWh × 1.25 = 37.5 power, 30 × 0.8 = 24.00 service, and 3.00 booking from
        // the subscription above, less the 5.0 first coupon, so 37.5 + 24 + 3 − 5 = 59.5.
        PayActivity pay = payScreen(unpaidOrder("S003-03", 30), "59.5");
        assertEquals("30.0度X1.25元/度 = ", text(pay, R.id.calculate_tv));
        assertEquals("37.5", text(pay, R.id.power_fee_tv));
        assertEquals("24.00", text(pay, R.id.service_fee_tv));
        assertEquals("3.00", text(pay, R.id.booking_fee_tv));
        assertEquals("元(未支付)", text(pay, R.id.unit3));
        assertTrue(text(pay, R.id.tv_select_coupon).startsWith("新用户优惠券 - 5.0"));
        payBy(pay, 0);
        assertEquals(OrderDetailActivity.class.getName(), started(pay));
        // Paying by balance takes 59.5 from the starting 100, leaving 40.5.
        assertEquals(40.5, balance(), 0.001);
    }

    // Job 26: the coupon list from the pay screen; the picked one is applied and the total follows.
    @Test
    public void pickCoupon() throws Exception {
        login("13910000261");
        // With no booking: 37.5 + 24 − 5 = 56.5.
        PayActivity pay = payScreen(unpaidOrder("S003-02", 30), "56.5");
        pay.findViewById(R.id.rl_select_coupon).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(pay).getNextStartedActivityForResult();
        UsableCouponsListActivity coupons = start(UsableCouponsListActivity.class, pick.intent);
        ListView list = (ListView) coupons.findViewById(R.id.list_view);
        await(rows(list, 2));
        assertEquals("满50可以使用", text(list.getChildAt(1), R.id.condition_value));
        // Picks row 1, the second coupon.
        list.performItemClick(list.getChildAt(1), 1, 1);
        // Hands the picked coupon back to the pay screen as the list's activity result.
        shadowOf(pay).receiveResult(pick.intent, shadowOf(coupons).getResultCode(), shadowOf(coupons).getResultIntent());
        // 61.5 before coupons, less 10, gives 51.5.
        assertEquals("51.5", text(pay, R.id.total_fee_tv));
        assertTrue(text(pay, R.id.tv_select_coupon).startsWith("满50减10 - 10.0"));
    }

    // Job 26: with a single usable coupon there is nothing to pick.
    @Test
    public void singleCouponCannotBeSwitched() throws Exception {
        login("13910000262");
        // 15 kWh gives 18.75 + 12 − 5 = 25.75, and only one coupon is usable.
        PayActivity pay = payScreen(unpaidOrder("S003-02", 15), "25.75");
        pay.findViewById(R.id.rl_select_coupon).performClick();
        assertEquals("当前没有更多优惠券可供选择", ShadowToast.getTextOfLatestToast());
    }

    // Jobs 25, 32, 37: paying by WeChat through the payment service, then the order detail and a share from it.
    @Test
    public void payOnlineThenOrderDetail() throws Exception {
        PaymentActivity.setAnswer("success");
        login("13910000321");
        final String no = unpaidOrder("S003-04", 30);
        PayActivity pay = payScreen(no, "56.5");
        payBy(pay, R.id.weixin_container);
        payThroughService(pay);
        Intent next = waitForStarted(pay);
        waitFor(new Callable<Boolean>() {
            public Boolean call() throws Exception {
                // PaymentTest.this is needed because inside the anonymous Callable a bare call
                // would mean its own call(); the wait ends when the server records pay_channel 3
                // for the order.
                return PaymentTest.this.call("orderDetail", "order_no", no).getAsJsonObject("data").get("pay_channel").getAsInt() == 3;
            }
        });
        OrderDetailActivity detail = start(OrderDetailActivity.class, next);
        await(shows(detail, R.id.pay_way_tv, "微信"));
        assertEquals("37.5元", text(detail, R.id.charge_fee_tv));
        assertEquals("24.0元", text(detail, R.id.service_fee_tv));
        assertEquals("5.0元", text(detail, R.id.couponfee_tv));
        // The same 56.5 as on the pay screen, shown with two decimals.
        assertEquals("56.50元", text(detail, R.id.balance_tv));

        SendMessageToWX.Req before = WXAPIFactory.getLastReq();
        detail.findViewById(R.id.share_container).performClick();
        dialog(detail, ShareDialog.TAG).findViewById(R.id.dialog_share_wx_zone).performClick();
        SendMessageToWX.Req req = sent(before);
        // In the WeChat SDK, scene 1 is the timeline; the URL ends with this login as inviter.
        assertEquals(1, req.scene);
        assertTrue(req.message.mediaObject.webpageUrl.endsWith("/share?inviter=13910000321"));
    }

    // Job 36: an unpaid order at start-up offers "现在去支付", which opens the pay screen.
    @Test
    public void unpaidOrderAtStartUp() throws Exception {
        login("13910000361");
        String no = unpaidOrder("S003-01", 10);
        MainActivity main = start(MainActivity.class, new Intent());
        View tip = dialog(main, Dialog_Yes_No.TAG);
        assertEquals("现在去支付", text(tip, R.id.dialog_right_btn));
        tip.findViewById(R.id.dialog_right_btn).performClick();
        Intent next = waitForStarted(main);
        assertEquals(PayActivity.class.getName(), next.getComponent().getClassName());
        // The order number is passed on under order_id_key.
        assertEquals(no, next.getStringExtra("order_id_key"));
    }

    // Job 27: the spending tab lists orders ten a page; a row opens the screen its state calls for.
    @Test
    public void spendingTab() throws Exception {
        login("13910000271");
        String booking = null;
        // Nine bookings, each cancelled at once, spaced a second apart in server time.
        for (int i = 0; i < 9; i++) {
            booking = call("siteSubscribe", "site_id", "S005", "pile_pattern", "1", "keep_time", "3600")
                    .getAsJsonObject("data").get("booking_order_no").getAsString();
            call("siteUnSubscribe", "booking_order_no", booking);
            server.advance(1000);
        }
        String paid = unpaidOrder("S003-02", 10);
        // The order is paid on the server through channel 6.
        call("powerSharePay", "order_no", paid, "channel", "6");
        // Adding the paid and unpaid orders makes 11 orders: ten on the first page and one more
        // after a pull-up.
        String toPay = unpaidOrder("S003-02", 10);

        MainActivity main = start(MainActivity.class, new Intent());
        main.findViewById(R.id.news_layout).performClick();
        PullToRefreshListView pull = (PullToRefreshListView) main.findViewById(R.id.spending_list_view);
        ListView list = pull.getRefreshableView();
        await(rows(list, 10));
        // The newest order, still unpaid, is listed first.
        assertEquals("待支付", text(list.getChildAt(0), R.id.status_desc));
        // The first pull-up is made while the server is unreachable and must fail; after
        // refreshFailed, the second pull-up loads the eleventh row.
        reachable(false);
        pullUp(pull);
        refreshFailed(pull);
        pullUp(pull);
        await(rows(list, 11));

        // Rows 0 to 2, newest first: the unpaid order, the paid one, and the last booking; each
        // opens its own screen and passes its number under order_id_key.
        Object[][] taps = {{PayActivity.class, toPay}, {OrderDetailActivity.class, paid}, {SiteSubscribeSuccessActivity.class, booking}};
        for (int i = 0; i < taps.length; i++) {
            list.performItemClick(null, i, i);
            Intent next = waitForStarted(main);
            assertEquals(((Class<?>) taps[i][0]).getName(), next.getComponent().getClassName());
            assertEquals(taps[i][1], next.getStringExtra("order_id_key"));
        }
    }

    // Jobs 28, 37: the "Me" tab shows balance and coupons from the server, each entry opens its screen, and the
    // share entry sends the server's share info to WeChat as a web page message.
    @Test
    public void meTab() throws Exception {
        login("13910000281");
        MainActivity main = start(MainActivity.class, new Intent());
        main.findViewById(R.id.setting_layout).performClick();
        await(shows(main, R.id.my_balance_tv, "100.00元"));
        assertEquals("2 张", text(main, R.id.my_coupon_tv));
        // The entries and their screens are matched by index; the two coupon entries share a
        // screen, as do the balance and recharge entries.
        int[] entries = {R.id.user_discount_container, R.id.my_coupon_ll, R.id.my_account_container, R.id.my_balance_ll,
                R.id.account_recharge_container, R.id.user_reserve_container, R.id.user_settings_container};
        Class<?>[] screens = {CouponsListActivity.class, CouponsListActivity.class, MyAccountActivity.class,
                AccountRechargeActivity.class, AccountRechargeActivity.class, SubscribeListActivity.class, SettingsActivity.class};
        for (int i = 0; i < entries.length; i++) {
            main.findViewById(entries[i]).performClick();
            assertEquals(screens[i].getName(), started(main));
        }
        SendMessageToWX.Req before = WXAPIFactory.getLastReq();
        main.findViewById(R.id.user_share_container).performClick();
        dialog(main, ShareDialog.TAG).findViewById(R.id.dialog_share_wx).performClick();
        SendMessageToWX.Req req = sent(before);
        // In the WeChat SDK, scene 0 is the session (chat) scene.
        assertEquals(0, req.scene);
        assertEquals("扫码即充,好友13910000281邀请您使用", req.message.description);
        assertTrue(req.message.mediaObject.webpageUrl.endsWith("/share?inviter=13910000281"));
    }

    // Job 29: valid coupons, then the expired ones, drawn as expired.
    @Test
    public void myCoupons() throws Exception {
        login("13910000291");
        CouponsListActivity coupons = start(CouponsListActivity.class, new Intent());
        PullToRefreshListView pull = (PullToRefreshListView) coupons.findViewById(R.id.list_view);
        ListView list = pull.getRefreshableView();
        await(rows(list, 2));
        // A valid coupon's amount is drawn in #e56550.
        assertEquals(Color.parseColor("#e56550"), colour(list.getChildAt(0)));
        coupons.findViewById(R.id.switch_coupon_btn).performClick();
        // The switch shows the expired coupons: one coupon of 8.0, drawn in grey #cbd5dd.
        await(rows(list, 1));
        assertEquals("8.0", text(list.getChildAt(0), R.id.money_value));
        assertEquals(Color.parseColor("#cbd5dd"), colour(list.getChildAt(0)));
        reachable(false);
        // A pull-down refresh while the server is unreachable must end as a failed refresh.
        pull.doPullRefreshing(false, 0);
        refreshFailed(pull);
    }

    // Job 30: amount checks, then a recharge paid through the payment service and reported to the server.
    @Test
    public void recharge() throws Exception {
        login("13910000301");
        PaymentActivity.setAnswer("success");
        AccountRechargeActivity recharge = start(AccountRechargeActivity.class, new Intent());
        await(shows(recharge, R.id.balance_money, "100.00元"));
        recharge.findViewById(R.id.recharge_btn).performClick();
        // An empty amount is refused before any other check.
        assertEquals("请输入充值金额!", ShadowToast.getTextOfLatestToast());
        EditText input = (EditText) recharge.findViewById(R.id.input_money);
        input.setText("1000000");
        recharge.findViewById(R.id.recharge_btn).performClick();
        // 1000000 is above the 999,999.99 limit.
        assertEquals("充值金额最高为999,999.99元,请重新输入!", ShadowToast.getTextOfLatestToast());
        input.setText("50.25");
        recharge.findViewById(R.id.recharge_btn).performClick();
        // A valid amount with no pay way picked is still refused.
        assertEquals("请选择一种支付方式", ShadowToast.getTextOfLatestToast());
        recharge.findViewById(R.id.zhifubao_container).performClick();
        recharge.findViewById(R.id.recharge_btn).performClick();
        payThroughService(recharge);
        // A successful payment closes the recharge screen.
        assertTrue(recharge.isFinishing());
        waitFor(new Callable<Boolean>() {
            public Boolean call() throws Exception {
                // Polled until the server's balance reaches 100 + 50.25 = 150.25.
                return Math.abs(balance() - 150.25) < 0.001;
            }
        });
    }

    // Job 31: balance and recharge history, ten a page.
    @Test
    public void myAccount() throws Exception {
        login("13910000311");
        for (int i = 0; i < 11; i++) {
            // Eleven recharges of 10 in channel 3, each reported with op_result 0; the balance
            // check below shows that all eleven counted.
            String no = call("rechargePay", "channel", "3", "amount", "10").getAsJsonObject("data").get("order_no").getAsString();
            call("powerSharePayResult", "order_no", no, "op_result", "0", "order_type", "1");
        }
        MyAccountActivity account = start(MyAccountActivity.class, new Intent());
        PullToRefreshListView pull = (PullToRefreshListView) account.findViewById(R.id.recharge_record_list);
        ListView list = pull.getRefreshableView();
        await(rows(list, 10));
        // 100 + 11 × 10 = 210.00.
        assertEquals("210.00元", text(account, R.id.my_balance));
        View row = list.getChildAt(0);
        // The newest record shows its pay way and its state.
        assertEquals("微信", text(row, R.id.recharge_style));
        assertEquals("充值成功", text(row, R.id.recharge_state));
        // As on the spending tab: a failed pull-up first, then one that loads the eleventh record.
        reachable(false);
        pullUp(pull);
        refreshFailed(pull);
        pullUp(pull);
        await(rows(list, 11));
    }
}
