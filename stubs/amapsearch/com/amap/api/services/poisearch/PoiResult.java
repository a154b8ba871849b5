// Stand-in for the AMap search library (com.amap.api.services), written for this app.
package com.amap.api.services.poisearch;

import com.amap.api.services.core.PoiItem;

import java.util.ArrayList;
import java.util.List;

/** One page of POI search results, with the query that produced it. */
public class PoiResult {
    private final PoiSearch.Query query;
    private final List<PoiItem> pois;
    private final int pageCount;

    PoiResult(PoiSearch.Query query, List<PoiItem> pois, int pageCount) {
        this.query = query;
        this.pois = pois == null ? new ArrayList<PoiItem>() : pois;
        this.pageCount = pageCount;
    }

    /** The very query object passed to the search. */
    public PoiSearch.Query getQuery() { return query; }
    public ArrayList<PoiItem> getPois() { return new ArrayList<>(pois); }
    public int getPageCount() { return pageCount; }
}
