/*
 * Stores and reads single app preference values: flags about the agreement screen, search history
 * strings, a push token, a type string and the user's chosen recycling address. Nearly all access
 * goes through SpSaveUtil; hasRefousePermiss alone reads the SharedPreferences file named by
 * Apputils.APP_SHAREDPREFERENCES_NAME directly. Boolean reads default to false and string reads to
 * "" when a key was never written.
 */
package com.melneren.myyxapp.config;

import android.app.Activity;
import android.content.Context;

import com.melneren.myyxapp.utils.Apputils;
import com.melneren.myyxapp.utils.SpSaveUtil;

public class ConfigSpUtils {

    /**
     * Returns false until saveHasShowXy has run once; the result is a boxed Boolean, so callers
     * unboxing it get the stored value or the false default.
     */
    public static Boolean hasShowXy(Context context) {
       return  SpSaveUtil.getBoolean(context, "has_show_xy", false);
    }

    public static void saveHasShowXy(Context context) {
        SpSaveUtil.putBoolean(context, "has_show_xy", true);
    }

    public static Boolean hasAggreeXy(Context context) {
        return  SpSaveUtil.getBoolean(context, "has_aggree_xy", false);
    }

    /**
     * This and saveHasNoAggreeXy write the same has_aggree_xy key, so whichever ran last decides
     * what hasAggreeXy returns.
     */
    public static void saveHasAggreeXy(Context context) {
        SpSaveUtil.putBoolean(context, "has_aggree_xy", true);
    }

    public static void saveHasNoAggreeXy(Context context) {
        SpSaveUtil.putBoolean(context, "has_aggree_xy", false);
    }

    public static String getSearchHis(Activity context) {
        String hisStr = SpSaveUtil.getString(context,"villiage_his","");
        // An empty or unset history yields the placeholder 暂无 ("none yet") followed by "&" instead
        // of "", so this method never returns an empty string.
        if (hisStr.equals("")){
            return "暂无"+"&";
        }
        return hisStr;
    }

    public static String getHomeServiceSearchHis(Context context) {
        // Unlike getSearchHis, an unset history comes back as "" with no placeholder.
        String hisStr = SpSaveUtil.getString(context,"homeservice_his","");
        return hisStr;
    }


    /**
     * There is no matching setter here; the flag stays false until something else writes
     * has_refouse_permiss into that preferences file.
     */
    public static Boolean hasRefousePermiss(Context context) {
        return  context.getSharedPreferences(Apputils.APP_SHAREDPREFERENCES_NAME,
                Context.MODE_PRIVATE).getBoolean("has_refouse_permiss",false);
    }

    public static void saveUmengToken(Context context, String token) {
        SpSaveUtil.putString(context, "token_umeng", token);
    }


    public static String getUmengToken(Context context) {
        String token= SpSaveUtil.getString(context,"token_umeng","");
        return token;
    }


    public static String getTxType(Context context) {
        String token= SpSaveUtil.getString(context,"tx_type","");
        return token;
    }

    public static void saveTxType(Context context, String token) {
        SpSaveUtil.putString(context, "tx_type", token);
    }

    //废品回收用户选定的地址
    public static void setUserExchangeAddress(Context context,String icon,String name,String address,String mobile,String lat,String lng,String id) {
        // Each of the seven values goes under its own exchange_* key, all as strings, including
        // the coordinates.
        SpSaveUtil.putString(context,"exchange_icon",icon);
        SpSaveUtil.putString(context,"exchange_name",name);
        SpSaveUtil.putString(context,"exchange_address",address);
        SpSaveUtil.putString(context,"exchange_mobile",mobile);
        SpSaveUtil.putString(context,"exchange_lat",lat);
        SpSaveUtil.putString(context,"exchange_lng",lng);
        SpSaveUtil.putString(context,"exchange_id",id);
    }

    //清空废品回收选定地址
    public static void clearUserExchangeAddress(Context context) {
        // Writes "" to the same seven keys rather than removing them, so later reads see empty
        // strings, the same as the unset default.
        SpSaveUtil.putString(context,"exchange_icon","");
        SpSaveUtil.putString(context,"exchange_name","");
        SpSaveUtil.putString(context,"exchange_address","");
        SpSaveUtil.putString(context,"exchange_mobile","");
        SpSaveUtil.putString(context,"exchange_lat","");
        SpSaveUtil.putString(context,"exchange_lng","");
        SpSaveUtil.putString(context,"exchange_id","");
    }
}
