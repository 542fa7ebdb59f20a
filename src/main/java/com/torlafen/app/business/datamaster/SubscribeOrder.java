/*
 * One booking in the list; state_id stays a raw code and booking_money a double.
 */
package com.torlafen.app.business.datamaster;

public class SubscribeOrder {
    public String booking_order_no;
    /** SubscribeStatusEnum code */
    public int state_id;
    public String site_name;
    public String address;
    public double booking_money;
    /** epoch milliseconds */
    public long booking_time;
}
