/*
 * Binds the charging screen's views to fields of a ChargingActivity and wires its click targets.
 * inject looks up each id in the given source, casts it to the field's widget type and stores it.
 * For four ids it also attaches a listener that calls the matching activity method. reset later
 * clears the stored fields. Every lookup is required, so inject must run only after the layout
 * holding these ids is in place.
 */
package com.torlafen.app.ui.activity.main;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.torlafen.app.R;

public class ChargingActivity$$ViewInjector {
  /**
   * Each lookup uses findRequiredView, which fails with the quoted field or method description if
   * the id is absent from source, so a layout missing any of these ids stops injection at that
   * point.
   */
  public static void inject(ButterKnife.Finder finder, final ChargingActivity target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.charging_content_root, "field 'mChargingContentRoot'");
    target.mChargingContentRoot = (LinearLayout) view;
    view = finder.findRequiredView(source, R.id.site_name_tv, "field 'mSiteNameTv'");
    target.mSiteNameTv = (TextView) view;
    view = finder.findRequiredView(source, R.id.site_address_tv, "field 'mSiteAddressTv'");
    target.mSiteAddressTv = (TextView) view;
    view = finder.findRequiredView(source, R.id.keep_iv, "field 'mKeepIv'");
    target.mKeepIv = (ImageView) view;
    // The keep button is both stored in mKeepLinear and given a click handler, which is why its
    // description names a field and a method.
    view = finder.findRequiredView(source, R.id.keep_btn, "field 'mKeepLinear' and method 'onClickKeepBtn'");
    target.mKeepLinear = (LinearLayout) view;
    // DebouncingOnClickListener drops rapid repeat clicks, so a fast double tap produces only one
    // call into the activity.
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View view) {
          target.onClickKeepBtn();
        }
      });
    // Stored straight from the lookup without going through the local view variable; the result is
    // the same as for the other field bindings.
    target.mSlowAndQuickContainer = (LinearLayout) finder.findRequiredView(source, R.id.slow_and_quick_container, "field 'mSlowAndQuickContainer'");
    view = finder.findRequiredView(source, R.id.board_tv, "field 'mBoardTv'");
    target.mBoardTv = (TextView) view;
    view = finder.findRequiredView(source, R.id.money_tv, "field 'mMoneyTv'");
    target.mMoneyTv = (TextView) view;
    view = finder.findRequiredView(source, R.id.progressbar_id, "field 'mProgressBar'");
    target.mProgressBar = (ProgressBar) view;
    view = finder.findRequiredView(source, R.id.site_id_tv, "field 'mSiteIdTv'");
    target.mSiteIdTv = (TextView) view;
    view = finder.findRequiredView(source, R.id.charge_way_tv, "field 'mChargeWayTv'");
    target.mChargeWayTv = (TextView) view;
    view = finder.findRequiredView(source, R.id.current_tv, "field 'mCurrentTv'");
    target.mCurrentTv = (TextView) view;
    view = finder.findRequiredView(source, R.id.current_vol, "field 'mVolTv'");
    target.mVolTv = (TextView) view;
    // The back, detail and stop buttons are looked up only to attach handlers, and no field keeps
    // them.
    view = finder.findRequiredView(source, R.id.left_btn, "method 'onClickLeftBtn'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View view) {
          target.onClickLeftBtn();
        }
      });
    view = finder.findRequiredView(source, R.id.detail_img_btn, "method 'onClickDetailBtn'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View view) {
          target.onClickDetailBtn();
        }
      });
    view = finder.findRequiredView(source, R.id.stop_charge_btn, "method 'onClickStopCharge'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View view) {
          target.onClickStopCharge();
        }
      });
  }

  /**
   * Nulls the thirteen bound fields; the click listeners set in inject stay on their views.
   */
  public static void reset(ChargingActivity target) {
    target.mChargingContentRoot = null;
    target.mSiteNameTv = null;
    target.mSiteAddressTv = null;
    target.mKeepIv = null;
    target.mKeepLinear = null;
    target.mSlowAndQuickContainer = null;
    target.mBoardTv = null;
    target.mMoneyTv = null;
    target.mProgressBar = null;
    target.mSiteIdTv = null;
    target.mChargeWayTv = null;
    target.mCurrentTv = null;
    target.mVolTv = null;
  }
}
