/*
 * Wraps the WeChat SDK for web-page shares. registWxApi stores a registered IWXAPI in a shared
 * static field and must run before sendWebPageWx. sendWebPageWx reads that field to check the
 * install and, for timeline shares, SDK support. A new thread then fetches the optional icon,
 * builds the message and sends it.
 */
package com.torlafen.app.util.shareHelper;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.Toast;

import com.torlafen.app.R;
import com.torlafen.app.util.DLog;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.io.InputStream;
import java.net.URL;

public class WXShareHelper {
    public static final String APP_ID = "YOUR_WX_APP_ID";
    /**
     * Overwritten by each registWxApi call, so every share uses the instance created last.
     */
    public static IWXAPI api; // 微信接口声明

    /**
     * Passed unchanged as the request scene: 0 for a chat with a friend, 1 for the timeline.
     */
    public static final int SHARE_SCENESESSION = 0;
    public static final int SHARE_SCENETIMELINE = 1;

    public static IWXAPI registWxApi(Context context) {
        api = WXAPIFactory.createWXAPI(context, APP_ID, false);
        // 将该app注册到微信
        api.registerApp(APP_ID);
        return api;
    }

    public static void sendWebPageWx(final Context context, final String url, final String title, final String content, final String imgUrl, final int shareTag) {
        if (!api.isWXAppInstalled()) {
            Toast.makeText(context, "当前没有安装微信", Toast.LENGTH_SHORT).show();
        } else {
            // Only timeline shares need the extra API support check; chat shares go straight to
            // the send thread.
            if (shareTag == SHARE_SCENETIMELINE) {
                //分享朋友圈
                if (!api.isWXAppSupportAPI()) {
                    Toast.makeText(context, "当前微信版本过低不支持分享朋友圈", Toast.LENGTH_SHORT).show();
                    return;
                }
            }

            // Fetching the icon is network I/O, which Android forbids on the main thread, so
            // building and sending happen here.
            new Thread() {
                @Override
                public void run() {
                    try {
                        Bitmap bmp = null;
                        if (!TextUtils.isEmpty(imgUrl)) {
                            InputStream in = new URL(imgUrl).openStream();
                            bmp = BitmapFactory.decodeStream(in);
                            in.close();
                            if (bmp == null) {
                                // A Toast needs a Looper thread, so the failure message is posted
                                // to the main looper instead of shown from this worker.
                                new Handler(Looper.getMainLooper()).post(new Runnable() {
                                    @Override
                                    public void run() {
                                        Toast.makeText(context, "分享失败", Toast.LENGTH_SHORT).show();
                                    }
                                });
                                return;
                            }
                            // 图片小些
                            bmp = Bitmap.createScaledBitmap(bmp, 100, 100, true);
                        }
                        WXWebpageObject webpage = new WXWebpageObject();
                        webpage.webpageUrl = url;
                        WXMediaMessage msg = new WXMediaMessage(webpage);
                        msg.title = title;
                        msg.description = content;

                        // With no icon URL the launcher icon becomes the thumbnail; a downloaded
                        // icon was already scaled to 100 by 100 pixels to keep the thumbnail data
                        // small.
                        if (bmp == null)
                            msg.thumbData = WXUtil.bmpToByteArray(BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_launcher), true);
                        else
                            msg.thumbData = WXUtil.bmpToByteArray(bmp, true);
                        // 构造一个Req
                        SendMessageToWX.Req req = new SendMessageToWX.Req();
                        // The current time in milliseconds is the transaction id, so two shares in
                        // the same millisecond get equal ids.
                        req.transaction = String.valueOf(System.currentTimeMillis());
                        req.message = msg;
                        req.scene = shareTag;
                        api.sendReq(req);
                        DLog.e("result", "");
                    } catch (Exception e) {
                        // Any other failure, network included, is only logged; no toast is shown.
                        DLog.e("WXShareHelper", e.getMessage());
                        e.printStackTrace();
                    }
                }
            }.start();
        }
    }

}
