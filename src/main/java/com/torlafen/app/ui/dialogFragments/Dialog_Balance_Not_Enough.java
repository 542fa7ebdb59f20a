/*
 * Shows a three-button dialog built from dialog_three_btn inside the base class's centred
 * container, taking its text and whether the middle button shows from its arguments. The host sets
 * the three listeners before showing it. onClick maps the clicked button's id to one of them, runs
 * it, then dismisses. Unlike the base dialog, this window dims what lies behind it.
 */
package com.torlafen.app.ui.dialogFragments;

import android.app.Dialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.torlafen.app.R;
import com.torlafen.app.ui.base.BaseDialogFragment;

/**
 * 余额不足对话框 at charge start: cancel charging, continue charging (offered only when the server
 * allows it) or recharge now. Every button runs its listener, then closes the dialog.
 */
public class Dialog_Balance_Not_Enough extends BaseDialogFragment implements OnClickListener {

	final public static String TAG = Dialog_Balance_Not_Enough.class.getSimpleName();

	private TextView mMiddleTxt;
	private Button mCancelButton, mContinueButton, mRechargeButton;
	/**
	 * Each of these may stay null; a click on its button then only closes the dialog.
	 */
	private OnClickListener cancleChargingClickListener;
	private OnClickListener continueChargingClickListener;
	private OnClickListener instantRechargeClickListener;

	public void setCancleChargingClickListener(OnClickListener clickListener) {
		cancleChargingClickListener = clickListener;
	}

	public void setContinueCharginClickListener(OnClickListener clickListener) {
		continueChargingClickListener = clickListener;
	}

	public void setInstantRechargeClickListener(OnClickListener clickListener) {
		instantRechargeClickListener = clickListener;
	}

	/**
	 * Reads "reason" (server text; missing or empty keeps the default) and "can_start" (1 offers
	 * continuing without the balance check, anything else hides that button).
	 */
	public static Dialog_Balance_Not_Enough newInstance(Bundle args) {
		Dialog_Balance_Not_Enough fragment = new Dialog_Balance_Not_Enough();
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The base class's view is the root; the layout is attached into mFragContainer, which is
		// that root, and the root is returned.
		View dlgLayout = super.onCreateView(inflater, container, savedInstanceState);
		inflater.inflate(R.layout.dialog_three_btn, mFragContainer, true);
		mMiddleTxt = (TextView) mFragContainer.findViewById(R.id.three_btn_content_tv);
		mCancelButton = (Button) mFragContainer.findViewById(R.id.three_btn_first);
		mContinueButton = (Button) mFragContainer.findViewById(R.id.three_btn_second);
		mRechargeButton = (Button) mFragContainer.findViewById(R.id.three_btn_third);
		setBarTint();
		return dlgLayout;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// With no arguments canStart stays 0, so the continue button is hidden and the layout's
		// default text stays.
		int canStart = 0;
		Bundle bundle = getArguments();
		if (bundle != null) {
			if (!TextUtils.isEmpty(bundle.getString("reason"))) {
				mMiddleTxt.setText(bundle.getString("reason"));
			}
			canStart = bundle.getInt("can_start", 0);
		}
		// Only the exact value 1 shows the button; a missing key reads as 0.
		mContinueButton.setVisibility(canStart == 1 ? View.VISIBLE : View.GONE);
		mCancelButton.setOnClickListener(this);
		mContinueButton.setOnClickListener(this);
		mRechargeButton.setOnClickListener(this);
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		Dialog dialog = super.onCreateDialog(savedInstanceState);
		// dialog_three_btn has no backdrop of its own, so the window dims what lies behind it.
		dialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
		// The base class cleared the dim flag, so it is added back here before the amount is set
		// to half.
		dialog.getWindow().setDimAmount(0.5f);
		return dialog;
	}

	@Override
	public void onClick(View v) {
		OnClickListener l = null;
		// An id other than the three buttons leaves l null, so no listener runs, but the dialog
		// still closes.
		switch (v.getId()) {
			case R.id.three_btn_first:
				l = cancleChargingClickListener;
				break;
			case R.id.three_btn_second:
				l = continueChargingClickListener;
				break;
			case R.id.three_btn_third:
				l = instantRechargeClickListener;
				break;
		}
		if (l != null) {
			l.onClick(v);
		}
		// Dismissal comes after the listener, so the listener runs while the dialog is still
		// shown.
		dismiss();
	}
}
