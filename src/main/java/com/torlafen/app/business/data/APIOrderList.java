/*
 * Wraps the orders array; the list is null if the key is absent.
 */
package com.torlafen.app.business.data;

import com.torlafen.app.business.datamaster.Order;

import java.util.ArrayList;

public class APIOrderList {
    public ArrayList<Order> orders;
}
