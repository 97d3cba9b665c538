/*
 * Stand-in for the AMap (Gaode) SDK (com.amap.api.services.poisearch), which no registry here serves: searches the stand-in's place table.
 */
package com.amap.api.services.poisearch;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import com.amap.api.stub.Places;

import java.util.ArrayList;
import java.util.Comparator;

public class PoiSearch {
    public interface OnPoiSearchListener {
        void onPoiSearched(PoiResult result, int rCode);

        void onPoiItemSearched(PoiItem item, int rCode);
    }

    public static class Query {
        final String keyword, types, city;
        int pageSize = 20, pageNum;
        boolean distanceSort;

        public Query(String keyword, String types, String city) {
            this.keyword = keyword == null ? "" : keyword;
            this.types = types == null ? "" : types;
            this.city = city == null ? "" : city;
        }

        public void setPageSize(int size) {
            pageSize = size;
        }

        public void setPageNum(int num) {
            pageNum = num;
        }

        public void setDistanceSort(boolean sort) {
            distanceSort = sort;
        }

        public void requireSubPois(boolean sub) {
        }
    }

    public static class SearchBound {
        final LatLonPoint center;
        final int radius;
        final boolean distanceSort;

        public SearchBound(LatLonPoint center, int radius, boolean distanceSort) {
            this.center = center;
            this.radius = radius;
            this.distanceSort = distanceSort;
        }
    }

    private final Query query;
    private SearchBound bound;
    private OnPoiSearchListener listener;

    public PoiSearch(Context context, Query query) {
        this.query = query;
    }

    public void setBound(SearchBound bound) {
        this.bound = bound;
    }

    public void setOnPoiSearchListener(OnPoiSearchListener listener) {
        this.listener = listener;
    }

    static boolean ofTypes(String types, String type) {
        if (types.isEmpty()) {
            return true;
        }
        for (String t : types.split("\\|")) {
            if (t.startsWith(type) || type.startsWith(t)) {
                return true;
            }
        }
        return false;
    }

    /** Places by keyword in the city, or around the bound's centre; one page, answered on the main thread. */
    public void searchPOIAsyn() {
        ArrayList<PoiItem> found = new ArrayList<>();
        for (Places.Place p : Places.all()) {
            int d = bound == null ? -1 : (int) Places.distance(bound.center.getLatitude(),
                    bound.center.getLongitude(), p.lat, p.lon);
            boolean keyword = query.keyword.isEmpty() || p.name.contains(query.keyword) || p.address.contains(query.keyword);
            if (keyword && Places.inCity(query.city, p.city) && ofTypes(query.types, p.type) && (bound == null || d <= bound.radius)) {
                found.add(new PoiItem(p, d));
            }
        }
        if (bound != null && (query.distanceSort || bound.distanceSort)) {
            found.sort(Comparator.comparingInt(PoiItem::getDistance));
        }
        int first = Math.max(query.pageNum, 1) - 1;
        ArrayList<PoiItem> page = new ArrayList<>(found.subList(Math.min(found.size(), first * query.pageSize),
                Math.min(found.size(), (first + 1) * query.pageSize)));
        final PoiResult result = new PoiResult(query, page);
        new Handler(Looper.getMainLooper()).post(() -> {
            if (listener != null) {
                listener.onPoiSearched(result, AMapException.CODE_AMAP_SUCCESS);
            }
        });
    }
}
