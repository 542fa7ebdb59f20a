package com.torlafen.app.business.datamaster;

/** Prices of one pile pattern of a site. */
public class SitePrice {
    public int pile_pattern;
    /** ServiceTypeEnum: 0 per order, else per kWh */
    public int service_price_type;
    public double price;
    public double service_price;
    /** per hour of booking */
    public float booking_price;
}
