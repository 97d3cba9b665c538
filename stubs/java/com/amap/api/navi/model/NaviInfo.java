/*
 * Stand-in for the AMap (Gaode) SDK (com.amap.api.navi.model), which no registry here serves: what is left of the route, in metres and seconds.
 */
package com.amap.api.navi.model;

public class NaviInfo {
    private final int retainDistance, retainTime;

    public NaviInfo(int retainDistance, int retainTime) {
        this.retainDistance = retainDistance;
        this.retainTime = retainTime;
    }

    public int getPathRetainDistance() {
        return retainDistance;
    }

    public int getPathRetainTime() {
        return retainTime;
    }
}
