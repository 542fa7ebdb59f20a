package com.tencent.mm.sdk.openapi;

import android.content.Context;

import com.tencent.mm.sdk.modelmsg.SendMessageToWX;

/**
 * Stand-in for the WeChat app as seen through its SDK: installed, supports the timeline, accepts
 * every request and keeps the last one for a test to read.
 */
public class WXAPIFactory {

    private static volatile SendMessageToWX.Req lastReq;

    public static SendMessageToWX.Req getLastReq() {
        return lastReq;
    }

    public static IWXAPI createWXAPI(Context context, final String appId, boolean checkSignature) {
        return new IWXAPI() {
            public boolean registerApp(String id) {
                return id != null;
            }

            public boolean isWXAppInstalled() {
                return true;
            }

            public boolean isWXAppSupportAPI() {
                return true;
            }

            public boolean sendReq(SendMessageToWX.Req req) {
                lastReq = req;
                return true;
            }
        };
    }
}
