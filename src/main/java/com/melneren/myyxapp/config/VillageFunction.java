/*
 * Turns a comma-separated string of function titles into an ordered list of VillageFunction
 * entries, each pairing one known title with its mipmap icon id. The title constants are both the
 * tokens getList matches and the titles stored in the entries it builds, so a constant's text
 * decides which input tokens are recognised. getList is static and keeps no state between calls.
 */
package com.melneren.myyxapp.config;

import com.melneren.myyxapp.R;

import java.util.ArrayList;
import java.util.List;

public class VillageFunction {

    /**
     * Matching is by exact String equality, so these values must equal the input tokens character
     * for character, with no spaces around them.
     */
    public static final  String FUNCTION_TC = "小区通知";
    public static final  String FUNCTION_WYBX = "物业报修";
    public static final  String FUNCTION_TSJB = "投诉举报";
    public static final  String FUNCTION_JY = "小区建议";
    public static final  String FUNCTION_XQMJ = "小区民警";
    public static final  String FUNCTION_WDWY = "我的物业";
    public static final  String FUNCTION_KRDF = "客人到访";
    public static final  String FUNCTION_HJBA = "呼叫保安";
    public static final  String FUNCTION_WYJN = "物业缴费";
    public static final  String FUNCTION_SWZL = "失物招领";
    public static final  String FUNCTION_FZRZ = "房主入驻";
    public static final  String FUNCTION_RZGL = "入驻管理";
    public static final  String FUNCTION_ZHGL = "账号管理";
    public static final  String FUNCTION_XQGN = "小区功能";
    /**
     * Set once by the constructor; in lists built by getList it is always one of the fourteen
     * constants.
     */
    public String title;
    /**
     * A mipmap resource id from R, chosen for its title inside getList.
     */
    public int drawableId;

    public VillageFunction(String title, int drawableId) {
        this.title = title;
        this.drawableId = drawableId;
    }



    /**
     * Tokens are handled in input order, and each gives at most one entry; unknown tokens are
     * skipped and repeated tokens give repeated entries. For FUNCTION_WYBX + ",x," + FUNCTION_TC
     * the result holds two entries, the WYBX one first and then the TC one. A null argument throws
     * NullPointerException at split.
     */
    public static List<VillageFunction> getList(String villageFunctionStr){
        List<VillageFunction> list = new ArrayList<>();
        // String.split drops trailing empty tokens, and any empty token that remains, such as one
        // from a leading comma, matches no constant; an empty input yields one empty token and so
        // an empty list.
        String[] villageFunctionStringArr = villageFunctionStr.split(",");
        for (int i = 0; i < villageFunctionStringArr.length; i++) {
            if (villageFunctionStringArr[i].equals(VillageFunction.FUNCTION_TC)) {
                //小区通知
                list.add(new VillageFunction(VillageFunction.FUNCTION_TC, R.mipmap.img_function_tz));
            } else if (villageFunctionStringArr[i].equals(VillageFunction.FUNCTION_WYBX)) {
                //物业报修
                list.add(new VillageFunction(VillageFunction.FUNCTION_WYBX, R.mipmap.img_function_wybx));
            } else if (villageFunctionStringArr[i].equals(VillageFunction.FUNCTION_TSJB)) {
                //投诉举报
                list.add(new VillageFunction(VillageFunction.FUNCTION_TSJB, R.mipmap.img_function_tsjb));
            } else if (villageFunctionStringArr[i].equals(VillageFunction.FUNCTION_JY)) {
                //小区建议
                list.add(new VillageFunction(VillageFunction.FUNCTION_JY, R.mipmap.img_function_xqjy));
            }else if (villageFunctionStringArr[i].equals(VillageFunction.FUNCTION_XQMJ)) {
                // 小区民警
                list.add(new VillageFunction(VillageFunction.FUNCTION_XQMJ, R.mipmap.img_function_xqmj));
            }else if (villageFunctionStringArr[i].equals(VillageFunction.FUNCTION_WDWY)) {
                // 我的物业
                list.add(new VillageFunction(VillageFunction.FUNCTION_WDWY, R.mipmap.img_function_wdwy));
            }else if (villageFunctionStringArr[i].equals(VillageFunction.FUNCTION_KRDF)) {
                // 客人到访
                list.add(new VillageFunction(VillageFunction.FUNCTION_KRDF, R.mipmap.img_function_krdf));
            }else if (villageFunctionStringArr[i].equals(VillageFunction.FUNCTION_HJBA)) {
                // 呼叫保安
                list.add(new VillageFunction(VillageFunction.FUNCTION_HJBA, R.mipmap.img_function_hjba));
            }else if (villageFunctionStringArr[i].equals(VillageFunction.FUNCTION_WYJN)) {
                //物业缴费
                list.add(new VillageFunction(VillageFunction.FUNCTION_WYJN, R.mipmap.img_village_money_pay));
            }else if (villageFunctionStringArr[i].equals(VillageFunction.FUNCTION_FZRZ)) {
                //房主入驻
                list.add(new VillageFunction(VillageFunction.FUNCTION_FZRZ, R.mipmap.img_host_join));
            }else if (villageFunctionStringArr[i].equals(VillageFunction.FUNCTION_RZGL)) {
                //入驻管理
                list.add(new VillageFunction(VillageFunction.FUNCTION_RZGL, R.mipmap.img_join_manager));
            }else if (villageFunctionStringArr[i].equals(VillageFunction.FUNCTION_ZHGL)) {
                //账号管理
                list.add(new VillageFunction(VillageFunction.FUNCTION_ZHGL, R.mipmap.img_village_code_manager));
            }else if (villageFunctionStringArr[i].equals(VillageFunction.FUNCTION_XQGN)) {
                //小区功能
                list.add(new VillageFunction(VillageFunction.FUNCTION_XQGN, R.mipmap.img_village_function));
            }else if (villageFunctionStringArr[i].equals(VillageFunction.FUNCTION_SWZL)) {
                //失物招领
                list.add(new VillageFunction(VillageFunction.FUNCTION_SWZL, R.mipmap.img_lost_thing));
            }
        }
        // Never null; empty when no token matched.
        return list;
    }

}
