/*
 * Stand-in for the AMap (Gaode) SDK (com.amap.api.services.geocoder), which no registry here serves.
 */
package com.amap.api.services.geocoder;

public class RegeocodeAddress {
    private final String province, formatAddress;

    RegeocodeAddress(String province, String formatAddress) {
        this.province = province;
        this.formatAddress = formatAddress;
    }

    public String getProvince() {
        return province;
    }

    public String getFormatAddress() {
        return formatAddress;
    }
}
