/*
 * Walks the favourites tab of MainActivity against the test server in one test. It checks the
 * empty prompt and a failed pull refresh, then saves three sites a second apart and books one. It
 * sorts by most used and by latest, checks the first row and its quick ring, reuses a row for a
 * site without prices, opens a row and removes one with a long press. The main and list fields are
 * shared with sort(), which drives the sort popup and waits for the expected first row.
 */
package com.torlafen.app;

import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.torlafen.app.business.datamaster.SiteDetail;
import com.torlafen.app.ui.activity.main.MainActivity;
import com.torlafen.app.ui.activity.main.SiteDetailActivity;
import com.torlafen.app.ui.dialogFragments.Dialog_Yes_No;
import com.torlafen.app.ui.views.pullrefreshview.PullToRefreshListView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class FavouritesTest extends ServerTestBase {

    /**
     * Set by the test before sort() reads them; sort() must not be called earlier.
     */
    private MainActivity main;
    private ListView list;

    /** Job 15: empty prompt, sort by most used / latest, the quick ring's count, open a row, long press removes it. */
    @Test
    public void favouritesTab() throws Exception {
        login("13900080015");
        main = start(MainActivity.class, new Intent());
        // The inner ListView of the pull-to-refresh view, where the adapter and listeners live.
        list = ((PullToRefreshListView) main.findViewById(R.id.keep_list_view)).getRefreshableView();
        main.findViewById(R.id.contacts_layout).performClick();
        // Lets the tab switch run its short delayed work before the wait for the empty prompt.
        ShadowLooper.idleMainLooper(300, TimeUnit.MILLISECONDS);
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return main.findViewById(R.id.keep_prompt_text_id).getVisibility() == View.VISIBLE;
            }
        });
        PullToRefreshListView pull = (PullToRefreshListView) main.findViewById(R.id.keep_list_view);
        // With the server unreachable, a forced pull refresh must end in the failed state.
        reachable(false);
        pull.doPullRefreshing(false, 0);
        refreshFailed(pull);

        for (String id : new String[]{"S001", "S002", "S003"}) {
            // One second of server time between saves gives each site its own save time, so the
            // latest sort puts S003 first.
            server.advance(1000);
            call("siteSave", "site_id", id, "op_type", "1");
        }
        // A booking at S002, cancelled at once, counts as a use, so the most-used sort puts S002
        // first.
        String no = call("siteSubscribe", "site_id", "S002", "keep_time", "1800", "pile_pattern", "1")
                .getAsJsonObject("data").get("booking_order_no").getAsString();
        call("siteUnSubscribe", "booking_order_no", no);
        sort(R.id.store_most_btn, 3, "S002");
        assertEquals(View.GONE, main.findViewById(R.id.keep_prompt_text_id).getVisibility());
        sort(R.id.store_latest_btn, 3, "S003");

        SiteDetail site = (SiteDetail) list.getAdapter().getItem(0);
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("外滩停车场充电站", ((TextView) row.findViewById(R.id.site_name_tv)).getText().toString());
        assertEquals("" + site.quick_ava_qty, ((TextView) row.findViewById(R.id.quick_av_tv)).getText().toString());
        assertTrue(site.quick_ava_qty > 0);
        // The quick ring starts at -90 (the top) and sweeps 360 times free over total; for
        // example, 2 free of 8 would give "-90.0/90.0".
        assertTrue(arcs(row.findViewById(R.id.round_progress_quick)).contains(-90f + "/" + 360f * site.quick_ava_qty / site.quick_total_qty));
        // a row reused for a site without its two prices keeps none of the last site's
        assertTrue(((TextView) row.findViewById(R.id.slow_price_tv)).getText().toString().endsWith("元/度"));
        ((SiteDetail) list.getAdapter().getItem(1)).price_data = null;
        list.getAdapter().getView(1, row, list);
        assertEquals("", ((TextView) row.findViewById(R.id.slow_price_tv)).getText().toString());

        list.performItemClick(null, 0, 0);
        Intent detail = shadowOf(main).getNextStartedActivity();
        // Class name and site id are joined so that one assertion checks both.
        assertEquals(SiteDetailActivity.class.getName() + "S003", detail.getComponent().getClassName() + detail.getStringExtra("site_id_key"));

        // The long-click listener is called directly, with position 0.
        list.getOnItemLongClickListener().onItemLongClick(list, null, 0, 0);
        // Lets the confirm dialog fragment be added before its view is looked up.
        ShadowLooper.idleMainLooper();
        View confirm = ((Dialog_Yes_No) main.getSupportFragmentManager().findFragmentByTag(Dialog_Yes_No.TAG)).getView();
        assertEquals("确定取消收藏", ((TextView) confirm.findViewById(R.id.dialog_content_tv)).getText().toString());
        confirm.findViewById(R.id.dialog_right_btn).performClick();
        // The row count drops only after the removal is answered; the server list is then checked
        // to have two sites too.
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return list.getAdapter().getCount() == 2;
            }
        });
        assertEquals("已取消收藏", ShadowToast.getTextOfLatestToast());
        assertEquals(2, call("siteStoreList", "current_page", "1", "page_size", "10", "sort_type", "0")
                .getAsJsonObject("data").getAsJsonArray("sites").size());
    }

    /**
     * Opens the sort popup, taps one of its buttons and waits until the list shows count rows with
     * the site `first` on top.
     */
    private void sort(int button, final int count, final String first) throws Exception {
        main.findViewById(R.id.right_btn2).performClick();
        // The popup is found as the application's latest popup window, not through the activity.
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(button).performClick();
        ShadowLooper.idleMainLooper(10, TimeUnit.MILLISECONDS);
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return list.getAdapter().getCount() == count && ((SiteDetail) list.getAdapter().getItem(0)).site_id.equals(first);
            }
        });
    }

    /** Draws the ring and gives its arcs as "start/sweep". */
    private static List<String> arcs(View ring) {
        final List<String> arcs = new ArrayList<>();
        // A laid-out 80 by 80 size gives the ring bounds to draw in.
        ring.layout(0, 0, 80, 80);
        // The Canvas overrides only drawArc, so each arc is recorded as start/sweep, in draw
        // order.
        ring.draw(new Canvas() {
            @Override
            public void drawArc(RectF oval, float start, float sweep, boolean center, Paint paint) {
                arcs.add(start + "/" + sweep);
            }
        });
        return arcs;
    }
}
