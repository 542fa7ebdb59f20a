/*
 * One booking with its site's location, pile counts and prices. left_time is a number, but
 * keep_time is text and must be parsed before any arithmetic, for example "3600" to 3600.
 */
package com.torlafen.app.business.data;

import com.torlafen.app.business.datamaster.SitePrice;

import java.util.ArrayList;

public class APISubscribeDetail {
    public String booking_order_no;
    public String site_id;
    public String site_name;
    public String address;
    public double gd_latitude;
    public double gd_longitude;
    public int state_id;
    public int pay_state_id;
    public double booking_money;
    /** seconds left */
    public int left_time;
    /** seconds booked, as text */
    public String keep_time;
    public int pile_pattern;
    public int ava_qty;
    public int total_qty;
    public int quick_ava_qty;
    public int quick_total_qty;
    public ArrayList<SitePrice> price_data;
}
