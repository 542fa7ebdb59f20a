/*
 * Short charging poll: state plus readings, filled by key name.
 */
package com.torlafen.app.business.data;

public class APIChargeDetailSimple {
    public int state_id;
    public double qty;
    public double money;
    public double current;
    public double voltage;
}
