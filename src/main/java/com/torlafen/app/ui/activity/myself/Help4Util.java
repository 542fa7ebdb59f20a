/*
 * Drives the account page hosted in MainActivity. It finds that page's views in the host activity,
 * wires their clicks, fills in the phone number, balance and coupon count, and opens the share
 * dialog. A single shared instance comes from getInstance. init must supply the activity first,
 * followed by loadComponent, setListeners, setDefaultView and loadData. loadData caches the
 * server's APIMineInfo, which onClick later reads to pass the formatted balance on. shareReq
 * caches APIShare so that clickShareBtn can build share content when the user picks a target.
 */
package com.torlafen.app.ui.activity.myself;

import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.torlafen.app.R;
import com.torlafen.app.business.BuProcessor;
import com.torlafen.app.business.GLRequestApi;
import com.torlafen.app.business.data.APIMineInfo;
import com.torlafen.app.business.data.APIShare;
import com.torlafen.app.business.data.ResponseData;
import com.torlafen.app.ui.activity.main.MainActivity;
import com.torlafen.app.ui.dialogFragments.ShareDialog;
import com.torlafen.app.util.DialogFactory;
import com.torlafen.app.util.shareHelper.ShareHelper;
import com.umeng.analytics.MobclickAgent;

import java.text.DecimalFormat;
import java.util.HashMap;

public class Help4Util implements View.OnClickListener,ShareDialog.DialogShareListener{
	
	public static final String   TAG = Help4Util.class.getSimpleName();
	 
	private static Help4Util ins;
	
	/**
	 * Lazily creates the instance, checking again inside the class lock so that two threads
	 * passing the first null check together construct it only once.
	 */
	public static Help4Util getInstance() {
		 
		if (ins == null) {
			synchronized (Help4Util.class) {
				if (ins==null) {
					ins = new Help4Util(); 
				}
			}	
		}
		return ins;
	}
	
	private RelativeLayout mLeftBtn;
	
	private TextView mPhoneTv;
	
	/** 账户余额 */
	private TextView mBalanceTv;
	/** 优惠券 */
	private TextView mCouponTv;
	
	/** 优惠券入口 */
	private LinearLayout mDiscountContainer; 
	/** 分享有礼 */
	private LinearLayout mShareContainer; 
	/** 预约中心 */
	private LinearLayout mReserveContainer; 
	/** 设置 */
	private LinearLayout mSettingContainer;
	
	/** 账户管理入口 */
	private LinearLayout mAccountContainer;
	/** 账户充值入口 */
	private LinearLayout mRechargeContainer;
	/** 账户余额入口 */
	private LinearLayout mBalanceContainer;
	/** 优惠券总Container */
	private LinearLayout mCouponContainer;
	
	private APIMineInfo apiMineInfo;
	
	/**
	 * Replaced by each init call and shared by every caller of the singleton; all view lookups,
	 * casts and activity starts go through it.
	 */
	private FragmentActivity  mActivity;
	
	/**
	 * Starts true and changes only through setFirstShow.
	 */
	private boolean firstShow=true;
	
	public void init(FragmentActivity ac)
	{
		mActivity=ac;
	}

	public void loadComponent() {
		// Views are looked up in the host activity's hierarchy, so the account layout must already
		// be in its content view before this runs.
		mLeftBtn = (RelativeLayout) mActivity.findViewById(R.id.left_btn4);
		mPhoneTv = (TextView) mActivity.findViewById(R.id.phone_value);
		mBalanceTv = (TextView) mActivity.findViewById(R.id.my_balance_tv);
		mCouponTv = (TextView) mActivity.findViewById(R.id.my_coupon_tv);
		mDiscountContainer = (LinearLayout) mActivity.findViewById(R.id.user_discount_container);
		mShareContainer = (LinearLayout) mActivity.findViewById(R.id.user_share_container);
		mReserveContainer = (LinearLayout) mActivity.findViewById(R.id.user_reserve_container);
		mSettingContainer = (LinearLayout) mActivity.findViewById(R.id.user_settings_container);
		mAccountContainer = (LinearLayout) mActivity.findViewById(R.id.my_account_container);
		mRechargeContainer = (LinearLayout) mActivity.findViewById(R.id.account_recharge_container);
		mBalanceContainer = (LinearLayout) mActivity.findViewById(R.id.my_balance_ll);
		mCouponContainer = (LinearLayout) mActivity.findViewById(R.id.my_coupon_ll);
	}
	
	public void setListeners() {
		mDiscountContainer.setOnClickListener(this);
		mShareContainer.setOnClickListener(this);
		mReserveContainer.setOnClickListener(this);
		mSettingContainer.setOnClickListener(this);
		mAccountContainer.setOnClickListener(this);
		mRechargeContainer.setOnClickListener(this);
		mBalanceContainer.setOnClickListener(this);
		mCouponContainer.setOnClickListener(this);
		
		// The left button forwards to a click on message_layout and reuses whatever handler that
		// view has.
		mLeftBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				mActivity.findViewById(R.id.message_layout).performClick();
			}
		});
	}
	
	public void setDefaultView() {
		mPhoneTv.setText(BuProcessor.getInstance().getmLoginUser().phone);
	}
	
	public boolean isFirstShow() {
		return firstShow;
	}

	public void setFirstShow(boolean firstShow) {
		this.firstShow = firstShow;
	}

	/**
	 * The cast requires init to have received a MainActivity. The loading indicator shown here is
	 * dismissed by both listeners.
	 */
	public void loadData() {
		((MainActivity)mActivity).showLoading("");
		
		MobclickAgent.onEvent(mActivity, "powershare_account_mine");
		
		HashMap<String, String> req = new HashMap<String, String>();
		GLRequestApi.getInstance().mineRequest(new Response.Listener<ResponseData>() {
			@Override
			public void onResponse(ResponseData response) {
				((MainActivity)mActivity).dismissLoading();
				if (response.code == 20 || response.code == 21) {
					SettingsActivity.switchToLogin(mActivity, response.message);
					return;
				} else if (response.code == 0) {
					response.parseData(APIMineInfo.class);
					apiMineInfo = (APIMineInfo) response.parsedData;
					// df turns money 12.5 into "12.50" before the currency suffix, and the coupon
					// count gets its own unit suffix.
					mBalanceTv.setText(df.format(apiMineInfo.money)+"元");
					mCouponTv.setText(apiMineInfo.coupon_qty+" 张");
				} else if (response.code == -1) {
					((MainActivity)mActivity).showMessage(response.message);
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				((MainActivity)mActivity).dismissLoading();
			}
		}, req);
		
	}
	
	/**
	 * "#0.00" keeps at least one integer digit and exactly two decimals, so 0.5 becomes "0.50" and
	 * 3 becomes "3.00".
	 */
	DecimalFormat df = new DecimalFormat("#0.00");
	 
	@Override
	public void onClick(View v) {
		// Discount and coupon entries both open CouponsListActivity, and balance and recharge
		// entries both open AccountRechargeActivity.
		switch (v.getId()) {
		case R.id.user_discount_container: {
			Intent i = new Intent(mActivity.getApplicationContext(), CouponsListActivity.class);
			mActivity.startActivity(i);
			break;
		}
		case R.id.my_account_container: {
			Intent i = new Intent(mActivity.getApplicationContext(), MyAccountActivity.class);
			// The account page opens only after loadData has cached the info, and a tap before
			// that does nothing. The balance goes as the formatted string extra "balance".
			if (apiMineInfo != null) {
				i.putExtra("balance", "" + df.format(apiMineInfo.money));
				mActivity.startActivity(i);
			}
			break;
		}
		case R.id.my_balance_ll: {
			Intent i = new Intent(mActivity.getApplicationContext(), AccountRechargeActivity.class);
			mActivity.startActivity(i);
			break;
		}
		case R.id.my_coupon_ll: {
			Intent i = new Intent(mActivity.getApplicationContext(), CouponsListActivity.class);
			mActivity.startActivity(i);
			break;
		}
		case R.id.account_recharge_container: {
			Intent i = new Intent(mActivity.getApplicationContext(), AccountRechargeActivity.class);
			mActivity.startActivity(i);
			break;
		}
		case R.id.user_share_container: {
			shareReq();
			break;
		}
		case R.id.user_reserve_container: {
			Intent i = new Intent(mActivity.getApplicationContext(), SubscribeListActivity.class);
			mActivity.startActivity(i);
			break;
		}
		case R.id.user_settings_container: {
			Intent i = new Intent(mActivity.getApplicationContext(), SettingsActivity.class);
			mActivity.startActivity(i);
			break;
		}
		}
	}
	
	/**
	 * Set by shareReq before showShare opens the dialog, so the dialog's callback reads the data
	 * from the latest successful request.
	 */
	private APIShare myShares;
	
	@Override
	public void clickShareBtn(int tag) {
		// Tags 1 and 2 pick the share variant passed as "1" or "2" to ShareHelper.getShareData;
		// any other tag does nothing.
		switch (tag) {
		case 1:
			ShareHelper.shareInfo(mActivity, ShareHelper.getShareData(myShares, "1"));
			break;
		case 2:
			ShareHelper.shareInfo(mActivity, ShareHelper.getShareData(myShares, "2"));
			break;
		}
	}
	
	/**
	 * The dialog opens only on code 0, after the share data has been parsed and stored.
	 */
	public void shareReq() {
		MobclickAgent.onEvent(mActivity, "powershare_app_share");
		
		HashMap<String, String> req = new HashMap<String, String>();
		GLRequestApi.getInstance().shareRequest(new Response.Listener<ResponseData>() {
			@Override
			public void onResponse(ResponseData response) {
				if (response.code == 20 || response.code == 21) {
					SettingsActivity.switchToLogin(mActivity, response.message);
					return;
				} else if (response.code == 0) {
					response.parseData(APIShare.class);
					myShares = (APIShare) response.parsedData;
					showShare();
				} else if (response.code == -1) {
					((MainActivity)mActivity).showMessage(response.message);
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
			}
		}, req);
	}
	
	/**
	 * The dialog reports the chosen target back to this instance through clickShareBtn.
	 */
	private void showShare() {
		ShareDialog shareDialogFrag = ShareDialog.newInstance();
		shareDialogFrag.setListener(this);
		DialogFactory.showDialogFragment(mActivity.getSupportFragmentManager(), shareDialogFrag, ShareDialog.TAG);
	}
	
}
