/*
 * Binds the activity's views into its fields and attaches its click handlers by view id, so the
 * activity never looks views up itself. inject resolves every id against the source's view
 * hierarchy, so it has to run after the content view is set. reset later clears the same fields.
 * Five views only get a click handler and no field, while the right button gets both a field and a
 * handler.
 */
package com.torlafen.app.ui.activity.main;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.torlafen.app.R;

public class SiteSubscribeSuccessActivity$$ViewInjector {
    /**
     * Each lookup passes the finder a description naming the field or method the view serves,
     * which the finder uses to report an absent id. Each view is cast straight to its field's
     * type, so an id that points at a different widget kind fails here with a cast error.
     */
    public static void inject(ButterKnife.Finder finder, final SiteSubscribeSuccessActivity target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.middle_text, "field 'mMiddleTv'");
        target.mMiddleTv = (TextView) view;
        // One lookup serves both the field and the click binding, so the stored view is the same
        // object that receives the listener.
        view = finder.findRequiredView(source, R.id.right_btn, "field 'mRightTv' and method 'onClickRightBtn'");
        target.mRightTv = (TextView) view;
        // The debouncing listener ignores further clicks until it re-arms itself, so a quick
        // double tap triggers the target method once.
        view.setOnClickListener(
            new DebouncingOnClickListener() {
                @Override public void doClick(View p0) {
                    target.onClickRightBtn();
                }
            });
        view = finder.findRequiredView(source, R.id.content_root, "field 'mContentRoot'");
        target.mContentRoot = (LinearLayout) view;
        view = finder.findRequiredView(source, R.id.result_container, "field 'mResultContainer'");
        target.mResultContainer = (LinearLayout) view;
        view = finder.findRequiredView(source, R.id.subscribe_result_iv, "field 'mSubResultIv'");
        target.mSubResultIv = (ImageView) view;
        view = finder.findRequiredView(source, R.id.subscribe_result_tv, "field 'mSubResultTv'");
        target.mSubResultTv = (TextView) view;
        view = finder.findRequiredView(source, R.id.to_pay_container, "field 'mToPayContainer'");
        target.mToPayContainer = (LinearLayout) view;
        view = finder.findRequiredView(source, R.id.pay_time_value_tv, "field 'mPayTimeCountTv'");
        target.mPayTimeCountTv = (TextView) view;
        view = finder.findRequiredView(source, R.id.pay_time_after_tv, "field 'mPayTimeMoneyTv'");
        target.mPayTimeMoneyTv = (TextView) view;
        view = finder.findRequiredView(source, R.id.to_lock_container, "field 'mToLockContainer'");
        target.mToLockContainer = (LinearLayout) view;
        view = finder.findRequiredView(source, R.id.time_value_tv, "field 'mTimeCountTv'");
        target.mTimeCountTv = (TextView) view;
        view = finder.findRequiredView(source, R.id.sub_hour_tv, "field 'mSubHourTv'");
        target.mSubHourTv = (TextView) view;
        view = finder.findRequiredView(source, R.id.sub_way_iv, "field 'mSubWayIv'");
        target.mSubWayIv = (ImageView) view;
        view = finder.findRequiredView(source, R.id.sub_way_tv, "field 'mSubWayTv'");
        target.mSubWayTv = (TextView) view;
        view = finder.findRequiredView(source, R.id.subscribe_order_tv, "field 'mSubOrderIdTv'");
        target.mSubOrderIdTv = (TextView) view;
        view = finder.findRequiredView(source, R.id.site_name_tv, "field 'mSiteNameTv'");
        target.mSiteNameTv = (TextView) view;
        view = finder.findRequiredView(source, R.id.site_address_tv, "field 'mSiteAddressTv'");
        target.mSiteAddressTv = (TextView) view;
        view = finder.findRequiredView(source, R.id.slow_and_quick_container, "field 'mSlowAndQuickContainer'");
        target.mSlowAndQuickContainer = (LinearLayout) view;
        // From here on, views are looked up only to attach listeners; the target keeps no
        // reference to them.
        view = finder.findRequiredView(source, R.id.daohang_container, "method 'onClickDaoHang'");
        view.setOnClickListener(
            new DebouncingOnClickListener() {
                @Override public void doClick(View p0) {
                    target.onClickDaoHang();
                }
            });
        view = finder.findRequiredView(source, R.id.sao_ma_container, "method 'onClickTwoCode'");
        view.setOnClickListener(
            new DebouncingOnClickListener() {
                @Override public void doClick(View p0) {
                    target.onClickTwoCode();
                }
            });
        view = finder.findRequiredView(source, R.id.pay_container, "method 'onClickToPay'");
        view.setOnClickListener(
            new DebouncingOnClickListener() {
                @Override public void doClick(View p0) {
                    target.onClickToPay();
                }
            });
        view = finder.findRequiredView(source, R.id.detail_btn, "method 'onClickDetailContainer'");
        view.setOnClickListener(
            new DebouncingOnClickListener() {
                @Override public void doClick(View p0) {
                    target.onClickDetailContainer();
                }
            });
        view = finder.findRequiredView(source, R.id.left_btn, "method 'onClickLeftBtn'");
        view.setOnClickListener(
            new DebouncingOnClickListener() {
                @Override public void doClick(View p0) {
                    target.onClickLeftBtn();
                }
            });
    }

    /**
     * Nulls exactly the eighteen fields that inject assigned; the click-only views have nothing to
     * clear, and the listeners set in inject are left in place.
     */
    public static void reset(SiteSubscribeSuccessActivity target) {
        target.mMiddleTv = null;
        target.mRightTv = null;
        target.mContentRoot = null;
        target.mResultContainer = null;
        target.mSubResultIv = null;
        target.mSubResultTv = null;
        target.mToPayContainer = null;
        target.mPayTimeCountTv = null;
        target.mPayTimeMoneyTv = null;
        target.mToLockContainer = null;
        target.mTimeCountTv = null;
        target.mSubHourTv = null;
        target.mSubWayIv = null;
        target.mSubWayTv = null;
        target.mSubOrderIdTv = null;
        target.mSiteNameTv = null;
        target.mSiteAddressTv = null;
        target.mSlowAndQuickContainer = null;
    }
}
