/*
 * Runs a list of saved sites inside a host FragmentActivity. It finds the views, loads the list
 * page by page through a pull-to-refresh list, lets the user pick a sort order from a popup menu,
 * and removes a saved site after the user confirms. One shared instance holds the activity, the
 * views, the adapter, the current page and the sort choice, and every callback reads and changes
 * these. The calls must run in order (init, loadComponent, setDefaultView and setListeners, then
 * loadData) because each step uses fields set by the one before it. A pull down resets to page 1
 * and replaces the rows, and a pull up moves to the next page and appends; either way the response
 * passes through updateUI and pullFinish.
 */
package com.torlafen.app.ui.activity.myKeep;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.torlafen.app.R;
import com.torlafen.app.business.GLRequestApi;
import com.torlafen.app.business.data.APIStoreList;
import com.torlafen.app.business.data.ResponseData;
import com.torlafen.app.business.datamaster.SiteDetail;
import com.torlafen.app.business.manage.bindmanage.BindCidMgnt;
import com.torlafen.app.ui.activity.main.MainActivity;
import com.torlafen.app.ui.activity.main.SiteDetailActivity;
import com.torlafen.app.ui.activity.myself.SettingsActivity;
import com.torlafen.app.ui.adapters.SiteStoreAdapter;
import com.torlafen.app.ui.dialogFragments.Dialog_Yes_No;
import com.torlafen.app.ui.views.pullrefreshview.PullToRefreshBase;
import com.torlafen.app.ui.views.pullrefreshview.PullToRefreshListView;
import com.torlafen.app.util.DialogFactory;
import com.umeng.analytics.MobclickAgent;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;

public class Help2Util {

    public static final String TAG = Help2Util.class.getSimpleName();
    /**
     * The instance is created lazily and kept for the life of the process, so its view fields
     * point at whatever activity was last passed to init and loadComponent.
     */
    private static Help2Util ins;

    /**
     * Sent as page_size on each list request. updateUI also uses it as the threshold: a returned
     * page of 10 or more sites turns pull-up loading on.
     */
    private final int page_size = 10;
    /**
     * Sent as sort_type. It starts at latest (code 0) and changes only through the popup menu
     * buttons.
     */
    SortEnum mSort = SortEnum.sort_latest;
    private FragmentActivity mActivity;
    private Context mContext;
    PopupWindow mPopupMore;
    /**
     * Month-day and hour:minute, used only for the list's last-updated label.
     */
    private SimpleDateFormat mDateFormat = new SimpleDateFormat("MM-dd HH:mm");
    RelativeLayout mRightTopContainer;
    TextView promptTv;
    Button lastestBtn;
    Button mostBtn;
    View mAttacherViewForStore;
    /**
     * The page number starts at 1. A pull down sets it to 1 and a pull up increments it. When an
     * appended page fails or comes back empty, decreasePage rolls it back.
     */
    private int mCurrentPage;
    SiteStoreAdapter mAdapter;
    private boolean firstShow = true;
    PullToRefreshListView mPullListView;

    /**
     * Creates the instance on first use under the class lock. It checks again inside the lock so
     * that two threads that both pass the outer check still end up with one instance.
     */
    public static Help2Util getInstance() {
        if (ins == null) {
            synchronized (Help2Util.class) {
                if (ins == null) {
                    ins = new Help2Util();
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

    RelativeLayout mLeftBtn;

    /**
     * Starts a pull-down refresh from code. loadDataQuick makes the same call with 10 instead of
     * 300 and is used right after a sort change.
     */
    public void loadData() {
        mPullListView.doPullRefreshing(true, 300);
    }

    private void loadDataQuick() {
        mPullListView.doPullRefreshing(true, 10);
    }

    /**
     * Valid only after setDefaultView has created the adapter.
     */
    public boolean isDataEmpty() {
        return mAdapter.getCount() == 0;
    }

    /**
     * Keeps the activity for finding views, showing dialogs and starting screens. Keeps its
     * application context for the adapter, resources and analytics events.
     */
    public void init(FragmentActivity ac) {
        mActivity = ac;
        mContext = ac.getApplicationContext();
    }

    public void loadComponent() {
        // The popup menu drops down from this view.
        mAttacherViewForStore = mActivity.findViewById(R.id.attacher_view_for_store);
        mLeftBtn = (RelativeLayout) mActivity.findViewById(R.id.left_btn2);
        mRightTopContainer = (RelativeLayout) mActivity.findViewById(R.id.right_btn2);
        promptTv = (TextView) mActivity.findViewById(R.id.keep_prompt_text_id);
        mPullListView = (PullToRefreshListView) mActivity.findViewById(R.id.keep_list_view);
    }

    /**
     * Must follow loadComponent, since every listener here attaches to a view that it looks up.
     */
    public void setListeners() {
        mLeftBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Delegates by simulating a click on another view in the same activity.
                mActivity.findViewById(R.id.message_layout).performClick();
            }
        });
        mRightTopContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The same button toggles the menu: it closes it when showing and opens a new one
                // otherwise.
                if (mPopupMore != null && mPopupMore.isShowing()) {
                    closeMoreMenu();
                } else {
                    showMoreMenu();
                }
            }
        });

        mPullListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // The page resets before the request so that page 1 is fetched and the response
                // replaces the adapter contents.
                mCurrentPage = 1;
                siteStoreList(true);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // The page advances before the request; the response handlers undo the step if
                // nothing usable arrives.
                mCurrentPage++;
                siteStoreList(false);
            }
        });
    }

    public void setDefaultView() {
        // Pull-up loading stays off until a first page holding at least page_size sites arrives.
        mPullListView.setPullLoadEnabled(false);
        mAdapter = new SiteStoreAdapter(mContext, mActivity);
        ListView mListView = mPullListView.getRefreshableView();
        mListView.setDivider(new ColorDrawable(mContext.getResources().getColor(R.color.gl_main_bg)));
        // setDividerHeight takes pixels, so this gap is 20 px and does not scale with screen
        // density.
        mListView.setDividerHeight(20);
        mListView.setSelector(R.color.gl_transparent);
        mListView.setVerticalScrollBarEnabled(false);
        mListView.setAdapter(mAdapter);
        mListView.setOnItemClickListener(onItemClickListener);
        mListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, final int position, long id) {
                BindCidMgnt.getInstance().setBind(false);

                Bundle b = new Bundle();
                b.putString("titleText", "提示");
                b.putString("leftText", "取消");
                b.putString("rightText", "确定");
                b.putString("content", "确定取消收藏");
                // The position is captured at long-press time, and only the dialog's right-hand
                // button goes on to delete.
                Dialog_Yes_No payDialog = Dialog_Yes_No.newInstance(b);
                payDialog.setRightOnclickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        deleteKeep(position);
                    }
                });
                // The dialog is not shown while the activity is finishing, so no fragment
                // transaction runs on a closing screen.
                if (!mActivity.isFinishing()) {
                    DialogFactory.showDialogFragment(mActivity.getSupportFragmentManager(), payDialog, Dialog_Yes_No.TAG);
                }
                // Returning true consumes the long press, so the item click that opens the site
                // detail does not also fire.
                return true;
            }
        });
    }

    private void deleteKeep(final int position) {
        MobclickAgent.onEvent(mContext, "powershare_site_store_save");
        // A null item, or one that is not a SiteDetail, ends the method without sending any
        // request.
        Object o = mAdapter.getItem(position);
        if (o != null && o instanceof SiteDetail) {
            SiteDetail site = (SiteDetail) o;

            HashMap<String, String> req = new HashMap<>();
            req.put("site_id", site.site_id);
            req.put("op_type", "0");
            GLRequestApi.getInstance().siteSaveRequest(new Response.Listener<ResponseData>() {
                @Override
                public void onResponse(ResponseData response) {
                    // 20 and 21 mean the login is no longer valid
                    if (response.code == 20 || response.code == 21) {
                        SettingsActivity.switchToLogin(mActivity, response.message);
                    } else if (response.code == 0) {
                        ((MainActivity) mActivity).showMessage(response.message);
                        // The row is removed locally, by the position captured earlier, only after
                        // the server answers code 0. Any code other than 20, 21, 0 or -1 leaves
                        // the list unchanged and shows nothing.
                        mAdapter.deleteOrders(position);
                    } else if (response.code == -1) {
                        ((MainActivity) mActivity).showMessage(response.message);
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    ((MainActivity) mActivity).showVolleyError(error);
                }
            }, req);
        }
    }

    /**
     * 关闭弹出窗口
     */
    public void closeMoreMenu() {
        // Safe to call before any popup has been created, and when it is already hidden.
        if (mPopupMore != null && mPopupMore.isShowing()) {
            mPopupMore.dismiss();
        }
    }

    /**
     * 弹出下拉窗口， 选择排序等条件
     */
    private void showMoreMenu() {
        // Each opening inflates a fresh menu and popup, replacing the previous mPopupMore and the
        // two button fields.
        View menuView = ((LayoutInflater) mActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout
                .site_store_more, null);
        // The popup fills the screen so that touches anywhere outside the inner panel land on the
        // root and can close it.
        mPopupMore = new PopupWindow(menuView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        RelativeLayout root = (RelativeLayout) menuView.findViewById(R.id.site_store_more_root);
        root.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Any touch on the dimmed area outside the panel closes the menu without changing
                // the sort.
                if (mPopupMore != null && mPopupMore.isShowing()) {
                    mPopupMore.dismiss();
                }
                return true;
            }
        });

        LinearLayout root2 = (LinearLayout) menuView.findViewById(R.id.site_store_more_root2);
        // The inner panel consumes its own touches so they never reach the root listener and close
        // the menu.
        root2.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });

        lastestBtn = (Button) menuView.findViewById(R.id.store_latest_btn);
        lastestBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The new sort is stored before the refresh starts, so the pull-down request that
                // follows carries it; the menu closes afterwards.
                mSort = SortEnum.sort_latest;
                loadDataQuick();
                closeMoreMenu();
            }
        });
        mostBtn = (Button) menuView.findViewById(R.id.store_most_btn);
        mostBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mSort = SortEnum.sort_most;
                loadDataQuick();
                closeMoreMenu();
            }
        });

        // The popup is anchored directly below the attacher view with no offset.
        mPopupMore.showAsDropDown(mAttacherViewForStore, 0, 0);
    }

    private String formatDateTime(long time) {
        // A time of 0 gives an empty label rather than a formatted date.
        if (0 == time) {
            return "";
        }

        return mDateFormat.format(new Date(time));
    }

    private void setLastUpdateTime() {
        mPullListView.setLastUpdatedLabel(formatDateTime(System.currentTimeMillis()));
    }

    /**
     * Both refresh indicators are completed whichever direction ran. After a pull down,
     * has-more-data is set back to true so that a later pull up can load again.
     */
    private void pullFinish(boolean isTop) {
        mPullListView.onPullDownRefreshComplete();
        mPullListView.onPullUpRefreshComplete();
        /* 如果是下拉刷新，则 允许底部上拉*/
        if (isTop) {
            mPullListView.setHasMoreData(true);
        }
    }

    private void updateUI(APIStoreList apiStoreList, boolean isTop) {
        // When the body or its site list is null, the empty prompt is shown and the adapter and
        // pull-load setting are left as they were.
        if (apiStoreList == null || apiStoreList.sites == null) {
            promptTv.setVisibility(View.VISIBLE);
            return;
        }

        /* 判断是否已经达到最底部，如果已达到，禁用上拉分页。*/
        if (apiStoreList.sites.size() >= page_size) {
            mPullListView.setPullLoadEnabled(true);
        } else {
            mPullListView.setPullLoadEnabled(false);
        }

        // A pull down replaces all rows and shows the prompt only when page 1 is empty. A pull up
        // appends, and only when the page has sites.
        if (isTop) {
            if (apiStoreList.sites.size() == 0) {
                promptTv.setVisibility(View.VISIBLE);
            } else {
                promptTv.setVisibility(View.GONE);
            }
            mAdapter.setOrders(apiStoreList.sites);
        } else if (apiStoreList.sites.size() != 0) {
            mAdapter.addOrders(apiStoreList.sites);
        }
    }

    public void siteStoreList(final boolean isTop) {
        MobclickAgent.onEvent(mActivity, "powershare_site_store_list");
        HashMap<String, String> req = new HashMap<>();
        // All parameters go as strings in the request map.
        req.put("current_page", "" + mCurrentPage);
        req.put("page_size", "" + page_size);
        req.put("sort_type", "" + mSort.getCode());
        GLRequestApi.getInstance().siteStoreListRequest(new Response.Listener<ResponseData>() {
                                                            @Override
                                                            public void onResponse(ResponseData response) {
                                                                // 20 and 21 mean the login is no longer valid
                                                                if (response.code == 20 || response.code == 21) {
                                                                    // The indicators are stopped before switching to
                                                                    // login; the early return skips the list update
                                                                    // entirely.
                                                                    pullFinish(true);
                                                                    SettingsActivity.switchToLogin(mActivity, response
                                                                            .message);
                                                                    return;
                                                                }

                                                                if (response.code == 0) {
                                                                    setLastUpdateTime();
                                                                    // parseData fills parsedData, which is then cast to
                                                                    // the list type.
                                                                    response.parseData(APIStoreList.class);
                                                                    APIStoreList listResult = (APIStoreList) response
                                                                            .parsedData;
                                                                    updateUI(listResult, isTop);
                                                                    // An empty appended page means the end was passed.
                                                                    // For example, if page 3 comes back empty,
                                                                    // mCurrentPage drops to 2, so the next pull up asks
                                                                    // for page 3 again.
                                                                    if (!isTop && listResult != null && null !=
                                                                            listResult.sites && listResult.sites.size
                                                                            () == 0) {
                                                                        decreasePage();
                                                                    }
                                                                    pullFinish(isTop);
                                                                } else if (response.code == -1) {
                                                                    ((MainActivity) mActivity).showMessage(response.message);
                                                                    // The rollback applies only to pull up, since a pull
                                                                    // down is already fixed at page 1.
                                                                    if (!isTop) {
                                                                        decreasePage();
                                                                    }
                                                                    pullFinish(isTop);
                                                                }
                                                            }
                                                        }, new Response.ErrorListener() {
                                                            @Override
                                                            public void onErrorResponse(VolleyError error) {
                                                                ((MainActivity) mActivity).showVolleyError(error);
                                                                // A network error undoes a pull-up page step in the
                                                                // same way as a -1 response.
                                                                if (!isTop) {
                                                                    decreasePage();
                                                                }
                                                                pullFinish(isTop);
                                                            }
                                                        },
                req);
    }

    private void decreasePage() {
        // The page never goes below 1, so a rollback at page 1 leaves it unchanged.
        if (mCurrentPage > 1) {
            mCurrentPage--;
        }
    }

    private final AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
            Object o = mAdapter.getItem(position);
            // A tap opens the detail screen only when the row holds a SiteDetail; other items are
            // ignored.
            if (o != null && o instanceof SiteDetail) {
                SiteDetail site = (SiteDetail) o;
                switch2SiteDetail(site.site_id);
            }
        }
    };

    private void switch2SiteDetail(String siteId) {
        Intent intent = new Intent(mActivity, SiteDetailActivity.class);
        intent.putExtra("site_id_key", siteId);
        intent.putExtra("read_cache", false);
        mActivity.startActivity(intent);
    }

    /**
     * Each constant's code is the value sent as sort_type: latest is 0 and most is 1.
     */
    public enum SortEnum {
        sort_latest(0), sort_most(1);
        private int code;

        SortEnum(int code) {
            this.code = code;
        }

        public int getCode() {
            return code;
        }
    }
}
