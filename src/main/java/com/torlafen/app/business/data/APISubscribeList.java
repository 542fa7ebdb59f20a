/*
 * Wraps the orders array of SubscribeOrder entries.
 */
package com.torlafen.app.business.data;

import com.torlafen.app.business.datamaster.SubscribeOrder;

import java.util.ArrayList;

public class APISubscribeList {
    public ArrayList<SubscribeOrder> orders;
}
