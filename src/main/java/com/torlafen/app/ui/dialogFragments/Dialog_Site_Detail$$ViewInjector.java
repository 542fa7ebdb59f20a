/*
 * Binds the twelve annotated view fields of Dialog_Site_Detail to views in an inflated layout, and
 * clears them again. inject is reached through ButterKnife.inject from the dialog's onCreateView.
 * It looks up each id in source and casts the view to the field's declared type. reset sets the
 * same twelve fields back to null. The two methods must cover the same fields, so that a reset
 * leaves no view reference behind.
 */
package com.torlafen.app.ui.dialogFragments;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.torlafen.app.R;

public class Dialog_Site_Detail$$ViewInjector {
  /**
   * Every lookup is required: a missing id makes findRequiredView fail, with the quoted field
   * description in its message, and a view of another type fails at the cast. The layout and the
   * field types must therefore agree.
   */
  public static void inject(ButterKnife.Finder finder, final Dialog_Site_Detail target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.dialog_detail_root, "field 'mDetalRoot'");
    target.mDetalRoot = (RelativeLayout) view;
    view = finder.findRequiredView(source, R.id.dialog_bottom_container, "field 'mBottomContainer'");
    target.mBottomContainer = (LinearLayout) view;
    view = finder.findRequiredView(source, R.id.daohang_container, "field 'mDaoHangContainer'");
    target.mDaoHangContainer = (LinearLayout) view;
    view = finder.findRequiredView(source, R.id.distance_to_tv, "field 'mDistanceTv'");
    target.mDistanceTv = (TextView) view;
    view = finder.findRequiredView(source, R.id.detail_close_btn, "field 'mDetailClose'");
    target.mDetailClose = (RelativeLayout) view;
    view = finder.findRequiredView(source, R.id.site_name_tv, "field 'mSiteNameTv'");
    target.mSiteNameTv = (TextView) view;
    view = finder.findRequiredView(source, R.id.site_address_tv, "field 'mSiteAddressTv'");
    target.mSiteAddressTv = (TextView) view;
    view = finder.findRequiredView(source, R.id.detail_btn, "field 'mDetailBtn'");
    target.mDetailBtn = (Button) view;
    view = finder.findRequiredView(source, R.id.keep_btn, "field 'mKeepBtn'");
    target.mKeepBtn = (LinearLayout) view;
    view = finder.findRequiredView(source, R.id.keep_iv, "field 'mKeepIv'");
    target.mKeepIv = (ImageView) view;
    view = finder.findRequiredView(source, R.id.slow_and_quick_container, "field 'mSlowAndQuickContainer'");
    target.mSlowAndQuickContainer = (LinearLayout) view;
    view = finder.findRequiredView(source, R.id.subscribe_btn, "field 'mSubscribeBtn'");
    target.mSubscribeBtn = (Button) view;
  }

  /**
   * Takes only the target and no source, because it drops the view references without touching the
   * views themselves.
   */
  public static void reset(Dialog_Site_Detail target) {
    target.mDetalRoot = null;
    target.mBottomContainer = null;
    target.mDaoHangContainer = null;
    target.mDistanceTv = null;
    target.mDetailClose = null;
    target.mSiteNameTv = null;
    target.mSiteAddressTv = null;
    target.mDetailBtn = null;
    target.mKeepBtn = null;
    target.mKeepIv = null;
    target.mSlowAndQuickContainer = null;
    target.mSubscribeBtn = null;
  }
}
