/*
 * Binds AccountRechargeActivity's view fields to views found by id in the given source and wires
 * its back button. inject looks each view up through the finder, casts it to the field's type and
 * stores it on the target. reset sets the same eight fields back to null, so the activity stops
 * holding those views.
 */
package com.torlafen.app.ui.activity.myself;

import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.torlafen.app.R;

public class AccountRechargeActivity$$ViewInjector {

    public static void inject(ButterKnife.Finder finder, final AccountRechargeActivity target, Object source) {
        View view;
        // The text argument names the field or method that needed the view, for the finder's
        // message when the id is not found.
        view = finder.findRequiredView(source, R.id.middle_text, "field 'mMiddleTv'");
        target.mMiddleTv = (TextView) view;
        view = finder.findRequiredView(source, R.id.balance_money, "field 'mBalanceMoney'");
        target.mBalanceMoney = (TextView) view;
        view = finder.findRequiredView(source, R.id.input_money, "field 'mInputMoney'");
        target.mInputMoney = (EditText) view;
        view = finder.findRequiredView(source, R.id.weixin_container, "field 'mWeixinContainer'");
        target.mWeixinContainer = (LinearLayout) view;
        view = finder.findRequiredView(source, R.id.zhifubao_container, "field 'mZhifubaoContainer'");
        target.mZhifubaoContainer = (LinearLayout) view;
        view = finder.findRequiredView(source, R.id.zhifubao_check, "field 'mZhifubaoCheck'");
        target.mZhifubaoCheck = (CheckBox) view;
        view = finder.findRequiredView(source, R.id.weixin_check, "field 'mWeixinCheck'");
        target.mWeixinCheck = (CheckBox) view;
        view = finder.findRequiredView(source, R.id.recharge_btn, "field 'mRechargeBtn'");
        target.mRechargeBtn = (Button) view;
        view = finder.findRequiredView(source, R.id.left_btn, "method 'onClickLeftBtn'");
        // DebouncingOnClickListener drops rapid repeat clicks, so a burst of taps calls
        // onClickLeftBtn only once.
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
     * Only the field references are cleared; the click listener stays on the left button's view.
     */
    public static void reset(AccountRechargeActivity target) {
        target.mMiddleTv = null;
        target.mBalanceMoney = null;
        target.mInputMoney = null;
        target.mWeixinContainer = null;
        target.mZhifubaoContainer = null;
        target.mZhifubaoCheck = null;
        target.mWeixinCheck = null;
        target.mRechargeBtn = null;
    }
}
