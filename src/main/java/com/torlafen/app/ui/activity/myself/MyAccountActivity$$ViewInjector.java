/*
 * Binds MyAccountActivity's view fields to the views in its layout and wires the left button to
 * that activity's close method. inject must run after the layout is set on the source, and reset
 * later clears the bindings.
 */
package com.torlafen.app.ui.activity.myself;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.torlafen.app.R;
import com.torlafen.app.ui.views.pullrefreshview.PullToRefreshListView;

public class MyAccountActivity$$ViewInjector {
  /**
   * Each findRequiredView looks up one id in source, and the quoted text names the field or method
   * to report if that view is absent. The following cast relies on the layout using that view
   * type.
   */
  public static void inject(ButterKnife.Finder finder, final com.torlafen.app.ui.activity.myself.MyAccountActivity target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.middle_text, "field 'mMiddleTv'");
    target.mMiddleTv = (TextView) view;
    view = finder.findRequiredView(source, R.id.user_discount_container, "field 'mDiscountContainer'");
    target.mDiscountContainer = (LinearLayout) view;
    view = finder.findRequiredView(source, R.id.prompt_text_id, "field 'promptTv'");
    target.promptTv = (TextView) view;
    view = finder.findRequiredView(source, R.id.my_balance, "field 'myBalanceTv'");
    target.myBalanceTv = (TextView) view;
    view = finder.findRequiredView(source, R.id.recharge_btn, "field 'mRechargeBtn'");
    target.mRechargeBtn = (Button) view;
    view = finder.findRequiredView(source, R.id.recharge_record_list, "field 'mPullListView'");
    target.mPullListView = (PullToRefreshListView) view;
    view = finder.findRequiredView(source, R.id.left_btn, "method 'onClickLeftBtn'");
    // The debouncing listener drops rapid repeat taps before doClick forwards the tap to
    // onClickLeftBtn.
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          target.onClickLeftBtn();
        }
      });
  }

  /**
   * Clears only the six view fields; the listener set on the left button stays attached.
   */
  public static void reset(com.torlafen.app.ui.activity.myself.MyAccountActivity target) {
    target.mMiddleTv = null;
    target.mDiscountContainer = null;
    target.promptTv = null;
    target.myBalanceTv = null;
    target.mRechargeBtn = null;
    target.mPullListView = null;
  }
}
