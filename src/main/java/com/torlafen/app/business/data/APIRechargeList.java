/*
 * Balance plus recharge history entries, each field matched to its JSON key.
 */
package com.torlafen.app.business.data;

import com.torlafen.app.business.datamaster.Recharge;

import java.util.ArrayList;

public class APIRechargeList {
    public double balance_money;
    public ArrayList<Recharge> recharge_history;
}
