/*
 * Stand-in for the AMap (Gaode) SDK (com.amap.api.maps), which no registry here serves: where the map camera is to look.
 */
package com.amap.api.maps;

import com.amap.api.maps.model.LatLng;

public class CameraUpdate {
    final LatLng target;
    final float zoom;

    CameraUpdate(LatLng target, float zoom) {
        this.target = target;
        this.zoom = zoom;
    }
}
