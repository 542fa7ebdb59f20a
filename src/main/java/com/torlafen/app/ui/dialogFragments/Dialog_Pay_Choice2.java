/*
 * Lets the user choose WeiXin, Zhifubao or balance as the pay way and passes the matching
 * PaywayEnum code string to an IBeginPay listener. newInstance keeps the argument bundle.
 * onCreateView inflates dialog_pay_choice2 into the inherited mFragContainer and binds the views.
 * onViewCreated compares balance with bookingMoney to enable or disable the balance option, then
 * installs the listeners. Check box change listeners enforce at most one choice, a row click
 * checks its box, and the pay button reports the checked choice and dismisses.
 */
package com.torlafen.app.ui.dialogFragments;

import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.torlafen.app.R;
import com.torlafen.app.globe.PaywayEnum;
import com.torlafen.app.ui.base.BaseActivity;
import com.torlafen.app.ui.base.BaseDialogFragment;
import com.torlafen.app.util.DataFormatUtil;

/**
 * 支付方式选择对话框
 */
public class Dialog_Pay_Choice2 extends BaseDialogFragment implements View.OnClickListener {

    /**
     * Called with the chosen pay way's code string, at most once per pay button press and right
     * before dismissal.
     */
    public interface IBeginPay {
        void begin_pay(String payWay);
    }

    public static final String TAG = Dialog_Pay_Choice2.class.getSimpleName();
    @InjectView(R.id.dialog_detail_root)
    RelativeLayout mDetalRoot;

    @InjectView(R.id.dialog_bottom_container)
    LinearLayout mBottomContainer;

    //微信相关条目
    @InjectView(R.id.weixin_container)
    RelativeLayout mWeiXinContainer;
    //微信前面checkBox
    @InjectView(R.id.weixin_check)
    CheckBox mWeiXinCheck;
    //支付宝相关条目
    @InjectView(R.id.zhifubao_container)
    RelativeLayout mZhifubaoContainer;
    //余额相关条目
    @InjectView(R.id.balance_container)
    RelativeLayout mBalanceContainer;
    //支付宝前面checkBox
    @InjectView(R.id.zhifubao_check)
    CheckBox mZhifubaoCheck;
    //余额前面checkBox
    @InjectView(R.id.balance_check)
    CheckBox mBalanceCheck;
    //余额文字
    @InjectView(R.id.balance_tv)
    TextView mBalanceTv;
    @InjectView(R.id.balance_iv)
    ImageView mBalanceIv;
    @InjectView(R.id.tv_balance_style)
    TextView mBalanceStyleTv;
    @InjectView(R.id.pay_btn)
    Button mPayBtn;

    /**
     * May be left null through setOnBeginPayLintener; pressing pay then just dismisses the dialog.
     */
    IBeginPay listener;
    public void setOnBeginPayLintener(IBeginPay beginPayListener) {
        this.listener = beginPayListener;
    }
    public Dialog_Pay_Choice2() {
    }

    /**
     * The bundle is expected to carry doubles under "balance" and "bookingMoney". Without them, or
     * with an empty bundle, the boxes keep their layout defaults and the balance row stays
     * unclickable.
     */
    public static Dialog_Pay_Choice2 newInstance(Bundle bundle)
    {
        Dialog_Pay_Choice2 fragment = new Dialog_Pay_Choice2();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The returned view comes from the base class. The dialog layout is attached inside its
        // mFragContainer, so binding uses parentView.
        View view = super.onCreateView(inflater, container, savedInstanceState);
        View parentView = inflater.inflate(R.layout.dialog_pay_choice2, mFragContainer, true);
        ButterKnife.inject(this, parentView);
        setBarTint();
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Bundle bundle = getArguments();
        if (null != bundle && bundle.size() > 0) {
            double balance = bundle.getDouble("balance");
            double bookingMoney = bundle.getDouble("bookingMoney");
            mBalanceTv.setText("(余额:" + DataFormatUtil.calcMoneyPoint(2, balance) + "元)");
            // Example: balance 80.0 against bookingMoney 100.0 unchecks and disables the balance
            // box, greys its row and preselects WeiXin. Balance 100.0 or above enables and checks
            // balance, and only then gets a row click listener. The exclusion listeners are not
            // attached yet, so these calls do not clear other boxes.
            if (balance < bookingMoney) {
                mBalanceStyleTv.setTextColor(getResources().getColor(R.color.gl_gray_d0));
                mBalanceCheck.setChecked(false);
                mBalanceCheck.setEnabled(false);
                mWeiXinCheck.setChecked(true);
                mBalanceIv.setBackgroundResource(R.drawable.greypig);
            } else {
                mBalanceStyleTv.setTextColor(getResources().getColor(R.color.bg_black));
                mBalanceCheck.setEnabled(true);
                mBalanceCheck.setChecked(true);
                mBalanceIv.setBackgroundResource(R.drawable.pig);
                mBalanceContainer.setOnClickListener(this);
            }
        }

        //相关条目加上监听
        mWeiXinContainer.setOnClickListener(this);
        mZhifubaoContainer.setOnClickListener(this);

        // A tap on the root outside the panel dismisses without notifying the listener.
        mDetalRoot.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        // Consuming every touch on the bottom panel keeps taps inside it from reaching the root
        // and closing the dialog.
        mBottomContainer.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });


        //checkBox加上监听
        mWeiXinCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Checking any box unchecks the other two, so at most one stays checked.
                // Unchecking does nothing further, so tapping the checked box can leave none
                // selected.
                if (isChecked) {
                    mZhifubaoCheck.setChecked(false);
                    mBalanceCheck.setChecked(false);
                }
            }
        });

        mZhifubaoCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    mWeiXinCheck.setChecked(false);
                    mBalanceCheck.setChecked(false);
                }
            }
        });

        mBalanceCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    mWeiXinCheck.setChecked(false);
                    mZhifubaoCheck.setChecked(false);
                }
            }
        });
        // The pay button and the rows share onClick, which branches on view id.
        mPayBtn.setOnClickListener(this);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return super.onCreateDialog(savedInstanceState);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.weixin_container:
                // A row click checks its own box and lets that box's change listener clear the
                // rest. The balance row only reaches onClick when the balance covered
                // bookingMoney.
                mWeiXinCheck.setChecked(true);
                break;
            case R.id.zhifubao_container:
                mZhifubaoCheck.setChecked(true);
                break;
            case R.id.pay_btn:
                // Nothing checked shows a message and keeps the dialog open. The hosting activity
                // must be a BaseActivity for the cast to succeed.
                if (!mWeiXinCheck.isChecked() && !mZhifubaoCheck.isChecked() && !mBalanceCheck.isChecked()) {
                    ((BaseActivity) getActivity()).showMessage("请选择一种支付方式");
                    return;
                }
                // "0" is never sent, because the guard above returns when no box is checked.
                // WeiXin is tested first, then Zhifubao, then balance.
                String payChannel = "0";
                if (mWeiXinCheck.isChecked()) {
                    payChannel = PaywayEnum.WeiXin.getCodeStr();
                } else if (mZhifubaoCheck.isChecked()) {
                    payChannel = PaywayEnum.ZhiFuBao.getCodeStr();
                } else if (mBalanceCheck.isChecked()) {
                    payChannel = PaywayEnum.Balance.getCodeStr();
                }
                //下一步
                if (null != listener) {
                    listener.begin_pay(payChannel);
                }
                // Dismisses regardless of whether a listener exists.
                dismiss();
                break;
            // Checking balance clears the other boxes through its change listener; the case then
            // runs into default, which just breaks.
            case R.id.balance_container:
                mBalanceCheck.setChecked(true);
            default:
                break;
        }
    }
}
