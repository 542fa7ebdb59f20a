package com.torlafen.app.business.data;

import java.io.Serializable;

/** Lock result, handed to the charge page in a Bundle. */
public class APILock implements Serializable {

    private static final long serialVersionUID = 1L;
    public String site_id;
    public String order_no;
    public double price;
    public int service_price_type;
    public double service_price;
    /** "0" standard, "1" non-standard */
    public String pile_interface;
    public int pile_pattern;
    public String pile_name;
}
