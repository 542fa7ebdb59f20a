package com.tencent.mm.sdk.modelmsg;

/**
 * Stand-in for the WeChat SDK's media message.
 */
public class WXMediaMessage {
    public String title;
    public String description;
    public byte[] thumbData;
    public WXWebpageObject mediaObject;

    public WXMediaMessage(WXWebpageObject object) {
        mediaObject = object;
    }
}
