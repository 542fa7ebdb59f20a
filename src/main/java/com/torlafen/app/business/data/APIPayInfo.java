/*
 * Settlement view of one order with a coupon list. qty, price and money are float while the fees
 * are double, so arithmetic that mixes them widens to double.
 */
package com.torlafen.app.business.data;

import com.torlafen.app.business.datamaster.Coupon;

import java.util.ArrayList;

public class APIPayInfo {
    public String order_no;
    public String site_name;
    public float qty;
    public float price;
    public long start_time;
    public long end_time;
    public double service_price;
    public double booking_price;
    /** 0 = booking fee unpaid */
    public int booking_price_paid_status;
    /** total before a coupon */
    public float money;
    public ArrayList<Coupon> coupons;
}
