/*
 * Drives a paged, pull-to-refresh order list inside a host activity, held as one lazily created
 * shared instance. The caller must call init with the activity, then loadComponent to look up the
 * views, then setListeners and setDefaultView, before loadData or isDataEmpty, which use the views
 * and adapter set up there. Pulling down resets to page 1 and replaces the adapter's orders.
 * Pulling up advances the page and appends, stepping the page back when that request fails or
 * returns nothing. Tapping an order opens a screen chosen by the order's state.
 */
package com.torlafen.app.ui.activity.mySpending;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.torlafen.app.R;
import com.torlafen.app.business.GLRequestApi;
import com.torlafen.app.business.data.APIOrderList;
import com.torlafen.app.business.data.ResponseData;
import com.torlafen.app.business.datamaster.Order;
import com.torlafen.app.globe.OrderStatusEnum;
import com.torlafen.app.globe.SubscribeStatusEnum;
import com.torlafen.app.ui.activity.main.ChargingActivity;
import com.torlafen.app.ui.activity.main.MainActivity;
import com.torlafen.app.ui.activity.main.OrderDetailActivity;
import com.torlafen.app.ui.activity.main.PayActivity;
import com.torlafen.app.ui.activity.main.SiteSubscribeSuccessActivity;
import com.torlafen.app.ui.activity.myself.SettingsActivity;
import com.torlafen.app.ui.adapters.OrderMgntAdapter;
import com.torlafen.app.ui.views.pullrefreshview.PullToRefreshBase;
import com.torlafen.app.ui.views.pullrefreshview.PullToRefreshListView;
import com.umeng.analytics.MobclickAgent;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;

public class Help3Util {

	public static final String TAG = Help3Util.class.getSimpleName();

	/**
	 * Shared instance; getInstance creates it on first use under a lock on the class.
	 */
	private static Help3Util ins;

	/**
	 * Host activity, used for view lookups and starting screens, and cast to MainActivity to show
	 * messages on code -1 and network errors.
	 */
	private FragmentActivity mActivity;
	/**
	 * Application context taken in init, used for the adapter and for colour resources.
	 */
	private Context mContext;

	/**
	 * Starts true and is only read and written through the two accessors below.
	 */
	private boolean firstShow = true;

	RelativeLayout mLeftBtn;

	TextView promptTv;

	PullToRefreshListView mPullListView;
	OrderMgntAdapter mAdapter;
	/**
	 * Page number sent as current_page, starting from 1; pull-down sets it to 1, pull-up
	 * increments it, and decreasePage undoes a pull-up that got nothing.
	 */
	private int mCurrentPage;
	/**
	 * Rows asked for per page; a page that returns at least this many rows enables pull-up
	 * loading.
	 */
	private final int page_size = 10;

	/**
	 * Last-update label format: month-day, then 24-hour time.
	 */
	private SimpleDateFormat mDateFormat = new SimpleDateFormat("MM-dd HH:mm");


	public Help3Util() {

	}

	public static Help3Util getInstance(){

		// Checks again inside the lock, so two threads that both passed the first check still
		// create only one instance.
		if(ins == null){
			synchronized (Help3Util.class){
				if(ins == null){
					ins = new Help3Util();
				}
			}
		}
		return ins;
	}

	public boolean isFirstShow() {
		return firstShow;
	}

	public void setFirstShow(boolean firstShow) {
		this.firstShow = firstShow;
	}

	public void loadData(){
		// Asks the list view to start a pull-down refresh itself, without a user gesture.
		mPullListView.doPullRefreshing(true, 300);
	}

	public boolean  isDataEmpty(){
		// Needs setDefaultView to have created the adapter first.
		return mAdapter.getCount()==0;
	}

	public void init(FragmentActivity ac){
		this.mActivity = ac;
		this.mContext = ac.getApplicationContext();
	}

	public void loadComponent(){
		mLeftBtn = (RelativeLayout) mActivity.findViewById(R.id.left_btn3);

		promptTv = (TextView) mActivity.findViewById(R.id.spending_prompt_text_id);
		mPullListView = (PullToRefreshListView) mActivity.findViewById(R.id.spending_list_view);

	}

	public void setListeners(){
		mLeftBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Forwards the tap by clicking the activity's message_layout view, so that view's
				// own click handling runs.
				mActivity.findViewById(R.id.message_layout).performClick();
			}
		});

		mPullListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				// Pull-down always restarts from the first page, and isTop true makes updateUI
				// replace rows rather than append.
				mCurrentPage = 1;
				orderList(true, 0);
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				// The page advances before the request; if the new page fails or comes back empty,
				// the response handlers step it back through decreasePage.
				mCurrentPage++;
				orderList(false, 0);
			}
		});
	}

	public void setDefaultView(){

		// Load-more stays off until a full page arrives and updateUI turns it on.
		mPullListView.setPullLoadEnabled(false);

		// The adapter must exist before any response reaches updateUI.
		mAdapter = new OrderMgntAdapter(mContext);
		ListView mListView = mPullListView.getRefreshableView();
		// Rows are separated by a 20-pixel divider drawn in the main background colour.
		mListView.setDivider(new ColorDrawable(mContext.getResources().getColor(R.color.gl_main_bg)));
		mListView.setDividerHeight(20);
		mListView.setSelector(R.color.gl_transparent);
		mListView.setVerticalScrollBarEnabled(false);
		mListView.setAdapter(mAdapter);

		mListView.setOnItemClickListener(onItemClickListener);
	}

	private String formatDateTime(long time) {
		// Zero is treated as no time and yields an empty string.
		if (0 == time) {
			return "";
		}
		return mDateFormat.format(new Date(time));
	}

	private void setLastUpdateTime() {
		mPullListView.setLastUpdatedLabel(formatDateTime(System.currentTimeMillis()));
	}

	private void pullFinish(boolean hasMoreData){
		// Both completions are signalled whichever direction was pulled.
		mPullListView.onPullDownRefreshComplete();
		mPullListView.onPullUpRefreshComplete();
		// Only a top refresh passes true here, resetting the list's more-data state; after a
		// pull-up that state is left as it was.
		if(hasMoreData)
			mPullListView.setHasMoreData(true);
	}

	private void updateUI(APIOrderList result, boolean isTop){
		// A missing result or order list returns early, leaving the rows, the prompt and the
		// load-more state unchanged.
		if(result==null || result.orders == null)
			return;
		// Example with page_size 10: 10 rows enable pull-up, while 7 rows, or an empty appended
		// page, disable it.
		if(result.orders.size()>= page_size)
			mPullListView.setPullLoadEnabled(true);
		else
			mPullListView.setPullLoadEnabled(false);
		if(isTop){
			// The empty prompt changes only on a top refresh, so an empty later page never shows
			// it.
			if(result.orders.size()==0){
				promptTv.setVisibility(View.VISIBLE);
			}else{
				promptTv.setVisibility(View.GONE);
			}
			mAdapter.setOrders(result.orders);
		}else{
			if(result.orders.size()!=0)
				mAdapter.addOrders(result.orders);
		}
	}

	public void orderList(final boolean isTop, int sortType){
		MobclickAgent.onEvent(mActivity, "powershare_order_list");
		HashMap<String, String> req = new HashMap<String, String>();
		// All values go as strings; the listeners always pass 0 as sortType.
		req.put("current_page", ""+mCurrentPage);
		req.put("page_size", ""+page_size);
		req.put("sort_type", ""+sortType);


		GLRequestApi.getInstance().orderListRequest(new Response.Listener<ResponseData>() {
					@Override
					public void onResponse(ResponseData response) {
						// Codes 20 and 21 end the pull and hand over to the login screen with the
						// server's message.
						if(response.code==20 || response.code==21){
							pullFinish(true);
							SettingsActivity.switchToLogin(mActivity, response.message);
						}else if(response.code==0){
							setLastUpdateTime();

							// parseData fills parsedData, which is cast to APIOrderList; updateUI
							// copes with a null result.
							response.parseData(APIOrderList.class);
							final APIOrderList listResult = (APIOrderList) response.parsedData;
							updateUI(listResult, isTop);

							if(!isTop){

								// An empty appended page returns the counter to the last page that
								// had rows, e.g. page 3 becomes 4, gets no rows and goes back to
								// 3.
								if(listResult!=null && listResult.orders!=null && listResult.orders.size()==0){
									decreasePage();
								}
							}
							pullFinish(isTop);
						}else if(response.code==-1){
							((MainActivity) mActivity).showMessage(response.message);
							// A failed pull-up gives its page back, so the next pull-up asks for
							// the same page again.
							if(!isTop){
								decreasePage();
							}
							pullFinish(isTop);
						}
					}
				},
				new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						((MainActivity)mActivity).showVolleyError(error);
						// Network errors are shown through the host activity and undo a pull-up
						// the same way as code -1.
						if(!isTop){
							decreasePage();
						}
						pullFinish(isTop);
					}
				},
				req
		);
	}

	private void decreasePage(){
		// The page never drops below 1, so a failed request starting from page 1 stays on page 1.
		if(mCurrentPage>1)
			mCurrentPage--;
	}

	private final AdapterView.OnItemClickListener onItemClickListener =
			new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view,
								int position, long id) {
			Object item = mAdapter.getItem(position);
			// Only Order items are handled; the state picks the screen, and states without an
			// action here, such as Cancel and ReceivingPay, do nothing.
			if(item!=null && item instanceof Order){
				Order order = (Order)item;
				// Booking states open the booking by booking_order_no, while the charging, to-pay
				// and paid states use order_no.
				if (order.order_state == OrderStatusEnum.Cancel_Subscribe.getCode()){
					switch2SubscribeSuccessPage(order.booking_order_no, SubscribeStatusEnum.Cancel.getCode());
				}else if(order.order_state == OrderStatusEnum.Cancel.getCode()){
				}else if(order.order_state == OrderStatusEnum.Subscribe.getCode()){
					switch2SubscribeSuccessPage(order.booking_order_no, SubscribeStatusEnum.Doing.getCode());
				}else if(order.order_state == OrderStatusEnum.Charging.getCode()){
					switch2ChargingPage(order.order_no);
				}else if(order.order_state == OrderStatusEnum.ToPay.getCode()){
					switch2PayPage(order.order_no);
					MobclickAgent.onEvent(mActivity, "click_to_pay_order");
				}else if(order.order_state == OrderStatusEnum.FinishPay.getCode()){
					switch2OrderDetail(order.order_no);
				}else if(order.order_state == OrderStatusEnum.ReceivingPay.getCode()){
				}
			}
		}
	};

	/**
	 * Sends the booking number under order_id_key and sets from_list_key to true; the other switch
	 * methods send only order_id_key.
	 */
	private void switch2SubscribeSuccessPage(String orderId, int subStatus){
		Intent intent = new Intent(mActivity, SiteSubscribeSuccessActivity.class);
		intent.putExtra("order_id_key", orderId);
		intent.putExtra("from_list_key", true);
		mActivity.startActivity(intent);
	}

	private void switch2OrderDetail(String orderId){
		Intent intent = new Intent(mActivity, OrderDetailActivity.class);
		intent.putExtra("order_id_key", orderId);
		mActivity.startActivity(intent);
	}

	private void switch2ChargingPage(String orderId){
		Intent intent = new Intent(mActivity, ChargingActivity.class);
		intent.putExtra("order_id_key", orderId);
		mActivity.startActivity(intent);
	}

	private void switch2PayPage(String orderId) {
		Intent intent = new Intent(mActivity, PayActivity.class);
		intent.putExtra("order_id_key", orderId);
		mActivity.startActivity(intent);
	}
}
