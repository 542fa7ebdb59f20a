/*
 * Shows the user's coupons as a paged pull-to-refresh list that switches between valid and expired
 * coupons. Pulling down resets to page 1 and replaces the adapter's contents, while pulling up
 * advances the page and appends. couponsList sends is_out_of_date, current_page and page_size to
 * the server, and its callbacks pass the result through updateUI, decreasePage and pullFinish. The
 * switch button flips mOutOfDate, stays disabled until a response or error arrives, and starts a
 * pull-down refresh so the list reloads for the new state.
 */
package com.torlafen.app.ui.activity.myself;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.torlafen.app.R;
import com.torlafen.app.business.GLRequestApi;
import com.torlafen.app.business.data.APICouponsList;
import com.torlafen.app.business.data.ResponseData;
import com.torlafen.app.ui.adapters.CouponAdapter;
import com.torlafen.app.ui.base.BaseActivity;
import com.torlafen.app.ui.views.pullrefreshview.PullToRefreshBase;
import com.torlafen.app.ui.views.pullrefreshview.PullToRefreshListView;
import com.umeng.analytics.MobclickAgent;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;

public class CouponsListActivity extends BaseActivity {
	
	@InjectView(R.id.middle_text)
	TextView mMiddleTv;
	@InjectView(R.id.switch_coupon_btn)
	Button switchBtn;
	@InjectView(R.id.prompt_text_id)
	TextView promptTv;
	@InjectView(R.id.list_view)
	PullToRefreshListView mPullListView;
	
	CouponAdapter mAdapter;
	
	/**
	 * Page number sent as current_page. Pull-down sets it to 1, and decreasePage never lowers it
	 * below 1.
	 */
	private int mCurrentPage;
	
	/**
	 * Sent as is_out_of_date, and when 1 it also tells the adapter to draw its entries as expired.
	 */
	private int mOutOfDate = 0; // 是否过期,1是；0否
	
	/**
	 * A page holding at least this many coupons turns pull-up loading on in updateUI; a shorter
	 * page is treated as the last one.
	 */
	private final int page_size = 10;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The layout and view injection come before super.onCreate, so the injected fields are
		// already set when the base class's onCreate runs.
		setContentView(R.layout.coupons_list_layout);
		ButterKnife.inject(this);
		super.onCreate(savedInstanceState);
		
		setBarTint();
	}
	
	@Override
	public void loadComponent() {

	}

	@Override
	public void setListeners() {
		mPullListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			
			@Override
			public void onPullDownToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				mCurrentPage = 1;
				couponsList(true);
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				// The page is advanced before the request; decreasePage steps it back when the
				// page comes back empty, with code -1 or not at all.
				mCurrentPage++;
				couponsList(false);
			}
		});
		
	}
	
	@OnClick(R.id.switch_coupon_btn)
	void onClickSwitch() {
		if (mOutOfDate == 0) { //过期bg_guoqi
			switchBtn.setBackgroundResource(R.drawable.bg_guoqi);
			mOutOfDate = 1;
		} else { //有效期 bg_keyong
			switchBtn.setBackgroundResource(R.drawable.bg_keyong);
			mOutOfDate = 0;
		}
		// Disabled so the state cannot flip again while the reload runs; both the response and
		// error listeners in couponsList re-enable it before doing anything else.
		switchBtn.setEnabled(false);
		mPullListView.doPullRefreshing(true, 100);
	}
	
	@OnClick(R.id.left_btn)
	void onClickLeftBtn() {
		finish();
	}

	SimpleDateFormat mDateFormat = new SimpleDateFormat("MM-dd HH:mm");
	
	@Override
	public void setDefaultView() {
		mMiddleTv.setText("优惠券");
		// When the screen is opened with fromPay true, the switch is hidden, so the list stays on
		// valid coupons (mOutOfDate 0).
		boolean isFromPay = getIntent().getBooleanExtra("fromPay", false);
		if (!isFromPay) {
			switchBtn.setVisibility(View.VISIBLE);
		} else {
			switchBtn.setVisibility(View.GONE);
		}
		// Pull-up loading stays off until updateUI receives a full page.
		mPullListView.setPullLoadEnabled(false);
		mAdapter = new CouponAdapter(getApplicationContext());
		ListView mListView = mPullListView.getRefreshableView();
		mListView.setDivider(new ColorDrawable(getResources().getColor(R.color.gl_main_bg)));
		mListView.setDividerHeight(20);
		mListView.setSelector(R.color.gl_transparent);
		mListView.setVerticalScrollBarEnabled(false);
		mListView.setAdapter(mAdapter);
		mListView.setOnItemClickListener(onItemClickListener);
		mPullListView.doPullRefreshing(true, 300);
	}
	
	private final AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> adapterView, View view,
				int position, long id) {
			mAdapter.getItem(position);
		}
	};
	
	private void setLastUpdateTime() {
		mPullListView.setLastUpdatedLabel(formatDateTime(System
				.currentTimeMillis()));
	}

	/**
	 * Returns an empty string for time 0, otherwise month-day hour:minute, e.g. "03-07 14:05".
	 */
	private String formatDateTime(long time) {
		if (0 == time) {
			return "";
		}
		return mDateFormat.format(new Date(time));
	}
	
	/**
	 * Ends both pull states because either one may be running; a top refresh also resets the list
	 * to report more data.
	 */
	private void pullFinish(boolean isTop) {
		mPullListView.onPullDownRefreshComplete();
		mPullListView.onPullUpRefreshComplete();
		if (isTop) {
			mPullListView.setHasMoreData(true);
		}
	}
	
	
	/**
	 * A null result or a null coupon list changes nothing, so the list and prompt keep their
	 * previous state. With page_size 10, a page of 10 turns pull-up on and a page of 4 turns it
	 * off.
	 */
	private void updateUI(APICouponsList result, boolean isTop) {
		if (result == null) {
			return;
		}
		if (result.coupons == null) {
			return;
		}
		if (result.coupons.size() >= page_size) {
			mPullListView.setPullLoadEnabled(true);
		} else {
			mPullListView.setPullLoadEnabled(false);
		}
		// A top load replaces the adapter data and shows the empty prompt only when the first page
		// has no coupons. An empty later page is skipped here, and the caller steps the page back.
		if (isTop) {
			// 设置数据
			if (result.coupons.size() == 0) {
				promptTv.setVisibility(View.VISIBLE);
			} else {
				promptTv.setVisibility(View.GONE);
			}
			mAdapter.setExpired(mOutOfDate == 1);
			mAdapter.setOrders(result.coupons);
		} else {
			if (result.coupons.size() == 0) {
				return;
			}
			mAdapter.addOrders(result.coupons);
		}

	}
	
	/**
	 * The callbacks capture isTop, so each response knows whether it belongs to a refresh or to a
	 * load-more.
	 */
	public void couponsList(final boolean isTop) {
		MobclickAgent.onEvent(this, "powershare_coupons_list");
		
		HashMap<String, String> req = new HashMap<String, String>();
		req.put("is_out_of_date", mOutOfDate + ""); // 是否过期,1 是；0否
		req.put("current_page", mCurrentPage + "");
		req.put("page_size", page_size + "");
		
		GLRequestApi.getInstance().couponsListRequest(new Response.Listener<ResponseData>() {
			@Override
			public void onResponse(ResponseData response) {
				switchBtn.setEnabled(true);
				// Codes 20 and 21 end the pull and send the user to the login flow with the
				// server's message.
				if (response.code == 20 || response.code == 21) {
					pullFinish(true);
					SettingsActivity.switchToLogin(CouponsListActivity.this, response.message);
					return;
				} else if (response.code == 0) {
					setLastUpdateTime();
					response.parseData(APICouponsList.class);
					APICouponsList listResult = (APICouponsList) response.parsedData;
					updateUI(listResult, isTop);
					
					// An empty appended page means the counter went past the end, so it is moved
					// back. At page 3 with nothing returned, it goes back to 2, and the next
					// pull-up asks for page 3 again.
					if (!isTop && listResult != null && listResult.coupons != null && listResult.coupons.size() == 0) {
						decreasePage();
					}
					
					pullFinish(isTop);
				} else if (response.code == -1) {
					showMessage(response.message);
					if (!isTop) {
						decreasePage();
					}
					pullFinish(isTop);
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				switchBtn.setEnabled(true);
				showVolleyError(error);
				if (!isTop) {
					decreasePage();
				}
				pullFinish(isTop);
			}
		}, req);
	}
	
	/**
	 * The floor of 1 means a failed first page leaves the counter at 1.
	 */
	private void decreasePage() {
		if (mCurrentPage > 1) {
			mCurrentPage--;
		}
	}
	

}
