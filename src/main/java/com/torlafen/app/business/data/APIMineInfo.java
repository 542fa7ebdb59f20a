package com.torlafen.app.business.data;

/** Account overview; balanceRequest answers the same shape. */
public class APIMineInfo {
    public double money;
    public int coupon_qty;
}
