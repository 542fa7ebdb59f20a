/*
 * Shows one site's details for the id passed in the launching Intent. setDefaultView either reads
 * the detail from SiteDetailCache or requests it over the network, caches the response and calls
 * updateUI to fill the views. The keep button sends a request that flips the site's is_store flag,
 * and other buttons open a map or move on to SiteSubscribeActivity with the same id. The activity
 * is registered with EventBus between onCreate and onDestroy and closes itself on two event
 * commands.
 */
package com.torlafen.app.ui.activity.main;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.torlafen.app.R;
import com.torlafen.app.business.GLRequestApi;
import com.torlafen.app.business.data.ResponseData;
import com.torlafen.app.business.datamaster.SiteDetail;
import com.torlafen.app.business.manage.eventmanage.GLEvent;
import com.torlafen.app.globe.PlaceProEnum;
import com.torlafen.app.ui.activity.myKeep.Help2Util;
import com.torlafen.app.ui.activity.myself.SettingsActivity;
import com.torlafen.app.ui.base.BaseActivity;
import com.torlafen.app.util.CallPhoneUtil;
import com.torlafen.app.util.DLog;
import com.torlafen.app.util.MapShowUtil;
import com.torlafen.app.util.QuickAndSlowUtil;
import com.umeng.analytics.MobclickAgent;

import de.greenrobot.event.EventBus;

import java.util.HashMap;

public class SiteDetailActivity extends BaseActivity {

    @InjectView(R.id.middle_text)
    TextView mMiddleTv;

    @InjectView(R.id.detail_root_content)
    LinearLayout mContentRoot;

    @InjectView(R.id.site_name_tv)
    TextView mSiteNameTv;
    @InjectView(R.id.site_address_tv)
    TextView mSiteAddressTv;
    @InjectView(R.id.slow_and_quick_container)
    LinearLayout mSlowAndQuickContainer;

    @InjectView(R.id.value1_tv)
    TextView mSpaceProperty;
    @InjectView(R.id.space_ratingbar)
    RatingBar mSpaceRatingBar;

    @InjectView(R.id.value3_tv)
    TextView mWuYePhone;
    @InjectView(R.id.value4_tv)
    TextView mCompanyPhone;

    @InjectView(R.id.subscribe_btn)
    Button mSubscribeBtn;

    @InjectView(R.id.keep_iv)
    ImageView mKeepIv;
    @InjectView(R.id.keep_btn)
    LinearLayout mKeepLinear;

    /**
     * Extra keys: site_id_key must hold a non-empty id, show_sub_btn defaults to true, and
     * read_cache defaults to false.
     */
    public static final String site_id_key = "site_id_key";
    public static final String show_sub_btn = "show_sub_btn";
    //是否读取本地缓存
    public static final String read_cache = "read_cache";

    /**
     * Read from the Intent in setDefaultView and forwarded unchanged to SiteSubscribeActivity.
     */
    public String mSiteId;

    /**
     * Null until it is set from the cache or from a successful response; updateUI does nothing
     * while it is null.
     */
    private SiteDetail mSiteDetail;

    /**
     * Event commands 19204 and 19206 both close the activity; any other command is only logged.
     */
    @Override
    public void onEventMainThread(GLEvent event) {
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
        // Pairs with the register call in onCreate, so the bus stops delivering events to this
        // activity once it is destroyed.
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Layout and view binding come before super.onCreate, so the injected fields are already
        // set when the base class's onCreate runs.
        setContentView(R.layout.ac_site_detail);
        ButterKnife.inject(this);

        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);

        setBarTint();
    }

    @Override
    public void loadComponent() {

    }

    @Override
    public void setListeners() {

    }

    @OnClick(R.id.left_btn)
    void onClickLeftBtn() {
        finish();
    }

    @OnClick(R.id.subscribe_btn)
    void onClickBooking() {
        switch2Subscribe();
    }

    @OnClick(R.id.daohang_container)
    void onClickDaoHang() {
        // Passes the site's gd_latitude, gd_longitude and address from the loaded detail to
        // MapShowUtil.
        MapShowUtil.startUpMap(this, mSiteDetail.gd_latitude, mSiteDetail.gd_longitude, mSiteDetail.address);
    }

    /**
     * 跳到预约
     */
    private void switch2Subscribe() {
        Intent i = new Intent(this, SiteSubscribeActivity.class);
        // Forwards the same id under the same key.
        i.putExtra(site_id_key, mSiteId);
        startActivity(i);
    }

    @Override
    public void setDefaultView() {
        mSiteId = getIntent().getStringExtra(site_id_key);
        // An empty or missing id shows a message and closes the activity without loading anything.
        if (TextUtils.isEmpty(mSiteId)) {
            this.showMessage("id 不能为空");
            finish();
        } else {
            mMiddleTv.setText("详情");

            // With no show_sub_btn extra the button is shown; updateUI can still override this
            // when is_booking is 1 or 0.
            if (getIntent().getBooleanExtra(show_sub_btn, true)) {
                mSubscribeBtn.setVisibility(View.VISIBLE);
            } else {
                mSubscribeBtn.setVisibility(View.GONE);
            }

            // INVISIBLE keeps the layout's space but hides the content until updateUI makes it
            // visible.
            mContentRoot.setVisibility(View.INVISIBLE);

            if (getIntent().getBooleanExtra(read_cache, false)) {
                //读取本地缓存的数据
                mSiteDetail = SiteDetailCache.getInstance().get(mSiteId);
                updateUI();
            } else {
                requestSiteDetail(mSiteId);
            }
        }
    }

    @OnClick(R.id.keep_btn)
    void onClickKeepBtn() {
        // Sends the opposite of the current flag: is_store 0 sends op_type "1", and any other
        // value, such as 1, sends "0".
        if (mSiteDetail.is_store == 0) {
            requestSaveSite(String.valueOf(mSiteDetail.site_id), "1");
        } else {
            requestSaveSite(String.valueOf(mSiteDetail.site_id), "0");
        }
    }

    /**
     * 收藏请求
     *
     * @param site_id
     */
    public void requestSaveSite(String site_id, final String opType) {
        MobclickAgent.onEvent(this, "powershare_site_store_save");

        // The keep button is disabled until the response or the error callback re-enables it, so a
        // second toggle is not sent while one is in flight.
        mKeepLinear.setClickable(false);
        HashMap<String, String> req = new HashMap<String, String>();
        req.put("site_id", site_id);
        req.put("op_type", opType);

        GLRequestApi.getInstance().siteSaveRequest(
                new Response.Listener<ResponseData>() {
                    @Override
                    public void onResponse(ResponseData response) {
                        mKeepLinear.setClickable(true);
                        // Codes 20 and 21 send the user to login with the server's message, 0 is
                        // success and -1 shows the message; any other code only re-enables the
                        // button.
                        if (response.code == 20 ||
                                response.code == 21) {
                            SettingsActivity.switchToLogin(SiteDetailActivity.this, response.message);
                        } else if (response.code == 0) {
                            showMessage(response.message);

                            // The local flag follows the op_type that was sent rather than a value
                            // from the response.
                            if (opType.equals("1")) {
                                mSiteDetail.is_store = 1;
                            } else {
                                mSiteDetail.is_store = 0;
                            }

                            //调重新捞取收藏列表
                            Help2Util.getInstance().setFirstShow(false);
                            Help2Util.getInstance().loadData();

                            // Redraws the star so it matches the flag just changed.
                            updateKeepIndicator();
                        } else if(response.code == -1)
                        {
                            showMessage(response.message);
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        mKeepLinear.setClickable(true);
                        showVolleyError(error);
                    }
                }, req
        );
    }

    private void updateKeepIndicator() {
        // Only 0 shows the empty star; any other value shows the filled one.
        if (mSiteDetail.is_store == 0) {
            mKeepIv.setBackgroundResource(R.drawable.icon_star_off);
        } else {
            mKeepIv.setBackgroundResource(R.drawable.icon_star_on);
        }
    }

    /**
     * Text fields are overwritten only when the detail has a non-empty value, otherwise the
     * layout's existing text stays.
     */
    private void updateUI() {
        if (mSiteDetail != null) {
            mContentRoot.setVisibility(View.VISIBLE);

            // QuickAndSlowUtil fills mSlowAndQuickContainer from the detail, using gl_main_bg as
            // the color resource.
            QuickAndSlowUtil.getInstance().setViews(getApplicationContext(), mSiteDetail, mSlowAndQuickContainer, R.color.gl_main_bg);

            if (!TextUtils.isEmpty(mSiteDetail.site_name)) {
                mSiteNameTv.setText(mSiteDetail.site_name);
            }
            if (!TextUtils.isEmpty(mSiteDetail.address)) {
                mSiteAddressTv.setText(mSiteDetail.address);
            }

            // Only values 1 and 0 change the button; any other is_booking value leaves the
            // visibility chosen from the Intent.
            if (mSiteDetail.is_booking == 1) {
                mSubscribeBtn.setVisibility(View.VISIBLE);
            } else if (mSiteDetail.is_booking == 0) {
                mSubscribeBtn.setVisibility(View.GONE);
            }

            String sitePro = mSiteDetail.site_properties;
            if (!TextUtils.isEmpty(sitePro)) {
                // A site_properties code that equals one of the three PlaceProEnum code strings is
                // replaced by that entry's name; for example, a value equal to Site_Station's code
                // shows Site_Station's name, while an unmatched code is shown as received.
                if (sitePro.equals(PlaceProEnum.Site_Point.getCodeStr())) {
                    sitePro = PlaceProEnum.Site_Point.getName();
                } else if (sitePro.equals(PlaceProEnum.Site_Station.getCodeStr())) {
                    sitePro = PlaceProEnum.Site_Station.getName();
                } else if (sitePro.equals(PlaceProEnum.Site_Home.getCodeStr())) {
                    sitePro = PlaceProEnum.Site_Home.getName();
                }

                mSpaceProperty.setText(sitePro);
            }

            // The rating is not taken from the detail: it is always five of five stars and
            // disabled so the user cannot change it.
            mSpaceRatingBar.setNumStars(5);
            mSpaceRatingBar.setRating(5);
            mSpaceRatingBar.setEnabled(false);

            updateKeepIndicator();

            if (!TextUtils.isEmpty(mSiteDetail.wuye_tel)) {
                mWuYePhone.setText(mSiteDetail.wuye_tel);
            }

            // removeBotLine runs on both phone views whether or not a number was set.
            CallPhoneUtil.removeBotLine(mWuYePhone);

            if (!TextUtils.isEmpty(mSiteDetail.operator_tel)) {
                mCompanyPhone.setText(mSiteDetail.operator_tel);
            }

            CallPhoneUtil.removeBotLine(mCompanyPhone);
        }
    }

    private void requestSiteDetail(String siteId) {
        MobclickAgent.onEvent(this, "powershare_site_detail");

        // The loading indicator is dismissed in both the success and the error callback.
        showLoading(0, "");
        HashMap<String, String> req = new HashMap<String, String>();
        req.put("site_id", siteId);

        GLRequestApi.getInstance().siteDetailRequest(
                new Response.Listener<ResponseData>() {
                    @Override
                    public void onResponse(ResponseData response) {
                        dismissLoading();
                        if (response.code == 20 ||
                                response.code == 21) {
                            SettingsActivity.switchToLogin(SiteDetailActivity.this, response.message);
                        } else if (response.code == 0) {
                            // parseData fills parsedData, which is then cast to SiteDetail.
                            response.parseData(SiteDetail.class);
                            mSiteDetail = (SiteDetail) response.parsedData;

                            // Caching replaces whatever detail was stored before, so only this
                            // site can be read back with read_cache.
                            SiteDetailCache.getInstance().add(siteId, mSiteDetail);

                            updateUI();
                        } else if(response.code == -1)
                        {
                            // Codes 20 and 21 lead to login; any code other than 0 and -1 is
                            // ignored after the indicator is dismissed.
                            showMessage(response.message);
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        dismissLoading();
                        showVolleyError(error);
                    }
                }, req
        );
    }
}
