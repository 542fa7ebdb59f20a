/*
 * Service type values, 0 for order service and 1 for DEGREE, readable as an int or as text.
 */
package com.torlafen.app.globe;

/**服务类型*/
public enum ServiceTypeEnum {
    ORDER(0),//订单服务
    DEGREE(1);

    private int value;

    private ServiceTypeEnum(int type) {
        this.value = type;
    }

    public int getValue() {
        return value;
    }

    public String getStringValue() {
        return String.valueOf(value);
    }
}
