package com.torlafen.app.business.data;

/** Answer data of codes -11..-14 and -31: the blocking order (a booking order no for -13/-14). */
public class APIUnPaid {
    public String order_no;
    public String site_id;
}
