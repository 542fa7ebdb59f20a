/*
 * Shows a site's name, address, distance and action buttons in a dialog, reading the site from
 * SiteDetailCache by the id passed in its arguments. onCreateView inflates the content into the
 * base dialog's container and injects the views. onViewCreated then fills them and wires the
 * listeners, or dismisses at once when the cache has no entry. Clicks route through onClick to the
 * keep toggle, to the host MainActivity's detail or subscribe screens, or to dismissal.
 * requestSaveSite sends the keep change to the server and, on success, writes the new is_store
 * flag into the shared cache entry, which updateKeepIndicator shows as the star icon.
 */
package com.torlafen.app.ui.dialogFragments;

import android.app.Dialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.android.volley.Response.ErrorListener;
import com.android.volley.Response.Listener;
import com.android.volley.VolleyError;
import com.torlafen.app.R;
import com.torlafen.app.business.GLRequestApi;
import com.torlafen.app.business.data.ResponseData;
import com.torlafen.app.business.datamaster.SiteDetail;
import com.torlafen.app.ui.activity.main.MainActivity;
import com.torlafen.app.ui.activity.main.SiteDetailCache;
import com.torlafen.app.ui.activity.myKeep.Help2Util;
import com.torlafen.app.ui.activity.myself.SettingsActivity;
import com.torlafen.app.ui.base.BaseDialogFragment;
import com.torlafen.app.util.MapShowUtil;
import com.torlafen.app.util.QuickAndSlowUtil;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;

/**
 * <pre>
 * Description: 显示site detail
 *
 *
 */
public class Dialog_Site_Detail extends BaseDialogFragment implements
		OnClickListener {

	final public static String TAG = Dialog_Site_Detail.class.getSimpleName();
	@InjectView(R.id.dialog_detail_root)
	RelativeLayout mDetalRoot;
	@InjectView(R.id.dialog_bottom_container)
	LinearLayout mBottomContainer;
	@InjectView(R.id.daohang_container)
	LinearLayout mDaoHangContainer;
	@InjectView(R.id.distance_to_tv)
	TextView mDistanceTv;
	@InjectView(R.id.detail_close_btn)
	RelativeLayout mDetailClose;

	@InjectView(R.id.site_name_tv)
	TextView mSiteNameTv;
	@InjectView(R.id.site_address_tv)
	TextView mSiteAddressTv;
	@InjectView(R.id.detail_btn)
	Button mDetailBtn;

	@InjectView(R.id.keep_btn)
	LinearLayout mKeepBtn;
	@InjectView(R.id.keep_iv)
	ImageView mKeepIv;

	@InjectView(R.id.slow_and_quick_container)
	LinearLayout mSlowAndQuickContainer;
	@InjectView(R.id.subscribe_btn)
	Button mSubscribeBtn;

	private SiteDetail mDetail;
	private String mDistance;
	private String mSiteId;
	private int isBooking;

	/**
	 * Arguments should carry site_id and may carry distance and is_booking; onViewCreated reads
	 * all three.
	 */
	public static Dialog_Site_Detail newInstance(Bundle args) {

		Dialog_Site_Detail fragment = new Dialog_Site_Detail();
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The base class builds the dialog frame and exposes mFragContainer. This layout is
		// attached inside it and views are injected from the inflated content, but the frame is
		// what gets returned.
		View dlgLayout = super.onCreateView(inflater, container,
				savedInstanceState);
		View view = inflater.inflate(R.layout.dialog_site_detail,
				mFragContainer, true);

		ButterKnife.inject(this, view);
		setBarTint();
		return dlgLayout;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		mSiteId = getArguments().getString("site_id");
		mDistance = getArguments().getString("distance");
		isBooking = getArguments().getInt("is_booking");
		// The detail must already be cached under this id. Nothing here fetches it, so a missing
		// entry ends the dialog before any view is touched.
		mDetail = SiteDetailCache.getInstance().get(mSiteId);

		if (mDetail == null) {
			dismiss();
		} else {

			if (!TextUtils.isEmpty(mDetail.site_name))
				mSiteNameTv.setText(mDetail.site_name);
			if (!TextUtils.isEmpty(mDetail.address))
				mSiteAddressTv.setText(mDetail.address);

			// A missing is_booking reads as 0 and hides the subscribe button. Values other than 0
			// or 1 leave the button's layout visibility unchanged.
			if (isBooking == 1) {
				mSubscribeBtn.setVisibility(View.VISIBLE);
			} else if (isBooking == 0) {
				mSubscribeBtn.setVisibility(View.GONE);
			}

			// For distance "1.2" the label reads 距您1.2km. A null or empty distance hides the label
			// but keeps its space, so the layout does not shift.
			if (!TextUtils.isEmpty(mDistance)) {
				mDistanceTv.setText("距您" + mDistance + "km");
				mDistanceTv.setVisibility(View.VISIBLE);
			} else
				mDistanceTv.setVisibility(View.INVISIBLE);

			updateKeepIndicator();

			QuickAndSlowUtil.getInstance().setViews(
					getActivity().getApplicationContext(), mDetail,
					mSlowAndQuickContainer, R.color.gl_main_bg);

			mDaoHangContainer.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {

					MapShowUtil.startUpMap(getActivity(), mDetail.gd_latitude,
							mDetail.gd_longitude, mDetail.address);
				}
			});

			mDetalRoot.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					dismiss();
				}
			});

			// Swallow touches so taps on the bottom panel don't reach the root
			mBottomContainer.setOnTouchListener(new OnTouchListener() {
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					return true;
				}
			});

			mKeepBtn.setOnClickListener(this);
			mDetailBtn.setOnClickListener(this);
			mSubscribeBtn.setOnClickListener(this);
			mDetailClose.setOnClickListener(this);
		}
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		return super.onCreateDialog(savedInstanceState);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.keep_btn:
				// Toggles against the cache's current flag: 0 sends op_type "1", and any other
				// value sends "0".
				if (SiteDetailCache.getInstance().get(mSiteId).is_store == 0)
					requestSaveSite(mSiteId, "1");
				else
					requestSaveSite(mSiteId, "0");
				break;
			case R.id.detail_btn:
				((MainActivity) getActivity()).switch2Detail(mSiteId);
				break;
			case R.id.subscribe_btn:
				((MainActivity) getActivity()).switch2Subscribe(mSiteId);
				break;

			case R.id.detail_close_btn:
				dismiss();
				break;
		}
	}

	/**
	 * Disables the keep button until either callback fires, so this button starts only one request
	 * at a time. On code 0 the cache entry for mSiteId gets is_store set from opType, and mDetail
	 * is re-read before the star and Help2Util's default view are refreshed. Codes 20 or 21 go to
	 * SettingsActivity.switchToLogin. Code -1 only shows the message, and other codes only
	 * re-enable the button.
	 */
	public void requestSaveSite(final String siteId, final String opType) {

		// Records the keep action as a Umeng analytics event before anything else.
		MobclickAgent.onEvent(getActivity(), "powershare_site_store_save");
		// Kept for the answer, which may arrive after this dialog has closed.
		final MainActivity activity = (MainActivity) getActivity();
		mKeepBtn.setClickable(false);
		HashMap<String, String> req = new HashMap<String, String>();
		req.put("site_id", siteId);
		req.put("op_type", opType);
		GLRequestApi.getInstance().siteSaveRequest(
				new Listener<ResponseData>() {
					@Override
					public void onResponse(ResponseData response) {
						mKeepBtn.setClickable(true);
						if (response.code == 20 || response.code == 21) {
							SettingsActivity.switchToLogin(activity,
									response.message);

						} else if (response.code == 0) {
							activity.showMessage(response.message);
							// opType is "1" exactly when the request asked to keep the site, so
							// this branch mirrors the toggle in onClick.
							if (opType.equals("1")) {
								SiteDetailCache.getInstance().get(mSiteId).is_store = 1;
								mDetail = SiteDetailCache.getInstance().get(
										mSiteId);
							} else {
								SiteDetailCache.getInstance().get(mSiteId).is_store = 0;
								mDetail = SiteDetailCache.getInstance().get(
										mSiteId);
							}
							updateKeepIndicator();
							Help2Util.getInstance().setDefaultView();
						} else if (response.code == -1) {
							activity.showMessage(response.message);
						}
					}

				}, new ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						mKeepBtn.setClickable(true);
						activity.showVolleyError(error);
					}
				}, req);

	}

	/**
	 * Requires mDetail to be non-null. is_store 0 shows the off star, and every other value shows
	 * the on star.
	 */
	private void updateKeepIndicator() {
		if (mDetail.is_store == 0)
			mKeepIv.setBackgroundResource(R.drawable.icon_star_off);
		else
			mKeepIv.setBackgroundResource(R.drawable.icon_star_on);
	}
}
