/*
 * Shows the user's booking orders as a paged pull-to-refresh list and opens an order's detail
 * screen when a row is tapped. A pull-down refresh resets to page 1 and replaces the adapter
 * contents, and a pull-up load moves to the next page and appends. subscribeSiteList sends the
 * page request. Its callbacks pass the result to updateUI, step the page back after a failed or
 * empty pull-up, and end the gesture through pullFinish. mCurrentPage is shared by the refresh
 * listener, those callbacks and decreasePage, and an EventBus event can start the refresh again.
 */
package com.torlafen.app.ui.activity.myself;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.torlafen.app.R;
import com.torlafen.app.business.GLRequestApi;
import com.torlafen.app.business.data.APISubscribeList;
import com.torlafen.app.business.data.ResponseData;
import com.torlafen.app.business.datamaster.SubscribeOrder;
import com.torlafen.app.business.manage.eventmanage.GLEvent;
import com.torlafen.app.ui.activity.main.SiteSubscribeSuccessActivity;
import com.torlafen.app.ui.adapters.SubscribeAdapter;
import com.torlafen.app.ui.base.BaseActivity;
import com.torlafen.app.ui.views.pullrefreshview.PullToRefreshBase;
import com.torlafen.app.ui.views.pullrefreshview.PullToRefreshListView;
import com.torlafen.app.util.DLog;
import com.umeng.analytics.MobclickAgent;

import de.greenrobot.event.EventBus;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;

public class SubscribeListActivity extends BaseActivity {

    @InjectView(R.id.middle_text)
    TextView mMiddleTv;

    @InjectView(R.id.prompt_text_id)
    TextView promptTv;

    @InjectView(R.id.list_view)
    PullToRefreshListView mPullListView;

    /**
     * Created in setDefaultView; a pull-down replaces its orders and a pull-up appends to them.
     */
    SubscribeAdapter mAdapter;

    /**
     * Page number sent as current_page, starting at 1. A pull-down sets it to 1, a pull-up adds
     * one, and decreasePage steps it back but never below 1.
     */
    private int mCurrentPage;

    /**
     * Used both as the page_size sent to the server and as the threshold in updateUI: a page with
     * at least this many orders means another page may follow.
     */
    private final int page_size = 10;

    @Override
    public void onEventMainThread(GLEvent event) {
        DLog.e(TAG, event.toString());
        // An event with command 19211 runs the pull-down refresh again, reloading from page 1.
        // Other commands are only logged.
        switch (event.eventCommand) {
            case 19211:
                mPullListView.doPullRefreshing(true, 300);
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The layout is set and the views are injected before super.onCreate, so anything run from
        // there that reaches setDefaultView or setListeners finds the fields already filled.
        setContentView(R.layout.subscribe_list_layout);
        ButterKnife.inject(this);
        super.onCreate(savedInstanceState);

        // Registered here and unregistered in onDestroy, so onEventMainThread is delivered only
        // while this activity exists.
        EventBus.getDefault().register(this);

        setBarTint();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        EventBus.getDefault().unregister(this);
    }

    @Override
    public void loadComponent() {

    }

    @Override
    public void setListeners() {
        mPullListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                //下拉刷新 从第一页开始
                mCurrentPage = 1;
                subscribeSiteList(true);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                //上拉加载更多	
                mCurrentPage += 1;
                // The page is advanced before the request. If the request fails or returns an
                // empty page, decreasePage undoes this, so the next pull-up asks for the same page
                // again. For example, page 2 becomes 3, an empty reply sets it back to 2, and the
                // next pull-up asks for 3 again.
                subscribeSiteList(false);
            }

        });
    }

    @OnClick(R.id.left_btn)
    void onClickLeftBtn() {
        finish();
    }

    /**
     * Both pull states are ended whatever the gesture was, so the list leaves its refreshing state
     * after any handled reply. Only a pull-down resets the has-more-data flag, because it starts
     * again from page 1.
     */
    private void pullFinish(boolean isPullDown) {
        mPullListView.onPullDownRefreshComplete();
        mPullListView.onPullUpRefreshComplete();

        if (isPullDown)
            mPullListView.setHasMoreData(true);

    }

    @Override
    public void setDefaultView() {
        mMiddleTv.setText("我的预约");

        // Pull-up loading stays off until updateUI sees a full page.
        mPullListView.setPullLoadEnabled(false);

        mAdapter = new SubscribeAdapter(getApplicationContext());

        ListView mListView = mPullListView.getRefreshableView();
        mListView.setDivider(new ColorDrawable(this.getResources().getColor(R.color.gl_main_bg)));
        // A 20-pixel gap in the main background colour separates the rows.
        mListView.setDividerHeight(20);

        mListView.setSelector(R.color.gl_transparent);
        mListView.setVerticalScrollBarEnabled(false);

        mListView.setAdapter(mAdapter);

        mListView.setOnItemClickListener(onItemClickListener);

        // Starts the first load as a pull-down refresh, so the first page is fetched the same way
        // as a manual refresh.
        mPullListView.doPullRefreshing(true, 300);
    }

    private void setLastUpdateTime() {
        mPullListView.setLastUpdatedLabel(formatDateTime(System.currentTimeMillis()));
    }

    /**
     * A time of 0 gives an empty label. Any other time is shown as month-day hour:minute through
     * mDateFormat.
     */
    private String formatDateTime(long time) {
        if (0 == time) {
            return "";
        }
        return mDateFormat.format(new Date(time));
    }

    private SimpleDateFormat mDateFormat = new SimpleDateFormat("MM-dd HH:mm");

    /**
     * A null result or a null order list returns early and leaves the list contents and pull-up
     * state unchanged. Otherwise the page size decides the pull-up: 10 orders keep pull-up loading
     * on, while 7 turn it off because a short page is the last. A pull-down replaces the adapter
     * data and shows the prompt text only for an empty page. A pull-up appends the orders, or
     * shows a "finished loading" message when none came back.
     */
    private void updateUI(APISubscribeList apiList, boolean isPullDown) {
        if (apiList == null)
            return;

        if (apiList.orders == null)
            return;

        if (apiList.orders.size() >= page_size) {
            mPullListView.setPullLoadEnabled(true);
        } else {
            mPullListView.setPullLoadEnabled(false);
        }

        if (isPullDown) {
            //下拉刷新
            if (apiList.orders.size() == 0) {
                promptTv.setVisibility(View.VISIBLE);
            } else {
                promptTv.setVisibility(View.GONE);
            }

            mAdapter.setOrders(apiList.orders);
        } else {
            //上拉加载更多
            if (apiList.orders.size() == 0) {
                showMessage("已经加载完了");
            } else {
                mAdapter.addOrders(apiList.orders);
            }
        }
    }

    /**
     * Sends the current page and page size as strings. isPullDown is captured so the callbacks
     * know which gesture to finish and whether a failure should step the page back.
     */
    public void subscribeSiteList(final boolean isPullDown) {
        MobclickAgent.onEvent(this, "powershare_booking_list");

        HashMap<String, String> req = new HashMap<>();
        req.put("current_page", "" + mCurrentPage);
        req.put("page_size", "" + page_size);
        GLRequestApi.getInstance().subscribeListRequest(new Response.Listener<ResponseData>() {
                                                            @Override
                                                            public void onResponse(ResponseData response) {
                                                                // Codes 20 and 21 both send the user to the login
                                                                // screen with the server's message. The gesture is
                                                                // then finished as a pull-down, which also resets
                                                                // the has-more-data flag.
                                                                if (response.code == 20) {
                                                                    //提示重新登录，跳回登录界面
                                                                    SettingsActivity.switchToLogin(SubscribeListActivity.this, response.message);
                                                                    pullFinish(true);
                                                                    return;
                                                                }

                                                                if (response.code == 21) {
                                                                    //提示重新登录，跳回登录界面
                                                                    SettingsActivity.switchToLogin(SubscribeListActivity.this, response.message);
                                                                    pullFinish(true);
                                                                    return;
                                                                }

                                                                if (response.code == 0) {//成功之后显示的界面
                                                                    // On success the update-time label is refreshed
                                                                    // before parsing. The empty-page rollback runs after
                                                                    // updateUI has already shown its message.
                                                                    setLastUpdateTime();
                                                                    response.parseData(APISubscribeList.class);
                                                                    APISubscribeList listResult = (APISubscribeList) response.parsedData;

                                                                    updateUI(listResult, isPullDown);

                                                                    if (!isPullDown) {
                                                                        if (listResult != null && listResult.orders != null && listResult.orders.size() == 0) {
                                                                            decreasePage();
                                                                        }
                                                                    }

                                                                    pullFinish(isPullDown);
                                                                } else if (response.code == -1) {
                                                                    // For code -1 the server's message is shown, and a
                                                                    // failed pull-up gives back its page.
                                                                    showMessage(response.message);

                                                                    if (!isPullDown) {
                                                                        decreasePage();
                                                                    }

                                                                    pullFinish(isPullDown);
                                                                }
                                                            }
                                                        }
                , new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // A network or response error is shown, and a pull-up rolls back its page
                        // just as for code -1.
                        showVolleyError(error);
                        if (!isPullDown) {
                            decreasePage();
                        }
                        pullFinish(isPullDown);
                    }
                }
                , req

        );
    }

    /**
     * Keeps the page at 1 or above, so a failed first page cannot produce page 0.
     */
    private void decreasePage() {
        if (mCurrentPage > 1)
            mCurrentPage--;
    }

    private AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // Null items and items that are not SubscribeOrder are ignored. Otherwise the order's
            // number is passed to the detail screen.
            Object object = mAdapter.getItem(position);
            if (object == null || !(object instanceof SubscribeOrder))
                return;

            SubscribeOrder order = (SubscribeOrder) object;
            switch2SubscribeSuccessPage(order.booking_order_no, order.state_id);
        }
    };

    private void switch2SubscribeSuccessPage(String booking_order_no, int state_id) {
        // The detail screen receives the order number and a flag that marks this list as where it
        // was opened from.
        Intent intent = new Intent(this, SiteSubscribeSuccessActivity.class);
        intent.putExtra("order_id_key", booking_order_no);
        intent.putExtra("from_list_key", true);
        startActivity(intent);
    }
}
