/*
 * Binds the login screen's eight views into LoginActivity's fields and attaches click handlers to
 * four of them: the agreement text, the code button, the checkbox and the login button. reset
 * clears the fields.
 */
package com.torlafen.app.ui.activity.startup;

import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.torlafen.app.R;

public class LoginActivity$$ViewInjector {
  /**
   * Each view is looked up by id and cast to its field type, and a missing id makes
   * findRequiredView fail with the quoted description. When a view has both a field and a handler,
   * the field is assigned first. The view then gets a debouncing listener, which drops rapid
   * repeat taps before it calls the handler.
   */
  public static void inject(ButterKnife.Finder finder, final com.torlafen.app.ui.activity.startup.LoginActivity target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.left_btn_tv, "field 'mLeftText'");
    target.mLeftText = (TextView) view;
    view = finder.findRequiredView(source, R.id.middle_text, "field 'middleText'");
    target.middleText = (TextView) view;
    view = finder.findRequiredView(source, R.id.tv_agreement, "field 'tvagreement' and method 'onClickTvAgreement'");
    target.tvagreement = (TextView) view;
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.onClickTvAgreement();
        }
      });
    view = finder.findRequiredView(source, R.id.login_phone, "field 'phoneEdit'");
    target.phoneEdit = (EditText) view;
    view = finder.findRequiredView(source, R.id.verify_code, "field 'codeEdit'");
    target.codeEdit = (EditText) view;
    view = finder.findRequiredView(source, R.id.code_btn, "field 'codeBtn' and method 'onClickCodeBtn'");
    target.codeBtn = (Button) view;
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.onClickCodeBtn();
        }
      });
    // The checkbox handler is a click listener rather than a checked-change listener. Only user
    // taps update the login button; calling setChecked from code does not.
    view = finder.findRequiredView(source, R.id.agreement_check, "field 'mCheckBox' and method 'onClickAgreement'");
    target.mCheckBox = (CheckBox) view;
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.onClickAgreement();
        }
      });
    view = finder.findRequiredView(source, R.id.login_btn, "field 'loginBtn' and method 'onClickLoginBtn'");
    target.loginBtn = (Button) view;
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.onClickLoginBtn();
        }
      });
  }

  /**
   * Only the eight fields are cleared; the click listeners stay attached to their views.
   */
  public static void reset(com.torlafen.app.ui.activity.startup.LoginActivity target) {
    target.mLeftText = null;
    target.middleText = null;
    target.tvagreement = null;
    target.phoneEdit = null;
    target.codeEdit = null;
    target.codeBtn = null;
    target.mCheckBox = null;
    target.loginBtn = null;
  }
}
