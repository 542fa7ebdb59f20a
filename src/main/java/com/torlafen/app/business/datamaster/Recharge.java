/*
 * One recharge entry; its codes stay raw ints and its time is a long.
 */
package com.torlafen.app.business.datamaster;

public class Recharge {
    public String order_no;
    /** PaywayEnum code */
    public int pay_type_id;
    public long lastup_dtme;
    public double money;
    /** RechargeStatusEnum code */
    public int state_id;
}
