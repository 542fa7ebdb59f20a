/*
 * Binds MainActivity's view fields and click handlers to views found in a layout source, and later
 * clears those fields. inject looks up each view by resource id through the ButterKnife Finder,
 * casts it to the field's declared type and stores it on the target. Four further lookups attach
 * click listeners that forward to the target's handler methods. reset nulls the same sixteen
 * fields so the activity drops its view references, and it leaves the click listeners on the views
 * untouched. Every lookup is required, so each id must exist in the source.
 */
package com.torlafen.app.ui.activity.main;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.torlafen.app.R;

public class MainActivity$$ViewInjector {
  /**
   * The text passed with each lookup names the field or method it serves, so when a required id is
   * missing from the inflated layout, the failure names that member.
   */
  public static void inject(ButterKnife.Finder finder, final MainActivity target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.message_layout, "field 'bot1Layout'");
    // The cast is not checked at compile time, so if the layout uses another widget class for this
    // id, injection fails here with a ClassCastException.
    target.bot1Layout = (RelativeLayout) view;
    view = finder.findRequiredView(source, R.id.contacts_layout, "field 'bot2Layout'");
    target.bot2Layout = (RelativeLayout) view;
    view = finder.findRequiredView(source, R.id.news_layout, "field 'bot3Layout'");
    target.bot3Layout = (RelativeLayout) view;
    view = finder.findRequiredView(source, R.id.setting_layout, "field 'bot4Layout'");
    target.bot4Layout = (RelativeLayout) view;
    view = finder.findRequiredView(source, R.id.first_image, "field 'firstImage'");
    target.firstImage = (ImageView) view;
    view = finder.findRequiredView(source, R.id.second_image, "field 'secondImage'");
    target.secondImage = (ImageView) view;
    view = finder.findRequiredView(source, R.id.third_image, "field 'thirdImage'");
    target.thirdImage = (ImageView) view;
    view = finder.findRequiredView(source, R.id.fourth_image, "field 'fourthImage'");
    target.fourthImage = (ImageView) view;
    view = finder.findRequiredView(source, R.id.attacher_view_for_filter, "field 'mFilterAttacher'");
    // No cast is needed here because the activity only uses this view as the anchor for its filter
    // popup.
    target.mFilterAttacher = view;
    view = finder.findRequiredView(source, R.id.root_container1, "field 'firstRoot'");
    target.firstRoot = (LinearLayout) view;
    view = finder.findRequiredView(source, R.id.search_input_edit, "field 'mAddressTv'");
    target.mAddressTv = (TextView) view;
    view = finder.findRequiredView(source, R.id.current_iv, "field 'mSiteIv'");
    target.mSiteIv = (ImageView) view;
    view = finder.findRequiredView(source, R.id.site_current_tv, "field 'mSiteTv'");
    target.mSiteTv = (TextView) view;
    view = finder.findRequiredView(source, R.id.root_container2, "field 'secondRoot'");
    target.secondRoot = (LinearLayout) view;
    view = finder.findRequiredView(source, R.id.root_container3, "field 'thirdRoot'");
    target.thirdRoot = (LinearLayout) view;
    view = finder.findRequiredView(source, R.id.root_container4, "field 'fourthRoot'");
    target.fourthRoot = (LinearLayout) view;
    view = finder.findRequiredView(source, R.id.my_location_btn, "method 'onClickMyLocation'");
    // The debouncing listener suppresses rapid repeat clicks, so a quick double tap calls the
    // handler once rather than twice.
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View view
        ) {
          // target is captured as a final parameter, so the listener keeps calling this activity
          // instance even after reset has cleared its fields.
          target.onClickMyLocation();
        }
      });
    view = finder.findRequiredView(source, R.id.two_code, "method 'onClickTwoCode'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View view
        ) {
          target.onClickTwoCode();
        }
      });
    view = finder.findRequiredView(source, R.id.search_container, "method 'onClickAddressContainer'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View view
        ) {
          target.onClickAddressContainer();
        }
      });
    view = finder.findRequiredView(source, R.id.sites_filter_container, "method 'onClickSiteFilter'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View view
        ) {
          target.onClickSiteFilter();
        }
      });
  }

  /**
   * Only the sixteen view fields are cleared; listeners set during inject stay on their views.
   */
  public static void reset(MainActivity target) {
    target.bot1Layout = null;
    target.bot2Layout = null;
    target.bot3Layout = null;
    target.bot4Layout = null;
    target.firstImage = null;
    target.secondImage = null;
    target.thirdImage = null;
    target.fourthImage = null;
    target.mFilterAttacher = null;
    target.firstRoot = null;
    target.mAddressTv = null;
    target.mSiteIv = null;
    target.mSiteTv = null;
    target.secondRoot = null;
    target.thirdRoot = null;
    target.fourthRoot = null;
  }
}
