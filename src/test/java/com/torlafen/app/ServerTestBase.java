package com.torlafen.app;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.torlafen.app.business.BuProcessor;
import com.torlafen.app.business.GLRequestApi;
import com.torlafen.app.business.datamaster.LoginUser;
import com.torlafen.app.ui.views.pullrefreshview.PullToRefreshBase;
import com.torlafen.app.util.SharePreferenceUtil;
import com.torlafen.server.ChargingServer;

import butterknife.internal.DebouncingOnClickListener;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Scanner;
import java.util.Set;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/** Runs the app under Robolectric against the charging-server stand-in on 127.0.0.1. */
@RunWith(RobolectricTestRunner.class)
public abstract class ServerTestBase {

    protected static ChargingServer server;
    protected String session;

    @Before
    public void startServer() throws Exception {
        server = ChargingServer.start(0);
        reachable(true);
        SharePreferenceUtil.getInstance().setBooleanValue(RuntimeEnvironment.getApplication(), "first_open_key", false);
        BuProcessor.getInstance().setmLoginUser(new LoginUser());
        // ButterKnife drops clicks until a runnable it posted has run; a test may end before that.
        ReflectionHelpers.setStaticField(DebouncingOnClickListener.class, "enabled", true);
    }

    /**
     * Volley holds a request back while one to its route is unfinished (answer not yet delivered): deliver all,
     * then stop the server so that each test starts on a fresh one.
     */
    @After
    public void stopServer() throws Exception {
        RequestQueue queue = ReflectionHelpers.getField(GLRequestApi.getInstance(), "mQueue");
        final Set<?> requests = ReflectionHelpers.getField(queue, "mCurrentRequests");
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                synchronized (requests) {
                    return requests.isEmpty();
                }
            }
        });
        server.stop();
    }

    /** Points the app at the server, or at a closed port, where its requests fail to connect. */
    protected static void reachable(boolean up) {
        System.setProperty("host_addr", "http://127.0.0.1:" + (up ? server.port() : 1) + "/api");
    }

    /** After a refresh while the server was unreachable: the error shows, the spinner ends, and the server is reachable again. */
    protected static void refreshFailed(PullToRefreshBase<?> pull) throws Exception {
        waitToast("网络未连接，请检查网络");
        assertFalse(ReflectionHelpers.<Boolean>getField(pull, "mPullDownRefreshing") || ReflectionHelpers.<Boolean>getField(pull, "mPullUpRefreshing"));
        reachable(true);
        ShadowLooper.idleMainLooper(300, TimeUnit.MILLISECONDS);
        pull.computeScroll(); // the frame at which the list has slid back
    }

    /** Signs in on the server with the SMS code it issued and stores the session as the app does. */
    protected String login(String mobile) throws Exception {
        call("getPhoneCode", "mobile", mobile);
        JsonObject answer = call("login", "mobile", mobile, "validate_code", server.smsCode(mobile));
        LoginUser user = new LoginUser();
        user.session_id = answer.getAsJsonObject("data").get("session_id").getAsString();
        user.phone = mobile;
        BuProcessor.getInstance().setmLoginUser(user);
        session = user.session_id;
        return session;
    }

    /** Posts to the server as the signed-in user, to set up or read back its state. */
    protected JsonObject call(String route, String... params) throws Exception {
        StringBuilder body = new StringBuilder(session == null ? "" : "session_id=" + session);
        for (int i = 0; i < params.length; i += 2) {
            body.append('&').append(params[i]).append('=').append(URLEncoder.encode(params[i + 1], "UTF-8"));
        }
        HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:" + server.port() + "/api/" + route).openConnection();
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        OutputStream out = c.getOutputStream();
        out.write(body.toString().getBytes("UTF-8"));
        out.close();
        InputStream in = c.getInputStream();
        String text = new Scanner(in, "UTF-8").useDelimiter("\\A").next();
        in.close();
        return JsonParser.parseString(text).getAsJsonObject();
    }

    /** The push service's broadcast, as the manifest routes it to PushReceiver. */
    protected static void push(String json) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        app.sendBroadcast(new Intent("com.igexin.sdk.action.PUSH_MESSAGE").setPackage(app.getPackageName())
                .putExtra("action", 10001).putExtra("payload", json.getBytes("UTF-8")));
        ShadowLooper.idleMainLooper();
    }

    /** Runs the main looper until the condition holds: answers from the server arrive there. */
    protected static void waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper();
            if (condition.call()) {
                return;
            }
            Thread.sleep(20);
        }
        fail("timed out");
    }

    /** Waits until the activity has started another one, and gives that intent. */
    protected static Intent waitForStarted(final Activity activity) throws Exception {
        final Intent[] started = new Intent[1];
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                started[0] = shadowOf(activity).getNextStartedActivity();
                return started[0] != null;
            }
        });
        return started[0];
    }

    protected static <T extends Activity> T start(Class<T> type, Intent intent) {
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    protected static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** Waits until a dialog fragment is shown under the tag, and gives its view. */
    protected static View dialog(final FragmentActivity a, final String tag) throws Exception {
        final View[] view = new View[1];
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                DialogFragment f = (DialogFragment) a.getSupportFragmentManager().findFragmentByTag(tag);
                view[0] = f == null || f.isRemoving() ? null : f.getView();
                return view[0] != null;
            }
        });
        return view[0];
    }

    protected static void waitToast(final String text) throws Exception {
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return text.equals(ShadowToast.getTextOfLatestToast());
            }
        });
    }
}
