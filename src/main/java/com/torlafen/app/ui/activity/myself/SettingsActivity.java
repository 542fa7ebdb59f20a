/*
 * A settings screen that shows the push-receive toggle, the app version and a company phone number
 * fetched from the server, and offers an update check, the user agreement and logout. Network
 * calls go through GLRequestApi with Volley listeners that each dismiss the loading indicator
 * first. Most then branch on response.code: 20 or 21 opens the re-login dialog, 0 parses the
 * payload, and -1 shows the server message. Logout and the re-login dialog both end in
 * local_logout, which clears BuProcessor state and brings LoginActivity to the front. The activity
 * registers on EventBus in onCreate and unregisters in onDestroy so it receives GLEvent posts only
 * while alive.
 */
package com.torlafen.app.ui.activity.myself;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.Spannable;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.URLSpan;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.torlafen.app.R;
import com.torlafen.app.business.BuProcessor;
import com.torlafen.app.business.GLRequestApi;
import com.torlafen.app.business.data.APIUpgrade;
import com.torlafen.app.business.data.ResponseData;
import com.torlafen.app.business.datamaster.CompanyInfo;
import com.torlafen.app.business.datamaster.LoginUser;
import com.torlafen.app.business.manage.bindmanage.BindCidMgnt;
import com.torlafen.app.business.manage.eventmanage.GLEvent;
import com.torlafen.app.business.manage.upgrademanage.UpgradeMgnt;
import com.torlafen.app.notification.UpdateService;
import com.torlafen.app.ui.activity.startup.LoginActivity;
import com.torlafen.app.ui.activity.startup.UserAgreement;
import com.torlafen.app.ui.base.BaseActivity;
import com.torlafen.app.ui.dialogFragments.Dialog_Yes_No;
import com.torlafen.app.util.AppDeviceUtil;
import com.torlafen.app.util.CallPhoneUtil;
import com.torlafen.app.util.DialogFactory;
import com.umeng.analytics.MobclickAgent;

import de.greenrobot.event.EventBus;

import java.util.HashMap;

public class SettingsActivity extends BaseActivity {
    @InjectView(R.id.middle_text)
    TextView middleText;
    @InjectView(R.id.receive_btn)
    Button mReceivedBtn;
    @InjectView(R.id.call_number)
    TextView mCallPhone;
    @InjectView(R.id.version_value)
    TextView mVersionTv;

    /**
     * Set only by a successful company-info response; updateUI reads it, so updateUI must not run
     * before that response arrives.
     */
    private CompanyInfo mCompanyInfo;

    /**
     * Runs on the main thread for each posted GLEvent; only the two command values below show a
     * message, and all other commands are ignored.
     */
    @Override
    public void onEventMainThread(GLEvent event) {
        switch (event.eventCommand) {
            case 19209:
                showMessage("开始后台下载...");
                break;
            case 19210:
                showMessage("正在下载，请稍后");
                break;
        }
    }

    @Override
    public void loadComponent() {

    }

    @Override
    public void setListeners() {
    }

    @OnClick(R.id.left_btn)
    void onClickLeft() {
        finish();
    }

    @OnClick(R.id.receive_btn)
    void onReceivedBtn() {
        // Toggles the stored flag between "1" and "0" and swaps the background to match; any
        // stored value other than "1" counts as off, so a tap then sets it to "1".
        if (BuProcessor.getInstance().getReceive_ge_msg().equals("1")) {
            BuProcessor.getInstance().setReceive_ge_msg("0");
            mReceivedBtn.setBackgroundResource(R.drawable.booking_off);
        } else {
            BuProcessor.getInstance().setReceive_ge_msg("1");
            mReceivedBtn.setBackgroundResource(R.drawable.booking_on);
        }
    }

    @OnClick(R.id.upgrade_iv)
    void onUpgradeClick() {
        // UpgradeMgnt is given the processor's context before its status is read; while the status
        // is 1 a tap only shows a loading message instead of sending another update request.
        UpgradeMgnt.getInstance().setmContext(BuProcessor.getInstance().getmContext());
        if (UpgradeMgnt.getInstance().getCurrentStatus() == 1) {
            showLoading("正在下载,请稍后");
        } else {
            requestUpdate();
        }
    }

    @OnClick(R.id.user_protocal_container)
    void onProtocalBtn() {
        startActivity(new Intent(this, UserAgreement.class));
    }

    @OnClick(R.id.logout_btn)
    void onLogout() {
        // The bind flag is cleared as soon as the logout button is tapped, before the user answers
        // the dialog; only the dialog's right button goes on to requestQuit.
        BindCidMgnt.getInstance().setBind(false);
        Bundle bundle = new Bundle();
        bundle.putString("titleText", "提示");
        bundle.putString("leftText", "取消");
        bundle.putString("rightText", "确定");
        bundle.putString("content", "确定退出");

        final Dialog_Yes_No payDialog = Dialog_Yes_No.newInstance(bundle);
        payDialog.setRightOnclickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                requestQuit();
            }
        });
        // The dialog is only shown while the activity is not finishing, because a fragment
        // transaction on a finishing activity can fail.
        if (!this.isFinishing()) {
            DialogFactory.showDialogFragment(getSupportFragmentManager(), payDialog, Dialog_Yes_No.TAG);
        }

    }

    @Override
    public void setDefaultView() {
        if (BuProcessor.getInstance().getReceive_ge_msg().equals("1")) {
            mReceivedBtn.setBackgroundResource(R.drawable.booking_on);
        } else {
            mReceivedBtn.setBackgroundResource(R.drawable.booking_off);
        }
        middleText.setText("设置");
        mVersionTv.setText(AppDeviceUtil.getVersionName(getApplicationContext()));
        requestCompanyInfo();
    }

    private void requestCompanyInfo() {
        MobclickAgent.onEvent(this, "powershare_company_info");
        showLoading(0, "");

        HashMap<String, String> req = new HashMap<String, String>();
        Response.Listener<ResponseData> mListener = new Response.Listener<ResponseData>() {
            @Override
            public void onResponse(ResponseData response) {
                dismissLoading();
                // Codes other than 20, 21, 0 and -1 only dismiss the loading indicator and change
                // nothing else.
                if (response.code == 20 || response.code == 21) {
                    SettingsActivity.switchToLogin(SettingsActivity.this, response.message);
                } else if (response.code == 0) {
                    response.parseData(CompanyInfo.class);
                    mCompanyInfo = (CompanyInfo) response.parsedData;
                    updateUI();
                } else if (response.code == -1) {
                    showMessage(response.message);
                }
            }
        };
        GLRequestApi.getInstance().companyInfoRequest(mListener, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                dismissLoading();
                showVolleyError(error);
            }
        }, req);
    }

    private void updateUI() {
        mCallPhone.setText(String.valueOf(mCompanyInfo.tel));

        // stripUnderlines works on the link spans present once the number is set, so it must
        // follow setText.
        stripUnderlines(mCallPhone);
        CallPhoneUtil.removeBotLine(mCallPhone);
    }

    private void stripUnderlines(TextView textView) {
        // Requires the TextView's text to be Spannable, or this cast throws. Each URLSpan is
        // replaced by a URLSpanNoUnderline over the same range with the same URL, so links still
        // work but draw without an underline; setText(s) then applies the changed spans.
        Spannable s = (Spannable) textView.getText();
        URLSpan[] spans = s.getSpans(0, s.length(), URLSpan.class);
        for (URLSpan span : spans) {
            int start = s.getSpanStart(span);
            int end = s.getSpanEnd(span);
            s.removeSpan(span);
            span = new URLSpanNoUnderline(span.getURL());
            s.setSpan(span, start, end, 0);
        }
        textView.setText(s);
    }

    /**
     * Link span that keeps URLSpan's click behavior but draws without an underline.
     */
    private class URLSpanNoUnderline extends URLSpan {
        public URLSpanNoUnderline(String url) {
            super(url);
        }

        @Override
        public void updateDrawState(TextPaint tp) {
            // Order matters: the superclass turns the underline on, so setUnderlineText(false)
            // must come after it to take effect.
            super.updateDrawState(tp);
            tp.setUnderlineText(false);
        }
    }


    @Override
    protected void onCreate(Bundle onSavedInstanceState) {
        // The layout is set and views are injected before super.onCreate, so the bound fields are
        // already filled for anything the base class does while it is created.
        setContentView(R.layout.act_settings_layout);
        ButterKnife.inject(this);
        super.onCreate(onSavedInstanceState);
        // Paired with unregister in onDestroy; otherwise the bus would keep a reference to the
        // destroyed activity and keep delivering events to it.
        EventBus.getDefault().register(this);
        setBarTint();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    private void upgradeTip(final APIUpgrade upgradeArg) {
        Bundle bundle = new Bundle();
        bundle.putString("titleText", "温馨提示");
        bundle.putString("leftText", "取消");
        bundle.putString("rightText", "更新");
        // The dialog text appends upgradeArg.version to a fixed prefix. The right button shows a
        // message and starts UpdateService with the download URL under the "Key_Down_Url" extra;
        // no listener is set for the left button here.
        bundle.putString("content", "有新版本" + upgradeArg.version);

        final Dialog_Yes_No updateDialog = Dialog_Yes_No.newInstance(bundle);
        updateDialog.setRightOnclickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showMessage("开始后台下载...");
                String downUrl = upgradeArg.download_url;
                Intent intent = new Intent(SettingsActivity.this, UpdateService.class);
                intent.putExtra("Key_Down_Url", downUrl);
                startService(intent);
            }
        });
        if (!this.isFinishing()) {
            DialogFactory.showDialogFragment(getSupportFragmentManager(), updateDialog, Dialog_Yes_No.TAG);
        }
    }

    private void noUpgradeTip() {
        Bundle bundle = new Bundle();
        bundle.putString("titleText", "温馨提示");
        // With leftVisible false this is a single-button notice, and its right listener does
        // nothing beyond the tap itself.
        bundle.putBoolean("leftVisible", false);
        bundle.putString("rightText", "确定");
        bundle.putString("content", "当前已是最新版本");

        final Dialog_Yes_No updateDialog = Dialog_Yes_No.newInstance(bundle);
        updateDialog.setRightOnclickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        if (!this.isFinishing()) {
            DialogFactory.showDialogFragment(getSupportFragmentManager(), updateDialog, Dialog_Yes_No.TAG);
        }
    }

    /**
     * Logs an analytics event, shows loading, then sends the update check; the listeners built
     * below handle the reply.
     */
    private void requestUpdate() {
        MobclickAgent.onEvent(this, "powershare_app_update");
        showLoading(0, "");
        HashMap<String, String> req = new HashMap<String, String>();
        req.put("origin_type", "0");
        GLRequestApi.getInstance().updateRequest(updateSuccessListener(), updateReqErrorListener(), req);
    }

    private void requestQuit() {
        MobclickAgent.onEvent(this, "powershare_user_logout");
        showLoading(0, "");
        HashMap<String, String> req = new HashMap<String, String>();
        GLRequestApi.getInstance().logoutRequest(createQuitSuccessListener(), createReqErrorListener(), req);
    }

    private Response.Listener<ResponseData> updateSuccessListener() {
        return new Response.Listener<ResponseData>() {
            @Override
            public void onResponse(ResponseData response) {
                dismissLoading();
                if (response.code == 20 || response.code == 21) {
                    SettingsActivity.switchToLogin(SettingsActivity.this, response.message);
                } else if (response.code == 0) {
                    response.parseData(APIUpgrade.class);
                    APIUpgrade upgrade = (APIUpgrade) response.parsedData;
                    // Example: with a local version code of 12 and a reply holding version_code 13
                    // and a non-empty download_url, upgradeTip is shown. A reply of 12 or 11, an
                    // empty URL or a null payload shows noUpgradeTip instead.
                    if (upgrade != null && !TextUtils.isEmpty(upgrade.download_url)) {
                        if (AppDeviceUtil.getVersionCode(SettingsActivity.this) >= upgrade.version_code) {
                            noUpgradeTip();
                        } else {
                            upgradeTip(upgrade);
                        }
                    } else {
                        noUpgradeTip();
                    }
                } else if (response.code == -1) {
                    showMessage(response.message);
                }
            }
        };
    }

    private Response.ErrorListener updateReqErrorListener() {
        return new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                dismissLoading();
                showVolleyError(error);
            }
        };
    }

    private Response.Listener<ResponseData> createQuitSuccessListener() {
        return new Response.Listener<ResponseData>() {
            @Override
            public void onResponse(ResponseData response) {
                dismissLoading();
                // Logout ends in local_logout whatever the code; the server message is shown only
                // for code 0, and codes 20 and 21 get no special handling here.
                if (response.code == 0) {
                    showMessage(response.message);
                }
                local_logout(SettingsActivity.this);
            }
        };
    }

    private Response.ErrorListener createReqErrorListener() {
        return new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                dismissLoading();
                // A failed logout request still logs out locally, so a network error does not keep
                // the user signed in on the device.
                SettingsActivity.local_logout(SettingsActivity.this);
            }
        };
    }

    /**
     * Clears the binding and processor data, then installs a new LoginUser whose session_id is
     * null. LoginActivity starts with need_clear_activities set: CLEAR_TOP with SINGLE_TOP reuses
     * an existing LoginActivity in the task and removes the activities above it.
     */
    private static void local_logout(FragmentActivity mContext) {
        BindCidMgnt.getInstance().setBind(false);
        BuProcessor.getInstance().clearData();
        LoginUser luser = new LoginUser();
        luser.session_id = null;
        BuProcessor.getInstance().setmLoginUser(luser);
        Intent intentLogin = new Intent(mContext, LoginActivity.class);
        intentLogin.putExtra("need_clear_activities", true);
        intentLogin.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intentLogin.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        intentLogin.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        mContext.startActivity(intentLogin);
    }

    /**
     * Static so any FragmentActivity can show it. The single-button dialog's fixed text says the
     * session has expired, and confirming calls local_logout with the given activity.
     */
    public static void switchToLogin(final FragmentActivity activity, String message) {
        Bundle bundle = new Bundle();
        bundle.putString("titleText", "提示");
        bundle.putBoolean("leftVisible", false);
        bundle.putString("rightText", "确定");
        bundle.putString("content", "当前会话已过期，请重新登录");

        final Dialog_Yes_No loginDialog = Dialog_Yes_No.newInstance(bundle);
        loginDialog.setRightOnclickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                local_logout(activity);
            }
        });
        if (!activity.isFinishing()) {
            DialogFactory.showDialogFragment(activity.getSupportFragmentManager(), loginDialog, Dialog_Yes_No.TAG);
        }
    }
}
