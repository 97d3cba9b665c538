/*
 * Stand-in for the AMap (Gaode) location SDK (com.amap.api.location), which no registry here serves.
 * Only the interval and whether an address is wanted change what the client does.
 */
package com.amap.api.location;

public class AMapLocationClientOption {
    public enum AMapLocationMode { Hight_Accuracy }

    public enum AMapLocationProtocol { HTTP }

    public enum GeoLanguage { DEFAULT }

    long interval = 2000;
    boolean needAddress = true;
    boolean onceLocation;

    /**
     * The mode, GPS-first, timeout, once-latest, protocol, sensor, Wi-Fi, cache and language
     * setters store nothing in this stub, whereas in AMap they shape how a fix is obtained.
     */
    public AMapLocationClientOption setLocationMode(AMapLocationMode mode) {
        return this;
    }

    public AMapLocationClientOption setGpsFirst(boolean gpsFirst) {
        return this;
    }

    public AMapLocationClientOption setHttpTimeOut(long timeout) {
        return this;
    }

    public AMapLocationClientOption setInterval(long interval) {
        this.interval = interval;
        return this;
    }

    public AMapLocationClientOption setNeedAddress(boolean needAddress) {
        this.needAddress = needAddress;
        return this;
    }

    public AMapLocationClientOption setOnceLocation(boolean once) {
        this.onceLocation = once;
        return this;
    }

    public AMapLocationClientOption setOnceLocationLatest(boolean latest) {
        return this;
    }

    public static void setLocationProtocol(AMapLocationProtocol protocol) {
    }

    public AMapLocationClientOption setSensorEnable(boolean enable) {
        return this;
    }

    public AMapLocationClientOption setWifiScan(boolean scan) {
        return this;
    }

    public AMapLocationClientOption setLocationCacheEnable(boolean enable) {
        return this;
    }

    public AMapLocationClientOption setGeoLanguage(GeoLanguage language) {
        return this;
    }
}
