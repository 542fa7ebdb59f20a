/*
 * Shows the user's account balance and lets them top it up through one of two online payment
 * channels. setDefaultView loads the balance. A tap on the recharge button checks the amount typed
 * and the channel chosen, then startRecharge asks the server for a charge. That charge is passed
 * as JSON to a payment activity started for a result. onActivityResult reports success or failure
 * back to the server using the order number saved from the charge response, and a confirmed report
 * posts an event on the default EventBus.
 */
package com.torlafen.app.ui.activity.myself;

import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.torlafen.app.R;
import com.torlafen.app.business.GLRequestApi;
import com.torlafen.app.business.data.APIGetCharge;
import com.torlafen.app.business.data.APIMineInfo;
import com.torlafen.app.business.data.ResponseData;
import com.torlafen.app.business.manage.eventmanage.GLEventFactory;
import com.torlafen.app.globe.PaywayEnum;
import com.torlafen.app.ui.base.BaseActivity;
import com.torlafen.app.ui.dialogFragments.Dialog_Pay_Choice2;
import com.torlafen.app.util.DataFormatUtil;
import com.google.gson.Gson;
import com.pingplusplus.android.PaymentActivity;
import com.umeng.analytics.MobclickAgent;

import de.greenrobot.event.EventBus;

import java.util.HashMap;

public class AccountRechargeActivity extends BaseActivity implements View.OnClickListener, Dialog_Pay_Choice2.IBeginPay {

	/**
	 * Request code that ties onActivityResult back to the payment screen started in
	 * pingPlusPlusPay.
	 */
	private final int REQUEST_CODE_PAYMENT = 1;

	private String balanceMoney;
	private String channel;
	/**
	 * Order number from the charge response; payResultConfirm sends it, so it has to be set before
	 * the payment screen returns.
	 */
	private String mOrderId;

	@InjectView(R.id.middle_text) TextView mMiddleTv;
	@InjectView(R.id.balance_money) TextView mBalanceMoney;
	@InjectView(R.id.input_money) EditText mInputMoney;
	@InjectView(R.id.weixin_container) LinearLayout mWeixinContainer;
	@InjectView(R.id.zhifubao_container) LinearLayout mZhifubaoContainer;
	@InjectView(R.id.zhifubao_check) CheckBox mZhifubaoCheck;
	@InjectView(R.id.weixin_check) CheckBox mWeixinCheck;
	@InjectView(R.id.recharge_btn) Button mRechargeBtn;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The layout is set and the views injected before super.onCreate, so the injected fields
		// already hold their views when the base class's onCreate runs.
		setContentView(R.layout.ac_account_recharge);

		ButterKnife.inject(this);

		super.onCreate(savedInstanceState);

		setBarTint();
	}

	/**
	 * Bound to the left button by the injector, whose debouncing listener calls it.
	 */
	@OnClick(R.id.left_btn) void onClickLeftBtn(){
		finish();
	}


	@Override
	public void loadComponent() {


	}

	@Override
	public void setListeners() {
		mRechargeBtn.setOnClickListener(this);
		mWeixinContainer.setOnClickListener(this);
		mZhifubaoContainer.setOnClickListener(this);

		// The two checkboxes act as a radio pair: checking one unchecks the other, but unchecking
		// does nothing, so both can end up unchecked.
		mWeixinCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView,
										 boolean isChecked) {

				if(isChecked){
					mZhifubaoCheck.setChecked(false);
				}
			}
		});

		mZhifubaoCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView,
										 boolean isChecked) {
				if(isChecked){
					mWeixinCheck.setChecked(false);
				}
			}
		});

		mInputMoney.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// Keeps at most two digits after the point: for 12.345 the point is at index 2 and
				// 6-1-2 is 3, so the text is cut to its first 5 characters, 12.34, with the cursor
				// at the end.
				if (s.toString().contains(".")) {
					if (s.length() - 1 - s.toString().indexOf(".") > 2) {
						s = s.toString().subSequence(0,
								s.toString().indexOf(".") + 2+1);
						mInputMoney.setText(s);
						mInputMoney.setSelection(s.length());
					}
				} 
				
				// A lone point becomes 0. with the cursor placed after it at position 2.
				if (s.toString().trim().substring(0).equals(".")) {
					s = "0" + s;
					mInputMoney.setText(s);
					mInputMoney.setSelection(2);
				}

				// A leading zero not followed by a point is cut back to just 0, so 05 becomes 0
				// while 0.5 is left alone.
				if (s.toString().startsWith("0")
						&& s.toString().trim().length() > 1) {
					if (!s.toString().substring(1, 2).equals(".")) {
						mInputMoney.setText(s.subSequence(0, 1));
						mInputMoney.setSelection(1);
						return;
					}
				}


			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {


			}
		});

	}

	@Override
	public void setDefaultView() {
		mMiddleTv.setText("账户充值");

		loadBalance();
	}

	private void loadBalance(){

		MobclickAgent.onEvent(this, "powershare_recharge_balance");
		HashMap<String, String> req = new HashMap<String, String>();


		// Codes 20 or 21 go to login, 0 shows the balance formatted through DataFormatUtil with
		// the yuan suffix, and -1 shows the server's message; network errors are ignored here.
		GLRequestApi.getInstance().balanceRequest(new Response.Listener<ResponseData>() {
			@Override
			public void onResponse(ResponseData response) {

				if(response.code==20 || response.code==21){
					SettingsActivity.switchToLogin(AccountRechargeActivity.this, response.message);
				}else if(response.code==0){
					response.parseData(APIMineInfo.class);
					APIMineInfo mineInfo = (APIMineInfo)response.parsedData;
					mBalanceMoney.setText(DataFormatUtil.calcMoneyPoint(2, mineInfo.money)+"元");
				}else if(response.code==-1){
					showMessage(response.message);
				}


			}
		}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
					}
				}, req);



	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.weixin_container:
			mWeixinCheck.setChecked(true);
			break;

		case R.id.zhifubao_container:
			mZhifubaoCheck.setChecked(true);
			break;
		case R.id.recharge_btn:
			// An empty amount stops with a prompt before any parsing.
			String iputMoney = mInputMoney.getText().toString().trim();
			if (iputMoney.length() < 1) {
				showMessage("请输入充值金额!");
				break;
			}
			// Amounts must be above 0 and at most 999999.99, so 0 and 1000000 are both refused
			// with a prompt.
			Double money = Double.parseDouble(iputMoney);
			if (money <= 0) {
				showMessage("充值金额不能小于或等于0,请重新输入!");
				break;
			}
			if(money > 999999.99d){
				showMessage("充值金额最高为999,999.99元,请重新输入!");
				break;
			}
			// With neither box checked the user is asked for a channel.
			if(mWeixinCheck.isChecked()){
				// The channel's code string from PaywayEnum is kept in the field and passed on to
				// startRecharge.
				channel = PaywayEnum.WeiXin.getCodeStr();
			}else if(mZhifubaoCheck.isChecked()){
				channel = PaywayEnum.ZhiFuBao.getCodeStr();
			}else{
				showMessage("请选择一种支付方式");
				break;
			}
			startRecharge(money, channel);
			break;

		default:
			break;
		}
	}

	private void startRecharge(double money, String channel){
		MobclickAgent.onEvent(this, "powershare_app_recharge_pay");
		// The loading indicator shown here is dismissed by both the response path and the error
		// path.
		showLoading(0, "");
		HashMap<String, String> req = new HashMap<String, String>();
		req.put("channel", channel);
		// The amount is sent as String.valueOf of the double, so 50 goes as 50.0.
		req.put("amount", String.valueOf(money));

		GLRequestApi.getInstance().rechargePayRequest(new Response.Listener<ResponseData>() {
			@Override
			public void onResponse(ResponseData response) {
				dismissLoading();
				// Any non-zero code records a failure event before the code-specific handling
				// below.
				if(response.code != 0){
					payFailedEvent();
				}
				if(response.code==20 || response.code==21){
					SettingsActivity.switchToLogin(AccountRechargeActivity.this, response.message);
				}else if(response.code==0){
					APIGetCharge chargeResult = response.parseData(APIGetCharge.class);
					// Saving order_no here lets payResultConfirm report against this charge later.
					mOrderId = chargeResult.order_no;

					Gson gson = new Gson();
					// The charge object is turned back into JSON because the payment screen
					// receives it as a string extra.
					pingPlusPlusPay(gson.toJson(chargeResult.charge));
				}else if(response.code==-1){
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

	private void payFailedEvent(){
		MobclickAgent.onEvent(this, "pay_failed");
	}

	private void pingPlusPlusPay(String data){
		//ping++ 支付代码
		Intent intent = new Intent();
		String packageName = getPackageName();
		// The payment screen is addressed by class name inside this app's own package, under
		// .wxapi.WXPayEntryActivity, not by a class reference.
		ComponentName componentName = new ComponentName(packageName,
				packageName + ".wxapi.WXPayEntryActivity");
		intent.setComponent(componentName);
		intent.putExtra(PaymentActivity.EXTRA_CHARGE, data);
		startActivityForResult(intent, REQUEST_CODE_PAYMENT);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		//支付页面返回处理
		if (requestCode == REQUEST_CODE_PAYMENT) {
			if (resultCode == RESULT_OK) {
				// Only success and fail are reported and close this screen; cancel, invalid or any
				// other value leaves it open and sends nothing.
				String result = data.getExtras().getString("pay_result");

				if (!TextUtils.isEmpty(result)) {

					if (result.equals("success")) {
						payResultConfirm("0");
						finish();
					} else if (result.equals("fail")) {
						payResultConfirm("-1");
						finish();
					} else if (result.equals("cancel")) {
					} else if (result.equals("invalid")) {
					}
				}
			}
		}
	}

	/**
	 * Sends order_no, the result as 0 or -1 and order_type 1; a code 0 reply posts
	 * GLEventFactory.get(19301, 0) on the default EventBus.
	 */
	public void payResultConfirm(String payResult){
		MobclickAgent.onEvent(this, "powershare_app_pay_result");
		HashMap<String, String> req =new HashMap<String,String>();
		req.put("order_no", mOrderId);
		req.put("op_result", payResult);
		req.put("order_type", "1");
		GLRequestApi.getInstance().powerSharePayResultRequest(new Response.Listener<ResponseData>() {
			@Override
			public void onResponse(ResponseData response) {
				dismissLoading();
				if(response.code==20 || response.code==21){
					SettingsActivity.switchToLogin(AccountRechargeActivity.this, response.message);
				}else if(response.code==0){
					EventBus.getDefault().post(GLEventFactory.get(19301, 0));
				}else if(response.code==-1){
				}
			}
		}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						dismissLoading();
					}
				}, req);

	}

	@Override
	public void begin_pay(String channel) {
		//准备支付
		beginPay(channel);
	}
	/**
	 * Only shows which kind of payment was picked: the Balance code string gives one message, and
	 * any other code gives the other.
	 */
	private void beginPay(String channel) {


		if (PaywayEnum.Balance.getCodeStr().equals(channel)) {// 余额支付
			showMessage("余额支付");

		} else {// 在线支付
			showMessage("在线支付");

		}

	}



}
