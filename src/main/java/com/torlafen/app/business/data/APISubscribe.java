/*
 * Holds only booking_order_no; other keys in the answer are dropped.
 */
package com.torlafen.app.business.data;

public class APISubscribe {
    public String booking_order_no;
}
