/*
 * Binds UsableCouponsListActivity's list and title fields from the source and makes left_btn call
 * onClickLeftBtn, with repeated quick clicks dropped. Each lookup fails at once if its id is
 * missing.
 */
package com.torlafen.app.ui.activity.main;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.torlafen.app.R;

public class UsableCouponsListActivity$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final UsableCouponsListActivity target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.list_view, "field 'mListView'");
    target.mListView = (ListView) view;
    view = finder.findRequiredView(source, R.id.middle_text, "field 'mMiddleTv'");
    target.mMiddleTv = (TextView) view;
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
   * Nulls both fields; the listener on left_btn is not removed.
   */
  public static void reset(UsableCouponsListActivity target) {
    target.mListView = null;
    target.mMiddleTv = null;
  }
}
