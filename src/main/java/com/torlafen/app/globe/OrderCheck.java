/*
 * Negative integer codes for an order check; each value is distinct, with -11 to -14 for an order
 * that is unpaid, charging, booked or reminded and -31 when none is booked.
 */
package com.torlafen.app.globe;

public class OrderCheck {

    /**以负数形式返回*/
    /** 订单未支付*/
    public static final int order_un_paid = -11;
    /** 订单在充电中*/
    public static final int order_is_charging = -12;
    /** 订单已预约*/
    public static final int order_has_subscribe = -13;
    /** 订单已提醒*/
    public static final int order_has_subscribe1 = -14;
    /** 订单未预约 可去预约*/
    public static final int order_no_subscribe = -31;

}
