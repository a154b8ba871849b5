/*
 * Holds the current sort, distance and service type choices, each as an id plus a display name,
 * all starting as empty strings until a select method or a direct assignment sets them.
 */
package com.melneren.myyxapp.entity;

public class HomeServiceScreenBean {

    public String showSuggestId = "";
    public String showSuggestName = "";
    public String showDistanceTypeId = "";  //10km   5km  全部 10000  5000
    public String showDistanceTypeName = "";
    /**
     * No select method exists for the service type; these two fields are assigned directly.
     */
    public String showServiceTypeId = "";    //服务类型
    public String showServiceTypeName="";

    /**
     * 0 picks CREATE_AT, 1 picks SCORE, and any other value, negatives included, picks DISTANCE.
     */
    public void selectSuggestType(int type){
        if(type == 0){
            showSuggestId = "CREATE_AT";
            showSuggestName = "最新推荐";
        }else if(type == 1){
            showSuggestId = "SCORE";
            showSuggestName = "评价排名";
        }else{
            showSuggestId = "DISTANCE";
            showSuggestName = "距离最近";
        }
    }


    //0 不限距离  1 5km   2   10km
    public void selectDistanceType(int type){
        // 0 clears the id, 1 gives "5000", and any other value, including negatives, gives
        // "10000".
        if(type == 0){   //不限距离
            showDistanceTypeId = "";
            showDistanceTypeName = "全部";
        }else if(type == 1){
            showDistanceTypeId = "5000";  //单位是米
            showDistanceTypeName = "五公里内";
        }else  {
            showDistanceTypeId = "10000"; //单位是米
            showDistanceTypeName = "十公里内";
        }
    }


}
