/*
 * Stand-in for the AMap (Gaode) SDK (com.amap.api.services.help), which no registry here serves.
 */
package com.amap.api.services.help;

public class InputtipsQuery {
    final String keyword, city;

    public InputtipsQuery(String keyword, String city) {
        this.keyword = keyword == null ? "" : keyword;
        this.city = city == null ? "" : city;
    }
}
