/*
 * One site: location, free and total pile counts split into slow and quick, contact numbers and
 * per-pattern prices. Gson fills it by key, so counts absent from the answer read 0 and a missing
 * price_data is null.
 */
package com.torlafen.app.business.datamaster;

import java.util.ArrayList;

public class SiteDetail {
    public String site_id;
    public String site_name;
    public String address;
    public double gd_latitude;
    public double gd_longitude;
    public int is_booking;
    public int is_store;
    /** slow piles free / total */
    public int ava_qty;
    public int total_qty;
    public int quick_ava_qty;
    public int quick_total_qty;
    public int not_booking_qty;
    public int quick_not_booking_qty;
    /** PlaceProEnum code as text */
    public String site_properties;
    public String wuye_tel;
    public String operator_tel;
    /** one entry per pile pattern */
    public ArrayList<SitePrice> price_data;
}
