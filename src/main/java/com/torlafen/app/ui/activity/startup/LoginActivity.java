/*
 * Logs a user in with a phone number and an SMS verification code. Asking for a code starts a
 * countdown, driven by handler messages, that locks the phone field and the code button. Each
 * successful code request makes the next countdown longer, and after five successful requests no
 * more are sent. The agreement checkbox turns the login button on or off. A successful login
 * stores the session through BuProcessor, marks the push client id as bound when one was sent, and
 * opens MainActivity.
 */
package com.torlafen.app.ui.activity.startup;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.torlafen.app.R;
import com.torlafen.app.business.BuProcessor;
import com.torlafen.app.business.GLRequestApi;
import com.torlafen.app.business.data.APILogin;
import com.torlafen.app.business.data.ResponseData;
import com.torlafen.app.business.datamaster.LoginUser;
import com.torlafen.app.business.manage.bindmanage.BindCidMgnt;
import com.torlafen.app.ui.activity.main.MainActivity;
import com.torlafen.app.ui.base.BaseActivity;
import com.torlafen.app.util.StringUtil;
import com.igexin.sdk.PushManager;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.concurrent.atomic.AtomicInteger;

public class LoginActivity extends BaseActivity {


    @InjectView(R.id.left_btn_tv)
    TextView mLeftText;

    @InjectView(R.id.middle_text)
    TextView middleText;

    @InjectView(R.id.tv_agreement)
    TextView tvagreement;

    @InjectView(R.id.login_phone)
    EditText phoneEdit;

    @InjectView(R.id.verify_code)
    EditText codeEdit;

    @InjectView(R.id.code_btn)
    Button codeBtn;

    @InjectView(R.id.agreement_check)
    CheckBox mCheckBox;

    @InjectView(R.id.login_btn)
    Button loginBtn;

    /**
     * Seconds per countdown step; a countdown lasts this many seconds times the number of
     * successful requests plus one.
     */
    private final int countdown_factor = 60;

    /**
     * Counts only code requests the server answered with code 0. It is raised in the success
     * callback, so a request still in flight is not counted yet.
     */
    private int total_req_count = 0;

    /**
     * Makes the repeat-request analytics event fire at most once for each instance of this
     * activity.
     */
    private boolean event_record = false;

    private final int MSG_TYPE_COUNTDOWN = 1;

    /**
     * Seconds left in the countdown. It is set when a code is requested and lowered by one on each
     * tick in handleMessage.
     */
    private AtomicInteger mAtomicTimer = new AtomicInteger();


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.act_login);
        ButterKnife.inject(this);
        super.onCreate(savedInstanceState);
        // Set after injection, because the field is null until then.
        middleText.setText("登录");
    }

    @Override
    public void loadComponent() {

    }

    @Override
    public void setListeners() {

    }

    @OnClick(R.id.code_btn)
    void onClickCodeBtn() {
        String phnone = phoneEdit.getText().toString().trim();

        if (isPhoneValid(phnone)) {
            if (getReqTotal() >= 2 && !event_record) {
                event_record = true;
                MobclickAgent.onEvent(this, "click_code_more_than_twice");//验证码请求2次及以上
            }

            // Requests are refused once five have succeeded; failed ones do not count. Countdown
            // lengths grow with the count: 60 seconds at count 0, 120 at count 1 and 300 at count
            // 4.
            if (getReqTotal() >= 5) {
                showMessage("您请求过多，拒绝请求！");
            } else {
                getVerifyCode(phnone);
                // The countdown starts as soon as the request is sent, not when it succeeds. A
                // failure callback stops it through enablePhoneEditAndVerifyBtn.
                mAtomicTimer.set(countdown_factor * (total_req_count + 1));

                // Any pending tick is removed first so only one chain of delayed messages runs.
                // Two chains would count down twice per second.
                if (mHandler.hasMessages(MSG_TYPE_COUNTDOWN))
                    mHandler.removeMessages(MSG_TYPE_COUNTDOWN);
                mHandler.sendEmptyMessage(MSG_TYPE_COUNTDOWN);
            }
        }
    }

    @OnClick(R.id.agreement_check)
    void onClickAgreement() {
        // The login button is usable only while the agreement box is ticked.
        if (mCheckBox.isChecked()) {
            loginBtn.setEnabled(true);
            loginBtn.setBackgroundResource(R.drawable.button_green_pressed);
        } else {
            loginBtn.setEnabled(false);
            loginBtn.setBackgroundResource(R.drawable.button_gray_no_press);
        }
    }

    @OnClick(R.id.tv_agreement)
    void onClickTvAgreement() {
        startActivity(new Intent(this, UserAgreement.class));
    }

    @OnClick(R.id.login_btn)
    void onClickLoginBtn() {
        String phnone = phoneEdit.getText().toString().trim();

        // The phone number is checked first and then the code. Each failure shows its own message
        // and sends nothing. The code is sent as typed, without trimming.
        if (isPhoneValid(phnone)) {
            String code = codeEdit.getText().toString();
            if (isCodeValid(code))
                login(phnone, code);
        }
    }

    @Override
    public void setDefaultView() {
        mLeftText.setVisibility(View.GONE);
    }
    
    /*
     * 手机合法性判断
     */

    private boolean isPhoneValid(String phone) {
        // Emptiness is checked before the number's format, so an empty field gets the "enter your
        // number" message rather than the "invalid number" one.
        boolean result = false;
        if (StringUtil.isEmpty(phone)) {
            showMessage("请输入手机号!");
        } else if (!StringUtil.isMobile(phone)) {
            showMessage("请输入正确的手机号!");
        } else
            result = true;

        return result;
    }
    
    /*
     * 验证码合法性判断
     */

    private boolean isCodeValid(String code) {
        boolean result = true;
        if (TextUtils.isEmpty(code)) {
            showMessage("请输入验证码!");
            result = false;
        }
        return result;
    }

    private int getReqTotal() {
        return total_req_count;
    }

    private int increaseReqTotal() {
        return ++total_req_count;
    }

    private void enablePhoneEditAndVerifyBtn() {
        // Removing pending ticks stops a halted countdown from resuming and overwriting the retry
        // label.
        mHandler.removeMessages(MSG_TYPE_COUNTDOWN);
        phoneEdit.setEnabled(true);
        codeBtn.setText("重新获取");
        codeBtn.setEnabled(true);
        codeBtn.setBackgroundResource(R.drawable.selector_yellow1_and_yellow2);
    }

    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            case MSG_TYPE_COUNTDOWN:
                // The first tick runs at once, so with 60 the button shows 59s first, counts down
                // one per second, and at 0 turns the phone field and button back on.
                int t = mAtomicTimer.decrementAndGet();
                if (t > 0) {
                    phoneEdit.setEnabled(false);
                    codeBtn.setText(t + "s");
                    codeBtn.setEnabled(false);
                    codeBtn.setBackgroundResource(R.drawable.bg_grayd9_5_corner);
                    mHandler.sendEmptyMessageDelayed(MSG_TYPE_COUNTDOWN, 1000);
                } else {
                    enablePhoneEditAndVerifyBtn();
                }

                break;
        }
        return super.handleMessage(msg);
    }

    private void getVerifyCode(String phone) {
        MobclickAgent.onEvent(this, "powershare_user_login_validate");
        // The loading overlay is dismissed in both the success and the error callback.
        showLoading(0, "");

        HashMap<String, String> req = new HashMap<>();

        req.put("mobile", phone);

        GLRequestApi.getInstance().getPhoneCodeRequest(new Response.Listener<ResponseData>() {
                                                           @Override
                                                           public void onResponse(ResponseData response) {
                                                               dismissLoading();
                                                               // Code 0 counts the request. Code -1 stops the
                                                               // countdown so the user can ask again at once. Any
                                                               // other code only dismisses the overlay and leaves
                                                               // the countdown running.
                                                               if (response.code == 0) {
                                                                   increaseReqTotal();
                                                                   showMessage(response.message);
                                                               } else if (response.code == -1) {
                                                                   enablePhoneEditAndVerifyBtn();
                                                                   showMessage(response.message);
                                                               }
                                                           }
                                                       }
                , new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        dismissLoading();
                        
                        enablePhoneEditAndVerifyBtn();
                        showVolleyError(error);
                    }
                }
                , req

        );

    }

    private void login(final String phone, String code) {
        MobclickAgent.onEvent(this, "powershare_user_login");
        showLoading(0, "");
        HashMap<String, String> req = new HashMap<>();
        // The phone number is sent as both open_id and mobile.
        req.put("open_id", phone);
        req.put("mobile", phone);
        req.put("validate_code", code);
        
        // Kept final so the success callback can tell whether a client id went with the request.
        // An empty or null id is left out of the request.
        final String cidValue = PushManager.getInstance().getClientid(getApplicationContext());
        if (!TextUtils.isEmpty(cidValue))
            req.put("cid", cidValue);//个推ID

        GLRequestApi.getInstance().loginRequest(new Response.Listener<ResponseData>() {
                                                    @Override
                                                    public void onResponse(ResponseData response) {
                                                        dismissLoading();
                                                        
                                                        if (response.code == 0) {
                                                            // On success, the parsed session id and the phone
                                                            // number are stored as the logged-in user before the
                                                            // main screen opens.
                                                            response.parseData(APILogin.class);
                                                            APILogin apiLogin = (APILogin) response.parsedData;
                                                            
                                                            LoginUser user = new LoginUser();
                                                            user.session_id = apiLogin.session_id;
                                                            user.phone = phone;
                                                            BuProcessor.getInstance().setmLoginUser(user);

                                                            showMessage(response.message);
                                                            switch2Main();
                                                            
                                                            // The bind flag is set only when a client id was
                                                            // part of this login request.
                                                            if (!TextUtils.isEmpty(cidValue))
                                                                BindCidMgnt.getInstance().setBind(true);
                                                        } else {
                                                            showMessage(response.message);
                                                        }
                                                    }
                                                }
                , new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        dismissLoading();
                        showVolleyError(error);
                    }
                }
                , req

        );
    }

    private void switch2Main() {
        Intent intent = new Intent(this, MainActivity.class);
        intent.putExtra("need_clear_activities", true);
        startActivity(intent);
    }

}
