/*
 * Keeps one in-memory flag and sends at most one bindCid request for each tryBind call that passes
 * its guard. tryBind returns at once when the flag is already set, when the cid is empty, or when
 * there is no session; otherwise it posts the cid. Only a code 0 answer sets the flag, so a failed
 * or rejected bind is retried on the next call. The flag is set when the answer arrives, not when
 * the request is sent, so two calls made before the first answer both send a request. The
 * analytics event uses the context given to setmContext.
 */
package com.torlafen.app.business.manage.bindmanage;

import android.content.Context;
import android.text.TextUtils;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.torlafen.app.business.BuProcessor;
import com.torlafen.app.business.GLRequestApi;
import com.torlafen.app.business.data.ResponseData;
import com.torlafen.app.business.datamaster.LoginUser;
import com.torlafen.app.util.DLog;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;

/**
 * Binds the push client id to the logged-in user on the server. A login that carried the cid
 * already bound it; logging out clears the flag so the next session binds again.
 */
public class BindCidMgnt {

    public static final String TAG = BindCidMgnt.class.getSimpleName();
    private static BindCidMgnt sBindCidMgnt;
    private Context mContext;
    /**
     * Held in memory only, so a new process starts unbound and binds again.
     */
    private boolean bind;

    private BindCidMgnt() {
    }

    public static BindCidMgnt getInstance() {
        if (sBindCidMgnt == null) {
            synchronized (BindCidMgnt.class) {
                if (sBindCidMgnt == null) {
                    sBindCidMgnt = new BindCidMgnt();
                }
            }
        }
        return sBindCidMgnt;
    }

    public void setmContext(Context context) {
        mContext = context;
    }

    public void setBind(boolean bind) {
        this.bind = bind;
    }

    public void tryBind(String cid) {
        LoginUser user = BuProcessor.getInstance().getmLoginUser();
        // TextUtils.isEmpty treats null and "" alike, so an absent cid or session never sends a
        // request.
        if (bind || TextUtils.isEmpty(cid) || user == null || TextUtils.isEmpty(user.session_id)) {
            return;
        }
        MobclickAgent.onEvent(mContext, "powershare_cid_bind");
        HashMap<String, String> req = new HashMap<String, String>();
        req.put("cid", cid);
        GLRequestApi.getInstance().bindCidRequest(new Response.Listener<ResponseData>() {
            @Override
            public void onResponse(ResponseData response) {
                // Any nonzero code leaves bind false, so the next tryBind sends again.
                if (response.code == 0) {
                    bind = true;
                }
                DLog.d(TAG, "bind cid: " + response.code + " " + response.message);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // A network failure is only logged, and bind stays false.
                DLog.d(TAG, "bind cid failed: " + error);
            }
        }, req);
    }
}
