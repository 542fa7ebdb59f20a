/*
 * Binds SiteDetailActivity's view fields to views found in a source by id, and attaches click
 * listeners that call its handler methods. inject must run before any bound field is read; reset
 * later nulls the fields again. Each lookup goes through findRequiredView, so a missing id fails
 * the whole binding instead of leaving a field null.
 */
package com.torlafen.app.ui.activity.main;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.torlafen.app.R;

public class SiteDetailActivity$$ViewInjector {
  /**
   * The quoted string in each lookup only names the field or method in the error raised when the
   * id is not found. Views with both a field and a handler are fetched once and reused for both.
   */
  public static void inject(ButterKnife.Finder finder, final SiteDetailActivity target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.middle_text, "field 'mMiddleTv'");
    target.mMiddleTv = (TextView) view;
    view = finder.findRequiredView(source, R.id.detail_root_content, "field 'mContentRoot'");
    target.mContentRoot = (LinearLayout) view;
    view = finder.findRequiredView(source, R.id.site_name_tv, "field 'mSiteNameTv'");
    target.mSiteNameTv = (TextView) view;
    view = finder.findRequiredView(source, R.id.site_address_tv, "field 'mSiteAddressTv'");
    target.mSiteAddressTv = (TextView) view;
    view = finder.findRequiredView(source, R.id.slow_and_quick_container, "field 'mSlowAndQuickContainer'");
    target.mSlowAndQuickContainer = (LinearLayout) view;
    view = finder.findRequiredView(source, R.id.value1_tv, "field 'mSpaceProperty'");
    target.mSpaceProperty = (TextView) view;
    view = finder.findRequiredView(source, R.id.space_ratingbar, "field 'mSpaceRatingBar'");
    target.mSpaceRatingBar = (RatingBar) view;
    view = finder.findRequiredView(source, R.id.value3_tv, "field 'mWuYePhone'");
    target.mWuYePhone = (TextView) view;
    view = finder.findRequiredView(source, R.id.value4_tv, "field 'mCompanyPhone'");
    target.mCompanyPhone = (TextView) view;
    view = finder.findRequiredView(source, R.id.subscribe_btn, "field 'mSubscribeBtn' and method 'onClickBooking'");
    target.mSubscribeBtn = (Button) view;
    // DebouncingOnClickListener drops a second click that arrives before it has re-enabled itself,
    // so a quick double tap runs onClickBooking once.
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.onClickBooking();
        }
      });
    // The star image is only assigned to a field; unlike keep_btn it gets no click listener.
    target.mKeepIv = (ImageView) finder.findRequiredView(source, R.id.keep_iv, "field 'mKeepIv'");
    view = finder.findRequiredView(source, R.id.keep_btn, "field 'mKeepLinear' and method 'onClickKeepBtn'");
    target.mKeepLinear = (LinearLayout) view;
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.onClickKeepBtn();
        }
      });
    // left_btn and daohang_container get listeners only, so the activity has no fields for them
    // and reset has nothing to clear for them.
    view = finder.findRequiredView(source, R.id.left_btn, "method 'onClickLeftBtn'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.onClickLeftBtn();
        }
      });
    view = finder.findRequiredView(source, R.id.daohang_container, "method 'onClickDaoHang'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.onClickDaoHang();
        }
      });
  }

  /**
   * Clears only the field references; the click listeners set in inject stay on the views.
   */
  public static void reset(SiteDetailActivity target) {
    target.mMiddleTv = null;
    target.mContentRoot = null;
    target.mSiteNameTv = null;
    target.mSiteAddressTv = null;
    target.mSlowAndQuickContainer = null;
    target.mSpaceProperty = null;
    target.mSpaceRatingBar = null;
    target.mWuYePhone = null;
    target.mCompanyPhone = null;
    target.mSubscribeBtn = null;
    target.mKeepIv = null;
    target.mKeepLinear = null;
  }
}
