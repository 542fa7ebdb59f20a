/*
 * Booking states coded -2 for cancelled, 0 for in progress and 1 for succeeded, with no -1 value.
 * The -2 cancel code equals OrderStatusEnum.Cancel_Subscribe.
 */
package com.torlafen.app.globe;

/**预约状态*/
public enum SubscribeStatusEnum {

    Cancel(-2,"预约取消"),
    Doing(0,"预约中"),
    Success(1,"预约成功");

    private int code;
    private String name;

    private SubscribeStatusEnum(int code, String name) {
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
