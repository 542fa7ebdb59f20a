/*
 * Walks the first-launch path as a user would: welcome, guide, login and main screen. It prints
 * each screen's class and title as that screen opens. Each next activity is taken from the intent
 * the previous one started, and is then built with start.
 */
package com.torlafen.app;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.torlafen.app.ui.activity.main.MainActivity;
import com.torlafen.app.ui.activity.startup.LoginActivity;
import com.torlafen.app.ui.activity.startup.WelcomeActivity;
import com.torlafen.app.ui.activity.startup.guide.GuideActivity;
import com.torlafen.app.util.SharePreferenceUtil;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.Callable;

import static org.robolectric.Shadows.shadowOf;

/** The README's start command: first open of the app, through the guide and the login, to the main screen. */
public class StartApp extends ServerTestBase {

    /**
     * Prints the class name, followed by the middle_text title in brackets when the screen has
     * that view and it is not empty.
     */
    private static void show(Activity a) {
        TextView title = (TextView) a.findViewById(R.id.middle_text);
        System.out.println("Screen: " + a.getClass().getSimpleName()
                + (title == null || title.length() == 0 ? "" : " (" + title.getText() + ")"));
    }

    @Test
    public void start() throws Exception {
        final String phone = "13900000006";
        System.out.println("Charging server stand-in on http://127.0.0.1:" + server.port() + "/api");
        // The @Before sets first_open_key to false. Setting it back to true makes the welcome
        // screen start the guide instead of going straight to login.
        SharePreferenceUtil.getInstance().setBooleanValue(RuntimeEnvironment.getApplication(), "first_open_key", true);
        WelcomeActivity welcome = start(WelcomeActivity.class, new Intent());
        show(welcome);

        Intent guideIntent = waitForStarted(welcome);
        GuideActivity guide = start(GuideActivity.class, guideIntent);
        show(guide);
        LaunchTest.endGuide(guide);
        // Hands the guide's result code back to the welcome screen as the result for the guide
        // intent. The welcome screen's next started intent is then the login screen.
        shadowOf(welcome).receiveResult(guideIntent, shadowOf(guide).getResultCode(), null);

        LoginActivity login = start(LoginActivity.class, waitForStarted(welcome));
        show(login);
        ((EditText) login.findViewById(R.id.login_phone)).setText(phone);
        login.findViewById(R.id.code_btn).performClick();
        ShadowLooper.idleMainLooper();
        // The code button sends the request through the app, so the test polls until the server
        // has issued a code for this phone.
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return server.smsCode(phone) != null;
            }
        });
        ((EditText) login.findViewById(R.id.verify_code)).setText(server.smsCode(phone));
        login.findViewById(R.id.login_btn).performClick();
        ShadowLooper.idleMainLooper();

        // Login succeeding is shown by the login screen starting the main screen.
        show(start(MainActivity.class, waitForStarted(login)));
    }
}
