/*
 * Stand-in for the AMap (Gaode) location SDK (com.amap.api.location), which no registry here serves.
 * Fixes come from Android's LocationManager (GPS provider) at the interval asked, on the main
 * thread; the address parts come from the nearest place of the stand-in's place table.
 */
package com.amap.api.location;

import android.annotation.SuppressLint;
import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Looper;

import com.amap.api.stub.Places;

public class AMapLocationClient {
    private final LocationManager mManager;
    private AMapLocationClientOption mOption = new AMapLocationClientOption();
    private AMapLocationListener mListener;
    private boolean mStarted;

    private final LocationListener mGps = new LocationListener() {
        @Override
        public void onLocationChanged(Location fix) {
            AMapLocation loc = new AMapLocation(fix.getLatitude(), fix.getLongitude());
            // The address parts come from the nearest table entry however far away it is, whereas
            // AMap reverse-geocodes the fix itself.
            if (mOption.needAddress) {
                Places.Place p = Places.nearest(fix.getLatitude(), fix.getLongitude());
                loc.province = p.province;
                loc.city = p.city;
                loc.adCode = p.adcode;
                loc.address = p.province + p.city + p.district + p.address;
            }
            if (mOption.onceLocation) {
                stopLocation();
            }
            if (mListener != null) {
                mListener.onLocationChanged(loc);
            }
        }
    };

    public AMapLocationClient(Context context) {
        mManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
    }

    public void setLocationOption(AMapLocationClientOption option) {
        mOption = option;
    }

    public void setLocationListener(AMapLocationListener listener) {
        mListener = listener;
    }

    @SuppressLint("MissingPermission")
    public void startLocation() {
        stopLocation();
        mManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, mOption.interval, 0f, mGps,
                Looper.getMainLooper());
        mStarted = true;
    }

    public void stopLocation() {
        if (mStarted) {
            mManager.removeUpdates(mGps);
            mStarted = false;
        }
    }

    public void onDestroy() {
        stopLocation();
        mListener = null;
    }
}
