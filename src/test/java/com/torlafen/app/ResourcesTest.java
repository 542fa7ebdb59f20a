/*
 * Checks that the app's layouts bind and show by building each listed screen, dialog fragment,
 * adapter row and drawable under Robolectric, then walking the view tree with checkShown. Screens
 * start from the extras they read. Dialog fragments go one at a time through show on a bare
 * FragmentActivity host. Adapter rows are inflated, measured and laid out by hand. Drawables are
 * loaded from every R.drawable field. settle runs between steps so that server answers are bound
 * before a tree is checked. Tests share only the server that ServerTestBase starts for each one,
 * plus whatever login puts into BuProcessor.
 */
package com.torlafen.app;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;

import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import com.torlafen.app.business.data.APILock;
import com.torlafen.app.business.datamaster.Coupon;
import com.torlafen.app.business.datamaster.Order;
import com.torlafen.app.business.datamaster.Recharge;
import com.torlafen.app.business.datamaster.SiteDetail;
import com.torlafen.app.business.datamaster.SubscribeOrder;
import com.torlafen.app.business.db.HistoryLocation;
import com.torlafen.app.globe.OrderStatusEnum;
import com.torlafen.app.globe.SubscribeStatusEnum;
import com.torlafen.app.notification.AlertDialogActivity;
import com.torlafen.app.notification.PowerOffDialogActivity;
import com.torlafen.app.ui.activity.main.*;
import com.torlafen.app.ui.activity.myself.*;
import com.torlafen.app.ui.activity.startup.LoginActivity;
import com.torlafen.app.ui.activity.startup.UserAgreement;
import com.torlafen.app.ui.activity.startup.WelcomeActivity;
import com.torlafen.app.ui.activity.startup.guide.GuideActivity;
import com.torlafen.app.ui.activity.zxing.activity.CaptureActivity;
import com.torlafen.app.ui.adapters.*;
import com.torlafen.app.ui.dialogFragments.*;
import com.torlafen.app.util.DialogFactory;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/** Every screen, dialog and list row binds its layout: a missing id or a view of the wrong class throws. */
public class ResourcesTest extends ServerTestBase {

    /**
     * Signs in first so that screens which request data carry a valid session. Each screen then
     * gets a settle before its decor view is walked, so rows and images filled from server answers
     * are checked too.
     */
    @Test
    public void everyScreenBinds() throws Exception {
        login("13900000501");
        // The lock result that ChargeBeginActivity reads under "lock_result_key", using the same
        // site id and order id as the intents below.
        APILock lock = new APILock();
        lock.site_id = "S001";
        lock.order_no = "X501";
        lock.pile_interface = "0";
        lock.pile_name = "A01";
        Bundle b = new Bundle();
        b.putSerializable("lock_result_key", lock);
        // Each entry pairs an activity class with the intent it is started from. The extras are
        // the keys that screen reads, and they reuse the site id "S001" and order id "X501"
        // throughout.
        Object[][] screens = {
                {WelcomeActivity.class, new Intent()},
                {GuideActivity.class, new Intent()},
                {LoginActivity.class, new Intent().putExtra("need_clear_activities", true)},
                {UserAgreement.class, new Intent()},
                {ChooseAddressActivity.class, new Intent()},
                {SiteDetailActivity.class, new Intent().putExtra("show_sub_btn", true).putExtra("site_id_key", "S001")},
                {SiteSubscribeActivity.class, new Intent().putExtra("site_id_key", "S001")},
                {SiteSubscribeSuccessActivity.class, new Intent().putExtra("order_id_key", "X501").putExtra("from_list_key", true)},
                {ChargingActivity.class, new Intent().putExtra("order_id_key", "X501")},
                {PayActivity.class, new Intent().putExtra("order_id_key", "X501")},
                {OrderDetailActivity.class, new Intent().putExtra("order_id_key", "X501")},
                {UsableCouponsListActivity.class, new Intent().putExtra("coupons", new ArrayList<>(Arrays.asList(coupon(), coupon())))},
                {AccountRechargeActivity.class, new Intent()},
                {CouponsListActivity.class, new Intent()},
                {MyAccountActivity.class, new Intent().putExtra("balance", "12.00")},
                {SettingsActivity.class, new Intent()},
                {SubscribeListActivity.class, new Intent()},
                {AlertDialogActivity.class, new Intent().putExtra("notification_content", "余额不足").putExtra("notification_order_id", "X501")},
                {PowerOffDialogActivity.class, new Intent().putExtra("notification_content", "充电结束").putExtra("notification_pay_order_id", "X501")},
                {CaptureActivity.class, new Intent()},
        };
        for (Object[] s : screens) {
            // The unchecked cast holds because every first element in screens is an Activity
            // subclass.
            Activity a = start((Class<? extends Activity>) s[0], (Intent) s[1]);
            settle();
            checkShown(a.getWindow().getDecorView());
        }

        MainActivity main = start(MainActivity.class, new Intent().putExtra("need_clear_activities", true));
        // The four tab containers. Each click swaps MainActivity's content, and the whole decor
        // view is walked again, so every tab's page is checked in turn.
        for (int id : new int[]{R.id.contacts_layout, R.id.news_layout, R.id.setting_layout, R.id.message_layout}) {
            main.findViewById(id).performClick();
            settle();
            checkShown(main.getWindow().getDecorView());
        }
        // Opens the site filter and presses right_btn2. Nothing is checked afterwards, so these
        // steps pass as long as the clicks and the following settle don't throw.
        main.findViewById(R.id.sites_filter_container).performClick();
        main.findViewById(R.id.right_btn2).performClick();
        settle();

        // putExtras copies the bundle's entries into the intent, so "lock_result_key" sits
        // directly among the activity's extras.
        ChargeBeginActivity charge = start(ChargeBeginActivity.class, new Intent().putExtras(b));
        settle();
        charge.findViewById(R.id.charge_time_tv).performClick();
        settle();
        // Clicking the time field shows a plain Dialog rather than a DialogFragment, so it is
        // found through ShadowDialog's latest dialog instead of through show.
        checkShown(ShadowDialog.getLatestDialog().getWindow().getDecorView());
    }

    /**
     * Shows each dialog fragment once, or once per case where its arguments choose a different
     * layout. Each dialog is dismissed before the next one is shown.
     */
    @Test
    public void everyDialogShows() throws Exception {
        login("13900000502");
        // A bare FragmentActivity taken through setup() to a resumed state, so its fragment
        // manager can show dialogs at once.
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        show(host, Dialog_Balance_Not_Enough.newInstance(args("reason", "余额不足", "can_start", 1)));
        show(host, Dialog_Balance_Not_Enough2.newInstance(args("content", "余额不足")));
        show(host, Dialog_Cancel_Subscribe_Success.newInstance(args("result", "取消成功", "name", "人民广场", "time", "1.0个小时", "way", "快速充电")));
        show(host, Dialog_Charge_Finish.newInstance(new Bundle()));
        show(host, Dialog_Charge_Start_Failed.newInstance(args("reason", "启动失败")));
        show(host, Dialog_Power_Off.newInstance(args("content", "充电结束")));
        show(host, Dialog_Yes_No.newInstance(args("titleText", "提示", "leftText", "取消", "rightText", "确定", "content", "确定吗")));
        // The second Yes/No dialog has no leftText and leftVisible false, which covers the
        // one-button form.
        show(host, Dialog_Yes_No.newInstance(args("titleText", "提示", "rightText", "确定", "content", "已是最新", "leftVisible", false)));
        show(host, ShareDialog.newInstance());
        // Balances of 5 and 50 against an amount of 20.0 put both pay dialogs through a balance
        // below the amount and one above it. Each double is boxed to Double, so args stores it
        // with putDouble.
        for (double balance : new double[]{5, 50}) {
            show(host, Dialog_Pay_Choice.newInstance(args("balance", balance, "payMoney", 20.0)));
            show(host, Dialog_Pay_Choice2.newInstance(args("balance", balance, "bookingMoney", 20.0)));
        }
        // The site-detail dialog is hosted by a started MainActivity rather than the bare host.
        MainActivity main = start(MainActivity.class, new Intent());
        show(main, Dialog_Site_Detail.newInstance(args("site_id", "S001", "distance", "1.2", "is_booking", 1)));
    }

    /**
     * Inflates one row per item for each adapter, with data chosen so that every order status and
     * subscribe status takes its own branch. No login is needed because rows are bound only from
     * the objects given here.
     */
    @Test
    public void everyRowBinds() throws Exception {
        MainActivity main = start(MainActivity.class, new Intent());
        ArrayList<Order> orders = new ArrayList<>();
        // Two orders per status, with pile_pattern 0 and 1, so an enum of N statuses gives the
        // order adapter 2N rows.
        for (OrderStatusEnum st : OrderStatusEnum.values()) {
            for (int pattern = 0; pattern < 2; pattern++) {
                Order o = new Order();
                o.order_state = st.getCode();
                o.pile_pattern = pattern;
                o.site_name = "人民广场";
                o.money = 12.5;
                orders.add(o);
            }
        }
        OrderMgntAdapter orderAdapter = new OrderMgntAdapter(main);
        orderAdapter.setOrders(orders);
        ArrayList<SubscribeOrder> subs = new ArrayList<>();
        // One subscribe order per status. Every other field is left at its default.
        for (SubscribeStatusEnum st : SubscribeStatusEnum.values()) {
            SubscribeOrder s = new SubscribeOrder();
            s.state_id = st.getCode();
            subs.add(s);
        }
        SubscribeAdapter subAdapter = new SubscribeAdapter(main);
        subAdapter.setOrders(subs);
        CouponAdapter valid = new CouponAdapter(main);
        valid.setOrders(new ArrayList<>(Arrays.asList(coupon())));
        // Both coupon adapters hold the same coupon data and differ only in setExpired(true), so
        // both row styles are bound.
        CouponAdapter expired = new CouponAdapter(main);
        expired.setOrders(new ArrayList<>(Arrays.asList(coupon())));
        expired.setExpired(true);
        RechargeRecordAdapter recharge = new RechargeRecordAdapter(main);
        recharge.setOrders(new ArrayList<>(Arrays.asList(new Recharge())));
        SiteDetail site = new SiteDetail();
        site.site_name = "人民广场";
        site.total_qty = 4;
        site.quick_total_qty = 2;
        SiteStoreAdapter store = new SiteStoreAdapter(main, main);
        store.setOrders(new ArrayList<>(Arrays.asList(site)));
        PoiAddressAdapter poi = new PoiAddressAdapter(main);
        poi.setData(Arrays.asList(new PoiItem("P1", new LatLonPoint(31.2, 121.4), "人民广场", "黄浦区")));
        SearchHistoryAdapter history = new SearchHistoryAdapter(main, Arrays.asList(new HistoryLocation("人民广场", 31.2, 121.4, "上海")));

        // Rows are inflated with a ListView as their parent, so they get list layout parameters
        // without being attached.
        ListView parent = new ListView(main);
        for (BaseAdapter adapter : new BaseAdapter[]{orderAdapter, subAdapter, valid, expired, recharge, store, poi, history}) {
            for (int i = 0; i < adapter.getCount(); i++) {
                // A null convertView makes every adapter inflate a fresh row instead of reusing
                // one.
                View row = adapter.getView(i, null, parent);
                // The width is exactly 1080 px and the height is left open. Layout then assigns
                // the measured size. Without it, getWidth and getHeight stay 0 and checkShown
                // would fail on any image or button that has a drawable.
                row.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.UNSPECIFIED);
                row.layout(0, 0, row.getMeasuredWidth(), row.getMeasuredHeight());
                checkShown(row);
            }
        }
    }

    /** Each placeholder has a size and a visible colour or image, so it shows even in a wrap_content view. */
    @Test
    public void everyDrawableShows() throws Exception {
        // Reads every public field of R.drawable. getInt(null) works because they are static, and
        // each one holds a resource id.
        for (Field f : R.drawable.class.getFields()) {
            // getCurrent resolves container drawables, such as state lists, to the drawable they
            // currently show, and that is the one that is checked.
            Drawable d = RuntimeEnvironment.getApplication().getResources().getDrawable(f.getInt(null)).getCurrent();
            assertTrue(f.getName(), d.getIntrinsicWidth() > 0 && d.getIntrinsicHeight() > 0);
            if (d instanceof GradientDrawable) {
                assertTrue(f.getName(), Color.alpha(((GradientDrawable) d).getColor().getDefaultColor()) > 0);
            } else {
                // Any drawable that is neither a GradientDrawable nor a BitmapDrawable fails here
                // with a ClassCastException.
                assertNotNull(f.getName(), ((BitmapDrawable) d).getBitmap());
            }
        }
    }

    /**
     * The coupon's money is 5 with a need_money of 20, the same data wherever a coupon list is
     * bound.
     */
    private static Coupon coupon() {
        Coupon c = new Coupon();
        c.coupon_name = "新用户券";
        c.money = 5;
        c.need_money = 20;
        return c;
    }

    /**
     * Takes alternating key and value arguments. Integer values go to putInt, Double to putDouble
     * and Boolean to putBoolean, and anything else is cast to String. For example,
     * args("can_start", 1) stores the int 1. An odd count throws ArrayIndexOutOfBoundsException,
     * and a value of another type throws ClassCastException.
     */
    private static Bundle args(Object... kv) {
        Bundle b = new Bundle();
        for (int i = 0; i < kv.length; i += 2) {
            String k = (String) kv[i];
            Object v = kv[i + 1];
            if (v instanceof Integer) b.putInt(k, (Integer) v);
            else if (v instanceof Double) b.putDouble(k, (Double) v);
            else if (v instanceof Boolean) b.putBoolean(k, (Boolean) v);
            else b.putString(k, (String) v);
        }
        return b;
    }

    /**
     * Shows the dialog under the tag "t" and lets it settle. It then requires both a showing
     * Dialog and an inflated fragment view, naming the failing class in the message, before
     * walking the window's decor view.
     */
    private static void show(FragmentActivity host, DialogFragment dialog) throws Exception {
        DialogFactory.showDialogFragment(host.getSupportFragmentManager(), dialog, "t");
        settle();
        Dialog d = dialog.getDialog();
        assertTrue(dialog.getClass().getSimpleName(), d != null && d.isShowing() && dialog.getView() != null);
        checkShown(d.getWindow().getDecorView());
        // Dismisses with state loss allowed, then settles, so the fragment is removed before the
        // next dialog is shown under the same tag.
        dialog.dismissAllowingStateLoss();
        settle();
    }

    /** Lets the server's answers reach the screen; late ones bind in a later round. */
    private static void settle() throws Exception {
        // Ten rounds of idling the main looper with a 20 ms sleep between them give server replies
        // at least about 200 ms to arrive.
        for (int i = 0; i < 10; i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
        }
    }

    /** A shown image or button with a drawable must take room on screen. */
    private static void checkShown(View v) {
        // Stopping here also skips the children, so nothing inside an invisible or gone view is
        // checked.
        if (v.getVisibility() != View.VISIBLE) {
            return;
        }
        // Resource ids defined by the app carry package byte 0x7f in their top 8 bits. View.NO_ID,
        // which is -1, shifts to 0xff, so views without an id are never checked. Because && binds
        // tighter than ||, a Button qualifies only through a background, while an ImageView
        // qualifies through a background or an image.
        boolean drawn = v.getId() >>> 24 == 0x7f && (v instanceof ImageView || v instanceof Button)
                && (v.getBackground() != null || v instanceof ImageView && ((ImageView) v).getDrawable() != null);
        if (drawn) {
            // The failure message is the view id's resource entry name, which points at the
            // offending layout element.
            assertTrue(v.getResources().getResourceEntryName(v.getId()), v.getWidth() > 0 && v.getHeight() > 0);
        }
        // Recurses depth-first through every child of a visible group.
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                checkShown(((ViewGroup) v).getChildAt(i));
            }
        }
    }
}
