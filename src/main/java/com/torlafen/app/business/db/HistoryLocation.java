/*
 * Value type for HistoryLocationDao. The fields are package-private so the DAO can read them
 * straight into columns. city has no getter, so code outside this package cannot read it.
 */
package com.torlafen.app.business.db;

/** A searched place kept in the search history. */
public class HistoryLocation {

    String name;
    double lat;
    double lng;
    String city;

    public HistoryLocation(String name, double lat, double lng, String city) {
        this.name = name;
        this.lat = lat;
        this.lng = lng;
        this.city = city;
    }

    public String getName() {
        return name;
    }

    public double getLat() {
        return lat;
    }

    public double getLng() {
        return lng;
    }
}
