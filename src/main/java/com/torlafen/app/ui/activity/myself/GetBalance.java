/*
 * Fetches the user's account info and hands its money value to a caller-supplied AfterBalance
 * callback. All the work happens in the constructor, which stores the activity and callback and
 * then sends the mine request. On code 20 or 21, the response sends the user to login through
 * SettingsActivity.switchToLogin with the server's message instead.
 */
package com.torlafen.app.ui.activity.myself;

import android.support.v4.app.FragmentActivity;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.torlafen.app.R;
import com.torlafen.app.business.GLRequestApi;
import com.torlafen.app.business.data.APIMineInfo;
import com.torlafen.app.business.data.ResponseData;

import java.util.HashMap;

public class GetBalance {
	/**
	 * Receives the balance as a raw double, and formatting is left to the implementer.
	 */
	public interface AfterBalance {
		void getBalanceMethod(double money);
	}
	
	/** 父Activity */
	private FragmentActivity act;
	
	/**
	 * Set in the constructor, but the response listener calls the final constructor parameter of
	 * the same name rather than this field.
	 */
	AfterBalance after;
	
	/**
	 * The constructor shows a toast and sends the request at once. after is called only on code 0;
	 * code -1 and network errors show a message instead.
	 */
	public GetBalance(final FragmentActivity act, final AfterBalance after) {
		synchronized (this) {
			this.after = after;
			this.act = act;
			Toast.makeText(act, "得到余额", Toast.LENGTH_SHORT).show();
			// The mine request is sent with no parameters.
			HashMap<String, String> req = new HashMap<String, String>();
			GLRequestApi.getInstance().mineRequest(new Response.Listener<ResponseData>() {
				@Override
				public void onResponse(ResponseData response) {
					if (response.code == 20 || response.code == 21) {
						SettingsActivity.switchToLogin(act, response.message);
						return;
					} else if (response.code == 0) {
						response.parseData(APIMineInfo.class);
						APIMineInfo mineInfo = (APIMineInfo) response.parsedData;
						after.getBalanceMethod(mineInfo.money);
					} else if (response.code == -1) {
						Toast.makeText(act, response.message, Toast.LENGTH_SHORT).show();
					}
				}
			}, new Response.ErrorListener() {
				@Override
				public void onErrorResponse(VolleyError error) {
					Toast.makeText(act, R.string.error_network_exception, Toast.LENGTH_SHORT).show();
				}
			}, req);
		}
		
	}
	
}
