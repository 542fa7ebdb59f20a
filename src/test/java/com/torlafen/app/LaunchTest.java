package com.torlafen.app;

import android.content.Intent;

import com.torlafen.app.ui.activity.main.MainActivity;
import com.torlafen.app.ui.activity.startup.LoginActivity;
import com.torlafen.app.ui.activity.startup.WelcomeActivity;
import com.torlafen.app.util.SharePreferenceUtil;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;

public class LaunchTest extends ServerTestBase {

    @Test
    public void loggedOutLaunchGoesToLogin() throws Exception {
        WelcomeActivity welcome = start(WelcomeActivity.class, new Intent());
        Intent next = waitForStarted(welcome);
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void loggedInLaunchChecksUpdateThenGoesToMain() throws Exception {
        server.setOffer("1.1.2", 7);
        login("13800000001");
        WelcomeActivity welcome = start(WelcomeActivity.class, new Intent().putExtra("notification_order_no", "X1"));
        Intent next = waitForStarted(welcome);
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("X1", next.getStringExtra("notification_order_no"));
    }
}
