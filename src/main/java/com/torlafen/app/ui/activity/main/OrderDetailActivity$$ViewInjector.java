/*
 * Binds the order detail screen's views and two click handlers onto an OrderDetailActivity, and
 * clears those view references again. inject looks up each view by resource id through the Finder,
 * casts it to the field's widget type and stores it on the target. It also routes taps on
 * share_container and left_btn to the activity's handler methods. reset nulls only the fourteen
 * view fields and leaves the click listeners on the views. inject must run before the activity
 * reads any of these fields.
 */
package com.torlafen.app.ui.activity.main;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.torlafen.app.R;

public class OrderDetailActivity$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final com.torlafen.app.ui.activity.main.OrderDetailActivity target, Object source) {
    View view;
    // The description string names the field or method, so an id missing from source is reported
    // with that name instead of leaving the field null.
    view = finder.findRequiredView(source, R.id.middle_text, "field 'mMiddleTv'");
    target.mMiddleTv = (TextView) view;
    view = finder.findRequiredView(source, R.id.shadow_content, "field 'mShadow'");
    target.mShadow = (LinearLayout) view;
    view = finder.findRequiredView(source, R.id.order_id_tv, "field 'mOrderIdTv'");
    target.mOrderIdTv = (TextView) view;
    view = finder.findRequiredView(source, R.id.pay_way_tv, "field 'mPaywayTv'");
    target.mPaywayTv = (TextView) view;
    view = finder.findRequiredView(source, R.id.site_name_tv, "field 'mSiteNameTv'");
    target.mSiteNameTv = (TextView) view;
    view = finder.findRequiredView(source, R.id.charge_time_tv, "field 'mChargeTimeTv'");
    target.mChargeTimeTv = (TextView) view;
    view = finder.findRequiredView(source, R.id.charge_total_tv, "field 'mChargeTotalTv'");
    target.mChargeTotalTv = (TextView) view;
    view = finder.findRequiredView(source, R.id.charge_fee_tv, "field 'mChargeFeeTv'");
    target.mChargeFeeTv = (TextView) view;
    view = finder.findRequiredView(source, R.id.service_fee_tv, "field 'mServieFeeTv'");
    target.mServieFeeTv = (TextView) view;
    view = finder.findRequiredView(source, R.id.subfee_container, "field 'subFeeContainer'");
    target.subFeeContainer = (LinearLayout) view;
    view = finder.findRequiredView(source, R.id.subscribe_fee_tv, "field 'subFeeTv'");
    target.subFeeTv = (TextView) view;
    view = finder.findRequiredView(source, R.id.couponfee_container, "field 'couponContainer'");
    target.couponContainer = (LinearLayout) view;
    view = finder.findRequiredView(source, R.id.couponfee_tv, "field 'couponTv'");
    target.couponTv = (TextView) view;
    view = finder.findRequiredView(source, R.id.balance_tv, "field 'balanceTv'");
    target.balanceTv = (TextView) view;
    view = finder.findRequiredView(source, R.id.share_container, "method 'onClickShareContainer'");
    // The debouncing listener keeps a quick second tap from calling the handler twice, for example
    // a double tap that would start two share requests.
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.onClickShareContainer();
        }
      });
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
   * Releases the activity's view references; listeners set in inject stay on the views themselves.
   */
  public static void reset(com.torlafen.app.ui.activity.main.OrderDetailActivity target) {
    target.mMiddleTv = null;
    target.mShadow = null;
    target.mOrderIdTv = null;
    target.mPaywayTv = null;
    target.mSiteNameTv = null;
    target.mChargeTimeTv = null;
    target.mChargeTotalTv = null;
    target.mChargeFeeTv = null;
    target.mServieFeeTv = null;
    target.subFeeContainer = null;
    target.subFeeTv = null;
    target.couponContainer = null;
    target.couponTv = null;
    target.balanceTv = null;
  }
}
