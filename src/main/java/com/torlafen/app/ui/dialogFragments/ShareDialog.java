/*
 * Shows a share sheet whose buttons each report a ShareTypeEnum code to an optional
 * DialogShareListener and then close the dialog. onCreateView inflates the layout, looks up the
 * views and starts a translate animation on the button panel. onViewCreated wires every view to
 * onClick, which maps the pressed id to a code and calls closeShareDialog.
 */
package com.torlafen.app.ui.dialogFragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.torlafen.app.R;
import com.torlafen.app.globe.ShareTypeEnum;
import com.torlafen.app.ui.base.BaseDialogFragment;
import com.torlafen.app.util.AniCreator;
import com.torlafen.app.util.DialogFactory;

/**
 * <pre>
 * Description: 分享对话框
 *
 *
 */
public class ShareDialog extends BaseDialogFragment implements OnClickListener {

	final public static String TAG = ShareDialog.class.getSimpleName();

	private RelativeLayout mLayout;
	private LinearLayout mAnimLayout;
	private TextView mBtnWx;
	private TextView mBtnWxZone;
	private TextView mBtnQQ;
	private TextView mBtnQQZone;
	private TextView mBtnWb;
	private TextView mBtnCancel;

	private DialogShareListener mListener;
	/**
	 * Takes no arguments; the only configuration is the listener, set afterwards through
	 * setListener.
	 */
	public static ShareDialog newInstance() {
		return new ShareDialog();
	}

	public void setListener(DialogShareListener dialogShareListener) {
		this.mListener = dialogShareListener;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflates straight into container rather than the base class's mFragContainer, and
		// returns the result of inflate instead of a layout from super.
		View view = inflater.inflate(R.layout.dialog_share, container, true);
		mLayout = (RelativeLayout) view.findViewById(R.id.dialog_share_layout);
		mAnimLayout = (LinearLayout) view.findViewById(R.id.dialog_share_animLayout);
		mBtnWx = (TextView) view.findViewById(R.id.dialog_share_wx);
		mBtnWxZone = (TextView) view.findViewById(R.id.dialog_share_wx_zone);
		mBtnQQ = (TextView) view.findViewById(R.id.dialog_share_qq);
		mBtnQQZone = (TextView) view.findViewById(R.id.dialog_share_qqZone);
		mBtnWb = (TextView) view.findViewById(R.id.dialog_share_wb);
		mBtnCancel = (TextView) view.findViewById(R.id.dialog_share_cancel);

		AniCreator.getInstance().apply_animation_translate(
				mAnimLayout,
				101, 0, false,null);

		setBarTint();
		return view;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		mLayout.setOnClickListener(this);
		mBtnWx.setOnClickListener(this);
		mBtnWxZone.setOnClickListener(this);
		mBtnQQ.setOnClickListener(this);
		mBtnQQZone.setOnClickListener(this);
		mBtnWb.setOnClickListener(this);
		mBtnCancel.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// The outer layout closes the sheet without calling the listener, and so does the cancel
		// button.
		case R.id.dialog_share_layout:
			// 关闭界面
			closeShareDialog();
			break;
		case R.id.dialog_share_wx_zone:
			if (mListener!=null){
				mListener.clickShareBtn(ShareTypeEnum.WX_Circle.getCode());
			}
			closeShareDialog();
			break;
		case R.id.dialog_share_wx:
			if (mListener!=null){
				mListener.clickShareBtn(ShareTypeEnum.WX_Friend.getCode());
			}
			closeShareDialog();
			break;
		case R.id.dialog_share_qq:
			if (mListener!=null){
				mListener.clickShareBtn(ShareTypeEnum.QQ.getCode());
			}
			closeShareDialog();
			break;
		// The qqZone button and the dialog_share_wb button both report ShareTypeEnum.Unknow's
		// code, so the listener cannot tell them apart.
		case R.id.dialog_share_qqZone:
			if (mListener!=null){
				mListener.clickShareBtn(ShareTypeEnum.Unknow.getCode());
			}
			closeShareDialog();
			break;
		case R.id.dialog_share_wb:
			if (mListener!=null){
				mListener.clickShareBtn(ShareTypeEnum.Unknow.getCode());
			}
			closeShareDialog();
			break;
		case R.id.dialog_share_cancel:
			closeShareDialog();
			break;
		}
	}

	/**
	 * dismiss is wrapped so that any exception it throws falls back to
	 * DialogFactory.dismissDialogFragment. The fallback is given the activity's support fragment
	 * manager and this class's TAG.
	 */
	private void closeShareDialog() {
		try{
			dismiss();
		}catch (Exception e){
			DialogFactory.dismissDialogFragment(getActivity().getSupportFragmentManager(),TAG);
		}
	}

	/**
	 * Receives the ShareTypeEnum.getCode value for the pressed button, before the dialog closes.
	 */
	public interface DialogShareListener {
		public void clickShareBtn(int shareType);
	}

}
