/*
 * Binds the pay screen's views to PayActivity's fields and attaches its three click handlers.
 * inject looks up each view by id through the finder, casts it to the field's type and assigns it.
 * reset sets those same fields back to null. The text passed with each lookup names the field or
 * method the view serves, so a failed lookup says what it was for. Clicks go through
 * DebouncingOnClickListener, which collapses rapid repeated clicks into one call on the target.
 */
package com.torlafen.app.ui.activity.main;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.torlafen.app.R;

public class PayActivity$$ViewInjector {
  /**
   * Every lookup uses findRequiredView, so a layout missing any of these ids fails here with the
   * given description instead of leaving a null field. The target parameter is final because the
   * anonymous click listeners below capture it.
   */
  public static void inject(ButterKnife.Finder finder, final com.torlafen.app.ui.activity.main.PayActivity target, Object source) {
    // One local is reused for every lookup, and each lookup overwrites it.
    View view;
    view = finder.findRequiredView(source, R.id.pay_content_root, "field 'mPayContainer'");
    target.mPayContainer = (LinearLayout) view;
    view = finder.findRequiredView(source, R.id.middle_text, "field 'mMiddleTv'");
    target.mMiddleTv = (TextView) view;
    view = finder.findRequiredView(source, R.id.phone_value, "field 'mPhoneTv'");
    target.mPhoneTv = (TextView) view;
    view = finder.findRequiredView(source, R.id.total_elec_value, "field 'mTotalElecTv'");
    target.mTotalElecTv = (TextView) view;
    view = finder.findRequiredView(source, R.id.order_id_tv, "field 'mOrderIdTv'");
    target.mOrderIdTv = (TextView) view;
    view = finder.findRequiredView(source, R.id.site_name_tv, "field 'mSiteNameTv'");
    target.mSiteNameTv = (TextView) view;
    view = finder.findRequiredView(source, R.id.charge_time_tv, "field 'mChargeTimeTv'");
    target.mChargeTimeTv = (TextView) view;
    view = finder.findRequiredView(source, R.id.calculate_tv, "field 'mCalTv'");
    target.mCalTv = (TextView) view;
    view = finder.findRequiredView(source, R.id.power_fee_tv, "field 'mPowerFeeTv'");
    target.mPowerFeeTv = (TextView) view;
    view = finder.findRequiredView(source, R.id.booking_fee_container, "field 'mBookingFeeContainer'");
    target.mBookingFeeContainer = (RelativeLayout) view;
    view = finder.findRequiredView(source, R.id.booking_fee_tv, "field 'mBookingFeeTv'");
    target.mBookingFeeTv = (TextView) view;
    view = finder.findRequiredView(source, R.id.service_fee_tv, "field 'mServiceFeeTv'");
    target.mServiceFeeTv = (TextView) view;
    view = finder.findRequiredView(source, R.id.unit3, "field 'mUnit3Tv'");
    target.mUnit3Tv = (TextView) view;
    view = finder.findRequiredView(source, R.id.total_fee_tv, "field 'mTotalFeeTv'");
    target.mTotalFeeTv = (TextView) view;
    view = finder.findRequiredView(source, R.id.spinner_container, "field 'mSpinnerContainer'");
    target.mSpinnerContainer = (RelativeLayout) view;
    view = finder.findRequiredView(source, R.id.tv_select_coupon, "field 'mSelectCoupon'");
    target.mSelectCoupon = (TextView) view;
    // This view is both stored in a field and given a click listener, so its description names
    // both.
    view = finder.findRequiredView(source, R.id.rl_select_coupon, "field 'mRlSelectCoupon' and method 'onClickSelectCoupon'");
    target.mRlSelectCoupon = (RelativeLayout) view;
    // The listener ignores the clicked view and forwards to the activity's coupon picker, which
    // relies on PayActivity having loaded its pay info.
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View view) {
          target.onClickSelectCoupon();
        }
      });
    view = finder.findRequiredView(source, R.id.spinner_id, "field 'mSpinnerView'");
    target.mSpinnerView = (Spinner) view;
    // The left button has no field; it is looked up only to attach the close handler.
    view = finder.findRequiredView(source, R.id.left_btn, "method 'onClickLeftBtn'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View view) {
          target.onClickLeftBtn();
        }
      });
    // The pay button starts the balance request in PayActivity, which leads to the payment channel
    // dialog.
    view = finder.findRequiredView(source, R.id.begin_pay_btn, "method 'onClickBeginCharge'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View view) {
          target.onClickBeginCharge();
        }
      });
  }

  /**
   * Clears all 18 fields set in inject. The click listeners stay attached to their views.
   */
  public static void reset(com.torlafen.app.ui.activity.main.PayActivity target) {
    target.mPayContainer = null;
    target.mMiddleTv = null;
    target.mPhoneTv = null;
    target.mTotalElecTv = null;
    target.mOrderIdTv = null;
    target.mSiteNameTv = null;
    target.mChargeTimeTv = null;
    target.mCalTv = null;
    target.mPowerFeeTv = null;
    target.mBookingFeeContainer = null;
    target.mBookingFeeTv = null;
    target.mServiceFeeTv = null;
    target.mUnit3Tv = null;
    target.mTotalFeeTv = null;
    target.mSpinnerContainer = null;
    target.mSelectCoupon = null;
    target.mRlSelectCoupon = null;
    target.mSpinnerView = null;
  }
}
