/*
 * Binds each view of the address-choosing screen to its field on ChooseAddressActivity and routes
 * taps and list-row taps to that activity's handler methods, while reset nulls the same nine
 * fields. Every lookup goes through findRequiredView, which in ButterKnife fails when the view is
 * absent, so inject must run after the layout has been set. The string passed with each lookup
 * names the field or method for that failure message.
 */
package com.torlafen.app.ui.activity.main;

import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.torlafen.app.R;

public class ChooseAddressActivity$$ViewInjector {
  /**
   * source is the object the finder searches, here the activity itself via
   * ButterKnife.inject(this). Views are looked up in a fixed order, so an exception from a missing
   * view skips every binding after it.
   */
  public static void inject(ButterKnife.Finder finder, final ChooseAddressActivity target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.middle_text, "field 'mMiddleText'");
    target.mMiddleText = (TextView) view;
    view = finder.findRequiredView(source, R.id.address_editText, "field 'mEditText'");
    target.mEditText = (EditText) view;
    view = finder.findRequiredView(source, R.id.address_cleanBtn, "field 'mCleanBtn' and method 'clickCleanBtn'");
    target.mCleanBtn = (ImageButton) view;
    // DebouncingOnClickListener ignores taps that arrive before the previous one has been handled,
    // so a quick double tap calls clickCleanBtn only once.
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          target.clickCleanBtn();
        }
      });
    view = finder.findRequiredView(source, R.id.address_listView, "field 'mListView' and method 'onItemClick'");
    target.mListView = (ListView) view;
    ((AdapterView<?>) view).setOnItemClickListener(
      new AdapterView.OnItemClickListener() {
        @Override public void onItemClick(
          android.widget.AdapterView<?> p0,
          android.view.View p1,
          int p2,
          long p3
        ) {
          // Only the row position p2 is forwarded, and the activity uses it to index its current
          // search results.
          target.onItemClick(p2);
        }
      });
    view = finder.findRequiredView(source, R.id.address_prompt, "field 'mPromptText'");
    target.mPromptText = (TextView) view;
    view = finder.findRequiredView(source, R.id.search_history_ll, "field 'searchHistoryLl'");
    target.searchHistoryLl = (LinearLayout) view;
    view = finder.findRequiredView(source, R.id.search_lv, "field 'searchLv'");
    target.searchLv = (ListView) view;
    view = finder.findRequiredView(source, R.id.del_all_history, "field 'delAllHistory' and method 'clickDelBtn'");
    target.delAllHistory = (RelativeLayout) view;
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          target.clickDelBtn();
        }
      });
    view = finder.findRequiredView(source, R.id.search_results_ll, "field 'searchResultsLl'");
    target.searchResultsLl = (LinearLayout) view;
    // left_btn is bound only for its click handler, so it has no field and reset has nothing to
    // clear for it.
    view = finder.findRequiredView(source, R.id.left_btn, "method 'finishThis'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          target.finishThis();
        }
      });
  }

  /**
   * Nulls each injected field so the activity no longer references its views; the listeners
   * attached in inject are left on those views.
   */
  public static void reset(ChooseAddressActivity target) {
    target.mMiddleText = null;
    target.mEditText = null;
    target.mCleanBtn = null;
    target.mListView = null;
    target.mPromptText = null;
    target.searchHistoryLl = null;
    target.searchLv = null;
    target.delAllHistory = null;
    target.searchResultsLl = null;
  }
}
