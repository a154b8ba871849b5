// Stand-in for the AMap search library (com.amap.api.services), written for this app.
package com.amap.api.services.core;

/** One point of interest returned by a POI search. */
public class PoiItem {
    /**
     * AMap's PoiItem also gives phone, type description, website and photos and implements
     * Parcelable; this stub holds only the fields below.
     */
    private final String poiId;
    private final LatLonPoint latLonPoint;
    private final String title;
    private final String snippet;
    private String provinceName = "";
    private String provinceCode = "";
    private String cityName = "";
    private String cityCode = "";
    private String adName = "";
    private String adCode = "";
    private int distance = -1;

    public PoiItem(String poiId, LatLonPoint latLonPoint, String title, String snippet) {
        this.poiId = poiId;
        this.latLonPoint = latLonPoint;
        this.title = title;
        this.snippet = snippet;
    }

    public String getPoiId() { return poiId; }
    public LatLonPoint getLatLonPoint() { return latLonPoint; }
    public String getTitle() { return title; }
    /** The POI's street address. */
    public String getSnippet() { return snippet; }
    public String getProvinceName() { return provinceName; }
    public void setProvinceName(String v) { provinceName = v; }
    public String getProvinceCode() { return provinceCode; }
    public void setProvinceCode(String v) { provinceCode = v; }
    public String getCityName() { return cityName; }
    public void setCityName(String v) { cityName = v; }
    public String getCityCode() { return cityCode; }
    public void setCityCode(String v) { cityCode = v; }
    /** District name. */
    public String getAdName() { return adName; }
    public void setAdName(String v) { adName = v; }
    /** District administrative code. */
    public String getAdCode() { return adCode; }
    public void setAdCode(String v) { adCode = v; }
    public int getDistance() { return distance; }
    public void setDistance(int distance) { this.distance = distance; }

    @Override
    public String toString() { return title; }
}
