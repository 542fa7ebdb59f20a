/*
 * Shows a titled one-button result dialog built from commdialog_one. The title and up to three
 * labelled lines of detail come from the arguments. The left button area is hidden and the right
 * one becomes a centred confirm button. Clicking it runs the listener set by the host, if any,
 * then dismisses.
 */
package com.torlafen.app.ui.dialogFragments;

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
 * 取消预约结果对话框 with one confirm button. Not cancelable: its host closes only from that
 * button.
 */
public class Dialog_Cancel_Subscribe_Success extends BaseDialogFragment implements OnClickListener {

	final public static String TAG = Dialog_Cancel_Subscribe_Success.class.getSimpleName();

	private TextView mTxtTitle, mMiddleTxt;
	private Button mRightButton;
	private RelativeLayout mLeftRl, mRightRl;
	private OnClickListener rightClickListener;

	public void setRightOnclickListener(OnClickListener clickListener) {
		rightClickListener = clickListener;
	}

	/**
	 * Reads the strings "result" (the title), "name" (site), "time" (kept hours) and "way" (charge
	 * type). Missing or empty values are left out.
	 */
	public static Dialog_Cancel_Subscribe_Success newInstance(Bundle args) {
		Dialog_Cancel_Subscribe_Success fragment = new Dialog_Cancel_Subscribe_Success();
		fragment.setArguments(args);
		// Back presses and outside touches do not close it.
		fragment.setCancelable(false);
		return fragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View dlgLayout = super.onCreateView(inflater, container, savedInstanceState);
		inflater.inflate(R.layout.commdialog_one, mFragContainer, true);
		mTxtTitle = (TextView) mFragContainer.findViewById(R.id.dialog_title_tv);
		mMiddleTxt = (TextView) mFragContainer.findViewById(R.id.dialog_content_tv);
		mRightButton = (Button) mFragContainer.findViewById(R.id.dialog_right_btn);
		mLeftRl = (RelativeLayout) mFragContainer.findViewById(R.id.dialog_left_rl);
		mRightRl = (RelativeLayout) mFragContainer.findViewById(R.id.dialog_right_rl);
		setBarTint();
		return dlgLayout;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// This title is kept when there are no arguments or "result" is missing or empty.
		String title = "取消预约成功";
		StringBuilder sb = new StringBuilder();
		Bundle bundle = getArguments();
		if (bundle != null) {
			if (!TextUtils.isEmpty(bundle.getString("result"))) {
				title = bundle.getString("result");
			}
			// Lines come in this fixed order, each only when its value is set; with name "X", time
			// empty and way "Y" the text is "预约站点：X", a newline, then "充电方式：Y".
			appendLine(sb, "预约站点：", bundle.getString("name"));
			appendLine(sb, "预约时长：", bundle.getString("time"));
			appendLine(sb, "充电方式：", bundle.getString("way"));
		}
		mTxtTitle.setText(title);
		// With no arguments, or all three values empty, the content text is empty.
		mMiddleTxt.setText(sb.toString());
		// A single centred confirm button, as Dialog_Yes_No shows it with leftVisible false.
		mLeftRl.setVisibility(View.GONE);
		mRightRl.setGravity(Gravity.CENTER);
		mRightButton.setBackgroundResource(R.drawable.but_green_small);
		mRightButton.setText("确定");
		mRightButton.setOnClickListener(this);
	}

	private static void appendLine(StringBuilder sb, String label, String value) {
		if (!TextUtils.isEmpty(value)) {
			// The newline goes before every line but the first, so there is no leading or trailing
			// break.
			if (sb.length() > 0) {
				sb.append('\n');
			}
			sb.append(label).append(value);
		}
	}

	@Override
	public void onClick(View v) {
		// The listener runs before dismissal; with none set the button only closes the dialog.
		if (rightClickListener != null) {
			rightClickListener.onClick(v);
		}
		dismiss();
	}
}
