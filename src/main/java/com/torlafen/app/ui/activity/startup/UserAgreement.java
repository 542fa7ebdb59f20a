/*
 * Shows the user agreement page in a WebView, with a title and a back button. setDefaultView shows
 * a loading overlay and loads the page. The WebViewClient keeps links under the agreement host
 * inside the view, hands other links to whatever app handles ACTION_VIEW, and dismisses the
 * overlay when a page finishes.
 */
package com.torlafen.app.ui.activity.startup;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.torlafen.app.R;
import com.torlafen.app.ui.base.BaseActivity;

public class UserAgreement extends BaseActivity {

    /**
     * Checked with startsWith, so only URLs that begin with this exact string count as the
     * agreement's own host.
     */
    private static final String AGREEMENT_HOST = "https://agreement-host.example/";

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
        wvAgreement.getSettings().setJavaScriptEnabled(true);
        wvAgreement.loadUrl(AGREEMENT_HOST + "user_agreement.html");
        // Returning true in shouldOverrideUrlLoading tells the WebView that the app has handled
        // the link.
        wvAgreement.setWebViewClient(new WebViewClient() {

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Links to the agreement's own host open inside this WebView; others go to the
                // browser, so no other site's page runs in this app.
                if (url.startsWith(AGREEMENT_HOST)) {
                    view.loadUrl(url);
                } else {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                }
                return true;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                // The overlay is dismissed each time a page finishes, including in-host pages
                // opened later from links.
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
