/*
 * Stand-in for the AMap (Gaode) SDK (com.amap.api.services.core), which no registry here serves: a place of the stand-in's place table.
 */
package com.amap.api.services.core;

import com.amap.api.stub.Places;

public class PoiItem {
    private final Places.Place place;
    private final int distance;

    public PoiItem(Places.Place place, int distance) {
        this.place = place;
        this.distance = distance;
    }

    public String getTitle() {
        return place.name;
    }

    public LatLonPoint getLatLonPoint() {
        return new LatLonPoint(place.lat, place.lon);
    }

    /** The entrance; the place table has none. */
    public LatLonPoint getEnter() {
        return null;
    }

    public String getCityName() {
        return place.city;
    }

    public String getAdName() {
        return place.district;
    }

    public String getAdCode() {
        return place.adcode;
    }

    public String getSnippet() {
        return place.address;
    }

    public String getBusinessArea() {
        return place.district;
    }

    /** Metres from the centre of a search around a point, -1 otherwise. */
    public int getDistance() {
        return distance;
    }

    public String getDirection() {
        return "";
    }

    @Override
    public String toString() {
        return place.name;
    }
}
