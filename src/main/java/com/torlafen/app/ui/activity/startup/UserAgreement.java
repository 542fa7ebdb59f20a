package com.torlafen.app.ui.activity.startup;

import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.torlafen.app.R;
import com.torlafen.app.ui.base.BaseActivity;

/**
 * Shows the user agreement page in a WebView under the title bar.
 */
public class UserAgreement extends BaseActivity {

    @InjectView(R.id.wv_agreement)
    WebView wvAgreement;

    @InjectView(R.id.middle_text)
    TextView middleText;

    @Override
    public void loadComponent() {

    }

    @Override
    public void setListeners() {

    }

    @Override
    public void setDefaultView() {
        reguestURL();
    }

    private void reguestURL() {
        showLoading(0, "");
        // JavaScript is enabled before loading so the page's scripts run.
        wvAgreement.getSettings().setJavaScriptEnabled(true);
        wvAgreement.loadUrl("http://agreement-host.example/user_agreement.html");
        wvAgreement.setWebViewClient(new WebViewClient() {

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Links open inside this WebView instead of an external browser.
                view.loadUrl(url);
                return true;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                // Hides the loading indicator shown in reguestURL. It runs for every page that
                // finishes, including followed links.
                dismissLoading();
                super.onPageFinished(view, url);
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.act_user_agreement);
        ButterKnife.inject(this);
        super.onCreate(savedInstanceState);
        middleText.setText("用户协议");
        setBarTint();
    }

    @OnClick(R.id.left_btn)
    void onClickLeftBtn() {
        finish();
    }
}
