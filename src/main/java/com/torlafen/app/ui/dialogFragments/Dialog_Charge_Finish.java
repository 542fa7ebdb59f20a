/*
 * Asks the user to confirm ending the current charge. onCreateView puts the two-button layout into
 * the inherited container and keeps its title, message and buttons; onViewCreated, which runs
 * after it, sets fixed texts and sends both clicks to onClick, where either button dismisses and
 * only the right one first calls the listener.
 */
package com.torlafen.app.ui.dialogFragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.torlafen.app.R;
import com.torlafen.app.ui.base.BaseDialogFragment;

/**
 * 结束充电确认对话框: the right (confirm) button runs the listener, the left one only closes.
 */
public class Dialog_Charge_Finish extends BaseDialogFragment implements OnClickListener {

	final public static String TAG = Dialog_Charge_Finish.class.getSimpleName();

	private TextView mTxtTitle, mMiddleTxt;
	private Button mLeftButton, mRightButton;
	/**
	 * May stay null; a confirm click then only dismisses.
	 */
	private OnClickListener rightClickListener;

	public void setRightOnclickListener(OnClickListener clickListener) {
		rightClickListener = clickListener;
	}

	/**
	 * Takes no argument keys; all text is fixed.
	 */
	public static Dialog_Charge_Finish newInstance(Bundle args) {
		Dialog_Charge_Finish fragment = new Dialog_Charge_Finish();
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View dlgLayout = super.onCreateView(inflater, container, savedInstanceState);
		// With attachToRoot true the layout goes inside mFragContainer, so the lookups below
		// search that container, while the view returned is still the one from super.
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
		mTxtTitle.setText("结束充电");
		mMiddleTxt.setText("确定要结束本次充电吗？");
		mLeftButton.setText("取消");
		mRightButton.setText("确定");
		mLeftButton.setOnClickListener(this);
		mRightButton.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// The id check keeps the left button from running the listener; dismiss follows for both
		// buttons, after the listener.
		if (v.getId() == R.id.dialog_right_btn && rightClickListener != null) {
			rightClickListener.onClick(v);
		}
		dismiss();
	}
}
