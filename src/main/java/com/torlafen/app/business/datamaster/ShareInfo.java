/*
 * One share target; type is a String, so compare it with equals rather than ==.
 */
package com.torlafen.app.business.datamaster;

public class ShareInfo {
    /** "1" WeChat friend, "2" WeChat moments */
    public String type;
    public String url;
    public String title;
    public String content;
    public String icon;
}
