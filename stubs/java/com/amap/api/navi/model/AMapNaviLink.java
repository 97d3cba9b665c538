/*
 * Stand-in for the AMap (Gaode) SDK (com.amap.api.navi.model), which no registry here serves.
 */
package com.amap.api.navi.model;

import java.util.List;

public class AMapNaviLink {
    private final List<NaviLatLng> coords;
    private final String roadName;

    public AMapNaviLink(List<NaviLatLng> coords, String roadName) {
        this.coords = coords;
        this.roadName = roadName;
    }

    public List<NaviLatLng> getCoords() {
        return coords;
    }

    /**
     * Fixed: no traffic lights, and road type and class 0, for every link.
     */
    public boolean getTrafficLights() {
        return false;
    }

    public int getRoadType() {
        return 0;
    }

    public int getRoadClass() {
        return 0;
    }

    public String getRoadName() {
        return roadName;
    }
}
