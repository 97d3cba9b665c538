/*
 * Stand-in for the AMap (Gaode) SDK (com.amap.api.maps), which no registry here serves.
 */
package com.amap.api.maps;

import com.amap.api.maps.model.LatLng;
import com.amap.api.stub.Places;

public class AMapUtils {
    /** The great-circle distance in metres. */
    public static float calculateLineDistance(LatLng a, LatLng b) {
        return (float) Places.distance(a.latitude, a.longitude, b.latitude, b.longitude);
    }
}
