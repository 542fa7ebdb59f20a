/*
 * Binds the subscribe screen's widgets and click handlers onto a SiteSubscribeActivity instance,
 * and unbinds them again. inject looks up each required view by id in source through the Finder,
 * casts it to the field's widget type and stores it on the target. It then attaches click
 * listeners that forward to the activity's handler methods. reset clears the stored view fields.
 * The text given with each lookup names the field or method that needs the view, and is used to
 * describe a lookup that fails.
 */
package com.torlafen.app.ui.activity.main;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.torlafen.app.R;

public class SiteSubscribeActivity$$ViewInjector {
  /**
   * The one local view is reused for every lookup, so each cast must come directly after its own
   * findRequiredView call and before the next one.
   */
  public static void inject(ButterKnife.Finder finder, final SiteSubscribeActivity target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.middle_text, "field 'mMiddleTv'");
    target.mMiddleTv = (TextView) view;
    view = finder.findRequiredView(source, R.id.site_name_tv, "field 'mSiteNameTv'");
    target.mSiteNameTv = (TextView) view;
    view = finder.findRequiredView(source, R.id.site_address_tv, "field 'mSiteAddressTv'");
    target.mSiteAddressTv = (TextView) view;
    view = finder.findRequiredView(source, R.id.slow_and_quick_container, "field 'mSlowAndQuickContainer'");
    target.mSlowAndQuickContainer = (LinearLayout) view;
    view = finder.findRequiredView(source, R.id.radio_group1, "field 'radioGroup1'");
    target.radioGroup1 = (RadioGroup) view;
    view = finder.findRequiredView(source, R.id.radio_group2, "field 'radioGroup2'");
    target.radioGroup2 = (RadioGroup) view;
    view = finder.findRequiredView(source, R.id.half_hour_radio, "field 'radioHalf'");
    target.radioHalf = (RadioButton) view;
    view = finder.findRequiredView(source, R.id.one_hour_radio, "field 'radioOne'");
    target.radioOne = (RadioButton) view;
    view = finder.findRequiredView(source, R.id.one_plus_half_hour_radio, "field 'radioOneAndHalf'");
    target.radioOneAndHalf = (RadioButton) view;
    view = finder.findRequiredView(source, R.id.two_hour_radio, "field 'radioTwo'");
    target.radioTwo = (RadioButton) view;
    view = finder.findRequiredView(source, R.id.slow_way_radio, "field 'radioSlow'");
    target.radioSlow = (RadioButton) view;
    view = finder.findRequiredView(source, R.id.quick_way_radio, "field 'radioQuick'");
    target.radioQuick = (RadioButton) view;
    view = finder.findRequiredView(source, R.id.subscribe_money_desc, "field 'mSubDescTv'");
    target.mSubDescTv = (TextView) view;
    view = finder.findRequiredView(source, R.id.subscribe_iv_tip, "field 'bookTipIv'");
    target.bookTipIv = (ImageView) view;
    view = finder.findRequiredView(source, R.id.subscribe_btn_tip, "field 'bookTipTv'");
    target.bookTipTv = (TextView) view;
    // The booking button is both stored into bookBtn and wired to onClickBooking, so a single
    // lookup serves the field and the handler.
    view = finder.findRequiredView(source, R.id.booking_btn, "field 'bookBtn' and method 'onClickBooking'");
    target.bookBtn = (Button) view;
    // ButterKnife's debouncing listener ignores clicks that arrive while an earlier click is still
    // being handled, so a rapid double tap does not run onClickBooking twice.
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.onClickBooking();
        }
      });
    // The back and detail buttons have no field on the activity; only their click handlers are
    // wired, so reset has nothing to clear for them.
    view = finder.findRequiredView(source, R.id.left_btn, "method 'onClickLeftBtn'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.onClickLeftBtn();
        }
      });
    view = finder.findRequiredView(source, R.id.detail_btn, "method 'onClickDetailBtn'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.onClickDetailBtn();
        }
      });
  }

  /**
   * Only the view fields are cleared here; the click listeners set in inject stay attached to the
   * views themselves.
   */
  public static void reset(SiteSubscribeActivity target) {
    target.mMiddleTv = null;
    target.mSiteNameTv = null;
    target.mSiteAddressTv = null;
    target.mSlowAndQuickContainer = null;
    target.radioGroup1 = null;
    target.radioGroup2 = null;
    target.radioHalf = null;
    target.radioOne = null;
    target.radioOneAndHalf = null;
    target.radioTwo = null;
    target.radioSlow = null;
    target.radioQuick = null;
    target.mSubDescTv = null;
    target.bookTipIv = null;
    target.bookTipTv = null;
    target.bookBtn = null;
  }
}
