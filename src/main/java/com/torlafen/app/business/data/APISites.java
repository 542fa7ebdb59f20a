/*
 * Wraps the sites array; the list is null when the key is absent.
 */
package com.torlafen.app.business.data;

import com.torlafen.app.business.datamaster.SiteDetail;

import java.util.ArrayList;

public class APISites {
    public ArrayList<SiteDetail> sites;
}
