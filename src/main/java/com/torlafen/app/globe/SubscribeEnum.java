/*
 * Booking kinds: code 0 for a normal booking and code 1 for a booking reminder, each with a label
 * and a text form of the code.
 */
package com.torlafen.app.globe;

/**预约类型*/
public enum SubscribeEnum {
    Normal(0 ,"预约"),
    Remind(1 ,"预约提醒");

    private int code;
    private String name;

    private SubscribeEnum(int code, String name) {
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
