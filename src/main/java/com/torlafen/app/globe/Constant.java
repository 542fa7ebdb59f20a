package com.torlafen.app.globe;

import com.amap.api.maps2d.model.LatLng;

public class Constant {
    /** Where the map starts before a location fix. */
    public static final LatLng SHANGHAI = new LatLng(31.230416, 121.473701);
}
