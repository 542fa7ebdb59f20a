/*
 * Tests the main screen against the test server: its tabs, the markers drawn for the sites the
 * server returns, the filter popup, address search with its history, the my-location button, the
 * site dialog opened from a marker, site details, favourites across several screens, and
 * navigation. Expected values come from the server itself: served and stored call the same API the
 * app uses, with the filter taken from the PileFilter singleton, while markers reads the app's
 * marker map by reflection. Most waits go through until, which moves the main looper's clock 50 ms
 * per try so that posted delays and server answers run. openMain must run before any helper that
 * reads main or root.
 */
package com.torlafen.app;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.CameraUpdateFactory;
import com.amap.api.maps2d.model.LatLng;
import com.amap.api.maps2d.model.Marker;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.poisearch.PoiResult;
import com.amap.api.services.poisearch.PoiSearch;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.torlafen.app.business.data.APILock;
import com.torlafen.app.business.datamaster.PileFilter;
import com.torlafen.app.business.db.HistoryLocationDao;
import com.torlafen.app.ui.activity.main.ChargeBeginActivity;
import com.torlafen.app.ui.activity.main.ChargingActivity;
import com.torlafen.app.ui.activity.main.ChooseAddressActivity;
import com.torlafen.app.ui.activity.main.MainActivity;
import com.torlafen.app.ui.activity.main.SiteDetailActivity;
import com.torlafen.app.ui.dialogFragments.Dialog_Site_Detail;
import com.torlafen.app.ui.dialogFragments.Dialog_Yes_No;
import com.torlafen.app.ui.views.pullrefreshview.PullToRefreshListView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Jobs 6-14: main tabs, sites on the map, filter, search, my location, site dialog and details, favourites, navigation. */
public class MainMapTest extends ServerTestBase {

    /**
     * S001's own coordinates, used as the location so that the map centres on that site.
     */
    static final double LAT = 31.2317, LNG = 121.474;
    /** Places of the sites S001-S006 (stubs/sites.json). */
    static final double[][] SITES = {{31.2317, 121.474}, {31.229, 121.459}, {31.24, 121.49}, {31.219, 121.475},
            {31.195, 121.437}, {31.215, 121.55}};
    /**
     * S001's address as the server gives it, expected both in the dialog and in the geo URI the
     * navigation button builds.
     */
    static final String S001_ADDRESS = "上海市黄浦区人民大道120号地下停车场";

    /**
     * Set by openMain; root is its window's decor view, where most helpers start their searches.
     */
    MainActivity main;
    View root;

    /** Opens the main screen as LoginActivity does, and hands it a location fix when lat is not 0. */
    void openMain(double lat, double lng) throws Exception {
        main = start(MainActivity.class, new Intent(RuntimeEnvironment.getApplication(), MainActivity.class)
                .putExtra("need_clear_activities", true));
        root = decor(main);
        // A latitude of 0 means no location is handed over, which is how tests passing (0, 0) open
        // the screen without one.
        if (lat != 0) {
            // A location with error code 0, the "gps" provider and a city, handed straight to
            // onLocationChanged the way the location client would deliver it.
            AMapLocation fix = new AMapLocation("gps");
            fix.setLatitude(lat);
            fix.setLongitude(lng);
            fix.setCity("上海市");
            fix.setErrorCode(0);
            main.onLocationChanged(fix);
            // Waits for the markers that belong to this location.
            settle();
        }
    }

    /** waitFor, with the clock moving so that posted delays run. */
    static void until(final Callable<Boolean> condition) throws Exception {
        waitFor(new Callable<Boolean>() {
            public Boolean call() throws Exception {
                // Each poll moves the main looper's clock 50 ms before testing, so conditions that
                // wait on postDelayed work come true as simulated time passes.
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
                return condition.call();
            }
        });
    }

    /** Waits until the markers drawn are one per site the server returns for the app's filter. */
    void settle() throws Exception {
        until(new Callable<Boolean>() {
            public Boolean call() throws Exception {
                // Both sides are sorted TreeSets of site ids, so order does not matter; the
                // non-empty check keeps an empty map from matching before the first load.
                return !drawn().isEmpty() && drawn().equals(served());
            }
        });
    }

    HashMap<Marker, String> markers() {
        // The activity's private marker-to-site-id map, read by reflection.
        return ReflectionHelpers.getField(main, "mMarkerToIds");
    }

    Set<String> drawn() {
        // Duplicate ids collapse and the set is sorted, so drawn() compares directly with
        // served().
        return new TreeSet<String>(markers().values());
    }

    Set<String> served() throws Exception {
        // Rebuilds the siteList query from the filter the app holds (centre, radius, pile pattern,
        // booking), so the expected set follows whatever filter the app last applied.
        PileFilter f = PileFilter.getInstance();
        return ids(call("siteList", "latitude", "" + f.center.latitude, "longitude", "" + f.center.longitude,
                "radius", "" + f.radius, "pile_pattern", "" + f.pattern, "is_booking", "" + f.booking));
    }

    String stored() throws Exception {
        // The first page of up to 20 favourites; the sorted id set prints as, for example,
        // "[S001]" or "[]".
        return ids(call("siteStoreList", "current_page", "1", "page_size", "20", "sort_type", "0")).toString();
    }

    static Set<String> ids(JsonObject answer) {
        Set<String> ids = new TreeSet<String>();
        // Expects the answer shaped as data.sites[], each entry with a site_id string.
        for (JsonElement s : answer.getAsJsonObject("data").getAsJsonArray("sites")) {
            ids.add(s.getAsJsonObject().get("site_id").getAsString());
        }
        return ids;
    }

    static View decor(Activity a) {
        return a.getWindow().getDecorView();
    }

    static void click(View in, int id) {
        in.findViewById(id).performClick();
        // Idling after the click runs what the click posted before the caller checks the screen.
        shadowOf(Looper.getMainLooper()).idle();
    }

    static int res(View in, int id, boolean background) {
        View v = in.findViewById(id);
        // Maps the drawable back to its resource id through its Robolectric shadow: the view's
        // background when background is true, otherwise the ImageView's image.
        return shadowOf(background ? v.getBackground() : ((ImageView) v).getDrawable()).getCreatedFromResId();
    }

    static void waitVisible(final View in, final int id) throws Exception {
        until(new Callable<Boolean>() {
            public Boolean call() {
                return in.findViewById(id).getVisibility() == View.VISIBLE;
            }
        });
    }

    void waitRows(int id, final int rows) throws Exception {
        // The refreshable ListView inside the pull-to-refresh wrapper.
        final ListView list = ((PullToRefreshListView) main.findViewById(id)).getRefreshableView();
        until(new Callable<Boolean>() {
            public Boolean call() {
                // Counts data rows only: the list's header and footer views are subtracted from
                // its item count.
                return list.getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount() == rows;
            }
        });
    }

    /**
     * Four parallel arrays indexed by tab 0-3, with the map tab first: each tab's root container,
     * its bottom icon, and that icon's "on" drawable.
     */
    static final int[] ROOTS = {R.id.root_container1, R.id.root_container2, R.id.root_container3, R.id.root_container4};
    static final int[] IMAGES = {R.id.first_image, R.id.second_image, R.id.third_image, R.id.fourth_image};
    static final int[] ON = {R.drawable.bottom_map_on, R.drawable.bottom_shoucang_on, R.drawable.bottom_cost_on, R.drawable.bottom_user_on};

    /** Taps a button, then checks that only tab i's root shows and its icon is on. */
    void tab(int button, int i) {
        click(root, button);
        // Exactly one root is VISIBLE and the other three are GONE.
        for (int r : ROOTS) assertEquals(r == ROOTS[i] ? View.VISIBLE : View.GONE, main.findViewById(r).getVisibility());
        assertEquals(ON[i], res(root, IMAGES[i], false));
    }

    @Test
    public void tabsShowTheirRootsAndLoadFromServer() throws Exception {
        login("13900070006");
        // One favourite (S002) here, and one order from locking, starting and stopping a charge at
        // S006, so the favourites and spending lists each expect one row.
        call("siteSave", "site_id", "S002", "op_type", "1");
        String no = call("siteLock", "barcode", "S006-01").getAsJsonObject("data").get("order_no").getAsString();
        call("chargeStart", "order_no", no, "op_type", "2");
        call("chargeStop", "order_no", no);
        openMain(0, 0);
        tab(R.id.message_layout, 0);
        tab(R.id.contacts_layout, 1);
        // Leaving the map tab turns its icon off.
        assertEquals(R.drawable.bottom_map, res(root, R.id.first_image, false));
        waitRows(R.id.keep_list_view, 1);
        // left_btn2 to left_btn4 on the other tabs lead back to the map tab.
        tab(R.id.left_btn2, 0);
        tab(R.id.news_layout, 2);
        waitRows(R.id.spending_list_view, 1);
        tab(R.id.left_btn3, 0);
        tab(R.id.setting_layout, 3);
        // The balance arrives from the server after the tab shows, so it is polled.
        until(new Callable<Boolean>() {
            public Boolean call() {
                return text(root, R.id.my_balance_tv).equals("100.00元");
            }
        });
        tab(R.id.left_btn4, 0);
        // Leaving takes two back presses: the first shows a toast and keeps the screen open, the
        // second finishes it.
        main.onBackPressed();
        assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
        assertFalse(main.isFinishing());
        main.onBackPressed();
        assertTrue(main.isFinishing());
    }

    @Test
    public void fixCentresMapAndDrawsServedSites() throws Exception {
        login("13900070007");
        openMain(LAT, LNG);
        PileFilter f = PileFilter.getInstance();
        // The filter centre follows the location to within 0.001 degrees.
        assertEquals(LAT, f.center.latitude, 1e-3);
        assertEquals(LNG, f.center.longitude, 1e-3);
        AMap map = ReflectionHelpers.getField(main, "aMap");
        // Every marker the activity tracks must also be among the map's on-screen markers.
        assertTrue(map.getMapScreenMarkers().containsAll(markers().keySet()));
        assertEquals("全部充电点", text(root, R.id.site_current_tv));
    }

    void filter(int id) throws Exception {
        click(root, R.id.sites_filter_container);
        // The popup comes from the activity's private mPopupMore field.
        PopupWindow popup = ReflectionHelpers.getField(main, "mPopupMore");
        click(popup.getContentView(), id);
        // Picking an option closes the popup, then settle waits for the markers to match the new
        // query.
        assertTrue(!popup.isShowing());
        settle();
    }

    @Test
    public void filterNarrowsSitesAndLabel() throws Exception {
        login("13900070008");
        openMain(LAT, LNG);
        Set<String> all = drawn();
        // The quick and slow options each change the set of sites, and the all option restores
        // exactly the first set.
        filter(R.id.quick_sites_btn);
        assertEquals("快速充电点", text(root, R.id.site_current_tv));
        assertNotEquals(all, drawn());
        filter(R.id.slow_sites_btn);
        assertEquals("慢速充电点", text(root, R.id.site_current_tv));
        assertNotEquals(all, drawn());
        filter(R.id.all_sites_btn);
        assertEquals("全部充电点", text(root, R.id.site_current_tv));
        assertEquals(all, drawn());
        // The booking option sets PileFilter.booking to 1 and changes the set of sites as well.
        filter(R.id.book_btn);
        assertEquals(1, PileFilter.getInstance().booking);
        assertNotEquals(all, drawn());
        click(root, R.id.sites_filter_container);
        PopupWindow popup = ReflectionHelpers.getField(main, "mPopupMore");
        // When the popup reopens, the booking button's background is in its on state.
        assertEquals(R.drawable.booking_on, res(popup.getContentView(), R.id.book_btn, true));
    }

    ChooseAddressActivity openSearch() {
        click(root, R.id.search_container);
        // The search box starts ChooseAddressActivity, which is then started by hand from that
        // intent.
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(ChooseAddressActivity.class.getName(), next.getComponent().getClassName());
        return start(ChooseAddressActivity.class, next);
    }

    /** Hands the activity AMap's answer to its current query, with one place. */
    static void answer(ChooseAddressActivity choose, String name, double lat, double lng) {
        ArrayList<PoiItem> pois = new ArrayList<PoiItem>();
        pois.add(new PoiItem("P", new LatLonPoint(lat, lng), name, ""));
        // The result is built on the activity's own current query, read by reflection, with page
        // size 10 and one page; 1000 is passed as the result code.
        choose.onPoiSearched(PoiResult.createPagedResult(ReflectionHelpers.<PoiSearch.Query>getField(
                choose, "query"), null, null, null, 10, 1, pois), 1000);
    }

    /** Types the keyword, hands the activity AMap's answer with one place, and picks that place. */
    void searchAndPick(String keyword, double lat, double lng) {
        ChooseAddressActivity choose = openSearch();
        ((EditText) choose.findViewById(R.id.address_editText)).setText(keyword);
        answer(choose, keyword, lat, lng);
        ListView results = choose.findViewById(R.id.address_listView);
        // Exactly one row: the place just answered.
        assertEquals(1, results.getAdapter().getCount());
        shadowOf(results).performItemClick(0);
        // Picking a place closes the search screen.
        assertTrue(choose.isFinishing());
    }

    @Test
    public void searchPickRecentresKeepsFiveNewestAndClears() throws Exception {
        login("13900070009");
        openMain(LAT, LNG);
        // Picks six places in turn, from S006's place (i = 5) down to S001's (i = 0), so the last
        // pick recentres on S001 and the oldest pick, 地点5, is the one history must drop.
        for (int i = 5; i >= 0; i--) {
            searchAndPick("地点" + i, SITES[i][0], SITES[i][1]);
            assertEquals("地点" + i, text(root, R.id.search_input_edit));
        }
        settle();
        assertTrue(drawn().contains("S001"));
        // The centre sits on S001's latitude to within 1e-6.
        assertEquals(SITES[0][0], PileFilter.getInstance().center.latitude, 1e-6);
        ChooseAddressActivity choose = openSearch();
        ListView history = choose.findViewById(R.id.search_lv);
        // Six picks leave five entries, newest first, so row 4 is 地点4, the oldest one kept.
        assertEquals(5, history.getAdapter().getCount());
        shadowOf(history).performItemClick(4);
        assertEquals("地点4", text(root, R.id.search_input_edit));
        settle();
        // Picking 地点4 from history recentres on SITES[4], S005's place.
        assertTrue(drawn().contains("S005"));

        choose = openSearch();
        click(decor(choose), R.id.del_all_history);
        // The confirm dialog is found by its tag in the search screen's fragment manager.
        View dialog = ((DialogFragment) choose.getSupportFragmentManager().findFragmentByTag(Dialog_Yes_No.TAG)).getView();
        assertEquals("确定要删除所有历史记录", text(dialog, R.id.dialog_content_tv));
        click(dialog, R.id.dialog_right_btn);
        assertEquals(View.GONE, choose.findViewById(R.id.search_history_ll).getVisibility());
        // Reads the history table directly; it must be empty after the confirm.
        assertEquals(0, new HistoryLocationDao(choose).queryAll().size());
        ((EditText) choose.findViewById(R.id.address_editText)).setText(" ");
        // A blank keyword shows the no-data prompt.
        assertEquals("暂无数据", text(decor(choose), R.id.address_prompt));

        // a keyword typed while a search runs is searched when it answers; a cleared input stays empty
        EditText input = choose.findViewById(R.id.address_editText);
        ListView results = choose.findViewById(R.id.address_listView);
        input.setText("人民");
        // The second keyword is typed while the first is still unanswered.
        input.setText("人民广场");
        // Answering the first query makes the activity search the latest text, so the query now
        // holds 人民广场 and the earlier answer adds no rows.
        answer(choose, "人民", LAT, LNG);
        assertEquals("人民广场", ReflectionHelpers.<PoiSearch.Query>getField(choose, "query").getQueryString());
        assertEquals(0, results.getAdapter().getCount());
        // The input is cleared before the 人民广场 answer arrives, so that answer shows nothing and
        // the prompt stays.
        input.setText("");
        answer(choose, "人民广场", LAT, LNG);
        assertEquals(0, results.getAdapter().getCount());
        assertEquals("暂无数据", text(decor(choose), R.id.address_prompt));
    }

    @Test
    public void myLocationReturnsToLastFix() throws Exception {
        login("13900070010");
        openMain(LAT, LNG);
        final AMap map = ReflectionHelpers.getField(main, "aMap");
        // Moves the camera to another point at zoom 12, so the button has a move to undo.
        map.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(31.1, 121.3), 12));
        click(root, R.id.my_location_btn);
        until(new Callable<Boolean>() {
            public Boolean call() {
                // The button must bring the camera back to the last location at zoom 14.
                return Math.abs(map.getCameraPosition().target.latitude - LAT) < 1e-4 && map.getCameraPosition().zoom == 14f;
            }
        });
        assertEquals(LNG, map.getCameraPosition().target.longitude, 1e-4);
    }

    /** Taps the site's marker as AMap does, and gives the site dialog's view once it shows. */
    View tapMarker(String siteId) throws Exception {
        // Calls onMarkerClick with the first marker whose site id matches; if none matches,
        // nothing is tapped and the wait below never succeeds.
        for (Map.Entry<Marker, String> e : markers().entrySet()) {
            if (e.getValue().equals(siteId)) {
                main.onMarkerClick(e.getKey());
                break;
            }
        }
        until(new Callable<Boolean>() {
            public Boolean call() {
                DialogFragment d = (DialogFragment) main.getSupportFragmentManager().findFragmentByTag(Dialog_Site_Detail.TAG);
                // Both the fragment and its view are checked, because the view exists only once
                // the fragment has been created.
                return d != null && d.getView() != null;
            }
        });
        return main.getSupportFragmentManager().findFragmentByTag(Dialog_Site_Detail.TAG).getView();
    }

    /** The counts rows (QuickAndSlowUtil), and what they should say for the site on the server. */
    static String counts(View in) {
        // Reads the second child of each of the container's first two rows, in the slow-then-quick
        // order that served(siteId) uses, and joins them with ";".
        ViewGroup box = in.findViewById(R.id.slow_and_quick_container);
        return ((TextView) ((ViewGroup) box.getChildAt(0)).getChildAt(1)).getText() + ";"
                + ((TextView) ((ViewGroup) box.getChildAt(1)).getChildAt(1)).getText();
    }

    String served(String siteId) throws Exception {
        JsonObject s = call("siteDetail", "site_id", siteId).getAsJsonObject("data");
        // Builds the same string from siteDetail's free and total counts, slow piles first, then
        // quick piles.
        return "慢充 空闲" + s.get("ava_qty") + "/" + s.get("total_qty") + ";快充 空闲" + s.get("quick_ava_qty") + "/" + s.get("quick_total_qty");
    }

    SiteDetailActivity openDetail(Intent intent) throws Exception {
        SiteDetailActivity detail = start(SiteDetailActivity.class, intent);
        // Details load from the server, and the screen is returned only once its content root is
        // visible.
        waitVisible(decor(detail), R.id.detail_root_content);
        return detail;
    }

    @Test
    public void markerTapShowsSiteDialogWhoseButtonsLeadOn() throws Exception {
        login("13900070011");
        // This location is 0.0017 degrees south of S001 at the same longitude, about 0.0017 ×
        // 111.2 km ≈ 0.189 km, which the regex accepts as 0.18, 0.19 or 0.2.
        openMain(31.2300, 121.4740);
        View d = tapMarker("S001");
        assertEquals("人民广场充电站", text(d, R.id.site_name_tv));
        assertEquals(S001_ADDRESS, text(d, R.id.site_address_tv));
        String distance = text(d, R.id.distance_to_tv);
        assertTrue(distance, distance.matches("距您0\\.(18|19|2)km"));
        assertEquals(served("S001"), counts(d));
        // In the dialog for S001, the subscribe button is shown.
        assertEquals(View.VISIBLE, d.findViewById(R.id.subscribe_btn).getVisibility());

        click(d, R.id.detail_btn);
        Intent next = shadowOf(main).getNextStartedActivity();
        // A detail screen opened from the dialog is asked to show the subscribe button.
        assertTrue(next.getBooleanExtra("show_sub_btn", false));
        View v = decor(openDetail(next));
        assertEquals("人民广场充电站", text(v, R.id.site_name_tv));
        assertEquals(View.VISIBLE, v.findViewById(R.id.subscribe_btn).getVisibility());
        // The dialog is still up, and its subscribe button passes S001 on.
        click(d, R.id.subscribe_btn);
        next = shadowOf(main).getNextStartedActivity();
        assertEquals("S001", next.getStringExtra("site_id_key"));
        click(d, R.id.daohang_container);
        next = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, next.getAction());
        // Navigation builds a geo URI from S001's coordinates, with its address as the query.
        assertEquals("geo:31.2317,121.474?q=" + S001_ADDRESS, next.getData().toString());
    }

    @Test
    public void siteDetailsFromListAndWithoutId() throws Exception {
        login("13900070012");
        call("siteSave", "site_id", "S004", "op_type", "1");
        openMain(0, 0);
        click(root, R.id.contacts_layout);
        waitRows(R.id.keep_list_view, 1);
        ListView list = ((PullToRefreshListView) main.findViewById(R.id.keep_list_view)).getRefreshableView();
        // List positions include header views, so the first data row is at getHeaderViewsCount.
        list.performItemClick(null, list.getHeaderViewsCount(), 0);
        View v = decor(openDetail(shadowOf(main).getNextStartedActivity()));
        assertEquals("详情", text(v, R.id.middle_text));
        assertEquals("新天地小区充电桩", text(v, R.id.site_name_tv));
        assertEquals("家庭", text(v, R.id.value1_tv));
        assertEquals(served("S004"), counts(v));
        // A screen opened from the list hides the subscribe button; the star is on because S004
        // was saved above.
        assertEquals(View.GONE, v.findViewById(R.id.subscribe_btn).getVisibility());
        assertEquals(R.drawable.icon_star_on, res(v, R.id.keep_iv, true));

        // An empty site id is refused with a toast, and the screen finishes.
        SiteDetailActivity empty = start(SiteDetailActivity.class, new Intent().putExtra("site_id_key", ""));
        assertEquals("id 不能为空", ShadowToast.getTextOfLatestToast());
        assertTrue(empty.isFinishing());
    }

    static void keep(final View in, final int starRes) throws Exception {
        click(in, R.id.keep_btn);
        until(new Callable<Boolean>() {
            public Boolean call() {
                // The button is expected to be unclickable while its request runs, so waiting
                // until it is clickable again with the new star means the answer is in.
                return res(in, R.id.keep_iv, true) == starRes && in.findViewById(R.id.keep_btn).isClickable();
            }
        });
    }

    @Test
    public void favouriteFromDialogDetailsStartAndChargingScreens() throws Exception {
        login("13900070013");
        openMain(LAT, LNG);
        View d = tapMarker("S001");
        // S001 starts out as no favourite for this new login.
        assertEquals(R.drawable.icon_star_off, res(d, R.id.keep_iv, true));
        keep(d, R.drawable.icon_star_on);
        assertEquals("[S001]", stored());
        // the answer to a tap still counts after the dialog has closed
        d.findViewById(R.id.keep_btn).performClick();
        d.findViewById(R.id.detail_close_btn).performClick();
        // Runs the dismissal now, so the toast awaited below can only come from an answer arriving
        // after the dialog has gone.
        main.getSupportFragmentManager().executePendingTransactions();
        waitToast("已取消收藏");
        assertEquals("[]", stored());
        keep(tapMarker("S001"), R.drawable.icon_star_on);
        assertEquals("[S001]", stored());
        click(root, R.id.contacts_layout);
        // The favourites tab lists S001 again.
        waitRows(R.id.keep_list_view, 1);

        View v = decor(openDetail(new Intent().putExtra("site_id_key", "S001")));
        keep(v, R.drawable.icon_star_off);
        assertEquals("[]", stored());

        JsonObject lock = call("siteLock", "barcode", "S006-03").getAsJsonObject("data");
        // The lock answer is converted to an APILock with Gson, the form in which
        // ChargeBeginActivity takes it.
        ChargeBeginActivity begin = start(ChargeBeginActivity.class,
                new Intent().putExtra("lock_result_key", new Gson().fromJson(lock, APILock.class)));
        View b = decor(begin);
        waitVisible(b, R.id.content_root);
        // Its details screen caches the site anew; the star must still follow (S6).
        click(b, R.id.detail_btn);
        // The details screen for S006 is opened and finished before the start screen's star is
        // tapped.
        openDetail(shadowOf(begin).getNextStartedActivity()).finish();
        keep(b, R.drawable.icon_star_on);
        assertEquals("[S006]", stored());

        String no = lock.get("order_no").getAsString();
        call("chargeStart", "order_no", no, "op_type", "2");
        View c = decor(start(ChargingActivity.class, new Intent().putExtra("order_id_key", no)));
        waitVisible(c, R.id.charging_content_root);
        // Once the charge has started, the charging screen for this order must show S006 as saved,
        // as set on the start screen.
        assertEquals(R.drawable.icon_star_on, res(c, R.id.keep_iv, true));
        // The charging screen's off star is the grey one.
        keep(c, R.drawable.icon_star_off_gray);
        assertEquals("[]", stored());
        // Stops the charge so that the order ends.
        call("chargeStop", "order_no", no);
    }

    @Test
    public void navigateWithoutMapAppSaysSo() throws Exception {
        login("13900070014");
        SiteDetailActivity detail = openDetail(new Intent().putExtra("site_id_key", "S005"));
        // With checkActivities on, Robolectric throws ActivityNotFoundException for an intent that
        // no activity resolves, such as the geo intent here; the screen is expected to handle it
        // with a toast.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        click(decor(detail), R.id.daohang_container);
        assertEquals("未找到地图程序", ShadowToast.getTextOfLatestToast());
    }
}
