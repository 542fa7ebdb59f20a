/*
 * Binds the coupon list screen's views and click handlers to a CouponsListActivity, and clears the
 * view fields again when the screen is torn down. inject looks up each view by id through the
 * finder and casts it into the matching field. It wraps the switch and back buttons in
 * DebouncingOnClickListener, so quick repeated taps are collapsed before they reach the activity's
 * handler. reset nulls only the four view fields and leaves the click listeners attached to the
 * views.
 */
package com.torlafen.app.ui.activity.myself;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.torlafen.app.R;
import com.torlafen.app.ui.views.pullrefreshview.PullToRefreshListView;

public class CouponsListActivity$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final com.torlafen.app.ui.activity.myself.CouponsListActivity target, Object source) {
    View view;
    // findRequiredView fails with the given description when the id is absent from source, so
    // every binding here is mandatory.
    view = finder.findRequiredView(source, R.id.middle_text, "field 'mMiddleTv'");
    target.mMiddleTv = (TextView) view;
    view = finder.findRequiredView(source, R.id.switch_coupon_btn, "field 'switchBtn' and method 'onClickSwitch'");
    target.switchBtn = (Button) view;
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.onClickSwitch();
        }
      });
    view = finder.findRequiredView(source, R.id.prompt_text_id, "field 'promptTv'");
    target.promptTv = (TextView) view;
    view = finder.findRequiredView(source, R.id.list_view, "field 'mPullListView'");
    target.mPullListView = (PullToRefreshListView) view;
    // The back button is bound for its click only, so it has no field and reset has nothing to
    // clear for it.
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

  public static void reset(com.torlafen.app.ui.activity.myself.CouponsListActivity target) {
    target.mMiddleTv = null;
    target.switchBtn = null;
    target.promptTv = null;
    target.mPullListView = null;
  }
}
