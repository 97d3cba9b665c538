/*
 * Stand-in for the AMap (Gaode) SDK (com.amap.api.navi.model), which no registry here serves: a type the listeners name; walking guidance never fills it.
 */
package com.amap.api.navi.model;

public class AimLessModeStat {
}
