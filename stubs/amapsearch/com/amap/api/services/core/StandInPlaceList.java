// Stand-in for the AMap search library (com.amap.api.services), written for this app.
// AMap's web service can't be reached here; the search stand-ins answer from a small list of
// places read from the class path resource "amap-places.tsv" (tab-separated: name, address,
// lat, lng, province, provinceCode, city, cityCode, district, adCode; '#' starts a comment).
package com.amap.api.services.core;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** The place list behind the search stand-ins. Not part of the AMap API. */
public final class StandInPlaceList {
    public static final String RESOURCE = "amap-places.tsv";

    /** One row of the place list. */
    public static final class Place {
        public final String id;
        public final String name;
        public final String address;
        public final double latitude;
        public final double longitude;
        public final String province;
        public final String provinceCode;
        public final String city;
        public final String cityCode;
        public final String district;
        public final String adCode;

        Place(String id, String[] f) {
            this.id = id;
            this.name = f[0].trim();
            this.address = f[1].trim();
            this.latitude = Double.parseDouble(f[2].trim());
            this.longitude = Double.parseDouble(f[3].trim());
            this.province = f[4].trim();
            this.provinceCode = f[5].trim();
            this.city = f[6].trim();
            this.cityCode = f[7].trim();
            this.district = f[8].trim();
            this.adCode = f[9].trim();
        }

        /** Great-circle distance in metres from the given point. */
        public double distanceTo(double lat, double lng) {
            return distanceMeters(lat, lng, latitude, longitude);
        }

        public PoiItem toPoiItem() {
            PoiItem item = new PoiItem(id, new LatLonPoint(latitude, longitude), name, address);
            item.setProvinceName(province);
            item.setProvinceCode(provinceCode);
            item.setCityName(city);
            item.setCityCode(cityCode);
            item.setAdName(district);
            item.setAdCode(adCode);
            return item;
        }
    }

    private static volatile List<Place> places;

    private StandInPlaceList() {
    }

    /** All places, loaded once from the class path. */
    public static List<Place> get() {
        List<Place> p = places;
        if (p == null) {
            synchronized (StandInPlaceList.class) {
                if (places == null) {
                    places = Collections.unmodifiableList(load());
                }
                p = places;
            }
        }
        return p;
    }

    private static List<Place> load() {
        List<Place> list = new ArrayList<>();
        ClassLoader cl = StandInPlaceList.class.getClassLoader();
        InputStream in = cl != null ? cl.getResourceAsStream(RESOURCE) : ClassLoader.getSystemResourceAsStream(RESOURCE);
        if (in == null) {
            return list;
        }
        try (BufferedReader r = new BufferedReader(new InputStreamReader(in, StandardCharsets.UTF_8))) {
            String line;
            int n = 0;
            while ((line = r.readLine()) != null) {
                if (line.trim().isEmpty() || line.startsWith("#")) {
                    continue;
                }
                String[] f = line.split("\t", -1);
                if (f.length < 10) {
                    continue;
                }
                try {
                    list.add(new Place("B0STANDIN" + (++n), f));
                } catch (NumberFormatException ignored) {
                    // skip a malformed row
                }
            }
        } catch (IOException ignored) {
            // keep what was read
        }
        return list;
    }

    /** The place nearest to the point, or null when the list is empty. */
    public static Place nearest(double lat, double lng) {
        Place best = null;
        double bestD = Double.MAX_VALUE;
        for (Place p : get()) {
            double d = p.distanceTo(lat, lng);
            if (d < bestD) {
                bestD = d;
                best = p;
            }
        }
        return best;
    }

    public static double distanceMeters(double lat1, double lng1, double lat2, double lng2) {
        double r = 6371008.8;
        double p1 = Math.toRadians(lat1);
        double p2 = Math.toRadians(lat2);
        double dp = p2 - p1;
        double dl = Math.toRadians(lng2 - lng1);
        double a = Math.sin(dp / 2) * Math.sin(dp / 2) + Math.cos(p1) * Math.cos(p2) * Math.sin(dl / 2) * Math.sin(dl / 2);
        return 2 * r * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    }
}
