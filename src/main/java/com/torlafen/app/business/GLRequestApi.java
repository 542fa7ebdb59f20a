/*
 * Every server call goes through one lazily created singleton that owns a single Volley
 * RequestQueue, built from the context BuProcessor holds. Each public xxxRequest method only picks
 * an endpoint name. It hands the caller's map, listeners and optional timeout to post, which
 * completes the map through common, wraps it in an HttpRequest and enqueues it. Volley then gives
 * the listener a ResponseData, or gives the error listener a VolleyError. Login state is read from
 * BuProcessor when each call is made, so a request made before login carries no session_id. The
 * constructor reads BuProcessor's context, so BuProcessor.init must have run before the first
 * getInstance.
 */
package com.torlafen.app.business;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.toolbox.Volley;
import com.torlafen.app.BuildConfig;
import com.torlafen.app.business.data.ResponseData;
import com.torlafen.app.business.datamaster.LoginUser;
import com.torlafen.app.network.HttpRequest;

import java.util.HashMap;

/**
 * All server requests. Each is a form POST to base + "/" + name (name = the method name without
 * "Request"); base is the system property host_addr, else BuildConfig.HOST_ADDR. Every request
 * also carries session_id (when logged in) and v (the app version given to setVersionName).
 */
public class GLRequestApi {

    /**
     * Assigned once by getInstance. The second null check inside the lock stops two threads that
     * both saw null from each building a queue.
     */
    private static GLRequestApi sGLRequestApi;
    /**
     * The one queue every request shares. Volley runs requests on its own worker threads and posts
     * results back to the listeners.
     */
    private final RequestQueue mQueue;
    /**
     * volatile, so a version set on one thread is seen when params are built on another. It stays
     * null until setVersionName is called, and v is left out until then.
     */
    private volatile String versionName;

    private GLRequestApi() {
        // Private, so getInstance is the only way to get an instance. The queue is tied to
        // whatever context BuProcessor returns at first use.
        mQueue = Volley.newRequestQueue(BuProcessor.getInstance().getmContext());
    }

    public static GLRequestApi getInstance() {
        // This unlocked check keeps every call after the first free of synchronisation.
        if (sGLRequestApi == null) {
            synchronized (GLRequestApi.class) {
                if (sGLRequestApi == null) {
                    sGLRequestApi = new GLRequestApi();
                }
            }
        }
        return sGLRequestApi;
    }

    public void setVersionName(String versionName) {
        // Only affects requests enqueued after this call, because common reads the field when a
        // request is built.
        this.versionName = versionName;
    }

    private String url(String name) {
        // The system property is read on every call, so setting host_addr at runtime redirects
        // later requests. For example, base B and name "login" give B + "/login".
        return System.getProperty("host_addr", BuildConfig.HOST_ADDR) + "/" + name;
    }

    /**
     * Writes the shared fields into the caller's own map and returns that same map, so the map
     * passed in is changed. A session_id or v key that the caller set is overwritten when the
     * shared value exists, and kept otherwise.
     */
    private HashMap<String, String> common(HashMap<String, String> params) {
        LoginUser user = BuProcessor.getInstance().getmLoginUser();
        // A null user or a null session_id leaves the key out. An empty session_id is still sent.
        if (user != null && user.session_id != null) {
            params.put("session_id", user.session_id);
        }
        if (versionName != null) {
            params.put("v", versionName);
        }
        return params;
    }

    /**
     * Path with no explicit timeout, so whatever default HttpRequest uses applies.
     */
    private void post(String name, Response.Listener<ResponseData> listener,
                      Response.ErrorListener errorListener, HashMap<String, String> params) {
        // common runs here on the caller's thread, so the session_id sent is the one current at
        // enqueue time, not at send time.
        mQueue.add(new HttpRequest(Request.Method.POST, url(name), common(params), listener, errorListener));
    }

    /** time: timeout in seconds */
    private void post(String name, Response.Listener<ResponseData> listener,
                      Response.ErrorListener errorListener, HashMap<String, String> params, int time) {
        // Same as the other post, except time is handed unchanged to HttpRequest. Only chargeStart
        // and chargeStop reach this overload.
        mQueue.add(new HttpRequest(Request.Method.POST, url(name), common(params), listener, errorListener, time));
    }

    public void getPhoneCodeRequest(Response.Listener<ResponseData> listener, Response.ErrorListener errorListener,
                               HashMap<String, String> params) {
        post("getPhoneCode", listener, errorListener, params);
    }

    public void loginRequest(Response.Listener<ResponseData> listener, Response.ErrorListener errorListener,
                               HashMap<String, String> params) {
        // The login request carries whatever session_id is current when it is made. Nothing in
        // this class stores the session id that comes back.
        post("login", listener, errorListener, params);
    }

    public void updateRequest(Response.Listener<ResponseData> listener, Response.ErrorListener errorListener,
                               HashMap<String, String> params) {
        post("update", listener, errorListener, params);
    }

    public void mineRequest(Response.Listener<ResponseData> listener, Response.ErrorListener errorListener,
                               HashMap<String, String> params) {
        post("mine", listener, errorListener, params);
    }

    public void balanceRequest(Response.Listener<ResponseData> listener, Response.ErrorListener errorListener,
                               HashMap<String, String> params) {
        post("balance", listener, errorListener, params);
    }

    public void companyInfoRequest(Response.Listener<ResponseData> listener, Response.ErrorListener errorListener,
                               HashMap<String, String> params) {
        post("companyInfo", listener, errorListener, params);
    }

    public void logoutRequest(Response.Listener<ResponseData> listener, Response.ErrorListener errorListener,
                               HashMap<String, String> params) {
        // Sent with the current session_id. Nothing here clears the local user afterwards.
        post("logout", listener, errorListener, params);
    }

    public void shareRequest(Response.Listener<ResponseData> listener, Response.ErrorListener errorListener,
                               HashMap<String, String> params) {
        post("share", listener, errorListener, params);
    }

    public void couponsListRequest(Response.Listener<ResponseData> listener, Response.ErrorListener errorListener,
                               HashMap<String, String> params) {
        post("couponsList", listener, errorListener, params);
    }

    public void rechargeRequest(Response.Listener<ResponseData> listener, Response.ErrorListener errorListener,
                               HashMap<String, String> params) {
        post("recharge", listener, errorListener, params);
    }

    public void rechargePayRequest(Response.Listener<ResponseData> listener, Response.ErrorListener errorListener,
                               HashMap<String, String> params) {
        post("rechargePay", listener, errorListener, params);
    }

    public void powerSharePayResultRequest(Response.Listener<ResponseData> listener, Response.ErrorListener errorListener,
                               HashMap<String, String> params) {
        post("powerSharePayResult", listener, errorListener, params);
    }

    public void subscribeListRequest(Response.Listener<ResponseData> listener, Response.ErrorListener errorListener,
                               HashMap<String, String> params) {
        post("subscribeList", listener, errorListener, params);
    }

    public void siteSaveRequest(Response.Listener<ResponseData> listener, Response.ErrorListener errorListener,
                               HashMap<String, String> params) {
        post("siteSave", listener, errorListener, params);
    }

    public void siteStoreListRequest(Response.Listener<ResponseData> listener, Response.ErrorListener errorListener,
                               HashMap<String, String> params) {
        post("siteStoreList", listener, errorListener, params);
    }

    public void orderListRequest(Response.Listener<ResponseData> listener, Response.ErrorListener errorListener,
                               HashMap<String, String> params) {
        post("orderList", listener, errorListener, params);
    }

    public void orderDetailRequest(Response.Listener<ResponseData> listener, Response.ErrorListener errorListener,
                               HashMap<String, String> params) {
        post("orderDetail", listener, errorListener, params);
    }

    public void siteListRequest(Response.Listener<ResponseData> listener, Response.ErrorListener errorListener,
                               HashMap<String, String> params) {
        post("siteList", listener, errorListener, params);
    }

    public void siteDetailRequest(Response.Listener<ResponseData> listener, Response.ErrorListener errorListener,
                               HashMap<String, String> params) {
        post("siteDetail", listener, errorListener, params);
    }

    public void siteLockRequest(Response.Listener<ResponseData> listener, Response.ErrorListener errorListener,
                               HashMap<String, String> params) {
        post("siteLock", listener, errorListener, params);
    }

    public void powerShareUnPaidRequest(Response.Listener<ResponseData> listener, Response.ErrorListener errorListener,
                               HashMap<String, String> params) {
        post("powerShareUnPaid", listener, errorListener, params);
    }

    public void siteUnSubscribeRequest(Response.Listener<ResponseData> listener, Response.ErrorListener errorListener,
                               HashMap<String, String> params) {
        post("siteUnSubscribe", listener, errorListener, params);
    }

    public void paySubscribeOrderRequest(Response.Listener<ResponseData> listener, Response.ErrorListener errorListener,
                               HashMap<String, String> params) {
        post("paySubscribeOrder", listener, errorListener, params);
    }

    public void subscribeDetailRequest(Response.Listener<ResponseData> listener, Response.ErrorListener errorListener,
                               HashMap<String, String> params) {
        post("subscribeDetail", listener, errorListener, params);
    }

    public void chargingDetailRequest(Response.Listener<ResponseData> listener, Response.ErrorListener errorListener,
                               HashMap<String, String> params) {
        post("chargingDetail", listener, errorListener, params);
    }

    public void chargingDetailSimpleRequest(Response.Listener<ResponseData> listener, Response.ErrorListener errorListener,
                               HashMap<String, String> params) {
        post("chargingDetailSimple", listener, errorListener, params);
    }

    public void payInfoRequest(Response.Listener<ResponseData> listener, Response.ErrorListener errorListener,
                               HashMap<String, String> params) {
        post("payInfo", listener, errorListener, params);
    }

    public void powerSharePayRequest(Response.Listener<ResponseData> listener, Response.ErrorListener errorListener,
                               HashMap<String, String> params) {
        post("powerSharePay", listener, errorListener, params);
    }

    public void siteRemindRequest(Response.Listener<ResponseData> listener, Response.ErrorListener errorListener,
                               HashMap<String, String> params) {
        post("siteRemind", listener, errorListener, params);
    }

    public void siteSubscribeRequest(Response.Listener<ResponseData> listener, Response.ErrorListener errorListener,
                               HashMap<String, String> params) {
        post("siteSubscribe", listener, errorListener, params);
    }

    public void notRemindRequest(Response.Listener<ResponseData> listener, Response.ErrorListener errorListener,
                               HashMap<String, String> params) {
        post("notRemind", listener, errorListener, params);
    }

    public void chargeStartRequest(Response.Listener<ResponseData> listener, Response.ErrorListener errorListener,
                               HashMap<String, String> params, int time) {
        // Start and stop are the only requests that take an explicit timeout. The value goes
        // through post unchanged.
        post("chargeStart", listener, errorListener, params, time);
    }

    public void chargeStopRequest(Response.Listener<ResponseData> listener, Response.ErrorListener errorListener,
                               HashMap<String, String> params, int time) {
        // Same timeout path as chargeStart, with the time chosen by the caller.
        post("chargeStop", listener, errorListener, params, time);
    }

    /** cid: the push client id, bound to the session's user (BindCidMgnt). */
    public void bindCidRequest(Response.Listener<ResponseData> listener, Response.ErrorListener errorListener,
                               HashMap<String, String> params) {
        // On the BindCidMgnt path, tryBind has already checked for a non-empty session_id, so
        // common finds one to add.
        post("bindCid", listener, errorListener, params);
    }
}
