/*
 * Lets the user choose how a locked charging order should run, by the auto mode, a time limit, a
 * money amount or an energy amount, and then starts charging. setDefaultView reads an APILock from
 * the launching Intent, keeps its site id and order number and requests the site detail; when that
 * arrives updateUI fills in the site, prices and pile and makes the hidden content visible. The
 * four mode radios are kept mutually exclusive by hand in onCheckedChanged, and each mode's inputs
 * feed hour and min or the two EditTexts. onClickBeginCharge turns the chosen mode into
 * chargeType, limitData and needValidate, and beginCharge sends them and branches on the response
 * code to the charging page, login or one of several dialogs, some of which resend the same stored
 * fields.
 */
package com.torlafen.app.ui.activity.main;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.torlafen.app.R;
import com.torlafen.app.business.GLRequestApi;
import com.torlafen.app.business.data.APIChargeDetail;
import com.torlafen.app.business.data.APILock;
import com.torlafen.app.business.data.APIMineInfo;
import com.torlafen.app.business.data.ResponseData;
import com.torlafen.app.business.datamaster.SiteDetail;
import com.torlafen.app.business.manage.eventmanage.GLEvent;
import com.torlafen.app.globe.PileInterfaceEnum;
import com.torlafen.app.globe.PilePatternEnum;
import com.torlafen.app.globe.ServiceTypeEnum;
import com.torlafen.app.ui.activity.myself.AccountRechargeActivity;
import com.torlafen.app.ui.activity.myself.SettingsActivity;
import com.torlafen.app.ui.base.BaseActivity;
import com.torlafen.app.ui.dialogFragments.Dialog_Balance_Not_Enough;
import com.torlafen.app.ui.dialogFragments.Dialog_Charge_Start_Failed;
import com.torlafen.app.ui.dialogFragments.Dialog_Yes_No;
import com.torlafen.app.ui.views.wheelmanage.bean.Time;
import com.torlafen.app.ui.views.wheelmanage.manager.WheelDialogManager;
import com.torlafen.app.util.DLog;
import com.torlafen.app.util.DataFormatUtil;
import com.torlafen.app.util.DialogFactory;
import com.umeng.analytics.MobclickAgent;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * One onCheckedChanged handles every mode and preset radio; the onClick from OnClickListener is
 * left empty.
 */
public class ChargeBeginActivity extends BaseActivity implements CompoundButton.OnCheckedChangeListener , OnClickListener {


	/**
	 * Trimmed texts read from moneyEt and degreesEt when charging starts.
	 */
	private String inputMoney;
	private String inputDegrees;

	@InjectView(R.id.middle_text)
	TextView mMiddleTv;


	@InjectView(R.id.content_root)
	LinearLayout mContentRoot;

	@InjectView(R.id.left_btn)
	RelativeLayout mLeftBtn;

	@InjectView(R.id.site_name_tv)
	TextView mSiteNameTv;

	@InjectView(R.id.site_address_tv)
	TextView mSiteAddressTv;

	@InjectView(R.id.keep_btn)
	LinearLayout mKeepLinear;//收藏

	@InjectView(R.id.keep_iv)
	ImageView mKeepIv;//收藏图标

	@InjectView(R.id.price_way_value)
	TextView mPriceTv;

	@InjectView(R.id.service_price_value)
	TextView mServicePriceTv;

	@InjectView(R.id.charge_iv)
	ImageView mChargeIv;

	@InjectView(R.id.charge_way_value)
	TextView mChargeTv;

	@InjectView(R.id.pile_id_tv)
	TextView mPileTv;

	@InjectView(R.id.ll_auto)
	LinearLayout mAutoLL;
	@InjectView(R.id.auto_way_radio_container)
	RadioGroup mAutoContainer;
	@InjectView(R.id.auto_way_radio)
	RadioButton mAutoRadio;
	@InjectView(R.id.auto_way_tv)
	TextView mAutoTv;
	@InjectView(R.id.arrow1)
	ImageView mArrow1;

	@InjectView(R.id.ll_time)
	LinearLayout mTimeLL;
	@InjectView(R.id.time_way_radio_container)
	RadioGroup mTimeWayContaienr;
	@InjectView(R.id.time_way_radio)
	RadioButton mTimeWayRadio;
	@InjectView(R.id.time_way_tv)
	TextView mTimeWayTv;

	@InjectView(R.id.time_container)
	LinearLayout mTimeContainer;
	@InjectView(R.id.charge_time_tv)
	TextView chargeTimeTv;

	@InjectView(R.id.radio_group1)
	RadioGroup radioGroup1;
	@InjectView(R.id.radio_group2)
	RadioGroup radioGroup2;
	@InjectView(R.id.half_hour_radio)
	RadioButton radioHalf;
	@InjectView(R.id.one_hour_radio)
	RadioButton radioOne;
	@InjectView(R.id.two_hour_radio)
	RadioButton radioTwo;
	@InjectView(R.id.four_hour_radio)
	RadioButton radioFour;
	@InjectView(R.id.arrow2)
	ImageView mArrow2;

	@InjectView(R.id.ll_money)
	LinearLayout mMoneyLL;
	@InjectView(R.id.money_way_container)
	RadioGroup mMoneyWayContainer;
	@InjectView(R.id.money_way_radio)
	RadioButton mMoneyWayRadio;
	@InjectView(R.id.money_way_tv)
	TextView mMoneyWayTv;

	@InjectView(R.id.money_container)
	LinearLayout mMoneyContainer;
	@InjectView(R.id.radio_group3)
	RadioGroup radioGroup3;
	@InjectView(R.id.radio_group4)
	RadioGroup radioGroup4;
	@InjectView(R.id.money1_radio)
	RadioButton radioMoney1;
	@InjectView(R.id.money2_radio)
	RadioButton radioMoney2;
	@InjectView(R.id.money3_radio)
	RadioButton radioMoney3;
	@InjectView(R.id.money4_radio)
	RadioButton radioMoney4;
	@InjectView(R.id.degrees_et)
	EditText degreesEt;
	@InjectView(R.id.arrow3)
	ImageView mArrow3;

	@InjectView(R.id.ll_degrees)
	LinearLayout mDegreesLL;
	@InjectView(R.id.degrees_way_container)
	RadioGroup mDegreesWayContainer;
	@InjectView(R.id.degrees_way_radio)
	RadioButton mDegreesWayRadio;
	@InjectView(R.id.degrees_way_tv)
	TextView mDegreesWayTv;

	@InjectView(R.id.degrees_container)
	LinearLayout mDegreesContainer;

	@InjectView(R.id.radio_group5)
	RadioGroup radioGroup5;
	@InjectView(R.id.radio_group6)
	RadioGroup radioGroup6;
	@InjectView(R.id.degrees1_radio)
	RadioButton radioDegrees1;
	@InjectView(R.id.degrees2_radio)
	RadioButton radioDegrees2;
	@InjectView(R.id.degrees3_radio)
	RadioButton radioDegrees3;
	@InjectView(R.id.degrees4_radio)
	RadioButton radioDegrees4;

	@InjectView(R.id.begin_charge_btn)
	Button chargeBtn;

	@InjectView(R.id.balance_tv)
	TextView mBalanceTv;
	@InjectView(R.id.charge_balance_check)
	ImageView mChargeBalanceIv;
	@InjectView(R.id.money_et)
    EditText moneyEt;
	@InjectView(R.id.charge_balance_ll)
	LinearLayout mChargeBalance;

	/**
	 * Rows for the two-column time wheel, built once in initData.
	 */
	private ArrayList<Time> timeList;

	/**
	 * Selected duration, set by presetTime or the wheel callback, reset to 0 by clearTimeWay and
	 * converted to seconds when charging starts.
	 */
	private int hour = 0;
	private int min = 0;

	/**
	 * Balance text copied into moneyEt by the balance row; it stays 0.00 until requestBalance
	 * succeeds.
	 */
	private String balanceMoney = "0.00";
	/**
	 * Turns false after the first successful balance fetch, so later selections of the money mode
	 * reuse balanceMoney.
	 */
	private boolean isRequestBalance = true;
	/**
	 * True means the next tap on the balance row selects the balance; the row flips it, and any
	 * money preset change sets it back to true.
	 */
	private boolean balanceIsChecked = true;

	private WheelDialogManager mWheeManager;
	/**
	 * Wheel positions: index 0 is the hour row, index 1 the minute row. They are handed to the
	 * wheel so it reopens at the last pick.
	 */
	private int[] poss = new int[2];

	private int sec;

	private String selecTime;

	private APIChargeDetail mChargeDetail;

	/**
	 * Order and pile data from the launching Intent; updateUI reads its prices, interface, pattern
	 * and pile name.
	 */
	APILock lockResult;
	private SiteDetail mSiteDetail;
	private String mSiteId;
	private String mOrderId;
	/**
	 * Key under which the launching Intent must put the Serializable APILock.
	 */
	public static final String lock_result_key = "lock_result_key";


	/**
	 * Last validated request fields. The confirm and retry dialogs resend them unchanged, and the
	 * balance dialog resends them after setting needValidate to 0.
	 */
	private String chargeType;
	private String limitData;
	private String needValidate;

	@Override
	protected void onDestroy() {
		super.onDestroy();
		EventBus.getDefault().unregister(this);
	}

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
			default:
				break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.ac_charge_layout);
		ButterKnife.inject(this);
		super.onCreate(savedInstanceState);
		EventBus.getDefault().register(this);
		mContentRoot.setVisibility(View.INVISIBLE);
		initData();
		setBarTint();
	}


	/**
	 * Builds 12 hour rows, 0 to 11, each with 13 minute entries 0, 5, ..., 60. poss[1] = 6 picks
	 * the seventh minute entry, 30, so the wheel first opens at 0 hours 30 minutes.
	 */
	private void initData() {

		timeList = new ArrayList<Time>();
		for (int i = 0; i <= 11; i++) {
			Time t = new Time();
			t.unit1 = " 小时 ";
			t.unit2 = " 分钟 ";
			t.name = "" + i;
			t.minutes = new ArrayList<Time.Minute>();
			for (int j = 0; j <= 60; j += 5) {
				Time.Minute minute = t.new Minute();
				minute.name = "" + j;
				t.minutes.add(minute);
			}
			timeList.add(t);
		}
		poss[1] = 6;
	}
	
	@Override
	public void loadComponent() {
	}

	@Override
	public void setListeners() {
		mAutoRadio.setOnCheckedChangeListener(this);

		mAutoTv.setOnClickListener(new OnClickListener() {			
			@Override
			public void onClick(View v) {
				mAutoRadio.performClick();
			}
		});
		
		mTimeWayRadio.setOnCheckedChangeListener(this);

		radioHalf.setOnCheckedChangeListener(this);
		radioOne.setOnCheckedChangeListener(this);
		radioTwo.setOnCheckedChangeListener(this);
		radioFour.setOnCheckedChangeListener(this);
		
		mTimeWayTv.setOnClickListener(new OnClickListener() {			
			@Override
			public void onClick(View v) {
				mTimeWayRadio.performClick();
			}
		});

		// Toggles the balance choice; on select it clears the presets and puts the balance into
		// moneyEt, otherwise it only restores the hint and the plain icon.
		mChargeBalance.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if(balanceIsChecked) {
                	radioGroup3.clearCheck();
					radioGroup4.clearCheck();
                    // setText must come before the icon change, because the text watcher resets
                    // the icon to circle; setting circle_on afterwards keeps it on.
                    moneyEt.setText(balanceMoney);
                    mChargeBalanceIv.setBackground(getResources().getDrawable(R.drawable.circle_on));
                } else {
                    moneyEt.setHint("请输入充电金额");
                    mChargeBalanceIv.setBackground(getResources().getDrawable(R.drawable.circle));
                }
                balanceIsChecked = !balanceIsChecked;
            }
        });
		
		chargeTimeTv.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				showTimeSelector();
			}
		});

		mMoneyWayRadio.setOnCheckedChangeListener(this);
		radioMoney1.setOnCheckedChangeListener(this);
		radioMoney2.setOnCheckedChangeListener(this);
		radioMoney3.setOnCheckedChangeListener(this);
		radioMoney4.setOnCheckedChangeListener(this);
		
		mMoneyWayTv.setOnClickListener(new OnClickListener() {			
			@Override
			public void onClick(View v) {
				mMoneyWayRadio.performClick();
			}
		});
		
		// Every edit clears the presets and the balance icon, then normalises the text. Each
		// setText below re-enters this method with the new text, so the checks run again on the
		// corrected value.
		moneyEt.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
                mChargeBalanceIv.setBackground(getResources().getDrawable(R.drawable.circle));
				radioGroup3.clearCheck();
				radioGroup4.clearCheck();
				// More than two decimals are cut: in 12.345 the point is at index 2 and 6 - 1 - 2
				// = 3 decimals follow, so the text becomes subSequence(0, 5) = 12.34 with the
				// cursor at the end.
				if(s.toString().contains(".") && (s.length()-1-s.toString().indexOf(".")) > 2) {
        			s = s.toString().subSequence(0, s.toString().indexOf(".") + 3);
        			moneyEt.setText(s);
        			moneyEt.setSelection(s.length());
        		}
        		// A lone point becomes 0. with the cursor placed after it.
        		if(s.toString().trim().substring(0).equals(".")) {  
        			s = "0"+s;  
        			moneyEt.setText(s);
        			moneyEt.setSelection(2);
        		}  
        		  
        		// A leading zero may only be followed by a point: 05 collapses to 0 and the method
        		// stops there.
        		if(s.toString().startsWith("0") && s.toString().trim().length()>1) {  
        			if(!s.toString().substring(1, 2).equals(".")) {  
        				moneyEt.setText(s.subSequence(0, 1));
        				moneyEt.setSelection(1);  
        				return;  
        			}  
        		}
				
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				
			}
		});
		
		mDegreesWayRadio.setOnCheckedChangeListener(this);
		radioDegrees1.setOnCheckedChangeListener(this);
		radioDegrees2.setOnCheckedChangeListener(this);
		radioDegrees3.setOnCheckedChangeListener(this);
		radioDegrees4.setOnCheckedChangeListener(this);
		
		mDegreesWayTv.setOnClickListener(new OnClickListener() {			
			@Override
			public void onClick(View v) {
				mDegreesWayRadio.performClick();
			}
		});

		// Same normalisation as for moneyEt, without the balance icon reset.
		degreesEt.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				radioGroup5.clearCheck();
				radioGroup6.clearCheck();
				
				if(s.toString().contains(".") && (s.length()-1-s.toString().indexOf(".")) > 2) {
        			s = s.toString().subSequence(0, s.toString().indexOf(".") + 3);
        			degreesEt.setText(s);
        			degreesEt.setSelection(s.length());
        		}
        		if(s.toString().trim().substring(0).equals(".")) {  
        			s = "0"+s;  
        			degreesEt.setText(s);
        			degreesEt.setSelection(2);
        		}  
        		  
        		if(s.toString().startsWith("0") && s.toString().trim().length()>1) {  
        			if(!s.toString().substring(1, 2).equals(".")) {  
        				degreesEt.setText(s.subSequence(0, 1));
        				degreesEt.setSelection(1);  
        				return;  
        			}  
        		} 
				
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				
			}
		});
		
	};

	@OnClick(R.id.keep_btn)
	void onClickKeep() {
		String opType;
		if (SiteDetailCache.getInstance().get(mSiteId).is_store == 1) {
			opType = "0";
		} else {
			opType = "1";
		}
		requestSaveSite(mSiteId, opType);
	}

	@OnClick(R.id.left_btn)
	 void onClickLeftBtn() {
		finish();
	}

	@OnClick(R.id.detail_btn)
	void onClickDetailBtn() {
		Intent i = new Intent(this, SiteDetailActivity.class);
		i.putExtra("show_sub_btn", false);
		i.putExtra("site_id_key", mSiteId);
		startActivity(i);
	}

	@OnClick(R.id.begin_charge_btn)
	void onClickBeginCharge() {
        if(!(mAutoRadio.isChecked()) && !(mTimeWayRadio.isChecked()) && !(mMoneyWayRadio.isChecked()) && !(mDegreesWayRadio.isChecked())) {
            showMessage("请选择充电方式");
        } else if(mAutoRadio.isChecked()) {            
            chargeType = "2";
            limitData = "0";
            needValidate = "1";
			beginCharge(mOrderId, chargeType, limitData, needValidate);
        } else if(mTimeWayRadio.isChecked()) {
			// The placeholder text that clearTimeWay writes means no duration has been picked yet.
			selecTime = chargeTimeTv.getText().toString().trim();
			if("请选择充电时长".equals(selecTime)) {
				showMessage("请选择充电时长!");
			} else {
				// Example: 1 hour 30 minutes gives 3600 + 1800 = 5400 seconds.
				sec = (hour * 60 * 60) + (min * 60);
				if(sec == 0) {
					showMessage("充电时间不能小于或等于0分钟,请重新选择!");
				} else {
					chargeType = "1";
					limitData = "" + sec;
					needValidate = "1";
					beginCharge(mOrderId, chargeType, limitData, needValidate);
				}
				
			}            
        } else if(mMoneyWayRadio.isChecked()) {
            inputMoney = moneyEt.getText().toString().trim();            
            if(inputMoney.length()<1) {
                showMessage("请输入或选择充电金额!");
            } else {
				// Accepted range is above 0 and at most 999.99. The limit is the Double's string
				// form, so an entry of 5 is sent as 5.0.
				Double money = Double.parseDouble(inputMoney);
				if(money <= 0.00) {
					showMessage("充电金额不能小于或等于0,请重新输入或选择!");
				} else if(money > 999.99) {
					showMessage("充电金额最高为999.99元,请重新输入或选择!");
				} else {
					chargeType = "0";
					limitData = "" + money;
					needValidate = "1";
					beginCharge(mOrderId, chargeType, limitData, needValidate);
				}
            }

        } else {
			// Only the degrees radio can be checked here, since the other three modes were ruled
			// out above; it uses the same range rules as money.
			inputDegrees = degreesEt.getText().toString().trim();
            if(inputDegrees.length()<1) {
                showMessage("请输入或选择充电度数");
            } else {
				Double degrees = Double.parseDouble(inputDegrees);
				if(degrees <= 0.00) {
					showMessage("充电度数不能小于或等于0,请重新输入或选择!");
				} else if(degrees > 999.99) {
					showMessage("充电度数最高为999.99度,请重新输入或选择!");
				} else {
					chargeType = "3";
					limitData = "" + degrees;
					needValidate = "1";
					beginCharge(mOrderId, chargeType, limitData, needValidate);
				}
            }
        }
	}

	/**
	 * The listener is removed before clearCheck so unchecking this mode radio does not re-enter
	 * onCheckedChanged and clear the other modes in the middle of a switch.
	 */
	private void clearMoneyWay() {
		mMoneyLL.setBackgroundColor(getResources().getColor(R.color.bg_white));
		mMoneyWayRadio.setOnCheckedChangeListener(null);
		mMoneyWayContainer.clearCheck();
		radioGroup3.clearCheck();
		radioGroup4.clearCheck();
		mMoneyWayRadio.setOnCheckedChangeListener(this);
		moneyEt.setHint("请输入充电金额");
	}

	private void clearDegreesWay() {
		mDegreesLL.setBackgroundColor(getResources().getColor(R.color.bg_white));
		mDegreesWayRadio.setOnCheckedChangeListener(null);
		mDegreesWayContainer.clearCheck();
		radioGroup5.clearCheck();
		radioGroup6.clearCheck();
		mDegreesWayRadio.setOnCheckedChangeListener(this);
		degreesEt.setHint("请输入充电度数");
	}

	private void clearAutoWay() {
		mAutoLL.setBackgroundColor(getResources().getColor(R.color.bg_white));
		mAutoRadio.setOnCheckedChangeListener(null);
		mAutoContainer.clearCheck();
		mAutoRadio.setOnCheckedChangeListener(this);
	}

	/**
	 * Besides unchecking, this resets the duration, its label and the wheel start to hour index 0
	 * and minute index 6.
	 */
	private void clearTimeWay() {
		mTimeLL.setBackgroundColor(getResources().getColor(R.color.bg_white));
		chargeTimeTv.setText("请选择充电时长");
		poss[1] = 6;
		poss[0] = 0;
		hour = 0;
		min = 0;
		mTimeWayRadio.setOnCheckedChangeListener(null);
		mTimeWayContaienr.clearCheck();
		mTimeWayRadio.setOnCheckedChangeListener(this);
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		switch (buttonView.getId()) {
			// Auto takes no input, so all three input panels are hidden.
			case R.id.auto_way_radio:
				clearTimeWay();
				clearMoneyWay();
				clearDegreesWay();
				mAutoLL.setBackgroundColor(getResources().getColor(R.color.bg_blue_fa));
				mMoneyContainer.setVisibility(View.GONE);
				mTimeContainer.setVisibility(View.GONE);
				mDegreesContainer.setVisibility(View.GONE);
				break;
			case R.id.time_way_radio:
				clearAutoWay();
				clearMoneyWay();
				clearDegreesWay();
				mTimeLL.setBackgroundColor(getResources().getColor(R.color.bg_blue_fa));
				mMoneyContainer.setVisibility(View.GONE);
				mDegreesContainer.setVisibility(View.GONE);
				mTimeContainer.setVisibility(View.VISIBLE);
				// Choosing the time mode opens the wheel at once.
				showTimeSelector();
				break;
			// The hour presets sit in two RadioGroups. Each one, when checked, clears the other
			// group so that only one preset across both rows looks checked, and sets the time.
			case R.id.four_hour_radio:
				if(isChecked){
					radioGroup1.clearCheck();
					presetTime(4, 0);
				}
				break;
			case R.id.two_hour_radio:
				if(isChecked){
					radioGroup1.clearCheck();
					presetTime(2, 0);
				}
				break;
			case R.id.one_hour_radio:
				if(isChecked){
					radioGroup2.clearCheck();
					presetTime(1, 0);
				}
				break;
			case R.id.half_hour_radio:
				if(isChecked){
					radioGroup2.clearCheck();
					presetTime(0, 30);
				}
				break;

			case R.id.money_way_radio:
				clearAutoWay();
				clearTimeWay();
				clearDegreesWay();
				mMoneyLL.setBackgroundColor(getResources().getColor(R.color.bg_blue_fa));
				mTimeContainer.setVisibility(View.GONE);
				mDegreesContainer.setVisibility(View.GONE);
				mMoneyContainer.setVisibility(View.VISIBLE);
				// The balance is fetched only until the first successful response.
				if(isRequestBalance) {
					requestBalance();
				}
                break;
            case R.id.money1_radio:
                // Any state change of a money preset turns the balance icon off and arms the
                // balance row to select on its next tap; only becoming checked fills the amount
                // and clears the other preset row.
                mChargeBalanceIv.setBackground(getResources().getDrawable(R.drawable.circle));
				balanceIsChecked = true;
                if(isChecked){
                    moneyEt.setText("5");
					radioGroup4.clearCheck();
				}
                break;
            case R.id.money2_radio:
                mChargeBalanceIv.setBackground(getResources().getDrawable(R.drawable.circle));
                balanceIsChecked = true;
				if(isChecked){
                    moneyEt.setText("10");
					radioGroup4.clearCheck();
				}
                break;
			case R.id.money3_radio:
                mChargeBalanceIv.setBackground(getResources().getDrawable(R.drawable.circle));
                balanceIsChecked = true;
				if(isChecked){
                    moneyEt.setText("20");
					radioGroup3.clearCheck();
				}
                break;
			case R.id.money4_radio:
                mChargeBalanceIv.setBackground(getResources().getDrawable(R.drawable.circle));
                balanceIsChecked = true;
				if(isChecked){
                    moneyEt.setText("30");
					radioGroup3.clearCheck();
				}
                break;


			case R.id.degrees_way_radio:
				clearAutoWay();
				clearTimeWay();
				clearMoneyWay();
				mDegreesLL.setBackgroundColor(getResources().getColor(R.color.bg_blue_fa));
				mTimeContainer.setVisibility(View.GONE);
				mMoneyContainer.setVisibility(View.GONE);
				mDegreesContainer.setVisibility(View.VISIBLE);
				break;
			// Degree presets fill 10, 30, 50 or 80 and clear the other preset row, as the money
			// presets do.
			case R.id.degrees1_radio:
				if(isChecked){
					degreesEt.setText("10");
					radioGroup6.clearCheck();
				}
				break;
			case R.id.degrees2_radio:
				if(isChecked){
					degreesEt.setText("30");
					radioGroup6.clearCheck();
				}
				break;
			case R.id.degrees3_radio:
				if(isChecked){
					degreesEt.setText("50");
					radioGroup5.clearCheck();
				}
				break;
			case R.id.degrees4_radio:
				if(isChecked){
					degreesEt.setText("80");
					radioGroup5.clearCheck();
				}
				break;


			default:
                break;
		}
		
	}

	/**
	 * Sets the duration and its label without moving the wheel positions in poss.
	 */
	private void presetTime(int hours, int mins) {
		hour = hours;
		min = mins;
		chargeTimeTv.setText(hour + "小时" + min + "分钟");
	}
	
	
	 /**
	  * Opens the two-column wheel at poss. On a pick the callback stores the new indexes in poss
	  * and the values in hour and min, then updates the label; the log prints the duration in
	  * seconds.
	  */
	 private void showTimeSelector() {
	        mWheeManager = WheelDialogManager.getInstanse();
	        mWheeManager
	                .createTwoWheel(
	                        ChargeBeginActivity.this,
	                        timeList, poss,
	                        new WheelDialogManager.OnTimeWheelClickListener() {

	                            @Override
	                            public void onTimeWheelItemClick(int hours,
	                                                             int mins, int hourPos, int minPos) {
	                                poss[0] = hourPos;
	                                poss[1] = minPos;
	                                hour = hours;
	                                min = mins;
	                                DLog.e("时间：", "" + (((hour * 60 * 60) + (min * 60))));
	                                chargeTimeTv.setText(hour + "小时" + min + "分钟");
	                            }
	                        });

	 };

	/**
	 * Fetches account info and shows the balance as formatted by calcMoneyPoint with 2. Codes 20
	 * and 21 go to login and -1 shows the server message. A network error only hides the loading
	 * indicator, and isRequestBalance stays true, so selecting the money mode again retries.
	 */
	private void requestBalance() {
		showLoading(0, "");
		HashMap<String, String > req = new HashMap<String, String>();

		Response.Listener<ResponseData> successListener = new Response.Listener<ResponseData>() {

			@Override
			public void onResponse(ResponseData response) {
				dismissLoading();
				if ((response.code == 20)
					|| (response.code == 21) )  {
					SettingsActivity.switchToLogin(ChargeBeginActivity.this, response.message);
				} else if (response.code == 0) {
					isRequestBalance = false;
					response.parseData(APIMineInfo.class);
					APIMineInfo mineInfo = (APIMineInfo) response.parsedData;

					balanceMoney = DataFormatUtil.calcMoneyPoint(2, mineInfo.money);

					mBalanceTv.setText("余额:" + balanceMoney + "元");

				} else if (response.code == -1) {
					showMessage(response.message);
				}
			}
		};

		Response.ErrorListener errorListener = new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
				dismissLoading();
			}
		};

		GLRequestApi.getInstance().balanceRequest(successListener, errorListener, req);
	}

	@Override
	public void setDefaultView() {
		Bundle b = getIntent().getExtras();
		if (b == null) {
			showMessage("参数错误");

		} else {
			lockResult = (APILock) b.getSerializable(lock_result_key);
			if (lockResult == null) {
				showMessage("锁定数据为空");
			} else {
				mSiteId = String.valueOf(lockResult.site_id);
				if (TextUtils.isEmpty(mSiteId)) {
					showMessage("id 不能为空");
					finish();
				} else {
					mOrderId = lockResult.order_no;
					if (TextUtils.isEmpty(mOrderId)) {
						showMessage("订单 id 不能为空");
						finish();
					} else {
						mMiddleTv.setText("充电");
						requestSiteDetail(mSiteId);
					}
				}
			}
		}
	}

	@Override
	public void onClick(View v) {

	}

	/**
	 * Site name and address replace the layout's text only when non-empty. A service_price_type
	 * equal to ServiceTypeEnum.ORDER labels the service price per order; any other value labels it
	 * per kWh, like the energy price.
	 */
	private void updateUI() {
		if (mSiteDetail == null) {
			mContentRoot.setVisibility(View.INVISIBLE);
		} else {
			mContentRoot.setVisibility(View.VISIBLE);
			updateKeepIndicator();

			if (!TextUtils.isEmpty(mSiteDetail.site_name)) {
				mSiteNameTv.setText(mSiteDetail.site_name);
			}
			if (!TextUtils.isEmpty(mSiteDetail.address)) {
				mSiteAddressTv.setText(mSiteDetail.address);
			}

			if (lockResult != null) {
				mPriceTv.setText(DataFormatUtil.calcMoneyPoint(2, lockResult.price)+"元/度");
				if (lockResult.service_price_type == ServiceTypeEnum.ORDER.getValue()) {
					mServicePriceTv.setText(DataFormatUtil.calcMoneyPoint(2, lockResult.service_price)+"元/单");
				} else {
					mServicePriceTv.setText(DataFormatUtil.calcMoneyPoint(2, lockResult.service_price)+"元/度");
				}

				String interfaceName;
				// Any pile_interface other than the Standard code string is shown with the
				// UnStandard name.
				if (lockResult.pile_interface.equals(PileInterfaceEnum.Standard.getCodeStr())) {
					interfaceName = PileInterfaceEnum.Standard.getName();
				} else {
					interfaceName = PileInterfaceEnum.UnStandard.getName();
				}

				// The QUICK pattern value picks the quick icon and label; every other value is
				// shown as slow charging.
				if (lockResult.pile_pattern == PilePatternEnum.QUICK.getValue()) {
					mChargeIv.setBackgroundResource(R.drawable.icon_quick);
					mChargeTv.setText(interfaceName + " 快充");
				} else {
					mChargeIv.setBackgroundResource(R.drawable.icon_slow);
					mChargeTv.setText(interfaceName + " 慢充");
				}



				// A null or empty pile name falls back to the null_count string.
				if (lockResult.pile_name == null || lockResult.pile_name.isEmpty()) {
					mPileTv.setText(R.string.null_count);
				} else {
					mPileTv.setText(lockResult.pile_name);
				}
			}
		}

	}

	/**
	 * Stores the parsed SiteDetail in SiteDetailCache under siteId, where onClickKeep and
	 * requestSaveSite read it later, then calls updateUI. Network errors hide the loading
	 * indicator and show the Volley error.
	 */
	private void requestSiteDetail(final String siteId) {
		MobclickAgent.onEvent(this, "powershare_site_detail");

		showLoading(0, "");

		HashMap<String, String> req = new HashMap<String, String>();
		req.put("site_id", siteId);

		Response.Listener<ResponseData> successListener = new Response.Listener<ResponseData>() {

			@Override
			public void onResponse(ResponseData response) {
				dismissLoading();
				if ((response.code == 20)
						|| (response.code == 21) )  {
					SettingsActivity.switchToLogin(ChargeBeginActivity.this, response.message);
				} else if (response.code == 0) {
					response.parseData(SiteDetail.class);
					mSiteDetail = (SiteDetail) response.parsedData;
					SiteDetailCache.getInstance().add(siteId, mSiteDetail);
					updateUI();
				} else if(response.code == -1) {
					showMessage(response.message);
				}
			}
		};

		Response.ErrorListener errorListener = new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
				dismissLoading();
				showVolleyError(error);
			}
		};

		GLRequestApi.getInstance().siteDetailRequest(successListener, errorListener, req);
	}

	/**
	 * Sends the four values as order_no, op_type, limit_data and need_validate; the loading
	 * indicator stays until a response or an error arrives.
	 */
	public void beginCharge(final String orderId, final String opType, final String limitData, final String needValidate) {
		MobclickAgent.onEvent(this, "powershare_charge_start");

		showLoading(0, "");

		HashMap<String, String> req = new HashMap<String, String>();
		req.put("order_no", orderId);
		req.put("op_type", opType);
		req.put("limit_data", limitData);
		req.put("need_validate", needValidate);

		Response.Listener<ResponseData> successListener = new Response.Listener<ResponseData>() {

			@Override
			public void onResponse(ResponseData response) {
				dismissLoading();
				if ((response.code == 20)
						|| (response.code == 21) )  {
					SettingsActivity.switchToLogin(ChargeBeginActivity.this, response.message);
				} else if (response.code == 0) {     //开始充电成功
					showMessage(response.message);
					switch2ChargingPage(mOrderId);
				}else if(response.code == -21) {  //开始充电失败弹框
					showBeginTip(response.message);
				} else if(response.code == -1) {
					showRetryDialog(response.message);
				} else if(response.code == -32) {
					switch2Scan(response.message);
				} else if(response.code == -33) {
					response.parseData(APIChargeDetail.class);
					mChargeDetail = (APIChargeDetail) response.parsedData;
					showRecharge(response.message, mChargeDetail.can_start);

				}
			}
		};

		Response.ErrorListener errorListener = new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
				dismissLoading();
				showVolleyError(error);
			}
		};

		GLRequestApi.getInstance().chargeStartRequest(successListener, errorListener, req, 30);
	}
	
	/**
	 * Continue resends the stored fields with needValidate set to 0 instead of 1; instant recharge
	 * opens the recharge screen; the cancel listener is empty.
	 */
	private void showRecharge(String message, int can_start) {
		Bundle b = new Bundle();
		b.putString("reason", message);
		b.putInt("can_start", can_start);
		Dialog_Balance_Not_Enough finishDialog = Dialog_Balance_Not_Enough.newInstance(b);
		finishDialog.setCancleChargingClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {

			}
		});

		finishDialog.setContinueCharginClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				needValidate = "0";
				beginCharge(mOrderId, chargeType, limitData, needValidate);
			}
		});

		finishDialog.setInstantRechargeClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				switchToRecharge();
			}
		});
		// No dialog fragment is shown while the activity is finishing.
		if (!isFinishing()) {
			DialogFactory.showDialogFragment(getSupportFragmentManager(), finishDialog, Dialog_Charge_Start_Failed.TAG);
		}
	}
	
	private void switchToRecharge() {
		Intent i = new Intent(this, AccountRechargeActivity.class);
		startActivity(i);
	}

	/**
	 * Only the right button has a listener, and it finishes this activity; the message fills both
	 * the title and the content.
	 */
	private void switch2Scan(String message) {
		Bundle b = new Bundle();
		b.putString("title", message);
		b.putString("titleText", "提示");
		b.putString("leftText", "取消");
		b.putString("rightText", "确定");
		b.putString("content", message);

		Dialog_Yes_No payDialog = Dialog_Yes_No.newInstance(b);
		payDialog.setRightOnclickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		if (!isFinishing()) {
			DialogFactory.showDialogFragment(getSupportFragmentManager(), payDialog, Dialog_Yes_No.TAG);
		}
	}


	/**
	 * The right button resends the stored fields, including the current needValidate.
	 */
	private void showBeginTip(String message) {
		Bundle b = new Bundle();
		b.putString("title", message);
		b.putString("titleText", "提示");
		b.putString("leftText", "取消");
		b.putString("rightText", "确定");
		b.putString("content", message);

		Dialog_Yes_No payDialog = Dialog_Yes_No.newInstance(b);
		payDialog.setRightOnclickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				beginCharge(mOrderId, chargeType, limitData, needValidate);
			}
		});
		if (!isFinishing()) {
			DialogFactory.showDialogFragment(getSupportFragmentManager(), payDialog, Dialog_Yes_No.TAG);
		}


	}
	
	/**
	 * Retry resends the stored fields; choose other clicks the left button, which finishes this
	 * activity.
	 */
	private void showRetryDialog(String reason) {
		Bundle b = new Bundle();
		b.putString("reason", reason);
		Dialog_Charge_Start_Failed finishDialog = Dialog_Charge_Start_Failed.newInstance(b);
		finishDialog.setRetryclickListener(new OnClickListener() {
		@Override
		public void onClick(View v) {
				beginCharge(mOrderId, chargeType, limitData, needValidate);
			}
		});

		finishDialog.setChooseOtherclickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				mLeftBtn.performClick();
			}
		});

		if (!isFinishing()) {
			DialogFactory.showDialogFragment(getSupportFragmentManager(), finishDialog, Dialog_Charge_Start_Failed.TAG);
		}
	}

	/**
	 * The keep row is disabled until a response or error arrives, so a second tap cannot send an
	 * overlapping request. On success the cached is_store is set to 1 for op type 1 and to 0
	 * otherwise, mSiteDetail is pointed at the cache entry and the star is refreshed.
	 */
	public void requestSaveSite(final String siteId, final String opType) {
			MobclickAgent.onEvent(this, "powershare_site_store_save");
			mKeepLinear.setClickable(false);
		HashMap<String, String> req = new HashMap<String, String>();
		req.put("site_id", siteId);
		req.put("op_type", opType);

		Response.Listener<ResponseData> successListener = new Response.Listener<ResponseData>() {

			@Override
			public void onResponse(ResponseData response) {
				mKeepLinear.setClickable(true);
				if ((response.code == 20)
						|| (response.code == 21) )  {
					SettingsActivity.switchToLogin(ChargeBeginActivity.this, response.message);
				} else if (response.code == 0)  {
					showMessage(response.message);
					if (opType.equals("1")) {
						SiteDetailCache.getInstance().get(mSiteId).is_store = 1;
					} else {
						SiteDetailCache.getInstance().get(mSiteId).is_store = 0;
					}
					mSiteDetail = SiteDetailCache.getInstance().get(mSiteId);
					updateKeepIndicator();
				} else if (response.code == -1) {
					showMessage(response.message);
				}

			}

		};

		Response.ErrorListener errorListener = new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
				mKeepLinear.setClickable(true);
				showVolleyError(error);
			}
		};

		GLRequestApi.getInstance().siteSaveRequest(successListener, errorListener, req);
	}

	/**
	 * Reads mSiteDetail, which requestSaveSite points at the cached entry it has just changed.
	 */
	private void updateKeepIndicator() {
		if (mSiteDetail.is_store == 0) {
			mKeepIv.setBackgroundResource(R.drawable.icon_star_off);
		} else {
			mKeepIv.setBackgroundResource(R.drawable.icon_star_on);
		}
	}

	/**
	 * Passes the order number as order_id_key and finishes, so Back from the charging page does
	 * not return to this screen.
	 */
	private void switch2ChargingPage(String orderId) {
		Intent i = new Intent(this, ChargingActivity.class);
		i.putExtra("order_id_key", orderId);
		startActivity(i);
		finish();
	}
}
