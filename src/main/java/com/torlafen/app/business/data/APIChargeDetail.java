/*
 * Gson in ResponseData.parseData fills these fields by name, so each must match a JSON key
 * exactly. Keys absent from an answer leave numbers 0 and references null; for example, can_start
 * stays 0 outside its one answer.
 */
package com.torlafen.app.business.data;

import com.torlafen.app.business.datamaster.SitePrice;

import java.util.ArrayList;

public class APIChargeDetail {
    public String site_id;
    public int is_store;
    public String site_name;
    public String address;
    public int ava_qty;
    public int total_qty;
    public int quick_ava_qty;
    public int quick_total_qty;
    public ArrayList<SitePrice> price_data;
    public double qty;
    public double money;
    public double current;
    public double voltage;
    public int pile_interface;
    public String pile_name;
    public int pile_pattern;
    /** only in the -33 answer of chargeStart */
    public int can_start;
}
