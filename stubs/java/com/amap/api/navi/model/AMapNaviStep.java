/*
 * Stand-in for the AMap (Gaode) SDK (com.amap.api.navi.model), which no registry here serves.
 */
package com.amap.api.navi.model;

import java.util.List;

public class AMapNaviStep {
    private final List<AMapNaviLink> links;
    private final int iconType;

    public AMapNaviStep(List<AMapNaviLink> links, int iconType) {
        this.links = links;
        this.iconType = iconType;
    }

    public List<AMapNaviLink> getLinks() {
        return links;
    }

    public int getIconType() {
        return iconType;
    }
}
