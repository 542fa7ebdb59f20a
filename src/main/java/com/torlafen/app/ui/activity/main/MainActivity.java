/*
 * The main screen is a four-tab activity: the first tab is an AMap map of charging sites around a
 * search center, and the other three are driven by the Help2Util, Help3Util and Help4Util
 * singletons. The shared PileFilter singleton holds the search state (center, radius, zoom,
 * pattern, booking, showType). Location fixes, bus events, camera moves and filter-menu taps write
 * into it and then call requestSites, whose response replaces mCurrentSites and redraws markers
 * through addMarkersToMap. Tapping a marker resolves its site id through mMarkerToIds and fetches
 * the site detail for a dialog. A scanned code returns via onActivityResult to requestLockSite,
 * whose response code routes to charging, payment, subscription or login.
 */
package com.torlafen.app.ui.activity.main;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.Point;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.AMapUtils;
import com.amap.api.maps2d.CameraUpdate;
import com.amap.api.maps2d.CameraUpdateFactory;
import com.amap.api.maps2d.LocationSource;
import com.amap.api.maps2d.MapView;
import com.amap.api.maps2d.Projection;
import com.amap.api.maps2d.model.BitmapDescriptorFactory;
import com.amap.api.maps2d.model.CameraPosition;
import com.amap.api.maps2d.model.LatLng;
import com.amap.api.maps2d.model.LatLngBounds;
import com.amap.api.maps2d.model.Marker;
import com.amap.api.maps2d.model.MarkerOptions;
import com.amap.api.maps2d.model.MyLocationStyle;
import com.amap.api.services.core.PoiItem;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.torlafen.app.R;
import com.torlafen.app.business.BuProcessor;
import com.torlafen.app.business.GLRequestApi;
import com.torlafen.app.business.data.APILock;
import com.torlafen.app.business.data.APISites;
import com.torlafen.app.business.data.APIUnPaid;
import com.torlafen.app.business.data.ResponseData;
import com.torlafen.app.business.datamaster.PileFilter;
import com.torlafen.app.business.datamaster.SiteDetail;
import com.torlafen.app.business.db.HistoryLocation;
import com.torlafen.app.business.manage.bindmanage.BindCidMgnt;
import com.torlafen.app.business.manage.eventmanage.GLEvent;
import com.torlafen.app.globe.Constant;
import com.torlafen.app.globe.OrderCheck;
import com.torlafen.app.globe.PilePatternEnum;
import com.torlafen.app.notification.AlertDialogActivity;
import com.torlafen.app.notification.PowerOffDialogActivity;
import com.torlafen.app.ui.activity.myKeep.Help2Util;
import com.torlafen.app.ui.activity.mySpending.Help3Util;
import com.torlafen.app.ui.activity.myself.Help4Util;
import com.torlafen.app.ui.activity.myself.SettingsActivity;
import com.torlafen.app.ui.activity.zxing.activity.CaptureActivity;
import com.torlafen.app.ui.base.BaseActivity;
import com.torlafen.app.ui.dialogFragments.Dialog_Site_Detail;
import com.torlafen.app.ui.dialogFragments.Dialog_Yes_No;
import com.torlafen.app.ui.views.RoundProgressBar;
import com.torlafen.app.util.BarCodeUtil;
import com.torlafen.app.util.DLog;
import com.torlafen.app.util.DensityUtil;
import com.torlafen.app.util.DialogFactory;
import com.torlafen.app.util.QuickAndSlowUtil;
import com.torlafen.app.util.StringUtil;
import com.igexin.sdk.PushManager;
import com.umeng.analytics.MobclickAgent;

import de.greenrobot.event.EventBus;

import java.util.HashMap;

/**
 * 主页
 */
public class MainActivity extends BaseActivity implements View.OnClickListener, LocationSource,
		AMapLocationListener,AMap.OnCameraChangeListener,AMap.CancelableCallback,
		AMap.OnMapLoadedListener,AMap.OnMarkerClickListener{

	public static final String TAG = MainActivity.class.getSimpleName();

	@InjectView(R.id.message_layout)
	RelativeLayout bot1Layout;
	@InjectView(R.id.contacts_layout)
	RelativeLayout bot2Layout;
	@InjectView(R.id.news_layout)
	RelativeLayout bot3Layout;
	@InjectView(R.id.setting_layout)
	RelativeLayout bot4Layout;
	@InjectView(R.id.first_image)
	ImageView firstImage;
	@InjectView(R.id.second_image)
	ImageView secondImage;
	@InjectView(R.id.third_image)
	ImageView thirdImage;
	@InjectView(R.id.fourth_image)
	ImageView fourthImage;
	@InjectView(R.id.root_container1)
	LinearLayout firstRoot;
	@InjectView(R.id.search_input_edit)
	TextView mAddressTv;
	@InjectView(R.id.current_iv)
	ImageView mSiteIv;
	@InjectView(R.id.root_container2)
	LinearLayout secondRoot;
	@InjectView(R.id.root_container3)
	LinearLayout thirdRoot;
	@InjectView(R.id.root_container4)
	LinearLayout fourthRoot;
	@InjectView(R.id.attacher_view_for_filter)
	View mFilterAttacher;
	@InjectView(R.id.site_current_tv)
	TextView mSiteTv;

	private MapView mapView;
	/**
	 * The map's location callback, handed over in activate and nulled in deactivate;
	 * onLocationChanged forwards fixes only while it is set.
	 */
	private OnLocationChangedListener mLoctionListener;
	private AMapLocationClient mlocationClient;
	private AMapLocationClientOption mLocationOption;
	private AMap aMap;
	/**
	 * Camera position at the last zoom-triggered site request; onCameraChangeFinish compares each
	 * new zoom against it.
	 */
	private CameraPosition mLastCPForSites;
	/**
	 * Latest site list parsed in requestSites; addMarkersToMap draws only from this.
	 */
	private APISites mCurrentSites;
	/**
	 * Site id of the last tapped marker; it starts empty, so no marker is highlighted before a
	 * tap.
	 */
	private String mClickedSiteId="";
	/**
	 * Each visible marker mapped to its site id; addMarkersToMap removes and clears all entries
	 * before adding new ones, so it only holds markers currently on the map.
	 */
	private HashMap<Marker,String> mMarkerToIds=new HashMap<Marker,String>();

	/**
	 * Coordinates of the last successful fix; both stay 0.0 until onLocationChanged receives one.
	 */
	private double locatedLatitude;
	private double locatedLongitude;

	/**
	 * A new LatLng is built on each call from the last fix, which is 0,0 before any location
	 * arrives.
	 */
	public LatLng getLocatedLatng(){
		return new LatLng(locatedLatitude,locatedLongitude);
	}

	@Override
	public void onEventMainThread(GLEvent ge) {
		DLog.e(TAG, ge.toString());
		switch (ge.eventCommand) {
			case 19201:
				PoiItem poiItem = (PoiItem) ge.eventData;
				if (!TextUtils.isEmpty(poiItem.getTitle())) {
					mAddressTv.setText(poiItem.getTitle());
					PileFilter.getInstance().center=new LatLng(poiItem.getLatLonPoint().getLatitude(),poiItem.getLatLonPoint().getLongitude());
					// The radius is measured on the camera as it is now, before
					// changeCameraByFilter moves it, so it reflects the current zoom rather than
					// the new center.
					PileFilter.getInstance().radius=calcMaxRadius();
					PileFilter.getInstance().showType=1;
					changeCameraByFilter();
					requestSites();
				}
				break;
			case 19202:
				// Only the address label is reset; the filter and markers are left as they are.
				mAddressTv.setText("搜索");
				break;
			case 19203:
				HistoryLocation hl=(HistoryLocation)ge.eventData;
				if (!TextUtils.isEmpty(hl.getName())) {
					mAddressTv.setText(hl.getName());
					PileFilter.getInstance().center=new LatLng(hl.getLat(),hl.getLng());
					PileFilter.getInstance().radius=calcMaxRadius();
					PileFilter.getInstance().showType=1;
					changeCameraByFilter();
					requestSites();
				}
				break;
			case 19204:
				Help3Util.getInstance().loadData();
				break;
			case 19205:
				Help3Util.getInstance().loadData();
				break;
			case 19207:
				Help3Util.getInstance().loadData();
				break;
			case 19208:
				// The event carries a ready-made Intent, started with request code 1;
				// onActivityResult acts only on code 99, so this result is not processed.
				Intent i=(Intent)ge.eventData;
				startActivityForResult(i,1);
				break;
			case 19211:
				Help3Util.getInstance().loadData();
				break;
			case 19301:
				Help4Util.getInstance().loadData();
				break;
		}
	}

	@Override
	public void loadComponent() {
		// All three helpers receive the activity through init before any of them builds its
		// components.
		Help2Util.getInstance().init(this);
		Help3Util.getInstance().init(this);
		Help4Util.getInstance().init(this);
		Help2Util.getInstance().loadComponent();
		Help3Util.getInstance().loadComponent();
		Help4Util.getInstance().loadComponent();
	}

	@Override
	public void setListeners() {
		Help2Util.getInstance().setListeners();
		Help3Util.getInstance().setListeners();
		Help4Util.getInstance().setListeners();
	}

	@OnClick(R.id.my_location_btn)
	void onClickMyLocation(){
		changeCameraByMyLocation();
	}

	@OnClick(R.id.two_code)
	void onClickTwoCode(){
		// Request code 99 is what onActivityResult checks to recognise the scanner's result.
		startUpTwoCode();
	}

	@OnClick(R.id.search_container)
	void onClickAddressContainer(){
		Intent i = new Intent(getApplicationContext(), ChooseAddressActivity.class);
		startActivity(i);
	}

	@Override
	public void setDefaultView() {
		Help2Util.getInstance().setDefaultView();
		Help3Util.getInstance().setDefaultView();
		Help4Util.getInstance().setDefaultView();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The layout is set and views are injected before super.onCreate, so anything the base
		// class does during its onCreate already finds the content view and injected fields.
		setContentView(R.layout.act_main);
		ButterKnife.inject(this);
		super.onCreate(savedInstanceState);
		EventBus.getDefault().register(this);
		mapView = (MapView) findViewById(R.id.map);
		// The MapView must get onCreate with the saved state before init calls getMap; its other
		// lifecycle calls are forwarded from the matching activity callbacks below.
		mapView.onCreate(savedInstanceState);
		bot1Layout.setOnClickListener(this);
		bot2Layout.setOnClickListener(this);
		bot3Layout.setOnClickListener(this);
		bot4Layout.setOnClickListener(this);
		// Filter state is initialised before init registers the map and location listeners that
		// write into it.
		PileFilter.getInstance().init();
		init();
		initUI();
		// Notification extras are handled after the map is set up, and may start other activities
		// on top of this one.
		needSwitch();
		// Checks for an unpaid order without a loading indicator; network errors are ignored.
		checkUnPaidSilent();
		setBarTint();
	}

	private void needSwitch(){
		// Extras from the launching intent are checked in order. An order number opens the pay
		// screen and skips everything else. Otherwise, a site id opens subscription, and content
		// paired with an order id or with a pay order id opens the matching dialog, so one launch
		// can start several activities.
		String order_no=getIntent().getStringExtra("notification_order_no");
		if(!TextUtils.isEmpty(order_no)){
			Intent i=new Intent(this,PayActivity.class);
			i.putExtra("order_id_key",order_no);
			startActivity(i);
		}else {
			String site_id=getIntent().getStringExtra("notification_site_id");
			if(!TextUtils.isEmpty(site_id)){
				Intent i=new Intent(this,SiteSubscribeActivity.class);
				i.putExtra("site_id_key",site_id);
				startActivity(i);
			}
			String content=getIntent().getStringExtra("notification_content");
			String orderId=getIntent().getStringExtra("notification_order_id");

			// Both dialogs need non-empty content; an order id or pay order id without content
			// starts nothing.
			if(!TextUtils.isEmpty(orderId)&&!StringUtil.isEmpty(content)){
				Intent i=new Intent(this,AlertDialogActivity.class);
				i.putExtra("notification_content",content);
				i.putExtra("notification_order_id",orderId);
				startActivity(i);
			}

			String payOrderId=getIntent().getStringExtra("notification_pay_order_id");

			if(!TextUtils.isEmpty(payOrderId)&&!StringUtil.isEmpty(content)){
				Intent i=new Intent(this,PowerOffDialogActivity.class);
				i.putExtra("notification_content",content);
				i.putExtra("notification_pay_order_id",payOrderId);
				startActivity(i);
			}
		}
	}

	private void initUI(){
		// Tabs two and three are flagged as not yet shown, so their first selection in
		// setTabSelection loads data; tab four reloads on every selection and needs no flag.
		Help2Util.getInstance().setFirstShow(true);
		Help3Util.getInstance().setFirstShow(true);
    }

	@Override
	protected void onResume() {
		// The push client id is bound again on every resume, not only at creation.
		super.onResume();
		mapView.onResume();
		// 绑定设备
		BindCidMgnt.getInstance().tryBind(PushManager.getInstance().getClientid(getApplicationContext()));
	}

	@Override
	protected void onPause() {
		super.onPause();
		mapView.onPause();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		mapView.onSaveInstanceState(outState);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only scanner results (request code 99) with result code 100 or 101 are handled. For 100,
		// the scanned text is first reduced by BarCodeUtil.getLidFromBarcode; for 101, it is sent
		// to requestLockSite unchanged.
		if(requestCode==99&&(resultCode==101||resultCode==100)){
			String barCode=data.getStringExtra("result");
			DLog.e(TAG,barCode);
			if(resultCode==100){
				barCode= BarCodeUtil.getLidFromBarcode(barCode);
			}
			requestLockSite(barCode);
		}
	}

	@Override
	protected void onDestroy() {
		// The map view is destroyed and the bus subscription from onCreate is removed, so events
		// stop reaching this instance.
		super.onDestroy();
		mapView.onDestroy();
		EventBus.getDefault().unregister(this);
	}

	/**
	 * Time of the last back press that showed the exit hint; starting at 0 means the first press
	 * always exceeds 2000 ms and shows the hint.
	 */
	private long exitTime = 0;
	@Override
	public void onBackPressed() {
		// closeMoreMenu runs on every back press, even the one that finishes. An open filter popup
		// is dismissed first; otherwise two presses within 2000 ms finish. For example, a press at
		// 10,000 ms shows the hint, a press at 11,500 finishes, and one at 12,500 would show the
		// hint again.
		Help2Util.getInstance().closeMoreMenu();
		if (mPopupMore!=null&&mPopupMore.isShowing()){
			mPopupMore.dismiss();
		}else if ((System.currentTimeMillis() - exitTime) > 2000) {
			showMessage(R.string.press_again_to_exit);
			exitTime = System.currentTimeMillis();
		} else {
			finish();
		}
	}

	@OnClick(R.id.sites_filter_container)
	void onClickSiteFilter(){
		// Toggles the popup; showMoreMenu builds a fresh PopupWindow on every opening.
		if (mPopupMore!=null&&mPopupMore.isShowing()){
			mPopupMore.dismiss();
		}else {
			showMoreMenu();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.message_layout:
				setTabSelection(0);
				break;
			case R.id.contacts_layout:
				setTabSelection(1);
				break;
			case R.id.news_layout:
				setTabSelection(2);
				break;
			case R.id.setting_layout:
				setTabSelection(3);
				break;
			case R.id.all_sites_btn:
				PileFilter.getInstance().resetByBtn();
				// -1 is sent as pile_pattern for all sites; the response handler shows the
				// all-sites icon for any pattern other than QUICK or SLOW.
				PileFilter.getInstance().pattern=-1;
				requestSites();
				mPopupMore.dismiss();
				break;
			case R.id.quick_sites_btn:
				PileFilter.getInstance().resetByBtn();
				PileFilter.getInstance().pattern=PilePatternEnum.QUICK.getValue();
				requestSites();
				mPopupMore.dismiss();
				break;
			case R.id.slow_sites_btn:
				PileFilter.getInstance().resetByBtn();
				PileFilter.getInstance().pattern=PilePatternEnum.SLOW.getValue();
				requestSites();
				mPopupMore.dismiss();
				break;
			case R.id.book_btn:
				// Booking toggles between 1 and -1; any value other than 1 becomes 1.
				if (PileFilter.getInstance().booking==1){
					PileFilter.getInstance().booking=-1;
					mBookCheckBtn.setBackgroundResource(R.drawable.booking_off);
				}else {
					PileFilter.getInstance().booking=1;
					mBookCheckBtn.setBackgroundResource(R.drawable.booking_on);
				}
				requestSites();
				mPopupMore.dismiss();
				break;
		}
	}

	/**
	 * References to views of the most recent popup, reassigned on each showMoreMenu, so onClick
	 * always updates and dismisses the latest one.
	 */
	LinearLayout allSiteBtn,quickSiteBtn,slowSiteBtn;
	Button mBookCheckBtn;
	PopupWindow mPopupMore;

	private void showMoreMenu(){
		// The popup fills the screen and opens below mFilterAttacher.
		LayoutInflater inflater=(LayoutInflater)getSystemService(LAYOUT_INFLATER_SERVICE);
		View popupView=inflater.inflate(R.layout.view_site_filter_layout, null);
		mPopupMore=new PopupWindow(popupView,
			ViewGroup.LayoutParams.MATCH_PARENT,
			ViewGroup.LayoutParams.MATCH_PARENT);

		RelativeLayout siteFilterRoot=(RelativeLayout)popupView.findViewById(R.id.site_filter_root);
		// Any touch on the outer area closes the popup, acting as a tap-outside-to-dismiss.
		siteFilterRoot.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (mPopupMore!=null&&mPopupMore.isShowing()){
					mPopupMore.dismiss();
				}
				return true;
			}
		});

		LinearLayout siteFilterRoot2=(LinearLayout)popupView.findViewById(R.id.site_filter_root2);
		// The inner panel consumes its touches, so taps inside it never reach the outer root's
		// listener and do not close the popup.
		siteFilterRoot2.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return true;
			}
		});

		allSiteBtn=(LinearLayout)popupView.findViewById(R.id.all_sites_btn);
		allSiteBtn.setOnClickListener(this);
		quickSiteBtn=(LinearLayout)popupView.findViewById(R.id.quick_sites_btn);
		quickSiteBtn.setOnClickListener(this);
		slowSiteBtn=(LinearLayout)popupView.findViewById(R.id.slow_sites_btn);
		slowSiteBtn.setOnClickListener(this);
		mBookCheckBtn=(Button)popupView.findViewById(R.id.book_btn);
		mBookCheckBtn.setOnClickListener(this);
		// The booking button's background is set from the current filter each time, since the
		// popup is rebuilt on every opening.
		if(PileFilter.getInstance().booking==1){
			mBookCheckBtn.setBackgroundResource(R.drawable.booking_on);
		}else {
			mBookCheckBtn.setBackgroundResource(R.drawable.booking_off);
		}
		mPopupMore.showAsDropDown(mFilterAttacher,0,0);
	}

	/**
	 * 根据传入的index参数来设置选中的tab页。
	 *
	 * @param index
	 *            每个tab页对应的下标。0表示地图，1表示收藏，2表示消费，3表示我的。
	 */
	private void setTabSelection(int index) {
		// Every root is hidden and every icon reset first, so exactly one tab is visible
		// afterwards.
		clearSelection();
		switch (index) {
			case 0:
				firstRoot.setVisibility(View.VISIBLE);
				firstImage.setImageResource(R.drawable.bottom_map_on);
				break;
			case 1:
				// This tab loads only on its first show or when its data is empty; the flag is
				// cleared before loading, so later selections reuse loaded data.
				if (Help2Util.getInstance().isFirstShow()||Help2Util.getInstance().isDataEmpty()){
					Help2Util.getInstance().setFirstShow(false);
					Help2Util.getInstance().loadData();
				}
				secondRoot.setVisibility(View.VISIBLE);
				secondImage.setImageResource(R.drawable.bottom_shoucang_on);
				break;
			case 2:
				if (Help3Util.getInstance().isFirstShow()||Help3Util.getInstance().isDataEmpty()){
					Help3Util.getInstance().setFirstShow(false);
					Help3Util.getInstance().loadData();
				}
				thirdRoot.setVisibility(View.VISIBLE);
				thirdImage.setImageResource(R.drawable.bottom_cost_on);
				break;
			case 3:
				// The fourth tab reloads on every selection.
				Help4Util.getInstance().loadData();
				fourthRoot.setVisibility(View.VISIBLE);
				fourthImage.setImageResource(R.drawable.bottom_user_on);
				break;
		}
	}

	/**
	 * 清除掉所有的选中状态。
	 */
	private void clearSelection() {
		firstRoot.setVisibility(View.GONE);
		secondRoot.setVisibility(View.GONE);
		thirdRoot.setVisibility(View.GONE);
		fourthRoot.setVisibility(View.GONE);
		firstImage.setImageResource(R.drawable.bottom_map);
		secondImage.setImageResource(R.drawable.bottom_shoucang);
		thirdImage.setImageResource(R.drawable.bottom_cost);
		fourthImage.setImageResource(R.drawable.bottom_user);
	}

	/**
	 * True until the first successful fix, which alone centers the filter and camera on the user;
	 * later fixes only update the stored coordinates.
	 */
	private boolean firstLocated=true;

	private void showSiteDetailDialog(String id,String dis,int is_booking){
		Bundle b=new Bundle();
		b.putString("site_id",id);
		b.putString("distance",dis);
		b.putInt("is_booking",is_booking);
		Dialog_Site_Detail detailDialog= Dialog_Site_Detail.newInstance(b);
		// A response can arrive after the user has left, so the dialog is not shown once the
		// activity is finishing.
		if (!isFinishing()){
			DialogFactory.showDialogFragment(getSupportFragmentManager(), detailDialog,Dialog_Site_Detail.TAG);
		}
	}

	/**
	 * Sends the filter's center, radius, pattern and booking as strings. Codes 20 and 21 switch to
	 * login, 0 stores the parsed APISites, and -1 shows the server message; other codes change
	 * nothing. The site icon and label follow the pattern. showType 1 is consumed once: it becomes
	 * 2 before drawing, so only this response fits the camera to the sites, and later responses
	 * just redraw.
	 */
	private void requestSites(){
		MobclickAgent.onEvent(this, "powershare_site_list");
		HashMap<String,String> req=new HashMap<String,String>();
		req.put("latitude",String.valueOf(PileFilter.getInstance().center.latitude));
		req.put("longitude",String.valueOf(PileFilter.getInstance().center.longitude));
		// The radius comes from calcMaxRadius, a float in meters, concatenated into text such as
		// "1234.5".
		req.put("radius",""+PileFilter.getInstance().radius);
		req.put("pile_pattern",""+PileFilter.getInstance().pattern);
		req.put("is_booking",""+PileFilter.getInstance().booking);
		GLRequestApi.getInstance().siteListRequest(new Response.Listener<ResponseData>() {
			@Override
			public void onResponse(ResponseData response) {
				if(response.code==20||response.code==21) {
					SettingsActivity.switchToLogin(MainActivity.this,response.message);
				}else if(response.code==0){
					response.parseData(APISites.class);
					mCurrentSites=(APISites)(response.parsedData);
					if (mCurrentSites!=null){
						if (PileFilter.getInstance().pattern==PilePatternEnum.QUICK.getValue()){
							mSiteIv.setBackgroundResource(R.drawable.icon_quick);
							mSiteTv.setText("快速充电点");
						}else if (PileFilter.getInstance().pattern==PilePatternEnum.SLOW.getValue()){
							mSiteIv.setBackgroundResource(R.drawable.icon_slow);
							mSiteTv.setText("慢速充电点");
						}else {
							mSiteIv.setBackgroundResource(R.drawable.icon_all);
							mSiteTv.setText("全部充电点");
						}
						if (PileFilter.getInstance().showType==1){
							PileFilter.getInstance().showType = 2;
							addMarkersToMap(1);
						}else if (PileFilter.getInstance().showType == 2) {
							addMarkersToMap(2);
						}

					}
				}else if (response.code==-1){
					showMessage(response.message);
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				showVolleyError(error);
			}
		}, req);
	}

	private void requestSiteDetail(final String siteId){
		// A loading indicator is shown and is dismissed on every response or error.
		MobclickAgent.onEvent(this, "powershare_site_detail");
		showLoading(0,"");
		HashMap<String,String> req=new HashMap<String,String>();
		req.put("site_id",siteId);
		GLRequestApi.getInstance().siteDetailRequest(new Response.Listener<ResponseData>() {
			@Override
			public void onResponse(ResponseData response) {
				dismissLoading();
				if(response.code==20||response.code==21) {
					SettingsActivity.switchToLogin(MainActivity.this,response.message);
				}else if(response.code==0){
					response.parseData(SiteDetail.class);
					SiteDetail detail=(SiteDetail)(response.parsedData);
					// The parsed detail is cached under the site id before the dialog opens.
					SiteDetailCache.getInstance().add(siteId,detail);
					// calculateLineDistance returns meters, and dividing by 1000 gives kilometers,
					// which are rounded to two decimals. For example, 3456 m gives 3.456,
					// Math.round(345.6) is 346, and the result is the string "3.46".
					float dis=AMapUtils.calculateLineDistance(new LatLng(locatedLatitude,
							locatedLongitude),new LatLng(detail.gd_latitude,detail.gd_longitude))/1000;
					showSiteDetailDialog(siteId, String.valueOf(Math.round(dis*100)/(float)100),detail.is_booking);
				}else if (response.code==-1){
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

	private void lockFailedEvent(){
		MobclickAgent.onEvent(this, "powershare_lock_failed");
	}

	private void requestLockSite(String barCode){
		// Any non-zero response code first records a lock-failure analytics event, then falls into
		// its branch.
		MobclickAgent.onEvent(this, "powershare_lock");
		showLoading("");
		HashMap<String,String> req=new HashMap<String,String>();
		req.put("barcode",barCode);
		GLRequestApi.getInstance().siteLockRequest(new Response.Listener<ResponseData>() {
			@Override
			public void onResponse(ResponseData response) {
				dismissLoading();
				if (response.code != 0) {
					lockFailedEvent();
				}
				if(response.code==20||response.code==21) {
					SettingsActivity.switchToLogin(MainActivity.this,response.message);
				}else if(response.code==0){
					response.parseData(APILock.class);
					APILock lockResult=(APILock)response.parsedData;
					switch2Charge(lockResult);
				}else if (response.code==-1){
					showMessage(response.message);
				}else if (response.code==OrderCheck.order_un_paid) {
					response.parseData(APIUnPaid.class);
					APIUnPaid unPaid=(APIUnPaid)response.parsedData;
					payTip(unPaid.order_no,response.message);
				}else if(response.code==OrderCheck.order_is_charging){
					response.parseData(APIUnPaid.class);
					APIUnPaid unPaid=(APIUnPaid)response.parsedData;
					chargingTip(unPaid.order_no,unPaid.site_id,response.message);
				}else if(response.code==OrderCheck.order_has_subscribe1){
					response.parseData(APIUnPaid.class);
					APIUnPaid unPaid=(APIUnPaid)response.parsedData;
					subscribeTip(unPaid.order_no,response.message);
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

	private void subscribeTip(final String orderId, String msg){
		// Only the right button gets a listener here, opening the subscription success page for
		// the order.
		Bundle b=new Bundle();
		b.putString("titleText","提示");
		b.putString("leftText","取消");
		b.putString("rightText","查看");
		b.putString("content",msg);
		final Dialog_Yes_No payDialog= Dialog_Yes_No.newInstance(b);
		payDialog.setRightOnclickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				switch2SubscribeSuccessPage(orderId);
			}
		});
		if (!isFinishing()){
			DialogFactory.showDialogFragment(getSupportFragmentManager(), payDialog,Dialog_Yes_No.TAG);
		}
	}

	private void switch2SubscribeSuccessPage(String orderId){
		Intent i=new Intent(this,SiteSubscribeSuccessActivity.class);
		i.putExtra("order_id_key",orderId);
		startActivity(i);
	}

	public void switch2Detail(String siteId){
		Intent i=new Intent(this,SiteDetailActivity.class);
		i.putExtra("show_sub_btn",true);
		i.putExtra("site_id_key",siteId);
		startActivity(i);
	}

	public void switch2Subscribe(String siteId){
		Intent i=new Intent(this,SiteSubscribeActivity.class);
		i.putExtra("site_id_key",siteId);
		startActivity(i);
	}

	public void switch2Charge(APILock lockResult){
		Intent i=new Intent(this,ChargeBeginActivity.class);
		Bundle b=new Bundle();
		b.putSerializable("lock_result_key", lockResult);
		i.putExtras(b);
		startActivity(i);
	}

	private void startUpTwoCode(){
		Intent i=new Intent(getApplicationContext(),CaptureActivity.class);
		startActivityForResult(i,99);
	}

	private void switch2ChargingPage(String orderId){
		Intent i=new Intent(this,ChargingActivity.class);
		i.putExtra("order_id_key",orderId);
		startActivity(i);
	}

	public void switch2Pay(String orderId){
		Intent i=new Intent(this,PayActivity.class);
		i.putExtra("order_id_key",orderId);
		startActivity(i);
	}

	private void chargingTip(final String orderId, String siteId,String msg){
		// Only the right button gets a listener here, opening the charging page for the order.
		Bundle b=new Bundle();
		b.putString("titleText","提示");
		b.putString("leftText","取消");
		b.putString("rightText","查看");
		b.putString("content",msg);
		final Dialog_Yes_No payDialog= Dialog_Yes_No.newInstance(b);
		payDialog.setRightOnclickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				switch2ChargingPage(orderId);
			}
		});
		if (!isFinishing()){
			DialogFactory.showDialogFragment(getSupportFragmentManager(), payDialog,Dialog_Yes_No.TAG);
		}
	}

	private void payTip(final String orderId, String msg){
		// Only the right button gets a listener here, opening payment; checkUnPaidSilent reuses
		// this dialog.
		Bundle b=new Bundle();
		b.putString("titleText","提示");
		b.putString("leftText","取消");
		b.putString("rightText","现在去支付");
		b.putString("content",msg);
		final Dialog_Yes_No payDialog= Dialog_Yes_No.newInstance(b);
		payDialog.setRightOnclickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				switch2Pay(orderId);
			}
		});
		if (!isFinishing()){
			DialogFactory.showDialogFragment(getSupportFragmentManager(), payDialog,Dialog_Yes_No.TAG);
		}
	}

	public void checkUnPaidSilent(){
		MobclickAgent.onEvent(this, "powershare_order_unpaid");
		// The request is sent with no parameters. Only login codes and the unpaid-order code
		// trigger any action, and errors are ignored.
		HashMap<String,String> req=new HashMap<String,String>();
		GLRequestApi.getInstance().powerShareUnPaidRequest(new Response.Listener<ResponseData>() {
			@Override
			public void onResponse(ResponseData response) {
				if(response.code==20||response.code==21) {
					SettingsActivity.switchToLogin(MainActivity.this,response.message);
				}else if (response.code==OrderCheck.order_un_paid){
					response.parseData(APIUnPaid.class);
					APIUnPaid unPaid=(APIUnPaid)response.parsedData;
					payTip(unPaid.order_no,response.message);
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
			}
		}, req);
	}

	@Override
	public void activate(OnLocationChangedListener listener) {
		DLog.e(TAG, "activate");
		mLoctionListener = listener;
		if (mlocationClient == null) {
			mlocationClient = new AMapLocationClient(getApplicationContext());
			mLocationOption = new AMapLocationClientOption();
			mlocationClient.setLocationListener(this);
			mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
			mlocationClient.setLocationOption(mLocationOption);
			mlocationClient.startLocation();
		}
	}

	@Override
	public void deactivate() {
		DLog.e(TAG, "deactivate");
		mLoctionListener = null;
		if (mlocationClient != null) {
			mlocationClient.stopLocation();
			mlocationClient.onDestroy();
		}
		mlocationClient = null;
	}

	@Override
	public void onLocationChanged(AMapLocation amapLocation) {
		DLog.e(TAG, "onLocationChanged");
		if (mLoctionListener != null && amapLocation != null) {
			if (amapLocation != null &&amapLocation.getErrorCode() == AMapLocation.LOCATION_SUCCESS) {
				locatedLongitude = amapLocation.getLongitude();
				locatedLatitude=amapLocation.getLatitude();
				PileFilter.getInstance().setLocatedLatitude(locatedLatitude);
				PileFilter.getInstance().setLocatedLongitude(locatedLongitude);
				mLoctionListener.onLocationChanged(amapLocation);// 显示系统小蓝点
				BuProcessor.getInstance().setmCity(amapLocation.getCity());
				// On the first fix only, the coordinates are reported to analytics as
				// "longitude,latitude", and the filter is centered there at zoom 14 with showType
				// 1. Sites are not requested here directly; a request can only follow from
				// onCameraChangeFinish after the animation.
				if (firstLocated){
					firstLocated=false;
					HashMap<String, String> map = new HashMap<String, String>();
					StringBuilder sb = new StringBuilder();
					sb.append(amapLocation.getLongitude()).append(",").append(amapLocation.getLatitude());
					map.put("latlng",sb.toString());
					MobclickAgent.onEvent(this, "latlng", map);
					PileFilter.getInstance().center=new LatLng(amapLocation.getLatitude(),amapLocation.getLongitude());
					PileFilter.getInstance().radius=calcMaxRadius();
					PileFilter.getInstance().zoom=14.0f;
					PileFilter.getInstance().showType=1;
					changeCameraByFilter();
				}
			} else {
				String errText = "定位失败," + amapLocation.getErrorCode()+ ": " + amapLocation.getErrorInfo();
				DLog.e(TAG, errText);
			}
		}
	}

	@Override
	public void onMapLoaded() {
		DLog.e(TAG,"onMapLoaded");
	}

	@Override
	public void onFinish() {
		DLog.e(TAG, "onFinish");
	}

	@Override
	public void onCancel() {
		DLog.e(TAG, "onCancel");
	}

	@Override
	public void onCameraChange(CameraPosition cameraPosition) {
		DLog.e(TAG, "onCameraChange");
	}

	@Override
	public void onCameraChangeFinish(CameraPosition cameraPosition) {
		DLog.e(TAG, "onCameraChangeFinish");
		if (mLastCPForSites==null){
			mLastCPForSites=cameraPosition;
		}
		if (Math.abs(mLastCPForSites.zoom-cameraPosition.zoom)>=.5){
			mLastCPForSites=cameraPosition;
			PileFilter.getInstance().center=cameraPosition.target;
			PileFilter.getInstance().radius=calcMaxRadius();
			PileFilter.getInstance().zoom=cameraPosition.zoom;
			requestSites();
		}
	}

	@Override
	public boolean onMarkerClick(Marker marker) {
		DLog.e(TAG,"onMarkerClick");
		// Markers not in the map give a null id, which TextUtils.isEmpty treats as empty, so
		// nothing happens.
		mClickedSiteId = mMarkerToIds.get(marker);
		if (!TextUtils.isEmpty(mClickedSiteId)){
			PileFilter.getInstance().center=new LatLng(marker.getPosition().latitude,marker.getPosition().longitude);
			changeCameraByClick();
			requestSiteDetail(mClickedSiteId);
			// The redraw in mode 2 highlights the tapped site without moving the camera.
			addMarkersToMap(2);
		}
		// Returning true reports the tap as handled for every marker.
		return true;
	}

	/**
	 * Every existing marker is removed and the list rebuilt from mCurrentSites. In mode 1, all
	 * positions are collected and the camera then fits them with 15 px padding; mode 2 leaves the
	 * camera where it is.
	 */
	private void addMarkersToMap(int showArg){
		for(Marker m : mMarkerToIds.keySet()) {
			m.remove();
		}
		mMarkerToIds.clear();
		if (mCurrentSites!=null&&mCurrentSites.sites!=null){
			int size=mCurrentSites.sites.size();
			LatLngBounds.Builder builder = new LatLngBounds.Builder();
			for (int i=0;i<size;i++){
				LatLng latLng=new LatLng(mCurrentSites.sites.get(i).gd_latitude,mCurrentSites.sites.get(i).gd_longitude);
				if (showArg==1){
					builder.include(latLng);
				}
				MarkerOptions markerOption=new MarkerOptions().position(latLng).anchor(.5f,.5f);
				View view = LayoutInflater.from(this).inflate(R.layout.marker_layout, null);
				RelativeLayout container=(RelativeLayout)view.findViewById(R.id.marker_layout_container);
				// Only the marker whose site id matches the last tapped id gets the highlighted
				// background.
				if (!TextUtils.isEmpty(mClickedSiteId)&&mCurrentSites.sites.get(i).site_id.equals(mClickedSiteId)){
					container.setBackgroundResource(R.drawable.map_site_on);
				}
				RoundProgressBar rb=(RoundProgressBar)view.findViewById(R.id.round_progressBar_id);

				// The ring's max, progress and second progress come from entries 0, 2 and 4 of the
				// per-site array.
				int[] nums=QuickAndSlowUtil.getInstance().getNumsBySite(mCurrentSites.sites.get(i));
				rb.setMax(nums[0]);
				rb.setProgress(nums[2]);
				rb.setSecondProgress(nums[4]);
				rb.update();

				// The inflated view is rendered into the marker's icon, so every marker is drawn
				// from its own fresh layout.
				markerOption.icon(BitmapDescriptorFactory.fromView(view));
				Marker marker=aMap.addMarker(markerOption);
				mMarkerToIds.put(marker,mCurrentSites.sites.get(i).site_id);
			}
			// Bounds are built only when at least one site was added.
			if (size>0){
				if (showArg==1){
					LatLngBounds bounds = builder.build();
					aMap.moveCamera(CameraUpdateFactory.newLatLngBounds(bounds, 15));
				}
			}
		}
	}

	/**
	 * 初始化AMap对象
	 */
	private void init() {
		// The guard makes map setup run only once per activity instance.
		if (aMap == null) {
			aMap = mapView.getMap();
			// The starting camera is Constant.SHANGHAI at zoom 13; it is moved before the camera
			// listener is attached.
			changeCameraToCity(Constant.SHANGHAI);
			aMap.setOnCameraChangeListener(this);
			aMap.setOnMapLoadedListener(this);
			aMap.setOnMarkerClickListener(this);
			setLocationStyle();
			// Setting this class as the location source and enabling my-location makes the map
			// call activate. The built-in button is hidden, and my_location_btn is used instead.
			aMap.setLocationSource(this);
			aMap.getUiSettings().setMyLocationButtonEnabled(false);
			aMap.setMyLocationEnabled(true);
			// Tab 0 is selected last, which relies on the injected views from onCreate.
			setTabSelection(0);
		}
	}

	/**
	 * 设置定位小蓝点
	 */
	private void setLocationStyle(){
		MyLocationStyle myLocationStyle = new MyLocationStyle();
		myLocationStyle.myLocationIcon(BitmapDescriptorFactory.fromResource(R.drawable.img_location_now));// 设置小蓝点的图标
		// A fully transparent stroke and fill hide the accuracy circle, so only the icon shows.
		myLocationStyle.strokeColor(Color.parseColor("#00000000"));// 设置圆形的边框颜色
		myLocationStyle.radiusFillColor(Color.parseColor("#00000000"));// 设置圆形的填充颜色
		myLocationStyle.strokeWidth(1.0f);// 设置圆形的边框粗细
		aMap.setMyLocationStyle(myLocationStyle);
	}

	private void changeCameraToCity(LatLng city){
		CameraUpdate update= CameraUpdateFactory.newCameraPosition(new CameraPosition(city, 13.0f, 0, 0));
		aMap.moveCamera(update);
	}

	private void changeCameraByFilter(){
		// The camera animates over 1000 ms with this as the callback; onFinish and onCancel only
		// log.
		CameraUpdate update= CameraUpdateFactory.newCameraPosition(new CameraPosition(PileFilter.getInstance().center,PileFilter.getInstance().zoom,0,0));
		aMap.animateCamera(update,1000,this);
	}

	private void changeCameraByMyLocation(){
		// Uses the filter's located-default zoom rather than its current zoom, and points at 0,0
		// before any fix.
		CameraUpdate update= CameraUpdateFactory.newCameraPosition(new CameraPosition(new LatLng(locatedLatitude,locatedLongitude), PileFilter.getInstance().getZOOM_LOCATED_DEFAULT(), 0, 0));
		aMap.animateCamera(update,1000,this);
	}

	private void changeCameraByClick(){
		// The camera moves instantly to a point below the tapped marker, so the marker ends up
		// above screen center.
		CameraUpdate update= CameraUpdateFactory.newCameraPosition(new CameraPosition(switchCenter(PileFilter.getInstance().center),PileFilter.getInstance().zoom,0,0));
		aMap.moveCamera(update);
	}

	private float calcMaxRadius(){
		// Returns the distance in meters from the camera target to the screen point half a screen
		// height below it. On a 1920 px tall screen, that point is 960 px down, so the radius
		// covers the visible vertical half-extent at the current zoom.
		Projection projection = aMap.getProjection();
		Point center = projection.toScreenLocation(aMap.getCameraPosition().target);
		Point verticalPoint = new Point(center.x,center.y+DensityUtil.getScreenHeight(getApplicationContext())/2);
		LatLng toLatLng = projection.fromScreenLocation(verticalPoint);
		return AMapUtils.calculateLineDistance(aMap.getCameraPosition().target,toLatLng);
	}

	private LatLng switchCenter(LatLng sourceLatLng){
		// The offset point is one sixth of the screen height below the source point, measured on
		// the current camera. On a 1920 px screen, centering there puts the source point 320 px
		// above center.
		Projection projection = aMap.getProjection();
		Point center = projection.toScreenLocation(sourceLatLng);
		Point bottom = new Point(center.x,center.y+DensityUtil.getScreenHeight(getApplicationContext())/6);
		return projection.fromScreenLocation(bottom);
	}
}
