/*
 * Money breakdown of one order, filled by key name. Any amount missing from the answer reads as
 * 0.0.
 */
package com.torlafen.app.business.data;

public class APIOrderDetail {
    public String order_no;
    public int pay_channel;
    public String site_name;
    public long start_time;
    public long end_time;
    public double qty;
    public double balance_money;
    public double charge_money;
    public double service_money;
    public double booking_money;
    public double coupon_money;
}
