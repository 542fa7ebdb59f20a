/*
 * Shows a two-button confirm dialog whose title, message, button texts and visibility come from
 * its argument bundle. onCreateView inflates the content into the base class's container and looks
 * up the views. onViewCreated applies the bundle and wires both buttons. onClick runs the matching
 * caller-supplied listener and then dismisses. Listeners are set through the two setters and may
 * be left null.
 */
package com.torlafen.app.ui.dialogFragments;

import android.app.Dialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.torlafen.app.R;
import com.torlafen.app.ui.base.BaseDialogFragment;

/**
 * <pre>
 * Description: 显示可以选择的对话框
 *
 *
 */
public class Dialog_Yes_No extends BaseDialogFragment implements
		OnClickListener {

	final public static String TAG = Dialog_Yes_No.class.getSimpleName();

	private TextView mTxtTitle, mMiddleTxt;
	private Button mLeftButton, mRightButton;
	private OnClickListener leftClickListener;
	/**
	 * Should be set before the user can click; with a null listener the left button only
	 * dismisses.
	 */
	public void setLeftOnclickListener(OnClickListener clickListener){
		leftClickListener = clickListener;
	}
	private OnClickListener rightClickListener;
	public void setRightOnclickListener(OnClickListener clickListener){
		rightClickListener = clickListener;
	}
	private RelativeLayout mLeftRl,mRightRl;


	public static Dialog_Yes_No newInstance(Bundle args) {

		Dialog_Yes_No fragment = new Dialog_Yes_No();
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View dlgLayout = super.onCreateView(inflater, container,
				savedInstanceState);
		inflater.inflate(R.layout.commdialog_one, mFragContainer, true);

		mTxtTitle = (TextView) mFragContainer.findViewById(R.id.dialog_title_tv);
		mMiddleTxt = (TextView) mFragContainer.findViewById(R.id.dialog_content_tv);
		mRightButton = (Button) mFragContainer.findViewById(R.id.dialog_right_btn);
		mLeftButton = (Button) mFragContainer.findViewById(R.id.dialog_left_btn);
		mLeftRl = (RelativeLayout) mFragContainer.findViewById(R.id.dialog_left_rl);
		mRightRl = (RelativeLayout) mFragContainer.findViewById(R.id.dialog_right_rl);

		setBarTint();
		return dlgLayout;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		Bundle bundle = getArguments();
		// A null or empty bundle skips all customization, leaving the layout's own texts and both
		// buttons shown.
		if (bundle!=null&&bundle.size()>0){
			String titleStr = bundle.getString("titleText");
			// Each text is applied only when non-empty, so a missing or blank key keeps the
			// layout's default text.
			if (!TextUtils.isEmpty(titleStr)){
				mTxtTitle.setText(titleStr);
			}

			String content = bundle.getString("content");
			if (!TextUtils.isEmpty(content)){
				mMiddleTxt.setText(content);
			}

			String leftStr = bundle.getString("leftText");
			if (!TextUtils.isEmpty(leftStr)){
				mLeftButton.setText(leftStr);
			}

			String rightStr = bundle.getString("rightText");
			if (!TextUtils.isEmpty(rightStr)){
				mRightButton.setText(rightStr);
			}

			// Both flags default to true, so only an explicit false hides anything.
			boolean titleVisible = bundle.getBoolean("titleVisible",true);
			if (titleVisible==false){
				mTxtTitle.setVisibility(View.GONE);
			}

			boolean leftVisible = bundle.getBoolean("leftVisible",true);
			// Hiding the left slot centers the right button in its own container and gives it the
			// but_green_small background, leaving a single-button dialog.
			if (leftVisible==false){
				mLeftRl.setVisibility(View.GONE);
				mRightRl.setGravity(Gravity.CENTER);
				mRightButton.setBackgroundResource(R.drawable.but_green_small);
			}
		}

		mLeftButton.setOnClickListener(this);
		mRightButton.setOnClickListener(this);
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		return super.onCreateDialog(savedInstanceState);
	}

	/**
	 * The listener runs first and dismiss always follows, so a listener cannot keep the dialog
	 * open. Clicks from other views fall through with no effect.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()){
			case R.id.dialog_left_btn:
				if (leftClickListener!=null){
					leftClickListener.onClick(v);
				}
				dismiss();
				break;
			case R.id.dialog_right_btn:
				if (rightClickListener!=null){
					rightClickListener.onClick(v);
				}
				dismiss();
				break;
		}
	}
}
