/*
 * Stand-in for the AMap (Gaode) SDK (com.amap.api.navi), which no registry here serves.
 */
package com.amap.api.navi;

import com.amap.api.navi.enums.AMapNaviParallelRoadStatus;

public interface ParallelRoadListener {
    void notifyParallelRoad(AMapNaviParallelRoadStatus status);
}
