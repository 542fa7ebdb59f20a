/*
 * Serializable push message carrying a type code, order number, site id, title and content text.
 */
package com.torlafen.app.business.pushdata;

import java.io.Serializable;

public class PushPowerMsg implements Serializable{

    private static final long serialVersionUID = 1L;
    public int type;
    public String order_no;
    public String site_id;
    public String title;
    public String content;

}
