/*
 * Stand-in for the AMap (Gaode) SDK (com.amap.api.navi), which no registry here serves: route
 * planning and guidance for walking, over Android's GPS fixes.
 */
package com.amap.api.navi;

import android.annotation.SuppressLint;
import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.navi.model.AMapCalcRouteResult;
import com.amap.api.navi.model.AMapNaviLink;
import com.amap.api.navi.model.AMapNaviLocation;
import com.amap.api.navi.model.AMapNaviPath;
import com.amap.api.navi.model.AMapNaviStep;
import com.amap.api.navi.model.NaviInfo;
import com.amap.api.navi.model.NaviLatLng;
import com.amap.api.stub.Places;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class AMapNavi {
    /** Walking speed used for the time left, metres per second. */
    private static final double WALK_SPEED = 1.2;
    private static final double LINK_LENGTH = 50;
    private static final double ARRIVED = 10;
    private static AMapNavi sInstance;

    private final LocationManager manager;
    private final Handler main = new Handler(Looper.getMainLooper());
    private final List<AMapNaviListener> listeners = new CopyOnWriteArrayList<>();
    private AMapNaviPath path;
    private boolean guiding;

    private final LocationListener fixes = this::onFix;

    private AMapNavi(Context context) {
        manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
    }

    public static synchronized AMapNavi getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new AMapNavi(context.getApplicationContext());
        }
        return sInstance;
    }

    public void addAMapNaviListener(AMapNaviListener listener) {
        listeners.add(listener);
    }

    /**
     * Ignored: the route is worked out on the device, so no request to the AMap service is made
     * and no timeout applies.
     */
    public void setConnectionTimeout(int millis) {
    }

    /**
     * Plans a walking route from the last GPS fix to the destination: north or south first, then
     * east or west, each leg one step cut into links of at most 50 m. Answers on the main thread.
     */
    @SuppressLint("MissingPermission")
    public boolean calculateWalkRoute(NaviLatLng to) {
        final Location from = manager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
        main.post(() -> {
            if (from == null) {
                for (AMapNaviListener l : listeners) {
                    l.onCalculateRouteFailure(2);
                    l.onCalculateRouteFailure(new AMapCalcRouteResult(2, "no location fix"));
                }
                return;
            }
            NaviLatLng start = new NaviLatLng(from.getLatitude(), from.getLongitude());
            NaviLatLng corner = new NaviLatLng(to.getLatitude(), from.getLongitude());
            List<AMapNaviStep> steps = new ArrayList<>();
            addStep(steps, start, corner);
            addStep(steps, steps.isEmpty() ? start : corner, to);
            if (steps.isEmpty()) {
                addStep(steps, start, new NaviLatLng(to.getLatitude() + 1e-5, to.getLongitude()));
            }
            path = new AMapNaviPath(steps);
            for (AMapNaviListener l : listeners) {
                l.onCalculateRouteSuccess(new int[]{1});
                l.onCalculateRouteSuccess(new AMapCalcRouteResult(0, "success"));
            }
        });
        return true;
    }

    private static void addStep(List<AMapNaviStep> steps, NaviLatLng a, NaviLatLng b) {
        double length = distance(a, b);
        if (length < 1) {
            return;
        }
        int n = (int) Math.ceil(length / LINK_LENGTH);
        List<AMapNaviLink> links = new ArrayList<>();
        for (int i = 0; i < n; i++) {
            List<NaviLatLng> coords = new ArrayList<>();
            coords.add(between(a, b, (double) i / n));
            coords.add(between(a, b, (double) (i + 1) / n));
            links.add(new AMapNaviLink(coords, ""));
        }
        steps.add(new AMapNaviStep(links, steps.isEmpty() ? 9 : 2));
    }

    private static NaviLatLng between(NaviLatLng a, NaviLatLng b, double f) {
        return new NaviLatLng(a.getLatitude() + (b.getLatitude() - a.getLatitude()) * f,
                a.getLongitude() + (b.getLongitude() - a.getLongitude()) * f);
    }

    private static double distance(NaviLatLng a, NaviLatLng b) {
        return Places.distance(a.getLatitude(), a.getLongitude(), b.getLatitude(), b.getLongitude());
    }

    public AMapNaviPath getNaviPath() {
        return path;
    }

    /** Guidance: each new GPS fix is placed on the route and reported; the end of the route ends it. */
    @SuppressLint("MissingPermission")
    public boolean startNavi(int type) {
        if (path == null) {
            return false;
        }
        guiding = true;
        // Only real GPS fixes drive guidance; the type is merely passed to onStartNavi, so the
        // SDK's emulated navigation is not available.
        manager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 1000, 0f, fixes, Looper.getMainLooper());
        for (AMapNaviListener l : listeners) {
            l.onStartNavi(type);
        }
        return true;
    }

    private void onFix(Location fix) {
        if (!guiding || path == null) {
            return;
        }
        NaviLatLng here = new NaviLatLng(fix.getLatitude(), fix.getLongitude());
        // the link the fix is on: the one whose middle is nearest, less its half length
        int bestStep = 0, bestLink = 0;
        double best = Double.MAX_VALUE;
        List<AMapNaviStep> steps = path.getSteps();
        for (int s = 0; s < steps.size(); s++) {
            List<AMapNaviLink> links = steps.get(s).getLinks();
            for (int k = 0; k < links.size(); k++) {
                List<NaviLatLng> c = links.get(k).getCoords();
                double d = distance(here, between(c.get(0), c.get(1), 0.5)) - distance(c.get(0), c.get(1)) / 2;
                if (d < best) {
                    best = d;
                    bestStep = s;
                    bestLink = k;
                }
            }
        }
        // what is left: to the end of this link, then every later link
        List<NaviLatLng> cur = steps.get(bestStep).getLinks().get(bestLink).getCoords();
        double left = distance(here, cur.get(1));
        for (int s = bestStep; s < steps.size(); s++) {
            List<AMapNaviLink> links = steps.get(s).getLinks();
            for (int k = s == bestStep ? bestLink + 1 : 0; k < links.size(); k++) {
                left += distance(links.get(k).getCoords().get(0), links.get(k).getCoords().get(1));
            }
        }
        AMapNaviLocation location = new AMapNaviLocation(here, fix.getBearing(), bestStep, bestLink);
        NaviInfo info = new NaviInfo((int) left, (int) (left / WALK_SPEED));
        List<AMapNaviLink> last = steps.get(steps.size() - 1).getLinks();
        boolean arrived = distance(here, last.get(last.size() - 1).getCoords().get(1)) <= ARRIVED;
        // No rerouting happens here: a walker far off the route is still placed on the nearest
        // link, where the SDK would recalculate the route.
        for (AMapNaviListener l : listeners) {
            l.onLocationChange(location);
            l.onNaviInfoUpdate(info);
        }
        if (arrived) {
            stopNavi();
            for (AMapNaviListener l : listeners) {
                l.onArriveDestination();
            }
        }
    }

    public void stopNavi() {
        guiding = false;
        manager.removeUpdates(fixes);
    }

    public void destroy() {
        stopNavi();
        listeners.clear();
        synchronized (AMapNavi.class) {
            sInstance = null;
        }
    }
}
