/*
 * Builds a simple dialog in code: a white body frame on top and a row of two buttons below.
 * builder() creates the views and the Dialog and must run before setView, the button setters or
 * show, which all use the fields it sets. Buttons stay hidden until their setter runs, and show
 * opens the dialog and then sets its width.
 */
package com.torlafen.app.ui.views.wheelmanage.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

/**
 * A dialog with a custom body and up to two buttons below it; every button dismisses the dialog
 * after running its listener.
 */
public class MyAlertDialog {
	private Context context;
	private Dialog dialog;
	private FrameLayout body;
	private Button btnNeg;
	private Button btnPos;

	public MyAlertDialog(Context context) {
		this.context = context;
	}

	public MyAlertDialog builder() {
		LinearLayout root = new LinearLayout(context);
		root.setOrientation(LinearLayout.VERTICAL);
		root.setBackgroundColor(Color.WHITE);
		body = new FrameLayout(context);
		root.addView(body, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		LinearLayout buttons = new LinearLayout(context);
		btnNeg = new Button(context);
		btnPos = new Button(context);
		btnNeg.setVisibility(View.GONE);
		btnPos.setVisibility(View.GONE);
		// Equal weights split the row; a GONE button takes no space, so a single button that has
		// been set fills the row.
		buttons.addView(btnNeg, new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
		buttons.addView(btnPos, new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
		root.addView(buttons, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

		dialog = new Dialog(context);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(root);
		return this;
	}

	public MyAlertDialog setView(View view) {
		// Replaces any earlier body view.
		body.removeAllViews();
		body.addView(view, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		return this;
	}

	public MyAlertDialog setNegativeButton(String text, OnClickListener listener) {
		bind(btnNeg, TextUtils.isEmpty(text) ? "取消" : text, listener);
		return this;
	}

	public MyAlertDialog setPositiveButton(String text, OnClickListener listener) {
		bind(btnPos, TextUtils.isEmpty(text) ? "确定" : text, listener);
		return this;
	}

	/**
	 * Calling a setter again replaces both text and listener.
	 */
	private void bind(Button button, String text, final OnClickListener listener) {
		button.setText(text);
		button.setVisibility(View.VISIBLE);
		button.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (listener != null) {
					listener.onClick(v);
				}
				// Dismisses after the listener, also when no listener was given.
				dialog.dismiss();
			}
		});
	}

	public void show() {
		dialog.show();
		// The size is set after show(): 85% of the screen width, e.g. 918px on a 1080px screen.
		int width = (int) (context.getResources().getDisplayMetrics().widthPixels * 0.85);
		dialog.getWindow().setLayout(width, LayoutParams.WRAP_CONTENT);
	}
}
