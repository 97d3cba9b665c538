/*
 * Stand-in for the AMap (Gaode) SDK (com.amap.api.navi.model), which no registry here serves.
 */
package com.amap.api.navi.model;

import java.util.List;

public class AMapNaviPath {
    private final List<AMapNaviStep> steps;

    public AMapNaviPath(List<AMapNaviStep> steps) {
        this.steps = steps;
    }

    public List<AMapNaviStep> getSteps() {
        return steps;
    }
}
