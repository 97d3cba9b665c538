/*
 * Stand-in for the AMap (Gaode) SDK (com.amap.api.services.core), which no registry here serves.
 */
package com.amap.api.services.core;

public class AMapException extends Exception {
    public static final int CODE_AMAP_SUCCESS = 1000;
}
