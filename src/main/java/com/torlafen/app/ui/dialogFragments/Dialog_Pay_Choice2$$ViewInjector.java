/*
 * Binds the twelve view fields of Dialog_Pay_Choice2 to views found by id in a source, and clears
 * them again. inject resolves each id through the Finder and casts the view to the field's widget
 * type. reset nulls the same fields so the dialog drops its view references.
 */
package com.torlafen.app.ui.dialogFragments;

import android.view.View;

import butterknife.ButterKnife;

import com.torlafen.app.R;

public class Dialog_Pay_Choice2$$ViewInjector {
  /**
   * Reached through ButterKnife.inject from the dialog's onCreateView, with the inflated
   * dialog_pay_choice2 layout as source. Each id is required, so a missing one makes
   * findRequiredView throw, with the quoted field name identifying the binding. A widget type that
   * differs from the cast fails with ClassCastException.
   */
  public static void inject(ButterKnife.Finder finder, final com.torlafen.app.ui.dialogFragments.Dialog_Pay_Choice2 target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.dialog_detail_root, "field 'mDetalRoot'");
    target.mDetalRoot = (android.widget.RelativeLayout) view;
    view = finder.findRequiredView(source, R.id.dialog_bottom_container, "field 'mBottomContainer'");
    target.mBottomContainer = (android.widget.LinearLayout) view;
    view = finder.findRequiredView(source, R.id.weixin_container, "field 'mWeiXinContainer'");
    target.mWeiXinContainer = (android.widget.RelativeLayout) view;
    view = finder.findRequiredView(source, R.id.weixin_check, "field 'mWeiXinCheck'");
    target.mWeiXinCheck = (android.widget.CheckBox) view;
    view = finder.findRequiredView(source, R.id.zhifubao_container, "field 'mZhifubaoContainer'");
    target.mZhifubaoContainer = (android.widget.RelativeLayout) view;
    view = finder.findRequiredView(source, R.id.balance_container, "field 'mBalanceContainer'");
    target.mBalanceContainer = (android.widget.RelativeLayout) view;
    view = finder.findRequiredView(source, R.id.zhifubao_check, "field 'mZhifubaoCheck'");
    target.mZhifubaoCheck = (android.widget.CheckBox) view;
    view = finder.findRequiredView(source, R.id.balance_check, "field 'mBalanceCheck'");
    target.mBalanceCheck = (android.widget.CheckBox) view;
    view = finder.findRequiredView(source, R.id.balance_tv, "field 'mBalanceTv'");
    target.mBalanceTv = (android.widget.TextView) view;
    view = finder.findRequiredView(source, R.id.balance_iv, "field 'mBalanceIv'");
    target.mBalanceIv = (android.widget.ImageView) view;
    view = finder.findRequiredView(source, R.id.tv_balance_style, "field 'mBalanceStyleTv'");
    target.mBalanceStyleTv = (android.widget.TextView) view;
    view = finder.findRequiredView(source, R.id.pay_btn, "field 'mPayBtn'");
    target.mPayBtn = (android.widget.Button) view;
  }

  /**
   * Reverses inject. Any dialog code touching these fields afterwards sees null, so it should only
   * run once the views are no longer in use.
   */
  public static void reset(com.torlafen.app.ui.dialogFragments.Dialog_Pay_Choice2 target) {
    target.mDetalRoot = null;
    target.mBottomContainer = null;
    target.mWeiXinContainer = null;
    target.mWeiXinCheck = null;
    target.mZhifubaoContainer = null;
    target.mBalanceContainer = null;
    target.mZhifubaoCheck = null;
    target.mBalanceCheck = null;
    target.mBalanceTv = null;
    target.mBalanceIv = null;
    target.mBalanceStyleTv = null;
    target.mPayBtn = null;
  }
}
