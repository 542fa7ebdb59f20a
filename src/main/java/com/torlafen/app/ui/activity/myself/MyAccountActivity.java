/*
 * Shows the user's account balance and a paged recharge history in a pull-to-refresh list, with
 * buttons that open the coupons and recharge screens. Pull-down reloads page 1 and replaces the
 * list, and pull-up asks for the next page of ten and appends it. recordList sends the request.
 * Its callbacks call updateUI, roll the page back with decreasePage when nothing was added, and
 * end the pull with pullFinish. mCurrentPage is shared by the refresh listener and these
 * callbacks, and an event with command 19301 starts a new pull-down.
 */
package com.torlafen.app.ui.activity.myself;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.torlafen.app.R;
import com.torlafen.app.business.GLRequestApi;
import com.torlafen.app.business.data.APIRechargeList;
import com.torlafen.app.business.data.ResponseData;
import com.torlafen.app.business.manage.eventmanage.GLEvent;
import com.torlafen.app.ui.adapters.RechargeRecordAdapter;
import com.torlafen.app.ui.base.BaseActivity;
import com.torlafen.app.ui.views.pullrefreshview.PullToRefreshBase;
import com.torlafen.app.ui.views.pullrefreshview.PullToRefreshListView;
import com.torlafen.app.util.DLog;
import com.torlafen.app.util.DataFormatUtil;
import com.umeng.analytics.MobclickAgent;

import de.greenrobot.event.EventBus;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;

public class MyAccountActivity extends BaseActivity implements View.OnClickListener {

    @InjectView(R.id.middle_text)
    TextView mMiddleTv;
    @InjectView(R.id.user_discount_container)
    LinearLayout mDiscountContainer;
    @InjectView(R.id.prompt_text_id)
    TextView promptTv;

    // 余额
    @InjectView(R.id.my_balance)
    TextView myBalanceTv;
    @InjectView(R.id.recharge_btn)
    Button mRechargeBtn;
    @InjectView(R.id.recharge_record_list)
    PullToRefreshListView mPullListView;

    RechargeRecordAdapter mAdapter;
    /**
     * The 1-based page sent as current_page; it is set to 1 on pull-down and moved by one on
     * pull-up or rollback.
     */
    private int mCurrentPage;
    private String mBalance;
    /**
     * The formatted balance passed on to the recharge screen; it stays null until a load succeeds.
     */
    private String balanceMoney;
    /**
     * Sets the size of each request and also decides in updateUI whether pull-up loading stays
     * enabled.
     */
    private final int page_size = 10;

    @Override
    protected void onCreate(Bundle savedInstance) {
        setContentView(R.layout.ac_my_account);
        // The layout and bound fields are set up before the base onCreate runs.
        ButterKnife.inject(this);
        super.onCreate(savedInstance);
        // Paired with the unregister in onDestroy, so events reach onEventMainThread only while
        // this activity is alive.
        EventBus.getDefault().register(this);
        setBarTint();
    }

    @Override
    public void onEventMainThread(GLEvent event) {
        DLog.e(TAG, event.toString());
        switch (event.eventCommand) {
            case 19301:
                // Takes the same path as a user pull-down, so page 1 is reloaded and the list is
                // replaced.
                mPullListView.doPullRefreshing(true, 300);
                break;
        }
    }

    @OnClick(R.id.left_btn)
    void onClickLeftBtn() {
        finish();
    }

    @Override
    public void loadComponent() {

    }

    @Override
    public void setDefaultView() {
        mMiddleTv.setText("我的账户");
        // Pull-up stays off until a loaded page holds a full page of rows.
        mPullListView.setPullLoadEnabled(false);
        mAdapter = new RechargeRecordAdapter(getApplicationContext());
        ListView mListView = mPullListView.getRefreshableView();
        mListView.setDivider(new ColorDrawable(getResources().getColor(R.color.gl_main_bg)));
        mListView.setDividerHeight(20);
        mListView.setSelector(R.color.gl_transparent);
        mListView.setVerticalScrollBarEnabled(false); // 是否滚动条显示
        mListView.setAdapter(mAdapter);
        // The first load runs through onPullDownToRefresh, which sets the page to 1 before
        // requesting.
        mPullListView.doPullRefreshing(true, 300); // 先刷新首页
    }

    @Override
    public void setListeners() {

        mDiscountContainer.setOnClickListener(this);
        mRechargeBtn.setOnClickListener(this);

        mPullListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Resetting to 1 makes a refresh start over from the first page, whatever pages
                // were appended before.
                mCurrentPage = 1;
                recordList(true);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // The page number moves forward before the request; decreasePage rolls it back if
                // the page is empty or the server returns -1 or cannot be reached, so the next
                // pull-up asks for the same page again.
                mCurrentPage++;
                recordList(false);
            }
        });
    }

    /**
     * Ends both pull directions whichever one was active. Only a top refresh marks the list as
     * having more data again.
     */
    private void pullFinish(boolean isTopRefresh) {
        mPullListView.onPullDownRefreshComplete();
        mPullListView.onPullUpRefreshComplete();
        if (isTopRefresh) {
            mPullListView.setHasMoreData(true);
        }
    }

    public void recordList(final boolean isTop) {

        MobclickAgent.onEvent(this,"powershare_recharge_record_list");

        HashMap<String, String> req = new HashMap<String, String>();
        req.put("current_page", "" + mCurrentPage);
        req.put("page_size", String.valueOf(page_size));
        GLRequestApi.getInstance().rechargeRequest(new Response.Listener<ResponseData>() {
            @Override
            public void onResponse(ResponseData data) {

                // 20 / 21: not logged in or token invalid
                if (data.code == 20
                        || data.code == 21)
                {
                    // After sending the user to login with the server's message, the pull is ended
                    // as a top refresh.
                    SettingsActivity.switchToLogin(MyAccountActivity.this, data.message);
                    pullFinish(true); // 刷新完成
                    return;
                }

                if (data.code == 0) {
                    setLastUpdateTime();
                    data.parseData(APIRechargeList.class);
                    APIRechargeList listResult = (APIRechargeList) data.parsedData;
                    updateUI(listResult, isTop);
                    // A pull-up that comes back empty makes updateUI show the all-loaded message
                    // and rolls the page back. For example, if page 3 is empty, mCurrentPage
                    // returns to 2.
                    if (!isTop && listResult != null && listResult.recharge_history != null && listResult.recharge_history.size() == 0) {
                        decreasePage();
                    }
                    pullFinish(isTop); // 刷新完成
                } else if (data.code == -1) {
                    // On code -1 the server message is shown and a failed pull-up gives back its
                    // page number.
                    showMessage(data.message);
                    if (!isTop) {
                        decreasePage();
                    }
                    pullFinish(isTop); // 刷新完成
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                // A network failure is handled like code -1: the message is shown, the page is
                // rolled back on pull-up, and the pull is ended.
                showVolleyError(volleyError);
                if (!isTop) {
                    decreasePage();
                }
                pullFinish(isTop);
            }
        }, req);
    }

    private void setLastUpdateTime() {
        mPullListView.setLastUpdatedLabel(formatDateTime(System.currentTimeMillis()));
    }

    /**
     * A time of 0 gives an empty label. Any other time is written as month-day hour:minute with
     * the format below.
     */
    private String formatDateTime(long time) {
        if (0 == time) {
            return "";
        }
        return mDateFormat.format(new Date(time));
    }

    /**
     * Initialised when the activity object is built, so it is ready before any response arrives.
     */
    private SimpleDateFormat mDateFormat = new SimpleDateFormat("MM-dd HH:mm");


    private void updateUI(APIRechargeList result, boolean isTopRefresh) {


        // If the result or its history list is null, only the empty prompt is shown, and the
        // balance and list are left unchanged.
        if (result != null && result.recharge_history != null) {

            balanceMoney = DataFormatUtil.calcMoneyPoint(2, result.balance_money);
            myBalanceTv.setText(balanceMoney + "元");

            // With a page size of 10, a page of 10 rows keeps pull-up enabled. A page of 7 rows
            // turns it off, since a short page is taken as the last one.
            if (result.recharge_history.size() >= page_size) {
                mPullListView.setPullLoadEnabled(true);
            } else {
                mPullListView.setPullLoadEnabled(false);
            }

            // A top refresh replaces the adapter's rows and shows the prompt only when page 1 is
            // empty. A pull-up appends rows, or shows the all-loaded message when none came back.
            if (isTopRefresh) {

                if(result.recharge_history.size() == 0){
                    promptTv.setVisibility(View.VISIBLE);
                } else {
                    promptTv.setVisibility(View.GONE);
                }

                mAdapter.setOrders(result.recharge_history);
            } else {
                if (result.recharge_history.size() == 0) {
                    showMessage("已经加载完了");
                } else {
                    mAdapter.addOrders(result.recharge_history);
                }
            }
        } else {
            promptTv.setVisibility(View.VISIBLE);
        }
    }

    private void decreasePage() {
        // The floor at 1 keeps repeated failures from pushing the page below the first.
        if (mCurrentPage > 1) {
            mCurrentPage--;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.user_discount_container:{
                Intent couponsIntent = new Intent(this, CouponsListActivity.class);
                startActivity(couponsIntent);
                break;
            }
            case R.id.recharge_btn:{
                Intent rechargeIntent = new Intent(this, AccountRechargeActivity.class);
                // This extra is null if no load has succeeded yet.
                rechargeIntent.putExtra("balance", balanceMoney);
                startActivity(rechargeIntent);
                break;
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }
}
