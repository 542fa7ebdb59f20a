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
 * 余额不足提醒 during charging: never remind for this charge, remind later, or recharge now.
 * "Never remind" does not close the dialog (its host closes it once the server agrees); the other
 * two close it after their listener. Not cancelable, as its host activity shows nothing else.
 */
public class Dialog_Balance_Not_Enough2 extends BaseDialogFragment implements OnClickListener {

	final public static String TAG = Dialog_Balance_Not_Enough2.class.getSimpleName();

	private TextView mMiddleTxt;
	private Button mNeverButton, mLaterButton, mRechargeButton;
	private OnClickListener neverReminderClickListener;
	private OnClickListener laterReminderClickListener;
	private OnClickListener instantRechargeClickListener;

	public void setNeverReminderClickListener(OnClickListener clickListener) {
		neverReminderClickListener = clickListener;
	}

	public void setLaterReminderClickListener(OnClickListener clickListener) {
		laterReminderClickListener = clickListener;
	}

	public void setInstantRechargeClickListener(OnClickListener clickListener) {
		instantRechargeClickListener = clickListener;
	}

	/**
	 * Reads "content", the push text; null or empty keeps the default text.
	 */
	public static Dialog_Balance_Not_Enough2 newInstance(Bundle args) {
		Dialog_Balance_Not_Enough2 fragment = new Dialog_Balance_Not_Enough2();
		fragment.setArguments(args);
		fragment.setCancelable(false);
		return fragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View dlgLayout = super.onCreateView(inflater, container, savedInstanceState);
		inflater.inflate(R.layout.dialog_three_btn, mFragContainer, true);
		mMiddleTxt = (TextView) mFragContainer.findViewById(R.id.three_btn_content_tv);
		mNeverButton = (Button) mFragContainer.findViewById(R.id.three_btn_first);
		mLaterButton = (Button) mFragContainer.findViewById(R.id.three_btn_second);
		mRechargeButton = (Button) mFragContainer.findViewById(R.id.three_btn_third);
		setBarTint();
		return dlgLayout;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		mMiddleTxt.setText("账户余额不足，充电可能随时中断，请及时充值");
		mNeverButton.setText("本次不再提醒");
		mLaterButton.setText("稍后提醒");
		Bundle bundle = getArguments();
		if (bundle != null && !TextUtils.isEmpty(bundle.getString("content"))) {
			mMiddleTxt.setText(bundle.getString("content"));
		}
		mNeverButton.setOnClickListener(this);
		mLaterButton.setOnClickListener(this);
		mRechargeButton.setOnClickListener(this);
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		Dialog dialog = super.onCreateDialog(savedInstanceState);
		// dialog_three_btn has no backdrop of its own, so the window dims what lies behind it.
		dialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
		dialog.getWindow().setDimAmount(0.5f);
		return dialog;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.three_btn_first:
				if (neverReminderClickListener != null) {
					neverReminderClickListener.onClick(v);
				}
				break;
			case R.id.three_btn_second:
				if (laterReminderClickListener != null) {
					laterReminderClickListener.onClick(v);
				}
				dismiss();
				break;
			case R.id.three_btn_third:
				if (instantRechargeClickListener != null) {
					instantRechargeClickListener.onClick(v);
				}
				dismiss();
				break;
		}
	}
}
