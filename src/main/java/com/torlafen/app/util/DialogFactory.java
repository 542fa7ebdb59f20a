package com.torlafen.app.util;

import android.app.Dialog;
import android.content.Context;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.torlafen.app.R;

public class DialogFactory {

    public static final String TAG = DialogFactory.class.getSimpleName();

    /**
     * A spinner with the message under it (no text when the message is empty). The caller shows
     * it.
     */
    public static Dialog showLoadingDialog(Context ctx, String msg) {
        Dialog dialog = new Dialog(ctx, R.style.progress_dialog);
        LinearLayout layout = new LinearLayout(ctx);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setGravity(Gravity.CENTER);
        layout.addView(new ProgressBar(ctx));
        TextView tv = new TextView(ctx);
        tv.setTextColor(ctx.getResources().getColor(R.color.bg_white));
        if (TextUtils.isEmpty(msg)) {
            tv.setVisibility(View.GONE);
        } else {
            tv.setText(msg);
        }
        layout.addView(tv);
        dialog.setContentView(layout);
        dialog.setCanceledOnTouchOutside(false);
        return dialog;
    }

    /**
     * Adds the dialog under tag, allowing state loss so a late network callback cannot throw.
     */
    public static void showDialogFragment(FragmentManager fm, DialogFragment dialog, String tag) {
        fm.beginTransaction().add(dialog, tag).commitAllowingStateLoss();
    }

    /**
     * Dismisses the dialog fragment found under tag, if any. Never throws.
     */
    public static void dismissDialogFragment(FragmentManager fm, String tag) {
        try {
            Fragment f = fm.findFragmentByTag(tag);
            if (f instanceof DialogFragment) {
                ((DialogFragment) f).dismissAllowingStateLoss();
            }
        } catch (Exception e) {
            DLog.e(TAG, e.getMessage());
        }
    }
}
