/*
 * Share targets coded 1 to 4 with display labels, plus Unknow at 99 as a fallback. Because codes
 * start at 1, none equals its ordinal; WX_Friend has code 1 and ordinal 0.
 */
package com.torlafen.app.globe;

/**分享枚举*/
public enum ShareTypeEnum {
    WX_Friend(1 ,"微信"),
    WX_Circle(2 ,"微信朋友圈"),
    QQ(3 ,"QQ"),
    WeiBo(4 ,"微博"),
    Unknow(99 ,"未知");

    private int code;
    private String name;

    private ShareTypeEnum(int code, String name) {
        this.code = code;
        this.name = name;
    }

    public String getCodeStr() {
        return String.valueOf(code);
    }

    public int getCode() {
        return code;
    }

    public String getName() {
        return name;
    }
}
