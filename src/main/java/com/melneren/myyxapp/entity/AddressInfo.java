/*
 * Holds a picked address with province, city and district codes and names plus coordinates, and
 * toString renders eleven of those fields as a JSON string.
 */
package com.melneren.myyxapp.entity;

import org.json.JSONException;
import org.json.JSONObject;

public class AddressInfo {

    public String mainAddress;
    public String descAddress;
    public String provinceCode;
    public String provinceName;
    public String cityCode;
    public String cityName;
    public String adcode;
    public String aDName;
    public double longitude;//经度
    public double latitude;//纬度

    /**
     * Not included in the toString output.
     */
    public boolean needClearRecoverInfo = false;

    private static final long serialVersionUID = 1L;

    public String inputAddress;

    public String toString(){
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("mainAddress",mainAddress);
            jsonObject.put("descAddress",descAddress);
            jsonObject.put("latitude",latitude);
            jsonObject.put("longitude",longitude);
            jsonObject.put("provinceCode",provinceCode);
            jsonObject.put("provinceName",provinceName);
            jsonObject.put("cityCode",cityCode);
            jsonObject.put("cityName",cityName);
            jsonObject.put("adcode",adcode);
            jsonObject.put("aDName",aDName);
            jsonObject.put("inputAddress",inputAddress);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // org.json leaves out keys whose value is null, and a NaN or infinite coordinate throws,
        // is caught and keeps only the keys put before it; if the object ends up as {} (length 2),
        // an empty string is returned instead.
        return jsonObject.toString().length() <= 2 ? "" : jsonObject.toString();
    }

}
