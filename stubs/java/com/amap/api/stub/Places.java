/*
 * Part of the AMap (Gaode) SDK stand-in: the small place table (places.tsv beside these classes)
 * that stands in for AMap's servers in search, input tips and reverse geocoding.
 */
package com.amap.api.stub;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

public class Places {
    public static class Place {
        public String name, address, province, city, district, adcode, type;
        public double lat, lon;
    }

    private static List<Place> sAll;

    public static synchronized List<Place> all() {
        if (sAll == null) {
            List<Place> list = new ArrayList<>();
            try (BufferedReader in = new BufferedReader(new InputStreamReader(
                    Places.class.getResourceAsStream("/com/amap/api/places.tsv"), StandardCharsets.UTF_8))) {
                for (String line; (line = in.readLine()) != null; ) {
                    if (line.startsWith("#") || line.trim().isEmpty()) {
                        continue;
                    }
                    String[] f = line.split("\t");
                    Place p = new Place();
                    p.name = f[0];
                    p.address = f[1];
                    p.province = f[2];
                    p.city = f[3];
                    p.district = f[4];
                    p.adcode = f[5];
                    p.type = f[6];
                    p.lat = Double.parseDouble(f[7]);
                    p.lon = Double.parseDouble(f[8]);
                    list.add(p);
                }
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
            sAll = list;
        }
        return sAll;
    }

    /** Great-circle distance in metres. */
    public static double distance(double lat1, double lon1, double lat2, double lon2) {
        double r = 6371000;
        double dLat = Math.toRadians(lat2 - lat1), dLon = Math.toRadians(lon2 - lon1);
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2) + Math.cos(Math.toRadians(lat1))
                * Math.cos(Math.toRadians(lat2)) * Math.sin(dLon / 2) * Math.sin(dLon / 2);
        return 2 * r * Math.asin(Math.sqrt(a));
    }

    /** Whether a place in city lies in the wanted city; an empty wanted city takes every place. */
    public static boolean inCity(String wanted, String city) {
        return wanted.isEmpty() || city.contains(wanted) || wanted.contains(city);
    }

    /** The place nearest to the point. */
    public static Place nearest(double lat, double lon) {
        Place best = null;
        for (Place p : all()) {
            if (best == null || distance(lat, lon, p.lat, p.lon) < distance(lat, lon, best.lat, best.lon)) {
                best = p;
            }
        }
        return best;
    }
}
