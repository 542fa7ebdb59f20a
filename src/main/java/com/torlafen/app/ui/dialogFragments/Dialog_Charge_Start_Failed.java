/*
 * Tells the user that starting the charge failed and offers a retry or another pile. Views are
 * found in onCreateView; onViewCreated then sets default texts, replaces the message with the
 * "reason" argument when there is one, and wires both buttons to onClick. Each button calls its
 * own listener if one is set and then dismisses: left is choose-other, right is retry.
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
 * 充电启动失败对话框: retry, or choose another pile.
 */
public class Dialog_Charge_Start_Failed extends BaseDialogFragment implements OnClickListener {

	final public static String TAG = Dialog_Charge_Start_Failed.class.getSimpleName();

	private TextView mTxtTitle, mMiddleTxt;
	private Button mLeftButton, mRightButton;
	// Listeners are held only in fields, not in the arguments; set them before showing.
	private OnClickListener retryClickListener;
	private OnClickListener chooseOtherClickListener;

	public void setRetryclickListener(OnClickListener clickListener) {
		retryClickListener = clickListener;
	}

	public void setChooseOtherclickListener(OnClickListener clickListener) {
		chooseOtherClickListener = clickListener;
	}

	/**
	 * Reads "reason", the failure text; missing or empty keeps the default text.
	 */
	public static Dialog_Charge_Start_Failed newInstance(Bundle args) {
		Dialog_Charge_Start_Failed fragment = new Dialog_Charge_Start_Failed();
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View dlgLayout = super.onCreateView(inflater, container, savedInstanceState);
		// Attached to the inherited mFragContainer, so the lookups below search that container.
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
		// Defaults come before the arguments are read, so only the message can be overridden;
		// title and button texts stay fixed.
		mTxtTitle.setText("充电启动失败");
		mMiddleTxt.setText("充电桩启动失败，请重试或选择其他充电桩");
		mLeftButton.setText("选择其他");
		mRightButton.setText("重试");
		Bundle bundle = getArguments();
		if (bundle != null && !TextUtils.isEmpty(bundle.getString("reason"))) {
			mMiddleTxt.setText(bundle.getString("reason"));
		}
		mLeftButton.setOnClickListener(this);
		mRightButton.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Clicks from any other view fall through the switch and change nothing.
		switch (v.getId()) {
			case R.id.dialog_left_btn:
				// A null listener still lets the click close the dialog.
				if (chooseOtherClickListener != null) {
					chooseOtherClickListener.onClick(v);
				}
				dismiss();
				break;
			case R.id.dialog_right_btn:
				if (retryClickListener != null) {
					retryClickListener.onClick(v);
				}
				dismiss();
				break;
		}
	}
}
