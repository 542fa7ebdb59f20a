/*
 * Shows a booking form for one site, whose id arrives in the site_id_key extra, and sends either a
 * booking request or a reminder request. setDefaultView reads the id and takes the site detail
 * from SiteDetailCache, or fetches it with requestSiteDetail, before filling the header views.
 * Until that detail is present, onCheckedChanged undoes every radio pick. Choosing a way calls
 * availableCheck, which compares available and non-bookable counts to set subscribeEnum and the
 * button's look. Choosing a duration sets keep_hour, and updateSubMoneyDesc prices it from
 * price_data. onClickBooking checks both choices and calls subscribeSite or subscribeRemindSite,
 * whose response codes lead to login, to another page or to a dialog.
 */
package com.torlafen.app.ui.activity.main;

import android.content.Intent;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.torlafen.app.R;
import com.torlafen.app.business.GLRequestApi;
import com.torlafen.app.business.data.APISubscribe;
import com.torlafen.app.business.data.APIUnPaid;
import com.torlafen.app.business.data.ResponseData;
import com.torlafen.app.business.datamaster.SiteDetail;
import com.torlafen.app.business.datamaster.SitePrice;
import com.torlafen.app.business.manage.eventmanage.GLEvent;
import com.torlafen.app.globe.OrderCheck;
import com.torlafen.app.globe.PilePatternEnum;
import com.torlafen.app.globe.SubscribeEnum;
import com.torlafen.app.ui.activity.myself.SettingsActivity;
import com.torlafen.app.ui.base.BaseActivity;
import com.torlafen.app.ui.dialogFragments.Dialog_Yes_No;
import com.torlafen.app.util.DLog;
import com.torlafen.app.util.DataFormatUtil;
import com.torlafen.app.util.DialogFactory;
import com.torlafen.app.util.QuickAndSlowUtil;
import com.umeng.analytics.MobclickAgent;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Site subscribe form.<br/>
 * 1. subscribe normal site.<br/>
 * 2. subscribe remind site.
 * 
 */
public class SiteSubscribeActivity extends BaseActivity implements CompoundButton.OnCheckedChangeListener {

	/**
	 * Intent extra key for the site id; setDefaultView reads it, and onClickDetailBtn passes the
	 * same id on to SiteDetailActivity under this key.
	 */
	public static final String site_id_key = "site_id_key";
	/**
	 * Stays null until the cache or requestSiteDetail supplies it; onCheckedChanged tests it
	 * before any method that reads its fields runs.
	 */
	private SiteDetail mSiteDetail;
	private String mSiteId;
	/** header */
	@InjectView(R.id.middle_text)
	TextView mMiddleTv;
	/** site name */
	@InjectView(R.id.site_name_tv)
	TextView mSiteNameTv;
	/** site address */
	@InjectView(R.id.site_address_tv)
	TextView mSiteAddressTv;
	/** slow and quick count */
	@InjectView(R.id.slow_and_quick_container)
	LinearLayout mSlowAndQuickContainer;
	@InjectView(R.id.radio_group1)
	RadioGroup radioGroup1;
	@InjectView(R.id.radio_group2)
	RadioGroup radioGroup2;
	@InjectView(R.id.half_hour_radio)
	RadioButton radioHalf;
	@InjectView(R.id.one_hour_radio)
	RadioButton radioOne;
	@InjectView(R.id.one_plus_half_hour_radio)
	RadioButton radioOneAndHalf;
	@InjectView(R.id.two_hour_radio)
	RadioButton radioTwo;
	@InjectView(R.id.slow_way_radio)
	RadioButton radioSlow;
	@InjectView(R.id.quick_way_radio)
	RadioButton radioQuick;
	/** subscribe money description */
	@InjectView(R.id.subscribe_money_desc)
	TextView mSubDescTv;
	@InjectView(R.id.subscribe_btn_tip)
	TextView bookTipTv;
	@InjectView(R.id.subscribe_iv_tip)
	ImageView bookTipIv;
	@InjectView(R.id.booking_btn)
	Button bookBtn;

	/**
	 * Chosen duration in hours, where 0 means no choice yet; a booking sends it as whole seconds,
	 * so 1.5 becomes 5400.
	 */
	private float keep_hour = 0.0f;
	/**
	 * Booking price per hour of the chosen way multiplied by keep_hour, set in updateSubMoneyDesc;
	 * if no price entry matches, the previous value is kept.
	 */
	private float money = 0.0f;
	/**
	 * Stays Unknow until a way radio is checked, and onClickBooking refuses to book while it is
	 * Unknow.
	 */
	PilePatternEnum currentPatEnum = PilePatternEnum.Unknow;
	/**
	 * Set by availableCheck; Normal sends a paid booking through subscribeSite, while Remind only
	 * asks for a reminder through subscribeRemindSite.
	 */
	SubscribeEnum subscribeEnum = SubscribeEnum.Normal;

	@Override
	public void onEventMainThread(GLEvent event) {
		// Events arrive here because onCreate registers this activity on the default EventBus.
		// Command 19204 or 19206 closes the page; any other command is only logged.
		DLog.e(TAG, event.toString());
		switch (event.eventCommand) {
		case 19204:
			finish();
			break;
		case 19206:
			finish();
			break;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Pairs with the register call in onCreate, so a destroyed activity no longer receives
		// events.
		EventBus.getDefault().unregister(this);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.ac_site_subscribe);
		ButterKnife.inject(this);
		super.onCreate(savedInstanceState);
		// Registration lets onEventMainThread receive events for as long as the page is alive.
		EventBus.getDefault().register(this);
		MobclickAgent.onEvent(SiteSubscribeActivity.this, "come_in_subscribe_page");
		setBarTint();
	}

	@Override
	public void loadComponent() {

	}

	@Override
	public void setListeners() {
		// All six radios report to the same onCheckedChanged, which tells them apart by view id.
		radioSlow.setOnCheckedChangeListener(this);
		radioQuick.setOnCheckedChangeListener(this);
		radioHalf.setOnCheckedChangeListener(this);
		radioOne.setOnCheckedChangeListener(this);
		radioOneAndHalf.setOnCheckedChangeListener(this);
		radioTwo.setOnCheckedChangeListener(this);
	}

	/** header left back button */
	@OnClick(R.id.left_btn)
	void onClickLeftBtn() {
		finish();
	}

	/** look for detail */
	@OnClick(R.id.detail_btn)
	void onClickDetailBtn() {
		Intent i = new Intent(this, SiteDetailActivity.class);
		// The detail page is opened with show_sub_btn set to false and the same site id, so it is
		// viewed from the booking flow.
		i.putExtra("show_sub_btn", false);
		i.putExtra(site_id_key, mSiteId);
		startActivity(i);
	}

	/** book site */
	@OnClick(R.id.booking_btn)
	void onClickBooking() {
		// The checks run in a fixed order: the way is tested first, then the duration. The Remind
		// branch still requires a duration even though it sends neither time nor money.
		if (currentPatEnum == PilePatternEnum.Unknow) {
			showMessage("请选择充电方式");
		} else {
			if (keep_hour == 0) {
				showMessage("请选择预约时间");
			} else {
				if (subscribeEnum == SubscribeEnum.Normal) {
					// money is formatted with calcMoneyDoublePoint(2, …), and keep_hour * 3600 is
					// cast to int, so 0.5 hours is sent as 1800.
					subscribeSite(String.valueOf(DataFormatUtil.calcMoneyDoublePoint(2, money)),
							String.valueOf((int) (keep_hour * 3600)), currentPatEnum.getStringValue());
				} else {
					subscribeRemindSite(currentPatEnum.getStringValue());
				}
			}
		}
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// Every choice reads the site detail, so none can be made before it has arrived: the
		// button's group drops the pick once it has recorded it.
		if (mSiteDetail == null) {
			// Only checks are undone; unchecks just return. The clear is posted to the group's
			// queue, so it runs after this check change has finished dispatching rather than
			// inside it.
			if (isChecked) {
				final RadioGroup group = (RadioGroup) buttonView.getParent();
				group.post(new Runnable() {
					@Override
					public void run() {
						group.clearCheck();
					}
				});
			}
			return;
		}
		// The four duration radios sit in two groups, so a pick in one group clears the other, and
		// the four act as a single choice.
		switch (buttonView.getId()) {
		case R.id.half_hour_radio:
		case R.id.one_hour_radio:
			radioGroup2.clearCheck();
			// keep_hour follows whichever radio in this group is now checked; for the unchecked
			// side's callback neither branch matches and keep_hour keeps its value. The values are
			// 0.5, 1.0, 1.5 and 2.0 hours.
			if (radioHalf.isChecked()) {
				keep_hour = 0.5f;
			} else if (radioOne.isChecked()) {
				keep_hour = 1.0f;
			}
			updateSubMoneyDesc();
			break;
		case R.id.one_plus_half_hour_radio:
		case R.id.two_hour_radio:
			radioGroup1.clearCheck();
			if (radioOneAndHalf.isChecked()) {
				keep_hour = 1.5f;
			} else if (radioTwo.isChecked()) {
				keep_hour = 2.0f;
			}
			updateSubMoneyDesc();
			break;
		case R.id.slow_way_radio:
			// Only the check event acts; the uncheck of the other way radio falls through without
			// changing currentPatEnum.
			if (isChecked) {
				availableCheck(PilePatternEnum.SLOW);
				updateSubMoneyDesc();
			}
			break;
		case R.id.quick_way_radio:
			if (isChecked) {
				availableCheck(PilePatternEnum.QUICK);
				updateSubMoneyDesc();
			}
			break;
		}
	}

	/** set the view of [subscribe fee] */
	private void updateSubMoneyDesc() {
		mSubDescTv.setVisibility(View.VISIBLE);
		float price = 0.0f;
		ArrayList<SitePrice> prices = mSiteDetail.price_data;
		// Prices are only read when price_data holds exactly two entries. For example, a
		// booking_price of 1.2 for the chosen way and a keep_hour of 1.5 give money 1.8, which is
		// shown as price x hours = total.
		if (prices != null && prices.size() == 2) {
			for (int i = 0; i < 2; i++) {
				SitePrice sp = mSiteDetail.price_data.get(i);
				// The entry whose pile_pattern equals the current way's value wins; if none
				// matches, price stays 0 for the text.
				if (sp.pile_pattern == currentPatEnum.getValue()) {
					price = sp.booking_price;
					money = keep_hour * sp.booking_price;
					break;
				}
			}
			StringBuilder sb = new StringBuilder();
			sb.append("预约费：").append(price).append("元/小时").append("x").append(keep_hour).append("=")
					.append(DataFormatUtil.calcMoneyDoublePoint(2, money)).append("元");
			mSubDescTv.setText(sb.toString());
		}
	}

	/** view: slow? quick? */
	private void availableCheck(PilePatternEnum patternEnum) {
		// When the available count is not above the non-bookable count, only a reminder is
		// offered. Quick counts of 2 available and 2 non-bookable give Remind; 3 available and 2
		// non-bookable give Normal. Slow uses ava_qty and not_booking_qty the same way.
		if (patternEnum == PilePatternEnum.QUICK) {
			currentPatEnum = PilePatternEnum.QUICK;
			if (mSiteDetail.quick_ava_qty <= mSiteDetail.quick_not_booking_qty) {
				subscribeEnum = SubscribeEnum.Remind;
				bookBtn.setText(SubscribeEnum.Remind.getName());
				bookBtn.setBackgroundResource(R.drawable.bg_button_light_blue);
				// The tip appears only when there is at least one non-bookable spot; if both
				// counts are zero the page is in Remind mode with no tip shown.
				if (mSiteDetail.quick_not_booking_qty > 0) {
					bookTipIv.setVisibility(View.VISIBLE);
					bookTipTv.setVisibility(View.VISIBLE);
					styleTv(bookTipTv, mSiteDetail.quick_not_booking_qty, "快充");
				} else {
					bookTipIv.setVisibility(View.INVISIBLE);
					bookTipTv.setVisibility(View.INVISIBLE);
				}
			} else {
				subscribeEnum = SubscribeEnum.Normal;
				bookBtn.setText(SubscribeEnum.Normal.getName());
				bookBtn.setBackgroundResource(R.drawable.bg_button_green);
				bookTipIv.setVisibility(View.INVISIBLE);
				bookTipTv.setVisibility(View.INVISIBLE);
			}
		} else {
			currentPatEnum = PilePatternEnum.SLOW;
			if (mSiteDetail.ava_qty <= mSiteDetail.not_booking_qty) {
				subscribeEnum = SubscribeEnum.Remind;
				bookBtn.setText(SubscribeEnum.Remind.getName());
				bookBtn.setBackgroundResource(R.drawable.bg_button_light_blue);
				if (mSiteDetail.not_booking_qty > 0) {
					bookTipIv.setVisibility(View.VISIBLE);
					bookTipTv.setVisibility(View.VISIBLE);
					styleTv(bookTipTv, mSiteDetail.not_booking_qty, "慢充");
				} else {
					bookTipIv.setVisibility(View.INVISIBLE);
					bookTipTv.setVisibility(View.INVISIBLE);
				}
			} else {
				subscribeEnum = SubscribeEnum.Normal;
				bookBtn.setText(SubscribeEnum.Normal.getName());
				bookBtn.setBackgroundResource(R.drawable.bg_button_green);
				bookTipIv.setVisibility(View.INVISIBLE);
				bookTipTv.setVisibility(View.INVISIBLE);
			}
		}
	}

	/** tip text with the pile way colored. */
	private void styleTv(TextView tv, int num, String pileWay) {
		StringBuilder sb = new StringBuilder();
		sb.append("此站点有").append(num).append("个不可预约的");
		// start and end bracket just the way name, so only that word is colored with
		// gl_blue_circle.
		int start = sb.length();
		sb.append(pileWay);
		int end = sb.length();
		sb.append("车位，请前去使用。");

		SpannableStringBuilder sp = new SpannableStringBuilder(sb.toString());
		ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(getResources().getColor(
				R.color.gl_blue_circle));

		sp.setSpan(foregroundColorSpan, start, end, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
		tv.setText(sp);
	}

	/** subscribe remind */
	public void subscribeRemindSite(String pilePattern) {
		// The reminder request carries only the site id and the way, with no time or money.
		MobclickAgent.onEvent(SiteSubscribeActivity.this, "powershare_site_remind");
		showLoading(0, "");
		HashMap<String, String> req = new HashMap<String, String>();
		req.put("site_id", mSiteId);
		req.put("pile_pattern", pilePattern);

		GLRequestApi.getInstance().siteRemindRequest(new Response.Listener<ResponseData>() {

			@Override
			public void onResponse(ResponseData response) {
				dismissLoading();
				// Codes 20 and 21 hand the server message to the login switch. Code 0 shows the
				// message and closes the page, and -1 shows the message only; any other code just
				// drops the loading view.
				if (response.code == 20 || response.code == 21) {
					SettingsActivity.switchToLogin(SiteSubscribeActivity.this, response.message);
				} else if (response.code == 0) {
					showMessage(response.message);
					finish();
				} else if (response.code == -1) {
					showMessage(response.message);
				}
			}
		}, new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
				dismissLoading();
				showVolleyError(error);
			}
		}, req);
	}

	/**
	 * Records the analytics event for a successful booking; nothing else happens here.
	 */
	private void subscribeSuccessEvent() {
		MobclickAgent.onEvent(SiteSubscribeActivity.this, "subscribe_success");
	}

	/** subscribe normal site */
	public void subscribeSite(String money, String keepTime, String pilePattern) {
		MobclickAgent.onEvent(SiteSubscribeActivity.this, "com_powershare_pile_subscribe");
		showLoading(0, "");
		HashMap<String, String> req = new HashMap<String, String>();
		req.put("site_id", mSiteId);
		req.put("money", money);
		req.put("keep_time", keepTime);
		req.put("pile_pattern", pilePattern);

		GLRequestApi.getInstance().siteSubscribeRequest(new Response.Listener<ResponseData>() {

			@Override
			public void onResponse(ResponseData response) {
				dismissLoading();
				if (response.code == 20 || response.code == 21) {
					SettingsActivity.switchToLogin(SiteSubscribeActivity.this, response.message);
				} else if (response.code == 0) {
					subscribeSuccessEvent();
					showMessage(response.message);
					// On success the booking order number opens the success page; this page itself
					// stays open.
					response.parseData(APISubscribe.class);
					APISubscribe subResult = (APISubscribe) response.parsedData;
					if (subResult != null)
						switch2SubscribeSuccessPage(subResult.booking_order_no);
				} else if (response.code == -1) {
					showMessage(response.message);
				} else if (response.code == OrderCheck.order_un_paid) {
					response.parseData(APIUnPaid.class);
					APIUnPaid unPaid = (APIUnPaid) response.parsedData;
					payTip(unPaid.order_no, response.message);
				} else if (response.code == OrderCheck.order_is_charging) {
					response.parseData(APIUnPaid.class);
					APIUnPaid unPaid = (APIUnPaid) response.parsedData;
					chargingTip(unPaid.site_id,unPaid.order_no, response.message);
				} else if (response.code == OrderCheck.order_has_subscribe) {
					response.parseData(APIUnPaid.class);
					APIUnPaid unPaid = (APIUnPaid) response.parsedData;
					subscribeTip(unPaid.order_no, response.message);
				} else if (response.code == -31) {
					response.parseData(APIUnPaid.class);
					subscribeCancleTip(response.message);
				}
			}
		}, new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
				dismissLoading();
				showVolleyError(error);
			}
		}, req);
	}

	@Override
	public void setDefaultView() {
		mSiteId = getIntent().getStringExtra(site_id_key);
		// A missing or empty id shows a message and closes the page before any view is filled.
		if (TextUtils.isEmpty(mSiteId)) {
			showMessage("id 不能为空");
			finish();
		} else {
			mMiddleTv.setText("预约");
			// A cache hit fills the views at once. On a miss the detail is fetched, and radio
			// picks stay blocked until the reply arrives.
			mSiteDetail = SiteDetailCache.getInstance().get(mSiteId);
			if (mSiteDetail == null) {
				requestSiteDetail(mSiteId);
			} else {
				updateUI();
			}
		}
	}

	/** fill the site info views */
	private void updateUI() {
		// Empty name or address values leave whatever text the layout already holds.
		if (!TextUtils.isEmpty(mSiteDetail.site_name))
			mSiteNameTv.setText(mSiteDetail.site_name);
		if (!TextUtils.isEmpty(mSiteDetail.address))
			mSiteAddressTv.setText(mSiteDetail.address);
		QuickAndSlowUtil.getInstance().setViews(getApplicationContext(), mSiteDetail, mSlowAndQuickContainer,
				R.color.gl_main_bg);
		// The fee line stays hidden until a way or duration pick calls updateSubMoneyDesc.
		mSubDescTv.setVisibility(View.INVISIBLE);
	}

	private void requestSiteDetail(final String siteId) {
		MobclickAgent.onEvent(SiteSubscribeActivity.this, "powershare_site_detail");
		showLoading(0, "");
		HashMap<String, String> req = new HashMap<>();
		req.put("site_id", siteId);
		GLRequestApi.getInstance().siteDetailRequest(new Response.Listener<ResponseData>() {

			@Override
			public void onResponse(ResponseData response) {
				dismissLoading();
				if (response.code == 20
						|| response.code == 21) {
					SettingsActivity.switchToLogin(SiteSubscribeActivity.this, response.message);
				} else if (response.code == 0) {
					response.parseData(SiteDetail.class);
					SiteDetail detail = (SiteDetail) response.parsedData;
					// The detail is stored in the cache first and then read back from it, so this
					// page and later visits share the cached entry.
					SiteDetailCache.getInstance().add(siteId, detail);
					mSiteDetail = SiteDetailCache.getInstance().get(mSiteId);
					updateUI();
				} else if (response.code == -1) {
					showMessage(response.message);
				}
			}
		}, new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
				dismissLoading();
				showVolleyError(error);
			}
		}, req);
	}

	private void payTip(final String orderId, String msg) {
		// Two-button dialog; its right button opens PayActivity for the unpaid order.
		Bundle b = new Bundle();
		b.putString("titleText", "提示");
		b.putString("leftText", "取消");
		b.putString("rightText", "现在去支付");
		b.putString("content", msg);
		Dialog_Yes_No payDialog = Dialog_Yes_No.newInstance(b);
		payDialog.setRightOnclickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				switch2Pay(orderId);
			}
		});

		// The dialog is not shown once the activity is finishing, since the response can arrive
		// after the page has begun closing.
		if (!isFinishing()) {
			DialogFactory.showDialogFragment(getSupportFragmentManager(), payDialog, Dialog_Yes_No.TAG);
		}
	}

	private void chargingTip(final String siteId,final String orderId, String msg) {
		Bundle b = new Bundle();
		b.putString("titleText", "提示");
		b.putString("leftText", "取消");
		b.putString("rightText", "查看");
		b.putString("content", msg);
		Dialog_Yes_No payDialog = Dialog_Yes_No.newInstance(b);
		payDialog.setRightOnclickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The right button opens ChargingActivity with the order id from the response.
				switch2ChargingPage(orderId);
			}
		});

		if (!isFinishing()) {
			DialogFactory.showDialogFragment(getSupportFragmentManager(), payDialog, Dialog_Yes_No.TAG);
		}
	}
	
	/**
	 * tip for an existing subscription, can jump to its page
	 */
	private void subscribeTip(final String orderId, String msg) {
		Bundle b = new Bundle();
		b.putString("titleText", "提示");
		b.putString("leftText", "取消");
		b.putString("rightText", "查看");
		b.putString("content", msg);
		Dialog_Yes_No payDialog = Dialog_Yes_No.newInstance(b);
		payDialog.setRightOnclickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				switch2SubscribeSuccessPage(orderId);
			}
		});

		if (!isFinishing()) {
			DialogFactory.showDialogFragment(getSupportFragmentManager(), payDialog, Dialog_Yes_No.TAG);
		}
	}
	
	/**
	 * tip with a single confirm button, closes this page
	 */
	private void subscribeCancleTip(String msg) {
		Bundle b = new Bundle();
		b.putString("titleText", "提示");
		// leftVisible false is passed so that only the confirm button is offered.
		b.putBoolean("leftVisible", false);
		b.putString("rightText", "确定");
		b.putString("content", msg);
		Dialog_Yes_No payDialog = Dialog_Yes_No.newInstance(b);
		payDialog.setRightOnclickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

		if (!isFinishing()) {
			DialogFactory.showDialogFragment(getSupportFragmentManager(), payDialog, Dialog_Yes_No.TAG);
		}
	}

	private void switch2SubscribeSuccessPage(String orderId) {
		// The success, charging and pay pages all take the order id under the same order_id_key
		// extra.
		Intent i = new Intent(this, SiteSubscribeSuccessActivity.class);
		i.putExtra("order_id_key", orderId);
		startActivity(i);
	}

	private void switch2ChargingPage(String orderId) {
		Intent i = new Intent(this, ChargingActivity.class);
		i.putExtra("order_id_key", orderId);
		startActivity(i);
	}

	public void switch2Pay(String orderId) {
		Intent intent = new Intent(this, PayActivity.class);
		intent.putExtra("order_id_key", orderId);
		startActivity(intent);
	}
}
