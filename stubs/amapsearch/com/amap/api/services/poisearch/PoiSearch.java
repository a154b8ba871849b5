// Stand-in for the AMap search library (com.amap.api.services), written for this app.
// Keyword search answers the places of a small place list (see StandInPlaceList) whose name or
// address contains the keyword, within the query's city when one is given, one page at a time.
package com.amap.api.services.poisearch;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.core.StandInPlaceList;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/** POI keyword search. {@link #searchPOIAsyn()} reports on the main thread with code 1000. */
public class PoiSearch {

    /** Receives POI search results. */
    public interface OnPoiSearchListener {
        void onPoiSearched(PoiResult result, int rCode);

        void onPoiItemSearched(PoiItem item, int rCode);
    }

    /** A keyword search: keyword, POI type (ignored here), city (name, city code or adcode). */
    public static class Query {
        private final String queryString;
        private final String category;
        private final String city;
        private int pageSize = 20;
        private int pageNum = 1;
        private String extensions = "base";

        public Query(String query, String ctgr, String city) {
            this.queryString = query;
            this.category = ctgr;
            this.city = city;
        }

        public Query(String query, String ctgr) {
            this(query, ctgr, null);
        }

        public String getQueryString() { return queryString; }
        public String getCategory() { return category; }
        public String getCity() { return city; }
        public int getPageSize() { return pageSize; }
        /** Results per page, 1 to 50. */
        public void setPageSize(int size) { this.pageSize = Math.max(1, Math.min(50, size)); }
        public int getPageNum() { return pageNum; }
        /** Page to fetch, counted from 1. */
        public void setPageNum(int num) { this.pageNum = Math.max(1, num); }
        public String getExtensions() { return extensions; }
        public void setExtensions(String extensions) { this.extensions = extensions; }
    }

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private Query query;
    private OnPoiSearchListener listener;

    public PoiSearch(Context context, Query query) throws AMapException {
        if (context == null) {
            throw new AMapException("context is null");
        }
        this.query = query;
    }

    public void setOnPoiSearchListener(OnPoiSearchListener listener) {
        this.listener = listener;
    }

    public void setQuery(Query query) {
        this.query = query;
    }

    public Query getQuery() {
        return query;
    }

    /** Runs the search now, on the calling thread. */
    public PoiResult searchPOI() throws AMapException {
        final Query q = query;
        if (q == null) {
            throw new AMapException("query is null");
        }
        String keyword = q.getQueryString() == null ? "" : q.getQueryString().trim();
        String type = q.getCategory() == null ? "" : q.getCategory().trim();
        if (keyword.isEmpty() && type.isEmpty()) {
            throw new AMapException("keyword and type are both empty", AMapException.CODE_AMAP_INVALID_PARAMS);
        }
        String kw = keyword.toLowerCase(Locale.ROOT);
        List<PoiItem> matches = new ArrayList<>();
        for (StandInPlaceList.Place p : StandInPlaceList.get()) {
            if (!inCity(p, q.getCity())) {
                continue;
            }
            if (kw.isEmpty() || p.name.toLowerCase(Locale.ROOT).contains(kw)
                    || p.address.toLowerCase(Locale.ROOT).contains(kw)) {
                matches.add(p.toPoiItem());
            }
        }
        int size = q.getPageSize();
        int pageCount = (matches.size() + size - 1) / size;
        int from = (q.getPageNum() - 1) * size;
        List<PoiItem> page = from >= matches.size()
                ? new ArrayList<PoiItem>()
                : new ArrayList<>(matches.subList(from, Math.min(matches.size(), from + size)));
        return new PoiResult(q, page, pageCount);
    }

    /** Runs the search and reports to the listener on the main thread. */
    public void searchPOIAsyn() {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                PoiResult result;
                int code;
                try {
                    result = searchPOI();
                    code = AMapException.CODE_AMAP_SUCCESS;
                } catch (AMapException e) {
                    result = null;
                    code = e.getErrorCode();
                }
                if (listener != null) {
                    listener.onPoiSearched(result, code);
                }
            }
        });
    }

    /** An empty city means nationwide; otherwise match the city name, city code or an adcode. */
    private static boolean inCity(StandInPlaceList.Place p, String city) {
        if (city == null || city.trim().isEmpty()) {
            return true;
        }
        String c = city.trim();
        if (c.equals(p.cityCode) || c.equals(p.adCode) || c.equals(p.provinceCode)) {
            return true;
        }
        // City-level adcode: the district adcode with its last two digits zeroed (330106 -> 330100).
        if (p.adCode.length() == 6 && c.equals(p.adCode.substring(0, 4) + "00")) {
            return true;
        }
        String bare = stripSuffix(c);
        return !bare.isEmpty() && (stripSuffix(p.city).equals(bare) || stripSuffix(p.district).equals(bare));
    }

    private static String stripSuffix(String s) {
        if (s.endsWith("市") || s.endsWith("区") || s.endsWith("县")) {
            return s.substring(0, s.length() - 1);
        }
        return s;
    }
}
