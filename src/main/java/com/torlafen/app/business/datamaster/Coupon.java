package com.torlafen.app.business.datamaster;

import java.io.Serializable;

/** Travels in an Intent as part of an ArrayList, hence Serializable. */
public class Coupon implements Serializable {

    private static final long serialVersionUID = 1L;
    public int coupon_id;
    public String coupon_name;
    public float money;
    public int need_money;
    public long start_time;
    public long end_time;
}
