/*
 * Stand-in for the AMap (Gaode) SDK (com.amap.api.maps), which no registry here serves: a map that keeps its markers and camera; nothing is drawn.
 */
package com.amap.api.maps;

import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.List;

public class AMap {
    public interface OnMapClickListener {
        void onMapClick(LatLng point);
    }

    public interface OnMapLongClickListener {
        void onMapLongClick(LatLng point);
    }

    private final List<MarkerOptions> markers = new ArrayList<>();
    private LatLng target;
    private float zoom = 10;
    private OnMapClickListener clickListener;
    private OnMapLongClickListener longClickListener;

    public void clear() {
        markers.clear();
    }

    public void addMarker(MarkerOptions options) {
        markers.add(options);
    }

    public void moveCamera(CameraUpdate update) {
        target = update.target;
        if (update.zoom >= 0) {
            zoom = update.zoom;
        }
    }

    /**
     * Listeners are only stored and never called here, whereas the AMap SDK calls them when the
     * map is tapped.
     */
    public void setOnMapClickListener(OnMapClickListener listener) {
        clickListener = listener;
    }

    public void setOnMapLongClickListener(OnMapLongClickListener listener) {
        longClickListener = listener;
    }
}
