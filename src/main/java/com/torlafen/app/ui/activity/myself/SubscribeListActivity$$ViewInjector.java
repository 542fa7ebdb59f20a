/*
 * Binds the booking list screen's views into SubscribeListActivity's fields and wires its back
 * button to onClickLeftBtn; inject fills the fields from the given source and reset clears them.
 */
package com.torlafen.app.ui.activity.myself;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.torlafen.app.R;
import com.torlafen.app.ui.views.pullrefreshview.PullToRefreshListView;

public class SubscribeListActivity$$ViewInjector {
  /**
   * Each view is looked up by id and cast to its field type, and a missing id makes
   * findRequiredView fail with the quoted description. The back button is not kept in a field; it
   * only gets a debouncing listener, which drops rapid repeat taps.
   */
  public static void inject(ButterKnife.Finder finder, final com.torlafen.app.ui.activity.myself.SubscribeListActivity target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.middle_text, "field 'mMiddleTv'");
    target.mMiddleTv = (TextView) view;
    view = finder.findRequiredView(source, R.id.prompt_text_id, "field 'promptTv'");
    target.promptTv = (TextView) view;
    view = finder.findRequiredView(source, R.id.list_view, "field 'mPullListView'");
    target.mPullListView = (PullToRefreshListView) view;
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

  /**
   * Only the three fields are cleared; the click listener stays attached to the button view.
   */
  public static void reset(com.torlafen.app.ui.activity.myself.SubscribeListActivity target) {
    target.mMiddleTv = null;
    target.promptTv = null;
    target.mPullListView = null;
  }
}
