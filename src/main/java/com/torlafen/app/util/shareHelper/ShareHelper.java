/*
 * Turns share entries from an APIShare into WeChat shares. getShareData picks the entry of a given
 * type, and shareInfo sends it as a chat or timeline web-page share through WXShareHelper. It
 * registers the WeChat API right before each send because the sender reads the static handle that
 * registration sets.
 */
package com.torlafen.app.util.shareHelper;

import android.app.Activity;
import android.text.TextUtils;
import android.widget.Toast;

import com.torlafen.app.business.data.APIShare;
import com.torlafen.app.business.datamaster.ShareInfo;
import com.torlafen.app.globe.ShareTypeEnum;

public class ShareHelper {
    public static void shareInfo(Activity context, ShareInfo shareInfo) {
        if (shareInfo == null || TextUtils.isEmpty(shareInfo.url)) {
            Toast.makeText(context, "分享失败", Toast.LENGTH_SHORT).show();
            return;
        }

        if (ShareTypeEnum.WX_Friend.getCodeStr().equals(shareInfo.type)) {
            //微信好友
            WXShareHelper.registWxApi(context);
            // An empty content is replaced by a fixed default description; only the scene constant
            // differs between the two branches.
            WXShareHelper.sendWebPageWx(context, shareInfo.url, shareInfo.title, TextUtils.isEmpty(shareInfo.content) ? "欢迎" : shareInfo.content, shareInfo.icon, WXShareHelper.SHARE_SCENESESSION);
        } else if (ShareTypeEnum.WX_Circle.getCodeStr().equals(shareInfo.type)) {
            //微信朋友圈
            WXShareHelper.registWxApi(context);
            WXShareHelper.sendWebPageWx(context, shareInfo.url, shareInfo.title, TextUtils.isEmpty(shareInfo.content) ? "欢迎" : shareInfo.content, shareInfo.icon, WXShareHelper.SHARE_SCENETIMELINE);
        } else {
            Toast.makeText(context, "分享失败", Toast.LENGTH_SHORT).show();
        }
    }

    public static ShareInfo getShareData(APIShare apiShare, String type) {
        if(apiShare == null || apiShare.shareList == null){
            return null;
        }

        // Returns the first entry whose type equals the argument; a null type matches no entry, so
        // null comes back.
        for(ShareInfo info: apiShare.shareList){
            if(info.type.equals(type)){
                return info;
            }
        }

        return null;
    }
}
