package com.torlafen.app.business.datamaster;

import com.amap.api.maps2d.model.LatLng;
import com.torlafen.app.globe.Constant;

/**
 * The map's site query: centre, radius (metres), pile pattern (-1 all, 0 quick, 1 slow) and the
 * booking toggle (1 on, -1 off). showType 1 makes the next answer fit the camera to the sites.
 */
public class PileFilter {

    private static final float ZOOM_DEFAULT = 13.0f;
    private static final float ZOOM_LOCATED_DEFAULT = 14.0f;
    private static final float RADIUS_DEFAULT = 5000f;

    private static PileFilter sPileFilter;

    public LatLng center;
    public float radius;
    public float zoom;
    public int showType;
    public int pattern;
    public int booking;

    private double locatedLatitude;
    private double locatedLongitude;

    private PileFilter() {
        init();
    }

    public static PileFilter getInstance() {
        if (sPileFilter == null) {
            synchronized (PileFilter.class) {
                if (sPileFilter == null) {
                    sPileFilter = new PileFilter();
                }
            }
        }
        return sPileFilter;
    }

    public void init() {
        center = Constant.SHANGHAI;
        radius = RADIUS_DEFAULT;
        zoom = ZOOM_DEFAULT;
        showType = 1;
        pattern = -1;
        booking = -1;
    }

    /** A new filter from the buttons frames all the sites it finds. */
    public void resetByBtn() {
        showType = 1;
    }

    public void setLocatedLatitude(double locatedLatitude) {
        this.locatedLatitude = locatedLatitude;
    }

    public void setLocatedLongitude(double locatedLongitude) {
        this.locatedLongitude = locatedLongitude;
    }

    public float getZOOM_LOCATED_DEFAULT() {
        return ZOOM_LOCATED_DEFAULT;
    }
}
