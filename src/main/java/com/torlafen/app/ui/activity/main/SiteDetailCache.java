/*
 * Keeps at most one SiteDetail, keyed by its site id, in a lazily created process-wide instance.
 * add replaces any earlier entry, and get returns null for any other id.
 */
package com.torlafen.app.ui.activity.main;

import android.text.TextUtils;

import com.torlafen.app.business.datamaster.SiteDetail;

import java.util.HashMap;

public class SiteDetailCache {
    private static SiteDetailCache ins;

    private HashMap<String, SiteDetail> IdToDetails;

    private SiteDetailCache() {
        IdToDetails = new HashMap<String, SiteDetail>();
    }

    /**
     * The lock is taken only while the instance is still null; the second check stops two threads
     * from each creating one.
     */
    public static SiteDetailCache getInstance() {
        if (ins == null) {
            synchronized (SiteDetailCache.class) {
                if (ins == null) {
                    ins = new SiteDetailCache();
                }
            }
        }

        return ins;
    }

    public void init() {

    }

    public void clear() {
        IdToDetails.clear();
    }

    /**
     * An empty id or a null detail is ignored; otherwise the map is cleared first, so after
     * add("a", x) then add("b", y), get("a") returns null.
     */
    public void add(String id, SiteDetail sd) {
        //只保留最新的那条数据
        if(!TextUtils.isEmpty(id) && sd != null)
        {
            IdToDetails.clear();
            IdToDetails.put(id, sd);
        }
    }

    public SiteDetail get(String id) {
        return IdToDetails.get(id);
    }
}
