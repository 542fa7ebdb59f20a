/*
 * Asks for payment after charging has ended, with pay-later and pay-now buttons. newInstance makes
 * it non-cancelable; onCreateView finds the views; onViewCreated sets default texts, swaps in the
 * "content" argument as the message when present, and wires both buttons to onClick. Pay-later
 * runs its listener and dismisses, while pay-now only runs its listener and leaves closing to the
 * host.
 */
package com.torlafen.app.ui.dialogFragments;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.torlafen.app.R;
import com.torlafen.app.ui.base.BaseDialogFragment;

/**
 * 充电结束支付对话框. The pay button does not close the dialog: its host decides (it stays open
 * when there is nothing to pay). Not cancelable, as its host activity shows nothing else.
 */
public class Dialog_Power_Off extends BaseDialogFragment implements OnClickListener {

	final public static String TAG = Dialog_Power_Off.class.getSimpleName();

	private TextView mTxtTitle, mMiddleTxt;
	private Button mLeftButton, mRightButton;
	private OnClickListener payClickListener;
	private OnClickListener payLaterClickListener;

	public void setPayClickListener(OnClickListener clickListener) {
		payClickListener = clickListener;
	}

	public void setPayLaterClickListener(OnClickListener clickListener) {
		payLaterClickListener = clickListener;
	}

	/**
	 * Reads "content", the push text; null or empty keeps the default text.
	 */
	public static Dialog_Power_Off newInstance(Bundle args) {
		Dialog_Power_Off fragment = new Dialog_Power_Off();
		fragment.setArguments(args);
		// With cancelable false, back and touches outside don't close the dialog, so it ends only
		// through pay-later or a dismiss by the host.
		fragment.setCancelable(false);
		return fragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View dlgLayout = super.onCreateView(inflater, container, savedInstanceState);
		inflater.inflate(R.layout.commdialog_one, mFragContainer, true);
		mTxtTitle = (TextView) mFragContainer.findViewById(R.id.dialog_title_tv);
		mMiddleTxt = (TextView) mFragContainer.findViewById(R.id.dialog_content_tv);
		mLeftButton = (Button) mFragContainer.findViewById(R.id.dialog_left_btn);
		mRightButton = (Button) mFragContainer.findViewById(R.id.dialog_right_btn);
		setBarTint();
		return dlgLayout;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		mTxtTitle.setText("充电结束");
		mMiddleTxt.setText("本次充电已结束，请支付充电费用");
		mLeftButton.setText("稍后支付");
		mRightButton.setText("立即支付");
		Bundle bundle = getArguments();
		if (bundle != null && !TextUtils.isEmpty(bundle.getString("content"))) {
			mMiddleTxt.setText(bundle.getString("content"));
		}
		mLeftButton.setOnClickListener(this);
		mRightButton.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.dialog_left_btn:
				if (payLaterClickListener != null) {
					payLaterClickListener.onClick(v);
				}
				// The listener runs first, so the host sees the click before the dialog goes away.
				dismiss();
				break;
			case R.id.dialog_right_btn:
				if (payClickListener != null) {
					payClickListener.onClick(v);
				}
				// No dismiss here: with no pay listener set, a pay-now click leaves the dialog
				// open, and pay-later is the only button that closes it.
				break;
		}
	}
}
