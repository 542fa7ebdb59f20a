/*
 * Binds SettingsActivity's views and click handlers from a view source. inject looks up each
 * required view by id, stores four of them in the activity's package-private fields, and attaches
 * debounced click listeners that forward taps to the activity's handler methods. reset clears
 * those four fields again. inject must run before any of those fields are read, and reset only
 * nulls fields, so the listeners stay attached to their views.
 */
package com.torlafen.app.ui.activity.myself;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.torlafen.app.R;

public class SettingsActivity$$ViewInjector {
    public static void inject(final ButterKnife.Finder finder, final SettingsActivity target, Object source) {
        View view = null;
        // findRequiredView fails with the given description when the id is not in the inflated
        // layout, so every id listed here must exist in the activity's layout.
        view = finder.findRequiredView(source, R.id.middle_text, "field 'middleText'");
        target.middleText = (TextView) view;
        // The receive button is both stored and wired, so one lookup serves the field and the
        // click handler.
        view = finder.findRequiredView(source, R.id.receive_btn, "field 'mReceivedBtn' and method 'onReceivedBtn'");
        target.mReceivedBtn = (Button) view;
        // ButterKnife's DebouncingOnClickListener drops rapid repeat taps, so the handler is not
        // run twice for a double tap.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override public void doClick(
                    android.view.View p0) {
                target.onReceivedBtn();
            }
        });

        view = finder.findRequiredView(source, R.id.call_number, "field 'mCallPhone'");
        target.mCallPhone = (TextView) view;
        view = finder.findRequiredView(source, R.id.version_value, "field 'mVersionTv'");
        target.mVersionTv = (TextView) view;
        // From here on, views are looked up only to attach listeners and no reference is kept,
        // which is why reset does not touch them.
        view = finder.findRequiredView(source, R.id.left_btn, "method 'onClickLeft'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override public void doClick(
                    android.view.View p0) {
                target.onClickLeft();
            }
        });
        view = finder.findRequiredView(source, R.id.upgrade_iv, "method 'onUpgradeClick'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override public void doClick(
                    android.view.View p0) {
                target.onUpgradeClick();
            }
        });
        view = finder.findRequiredView(source, R.id.user_protocal_container, "method 'onProtocalBtn'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override public void doClick(
                    android.view.View p0) {
                target.onProtocalBtn();
            }
        });
        view = finder.findRequiredView(source, R.id.logout_btn, "method 'onLogout'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override public void doClick(
                    android.view.View p0) {
                target.onLogout();
            }
        });
    }

    public static void reset(SettingsActivity target) {
        target.middleText = null;
        target.mReceivedBtn = null;
        target.mCallPhone = null;
        target.mVersionTv = null;
    }
}
