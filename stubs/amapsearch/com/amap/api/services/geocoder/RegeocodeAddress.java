// Stand-in for the AMap search library (com.amap.api.services), written for this app.
package com.amap.api.services.geocoder;

/** The address found for a point by reverse geocoding. */
public class RegeocodeAddress {
    /**
     * Holds six fields only; AMap's RegeocodeAddress also gives township, streets and nearby POIs.
     */
    private String formatAddress = "";
    private String province = "";
    private String city = "";
    private String cityCode = "";
    private String district = "";
    private String adCode = "";

    public RegeocodeAddress() {
    }

    public String getFormatAddress() { return formatAddress; }
    public void setFormatAddress(String v) { formatAddress = v; }
    public String getProvince() { return province; }
    public void setProvince(String v) { province = v; }
    public String getCity() { return city; }
    public void setCity(String v) { city = v; }
    public String getCityCode() { return cityCode; }
    public void setCityCode(String v) { cityCode = v; }
    public String getDistrict() { return district; }
    public void setDistrict(String v) { district = v; }
    public String getAdCode() { return adCode; }
    public void setAdCode(String v) { adCode = v; }

    @Override
    public String toString() { return formatAddress; }
}
