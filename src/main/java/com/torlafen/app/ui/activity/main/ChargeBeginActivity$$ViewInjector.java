/*
 * Binds ChargeBeginActivity's view fields and click handlers to the views of its layout, and later
 * drops those references. inject looks up each id in source through the ButterKnife Finder, casts
 * the view to the field's declared type and stores it on target. Four of the views also get a
 * DebouncingOnClickListener that forwards to a no-argument method on target. reset nulls the same
 * fields, so inject must run once the layout exists and reset only after the views are no longer
 * used.
 */
package com.torlafen.app.ui.activity.main;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.torlafen.app.R;

/**
 * Static helper with no state of its own; every call works only on the target and source passed
 * in.
 */
public class ChargeBeginActivity$$ViewInjector {
  /**
   * source must already hold every id looked up here. findRequiredView fails with the quoted
   * description when an id is missing, and a view whose class differs from the field's type throws
   * ClassCastException at the cast. target is final so the anonymous listeners below can capture
   * it.
   */
  public static void inject(ButterKnife.Finder finder, final com.torlafen.app.ui.activity.main.ChargeBeginActivity target, Object source) {
    View view;
    // One reused local holds each looked-up view just long enough to cast it and, for clickable
    // views, attach a listener.
    view = finder.findRequiredView(source, R.id.middle_text, "field 'mMiddleTv'");
    target.mMiddleTv = (TextView) view;
    view = finder.findRequiredView(source, R.id.content_root, "field 'mContentRoot'");
    target.mContentRoot = (LinearLayout) view;
    // The left button gets both a field and a click binding; ChargeBeginActivity also clicks it
    // from code, through performClick, in its retry dialog.
    view = finder.findRequiredView(source, R.id.left_btn, "field 'mLeftBtn' and method 'onClickLeftBtn'");
    target.mLeftBtn = (RelativeLayout) view;
    // The debouncing listener suppresses rapid repeated clicks, so a double tap does not run
    // onClickLeftBtn twice.
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          // The clicked view p0 is ignored because each target handler takes no arguments.
          target.onClickLeftBtn();
        }
      });
    view = finder.findRequiredView(source, R.id.site_name_tv, "field 'mSiteNameTv'");
    target.mSiteNameTv = (TextView) view;
    view = finder.findRequiredView(source, R.id.site_address_tv, "field 'mSiteAddressTv'");
    target.mSiteAddressTv = (TextView) view;
    // Tapping the keep row runs onClickKeep, which sends a favourite toggle through
    // requestSaveSite; mKeepIv is the star icon that updateKeepIndicator switches.
    view = finder.findRequiredView(source, R.id.keep_btn, "field 'mKeepLinear' and method 'onClickKeep'");
    target.mKeepLinear = (LinearLayout) view;
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.onClickKeep();
        }
      });
    view = finder.findRequiredView(source, R.id.keep_iv, "field 'mKeepIv'");
    target.mKeepIv = (ImageView) view;
    view = finder.findRequiredView(source, R.id.price_way_value, "field 'mPriceTv'");
    target.mPriceTv = (TextView) view;
    view = finder.findRequiredView(source, R.id.service_price_value, "field 'mServicePriceTv'");
    target.mServicePriceTv = (TextView) view;
    view = finder.findRequiredView(source, R.id.charge_iv, "field 'mChargeIv'");
    target.mChargeIv = (ImageView) view;
    view = finder.findRequiredView(source, R.id.charge_way_value, "field 'mChargeTv'");
    target.mChargeTv = (TextView) view;
    view = finder.findRequiredView(source, R.id.pile_id_tv, "field 'mPileTv'");
    target.mPileTv = (TextView) view;
    // Each charging mode row binds the same set of views: an outer LinearLayout whose background
    // marks the selected mode, a RadioGroup holding one mode RadioButton, and a label TextView
    // whose click is forwarded to that radio.
    view = finder.findRequiredView(source, R.id.ll_auto, "field 'mAutoLL'");
    target.mAutoLL = (LinearLayout) view;
    view = finder.findRequiredView(source, R.id.auto_way_radio_container, "field 'mAutoContainer'");
    target.mAutoContainer = (RadioGroup) view;
    view = finder.findRequiredView(source, R.id.auto_way_radio, "field 'mAutoRadio'");
    target.mAutoRadio = (RadioButton) view;
    view = finder.findRequiredView(source, R.id.auto_way_tv, "field 'mAutoTv'");
    target.mAutoTv = (TextView) view;
    view = finder.findRequiredView(source, R.id.arrow1, "field 'mArrow1'");
    target.mArrow1 = (ImageView) view;
    // Time mode: the row, its mode radio and label, then mTimeContainer with the duration label
    // and the four duration presets split across radioGroup1 and radioGroup2.
    view = finder.findRequiredView(source, R.id.ll_time, "field 'mTimeLL'");
    target.mTimeLL = (LinearLayout) view;
    view = finder.findRequiredView(source, R.id.time_way_radio_container, "field 'mTimeWayContaienr'");
    target.mTimeWayContaienr = (RadioGroup) view;
    view = finder.findRequiredView(source, R.id.time_way_radio, "field 'mTimeWayRadio'");
    target.mTimeWayRadio = (RadioButton) view;
    view = finder.findRequiredView(source, R.id.time_way_tv, "field 'mTimeWayTv'");
    target.mTimeWayTv = (TextView) view;
    view = finder.findRequiredView(source, R.id.time_container, "field 'mTimeContainer'");
    target.mTimeContainer = (LinearLayout) view;
    view = finder.findRequiredView(source, R.id.charge_time_tv, "field 'chargeTimeTv'");
    target.chargeTimeTv = (TextView) view;
    view = finder.findRequiredView(source, R.id.radio_group1, "field 'radioGroup1'");
    target.radioGroup1 = (RadioGroup) view;
    view = finder.findRequiredView(source, R.id.radio_group2, "field 'radioGroup2'");
    target.radioGroup2 = (RadioGroup) view;
    view = finder.findRequiredView(source, R.id.half_hour_radio, "field 'radioHalf'");
    target.radioHalf = (RadioButton) view;
    view = finder.findRequiredView(source, R.id.one_hour_radio, "field 'radioOne'");
    target.radioOne = (RadioButton) view;
    view = finder.findRequiredView(source, R.id.two_hour_radio, "field 'radioTwo'");
    target.radioTwo = (RadioButton) view;
    view = finder.findRequiredView(source, R.id.four_hour_radio, "field 'radioFour'");
    target.radioFour = (RadioButton) view;
    view = finder.findRequiredView(source, R.id.arrow2, "field 'mArrow2'");
    target.mArrow2 = (ImageView) view;
    // Money mode uses the same row pattern; its container holds four amount presets in radioGroup3
    // and radioGroup4 plus the moneyEt field bound further down.
    view = finder.findRequiredView(source, R.id.ll_money, "field 'mMoneyLL'");
    target.mMoneyLL = (LinearLayout) view;
    view = finder.findRequiredView(source, R.id.money_way_container, "field 'mMoneyWayContainer'");
    target.mMoneyWayContainer = (RadioGroup) view;
    view = finder.findRequiredView(source, R.id.money_way_radio, "field 'mMoneyWayRadio'");
    target.mMoneyWayRadio = (RadioButton) view;
    view = finder.findRequiredView(source, R.id.money_way_tv, "field 'mMoneyWayTv'");
    target.mMoneyWayTv = (TextView) view;
    view = finder.findRequiredView(source, R.id.money_container, "field 'mMoneyContainer'");
    target.mMoneyContainer = (LinearLayout) view;
    view = finder.findRequiredView(source, R.id.radio_group3, "field 'radioGroup3'");
    target.radioGroup3 = (RadioGroup) view;
    view = finder.findRequiredView(source, R.id.radio_group4, "field 'radioGroup4'");
    target.radioGroup4 = (RadioGroup) view;
    view = finder.findRequiredView(source, R.id.money1_radio, "field 'radioMoney1'");
    target.radioMoney1 = (RadioButton) view;
    view = finder.findRequiredView(source, R.id.money2_radio, "field 'radioMoney2'");
    target.radioMoney2 = (RadioButton) view;
    view = finder.findRequiredView(source, R.id.money3_radio, "field 'radioMoney3'");
    target.radioMoney3 = (RadioButton) view;
    view = finder.findRequiredView(source, R.id.money4_radio, "field 'radioMoney4'");
    target.radioMoney4 = (RadioButton) view;
    // degreesEt is bound here, ahead of its own mode row; lookups do not depend on order because
    // each searches source by id.
    view = finder.findRequiredView(source, R.id.degrees_et, "field 'degreesEt'");
    target.degreesEt = (EditText) view;
    view = finder.findRequiredView(source, R.id.arrow3, "field 'mArrow3'");
    target.mArrow3 = (ImageView) view;
    // Degrees mode mirrors the money mode, with presets in radioGroup5 and radioGroup6.
    view = finder.findRequiredView(source, R.id.ll_degrees, "field 'mDegreesLL'");
    target.mDegreesLL = (LinearLayout) view;
    view = finder.findRequiredView(source, R.id.degrees_way_container, "field 'mDegreesWayContainer'");
    target.mDegreesWayContainer = (RadioGroup) view;
    view = finder.findRequiredView(source, R.id.degrees_way_radio, "field 'mDegreesWayRadio'");
    target.mDegreesWayRadio = (RadioButton) view;
    view = finder.findRequiredView(source, R.id.degrees_way_tv, "field 'mDegreesWayTv'");
    target.mDegreesWayTv = (TextView) view;
    view = finder.findRequiredView(source, R.id.degrees_container, "field 'mDegreesContainer'");
    target.mDegreesContainer = (LinearLayout) view;
    view = finder.findRequiredView(source, R.id.radio_group5, "field 'radioGroup5'");
    target.radioGroup5 = (RadioGroup) view;
    view = finder.findRequiredView(source, R.id.radio_group6, "field 'radioGroup6'");
    target.radioGroup6 = (RadioGroup) view;
    view = finder.findRequiredView(source, R.id.degrees1_radio, "field 'radioDegrees1'");
    target.radioDegrees1 = (RadioButton) view;
    view = finder.findRequiredView(source, R.id.degrees2_radio, "field 'radioDegrees2'");
    target.radioDegrees2 = (RadioButton) view;
    view = finder.findRequiredView(source, R.id.degrees3_radio, "field 'radioDegrees3'");
    target.radioDegrees3 = (RadioButton) view;
    view = finder.findRequiredView(source, R.id.degrees4_radio, "field 'radioDegrees4'");
    target.radioDegrees4 = (RadioButton) view;
    // The start button's click runs onClickBeginCharge, which validates the selected mode before
    // any request is sent.
    view = finder.findRequiredView(source, R.id.begin_charge_btn, "field 'chargeBtn' and method 'onClickBeginCharge'");
    target.chargeBtn = (Button) view;
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.onClickBeginCharge();
        }
      });
    // The balance row shows the fetched balance in mBalanceTv and toggles the check icon
    // mChargeBalanceIv when tapped.
    view = finder.findRequiredView(source, R.id.balance_tv, "field 'mBalanceTv'");
    target.mBalanceTv = (TextView) view;
    view = finder.findRequiredView(source, R.id.charge_balance_check, "field 'mChargeBalanceIv'");
    target.mChargeBalanceIv = (ImageView) view;
    view = finder.findRequiredView(source, R.id.money_et, "field 'moneyEt'");
    target.moneyEt = (EditText) view;
    view = finder.findRequiredView(source, R.id.charge_balance_ll, "field 'mChargeBalance'");
    target.mChargeBalance = (LinearLayout) view;
    // detail_btn is bound to a method only, so no field holds it and reset leaves nothing to clear
    // for it.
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
   * Sets every field that inject filled to null so target no longer holds the views. Click
   * listeners attached in inject stay on the views themselves; only target's references are
   * dropped.
   */
  public static void reset(com.torlafen.app.ui.activity.main.ChargeBeginActivity target) {
    target.mMiddleTv = null;
    target.mContentRoot = null;
    target.mLeftBtn = null;
    target.mSiteNameTv = null;
    target.mSiteAddressTv = null;
    target.mKeepLinear = null;
    target.mKeepIv = null;
    target.mPriceTv = null;
    target.mServicePriceTv = null;
    target.mChargeIv = null;
    target.mChargeTv = null;
    target.mPileTv = null;
    target.mAutoLL = null;
    target.mAutoContainer = null;
    target.mAutoRadio = null;
    target.mAutoTv = null;
    target.mArrow1 = null;
    target.mTimeLL = null;
    target.mTimeWayContaienr = null;
    target.mTimeWayRadio = null;
    target.mTimeWayTv = null;
    target.mTimeContainer = null;
    target.chargeTimeTv = null;
    target.radioGroup1 = null;
    target.radioGroup2 = null;
    target.radioHalf = null;
    target.radioOne = null;
    target.radioTwo = null;
    target.radioFour = null;
    target.mArrow2 = null;
    target.mMoneyLL = null;
    target.mMoneyWayContainer = null;
    target.mMoneyWayRadio = null;
    target.mMoneyWayTv = null;
    target.mMoneyContainer = null;
    target.radioGroup3 = null;
    target.radioGroup4 = null;
    target.radioMoney1 = null;
    target.radioMoney2 = null;
    target.radioMoney3 = null;
    target.radioMoney4 = null;
    target.degreesEt = null;
    target.mArrow3 = null;
    target.mDegreesLL = null;
    target.mDegreesWayContainer = null;
    target.mDegreesWayRadio = null;
    target.mDegreesWayTv = null;
    target.mDegreesContainer = null;
    target.radioGroup5 = null;
    target.radioGroup6 = null;
    target.radioDegrees1 = null;
    target.radioDegrees2 = null;
    target.radioDegrees3 = null;
    target.radioDegrees4 = null;
    target.chargeBtn = null;
    target.mBalanceTv = null;
    target.mChargeBalanceIv = null;
    target.moneyEt = null;
    target.mChargeBalance = null;
  }
}
