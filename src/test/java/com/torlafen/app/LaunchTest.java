/*
 * Drives the start-up screens in Robolectric against the server that ServerTestBase provides. The
 * tests cover WelcomeActivity's choice of next screen (login, main or the guide), the first-run
 * guide and the result it returns, and the update offer with the background download that follows
 * it. Each test first sets up login, the first-open preference or the server's version offer, then
 * starts WelcomeActivity and checks the intent it starts next. endGuide and find reach the guide's
 * last button through the ViewPager's page fragments.
 */
package com.torlafen.app;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.torlafen.app.business.manage.upgrademanage.UpgradeMgnt;
import com.torlafen.app.notification.UpdateService;
import com.torlafen.app.ui.activity.main.MainActivity;
import com.torlafen.app.ui.activity.startup.LoginActivity;
import com.torlafen.app.ui.activity.startup.WelcomeActivity;
import com.torlafen.app.ui.activity.startup.guide.GuideActivity;
import com.torlafen.app.ui.dialogFragments.Dialog_Yes_No;
import com.torlafen.app.util.SharePreferenceUtil;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.util.Scanner;
import java.util.zip.ZipFile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class LaunchTest extends ServerTestBase {

    @Test
    public void loggedOutLaunchGoesToLogin() throws Exception {
        // No login has been done, so the welcome screen must pick LoginActivity.
        WelcomeActivity welcome = start(WelcomeActivity.class, new Intent());
        Intent next = waitForStarted(welcome);
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void loggedInLaunchChecksUpdateThenGoesToMain() throws Exception {
        // With the 1.1.2 build 7 offer, the welcome screen must still reach Main; the test with
        // the 1.1.3 build 8 offer shows that offer raises a dialog instead.
        server.setOffer("1.1.2", 7);
        login("13800000001");
        // The order number in the launch intent must be handed on unchanged to MainActivity.
        WelcomeActivity welcome = start(WelcomeActivity.class, new Intent().putExtra("notification_order_no", "X1"));
        Intent next = waitForStarted(welcome);
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("X1", next.getStringExtra("notification_order_no"));

        // an update answer with any other code goes on to Main too
        HttpServer other = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // Binding to port 0 lets the OS pick a free port, which getAddress reads back when
        // host_addr is built; the "/" context answers every request path with the same fixed JSON
        // body.
        other.createContext("/", new HttpHandler() {
            public void handle(HttpExchange ex) throws IOException {
                byte[] body = "{\"code\":30,\"message\":\"\"}".getBytes("UTF-8");
                // The content length is the byte count of the UTF-8 body, not the character count.
                ex.sendResponseHeaders(200, body.length);
                ex.getResponseBody().write(body);
                ex.close();
            }
        });
        other.start();
        // Pointing host_addr at this one-off server sends the next launch's update check to it
        // instead of the shared server.
        System.setProperty("host_addr", "http://127.0.0.1:" + other.getAddress().getPort() + "/api");
        next = waitForStarted(start(WelcomeActivity.class, new Intent()));
        // The server is stopped at once with no delay, before the assertion below runs.
        other.stop(0);
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void firstLaunchGoesThroughGuideToLogin() throws Exception {
        // Setting first_open_key to true makes this launch a first run, which sends the welcome
        // screen to the guide.
        SharePreferenceUtil.getInstance().setBooleanValue(RuntimeEnvironment.getApplication(), "first_open_key", true);
        WelcomeActivity welcome = start(WelcomeActivity.class, new Intent());
        Intent guideIntent = waitForStarted(welcome);
        assertEquals(GuideActivity.class.getName(), guideIntent.getComponent().getClassName());
        // The guide must be started for a result, under REQUEST_CODE_99, the code its reply is
        // later delivered under.
        assertEquals(GuideActivity.REQUEST_CODE_99, shadowOf(welcome).getNextStartedActivityForResult().requestCode);
        GuideActivity guide = start(GuideActivity.class, guideIntent);
        endGuide(guide);
        // Hands the guide's result code back to the welcome screen as Android would once the guide
        // finishes, with no data intent.
        shadowOf(welcome).receiveResult(guideIntent, shadowOf(guide).getResultCode(), null);
        // Once the guide's result is in, the welcome screen moves on to login.
        assertEquals(LoginActivity.class.getName(), waitForStarted(welcome).getComponent().getClassName());
    }

    @Test
    public void guideEndsOnLastPageAndIsNotShownAgain() throws Exception {
        SharePreferenceUtil.getInstance().setBooleanValue(RuntimeEnvironment.getApplication(), "first_open_key", true);
        GuideActivity guide = start(GuideActivity.class, new Intent());
        ViewPager pager = (ViewPager) guide.findViewById(R.id.guide_pager);
        assertEquals(3, pager.getAdapter().getCount());
        // Back on the guide must not close it; only the button on the last page does.
        guide.onBackPressed();
        assertFalse(guide.isFinishing());
        endGuide(guide);
        assertTrue(guide.isFinishing());
        assertEquals(GuideActivity.RESULT_CODE_100, shadowOf(guide).getResultCode());
        // A fresh welcome screen now goes to login rather than the guide, which shows that
        // finishing the guide cleared the first-open flag.
        Intent next = waitForStarted(start(WelcomeActivity.class, new Intent()));
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void launchOffersNewerVersionAndDownloadsIt() throws Exception {
        // The server offers 1.1.3 build 8, and the same pair is later read from inside the
        // downloaded package.
        server.setOffer("1.1.3", 8);
        login("13900006003");
        final WelcomeActivity welcome = start(WelcomeActivity.class, new Intent());
        View dialog = dialog(welcome, Dialog_Yes_No.TAG);
        assertEquals("有新版本1.1.3", text(dialog, R.id.dialog_content_tv));
        // The right button accepts the update: a toast, UpdateService started, and the welcome
        // screen still goes on to Main.
        dialog.findViewById(R.id.dialog_right_btn).performClick();
        assertEquals("开始后台下载...", ShadowToast.getTextOfLatestToast());
        Intent service = shadowOf(welcome).getNextStartedService();
        assertEquals(UpdateService.class.getName(), service.getComponent().getClassName());
        assertEquals(MainActivity.class.getName(), waitForStarted(welcome).getComponent().getClassName());

        // Runs the service by hand with flags 0 and start id 1, because Robolectric only records
        // services that an activity starts.
        Robolectric.buildService(UpdateService.class, service).create().startCommand(0, 1);
        // When the download ends, an ACTION_VIEW intent is started, and its data path is the
        // downloaded file.
        Intent install = waitForStarted(welcome);
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        // The file is opened as a zip, and its version.txt must hold "1.1.3 8": the offered
        // version name and code.
        ZipFile apk = new ZipFile(new File(install.getData().getPath()));
        assertEquals("1.1.3 8", new Scanner(apk.getInputStream(apk.getEntry("version.txt")), "UTF-8").nextLine());
        apk.close();
        // The upgrade manager is back to status 0 once the download has been handed on.
        assertEquals(0, UpgradeMgnt.getInstance().getCurrentStatus());
    }

    /** Goes to the guide's last page and taps its button. */
    static void endGuide(GuideActivity guide) {
        ViewPager pager = (ViewPager) guide.findViewById(R.id.guide_pager);
        // The last page's index is count - 1, for example 2 of 3 pages.
        pager.setCurrentItem(pager.getAdapter().getCount() - 1);
        // Null entries in the fragment list are skipped; each page fragment carries its index in
        // its "position" argument, so only the current page's button is clicked.
        for (Fragment f : guide.getSupportFragmentManager().getFragments()) {
            if (f != null && f.getArguments().getInt("position") == pager.getCurrentItem()) {
                // find yields the first Button inside the page's view.
                find((ViewGroup) f.getView(), Button.class).performClick();
            }
        }
    }

    /**
     * Searches root's descendants depth first in child order, without testing root itself, and
     * returns the first view of the given type or null if there is none; a subgroup that holds a
     * match is searched twice, once to test and once to return.
     */
    static <T extends View> T find(ViewGroup root, Class<T> type) {
        for (int i = 0; i < root.getChildCount(); i++) {
            View v = root.getChildAt(i);
            if (type.isInstance(v)) {
                return type.cast(v);
            }
            if (v instanceof ViewGroup && find((ViewGroup) v, type) != null) {
                return find((ViewGroup) v, type);
            }
        }
        return null;
    }

}
