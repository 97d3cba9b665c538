/*
 * Stand-in for the AMap (Gaode) SDK (com.amap.api.services.geocoder), which no registry here serves: a type the listener names; forward geocoding is not used.
 */
package com.amap.api.services.geocoder;

public class GeocodeResult {
}
