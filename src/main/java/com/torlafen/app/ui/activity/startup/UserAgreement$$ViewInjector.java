/*
 * Binds the agreement screen's WebView and title into UserAgreement's fields and sends the back
 * button's clicks, debounced, to onClickLeftBtn. reset clears the two fields.
 */
package com.torlafen.app.ui.activity.startup;

import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.torlafen.app.R;

public class UserAgreement$$ViewInjector {
  /**
   * A missing id makes findRequiredView fail with the quoted description. The back button is not
   * stored in a field; it only gets a listener.
   */
  public static void inject(ButterKnife.Finder finder, final com.torlafen.app.ui.activity.startup.UserAgreement target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.wv_agreement, "field 'wvAgreement'");
    target.wvAgreement = (WebView) view;
    view = finder.findRequiredView(source, R.id.middle_text, "field 'middleText'");
    target.middleText = (TextView) view;
    view = finder.findRequiredView(source, R.id.left_btn, "method 'onClickLeftBtn'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.onClickLeftBtn();
        }
      });
  }

  public static void reset(com.torlafen.app.ui.activity.startup.UserAgreement target) {
    target.wvAgreement = null;
    target.middleText = null;
  }
}
