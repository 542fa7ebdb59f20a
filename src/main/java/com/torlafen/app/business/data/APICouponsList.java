/*
 * Wraps the coupons array; the list is null if the key is absent.
 */
package com.torlafen.app.business.data;

import com.torlafen.app.business.datamaster.Coupon;

import java.util.ArrayList;

public class APICouponsList {
    public ArrayList<Coupon> coupons;
}
