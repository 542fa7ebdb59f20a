/*
 * One row of the order list. Codes, times and money are copied straight from the JSON, and a
 * missing booking_order_no stays null.
 */
package com.torlafen.app.business.datamaster;

public class Order {
    public String order_no;
    public String booking_order_no;
    /** OrderStatusEnum code */
    public int order_state;
    public String site_name;
    public int pile_interface;
    public int pile_pattern;
    public String pile_name;
    public double qty;
    public long start_time;
    public long end_time;
    public double money;
}
