package com.torlafen.app;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.URLSpan;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.torlafen.app.business.BuProcessor;
import com.torlafen.app.business.datamaster.LoginUser;
import com.torlafen.app.business.manage.upgrademanage.UpgradeMgnt;
import com.torlafen.app.ui.activity.main.MainActivity;
import com.torlafen.app.ui.activity.myself.SettingsActivity;
import com.torlafen.app.ui.activity.startup.LoginActivity;
import com.torlafen.app.ui.activity.startup.UserAgreement;
import com.torlafen.app.ui.dialogFragments.Dialog_Yes_No;
import com.torlafen.app.util.SharePreferenceUtil;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.concurrent.Callable;

import static com.torlafen.app.LaunchTest.find;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Login, user agreement, settings, logout and session expiry. */
public class AccountTest extends ServerTestBase {

    private LoginActivity loginScreen() {
        return start(LoginActivity.class, new Intent().putExtra("need_clear_activities", true));
    }

    private static void type(Activity a, int id, String s) {
        ((EditText) a.findViewById(id)).setText(s);
    }

    /** ButterKnife drops a click until the main looper has run again. */
    private static void click(Activity a, int id) {
        a.findViewById(id).performClick();
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void loginWithSmsCodeOpensMainAndStoresSession() throws Exception {
        final String phone = "13900006004";
        LoginActivity login = loginScreen();
        assertEquals("登录", text(login.getWindow().getDecorView(), R.id.middle_text));
        type(login, R.id.login_phone, phone);
        click(login, R.id.code_btn);
        waitToast("验证码已发送");
        type(login, R.id.verify_code, server.smsCode(phone));
        click(login, R.id.login_btn);
        assertEquals(MainActivity.class.getName(), waitForStarted(login).getComponent().getClassName());
        assertEquals("登录成功", ShadowToast.getTextOfLatestToast());
        LoginUser stored = (LoginUser) SharePreferenceUtil.getInstance()
                .getObjectValue(RuntimeEnvironment.getApplication(), "login_user");
        assertEquals(phone, stored.phone);
        session = stored.session_id;
        assertEquals(0, call("mine").get("code").getAsInt());
    }

    @Test
    public void loginChecksPhoneCodeAndAgreement() throws Exception {
        LoginActivity login = loginScreen();
        View loginBtn = login.findViewById(R.id.login_btn);
        click(login, R.id.code_btn);
        assertEquals("请输入手机号!", ShadowToast.getTextOfLatestToast());
        type(login, R.id.login_phone, "1234567");
        click(login, R.id.login_btn);
        assertEquals("请输入正确的手机号!", ShadowToast.getTextOfLatestToast());
        type(login, R.id.login_phone, "13900006014");
        click(login, R.id.login_btn);
        assertEquals("请输入验证码!", ShadowToast.getTextOfLatestToast());
        type(login, R.id.verify_code, "000000x");
        click(login, R.id.login_btn);
        waitToast("验证码错误");
        click(login, R.id.agreement_check);
        assertFalse(loginBtn.isEnabled());
        click(login, R.id.agreement_check);
        assertTrue(loginBtn.isEnabled());
    }

    @Test
    public void codeButtonCountsDownLongerEachTimeUpToFiveRequests() throws Exception {
        LoginActivity login = loginScreen();
        type(login, R.id.login_phone, "13900006024");
        Button codeBtn = (Button) login.findViewById(R.id.code_btn);
        for (int i = 1; i <= 5; i++) {
            final int shown = ShadowToast.shownToastCount();
            click(login, R.id.code_btn);
            waitFor(new Callable<Boolean>() {
                public Boolean call() {
                    return ShadowToast.shownToastCount() > shown;
                }
            });
            assertEquals((60 * i - 1) + "s", codeBtn.getText().toString());
            assertFalse(login.findViewById(R.id.login_phone).isEnabled());
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60 * i + 10));
            assertEquals("重新获取", codeBtn.getText().toString());
            assertTrue(login.findViewById(R.id.login_phone).isEnabled());
        }
        click(login, R.id.code_btn);
        assertEquals("您请求过多，拒绝请求！", ShadowToast.getTextOfLatestToast());
        assertEquals("重新获取", codeBtn.getText().toString());
    }

    @Test
    public void agreementOpensFromLoginAndSettings() throws Exception {
        LoginActivity login = loginScreen();
        click(login, R.id.tv_agreement);
        Intent fromLogin = shadowOf(login).getNextStartedActivity();
        UserAgreement page = start(UserAgreement.class, fromLogin);
        assertEquals("用户协议", text(page.getWindow().getDecorView(), R.id.middle_text));
        WebView web = (WebView) page.findViewById(R.id.wv_agreement);
        assertEquals("https://agreement-host.example/user_agreement.html", shadowOf(web).getLastLoadedUrl());
        // a link to another site goes to the browser, not into this page
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "http://other.example/a.html");
        assertEquals("https://agreement-host.example/user_agreement.html", shadowOf(web).getLastLoadedUrl());
        assertEquals(Uri.parse("http://other.example/a.html"), shadowOf(page).getNextStartedActivity().getData());

        login("13900006005");
        SettingsActivity settings = start(SettingsActivity.class, new Intent());
        click(settings, R.id.user_protocal_container);
        assertEquals(UserAgreement.class.getName(), shadowOf(settings).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void settingsShowsVersionPhoneAndStoresPushSwitch() throws Exception {
        login("13900006038");
        BuProcessor.getInstance().setReceive_ge_msg("1");
        final SettingsActivity settings = start(SettingsActivity.class, new Intent());
        assertEquals("1.1.2", text(settings.getWindow().getDecorView(), R.id.version_value));
        final TextView phone = (TextView) settings.findViewById(R.id.call_number);
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return phone.length() > 0;
            }
        });
        assertEquals("400-820-5566", phone.getText().toString());
        URLSpan[] links = ((Spanned) phone.getText()).getSpans(0, phone.length(), URLSpan.class);
        assertTrue(links[0].getURL().startsWith("tel:"));

        click(settings, R.id.receive_btn);
        assertEquals("0", SharePreferenceUtil.getInstance().getStringValue(RuntimeEnvironment.getApplication(), "receive_ge_msg"));
        SettingsActivity again = start(SettingsActivity.class, new Intent());
        assertEquals(settings.getResources().getDrawable(R.drawable.booking_off).getConstantState(),
                again.findViewById(R.id.receive_btn).getBackground().getConstantState());
        NotificationManager nm = (NotificationManager) settings.getSystemService(Context.NOTIFICATION_SERVICE);
        push("{\"type\":0,\"order_no\":\"C38A\"}");
        assertEquals(0, shadowOf(nm).size());
        click(again, R.id.receive_btn);
        push("{\"type\":0,\"order_no\":\"C38B\"}");
        assertEquals(1, shadowOf(nm).size());
    }

    @Test
    public void settingsUpdateCheckSaysLatestAndWaitsForRunningDownload() throws Exception {
        server.setOffer("1.1.2", 7);
        login("13900006013");
        SettingsActivity settings = start(SettingsActivity.class, new Intent());
        UpgradeMgnt.getInstance().setCurrentStatus(1);
        try {
            click(settings, R.id.upgrade_iv);
            TextView loading = find((ViewGroup) ShadowDialog.getLatestDialog().findViewById(android.R.id.content), TextView.class);
            assertEquals("正在下载,请稍后", loading.getText().toString());
        } finally {
            UpgradeMgnt.getInstance().setCurrentStatus(0);
        }
        click(settings, R.id.upgrade_iv);
        View dialog = dialog(settings, Dialog_Yes_No.TAG);
        assertEquals("当前已是最新版本", text(dialog, R.id.dialog_content_tv));
        assertEquals(View.GONE, dialog.findViewById(R.id.dialog_left_rl).getVisibility());
        int shown = 0;
        for (Object f : settings.getSupportFragmentManager().getFragments()) {
            shown += f instanceof Dialog_Yes_No ? 1 : 0;
        }
        assertEquals(1, shown);
    }

    @Test
    public void logoutTellsServerAndReturnsToLogin() throws Exception {
        login("13900006039");
        SettingsActivity settings = start(SettingsActivity.class, new Intent());
        click(settings, R.id.logout_btn);
        View dialog = dialog(settings, Dialog_Yes_No.TAG);
        assertEquals("确定退出", text(dialog, R.id.dialog_content_tv));
        dialog.findViewById(R.id.dialog_right_btn).performClick();
        assertEquals(LoginActivity.class.getName(), waitForStarted(settings).getComponent().getClassName());
        assertNull(BuProcessor.getInstance().getmLoginUser().session_id);
        assertEquals(20, call("mine").get("code").getAsInt());
    }

    @Test
    public void expiredSessionAsksToLogInAgain() throws Exception {
        LoginUser user = new LoginUser();
        user.session_id = "expired6";
        BuProcessor.getInstance().setmLoginUser(user);
        SettingsActivity settings = start(SettingsActivity.class, new Intent());
        View dialog = dialog(settings, Dialog_Yes_No.TAG);
        assertEquals("当前会话已过期，请重新登录", text(dialog, R.id.dialog_content_tv));
        dialog.findViewById(R.id.dialog_right_btn).performClick();
        assertEquals(LoginActivity.class.getName(), waitForStarted(settings).getComponent().getClassName());
        assertNull(BuProcessor.getInstance().getmLoginUser().session_id);
    }
}
