/*
 * Stand-in for the AMap (Gaode) SDK (com.amap.api.navi.model), which no registry here serves: a fix during guidance, with the step and link of the route it is on.
 */
package com.amap.api.navi.model;

public class AMapNaviLocation {
    private final NaviLatLng coord;
    private final float bearing;
    private final int curStepIndex, curLinkIndex;

    public AMapNaviLocation(NaviLatLng coord, float bearing, int curStepIndex, int curLinkIndex) {
        this.coord = coord;
        this.bearing = bearing;
        this.curStepIndex = curStepIndex;
        this.curLinkIndex = curLinkIndex;
    }

    public NaviLatLng getCoord() {
        return coord;
    }

    public float getBearing() {
        return bearing;
    }

    public int getCurStepIndex() {
        return curStepIndex;
    }

    public int getCurLinkIndex() {
        return curLinkIndex;
    }
}
