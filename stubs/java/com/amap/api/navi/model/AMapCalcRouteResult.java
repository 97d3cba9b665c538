/*
 * Stand-in for the AMap (Gaode) SDK (com.amap.api.navi.model), which no registry here serves.
 */
package com.amap.api.navi.model;

public class AMapCalcRouteResult {
    private final int errorCode;
    private final String description;

    public AMapCalcRouteResult(int errorCode, String description) {
        this.errorCode = errorCode;
        this.description = description;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorDescription() {
        return description;
    }

    public String getErrorDetail() {
        return description;
    }
}
