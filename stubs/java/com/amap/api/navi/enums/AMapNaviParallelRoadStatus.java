/*
 * Stand-in for the AMap (Gaode) SDK (com.amap.api.navi.enums), which no registry here serves.
 */
package com.amap.api.navi.enums;

public class AMapNaviParallelRoadStatus {
    private final int elevated, parallel;

    public AMapNaviParallelRoadStatus(int elevated, int parallel) {
        this.elevated = elevated;
        this.parallel = parallel;
    }

    public int getmElevatedRoadStatusFlag() {
        return elevated;
    }

    public int getmParallelRoadStatusFlag() {
        return parallel;
    }
}
