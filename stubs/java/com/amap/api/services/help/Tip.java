/*
 * Stand-in for the AMap (Gaode) SDK (com.amap.api.services.help), which no registry here serves.
 */
package com.amap.api.services.help;

public class Tip {
    private final String name, district, address;

    public Tip(String name, String district, String address) {
        this.name = name;
        this.district = district;
        this.address = address;
    }

    public String getName() {
        return name;
    }

    public String getDistrict() {
        return district;
    }

    public String getAddress() {
        return address;
    }
}
