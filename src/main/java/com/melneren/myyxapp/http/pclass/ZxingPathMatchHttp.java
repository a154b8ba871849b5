package com.melneren.myyxapp.http.pclass;

import android.util.Log;

import com.melneren.myyxapp.utils.Apputils;
import com.melneren.myyxapp.utils.LogUtils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * <p>描述：会针对不同二维码需求，独立建立对应的处理方式</p>
 */
public class ZxingPathMatchHttp {

    public static final String BASR_URL = "myyx://";
    /**定时app专属地址*/
    public static final String GUEST_JOIN = "^myyx:\\/\\/village\\/(\\d+)\\/settle$";                                       //【加入需求】区分业主二维码，只需要拿到需要的小区id
    public static final String GUEST_VIEST = "^myyx:\\/\\/village\\/(\\d+)\\/visitor$";                 //【访客需求】访客登记需要的区分访客，获取二维码，刷新当前首页页面
    public static final String RECOVER_GRABGE = "^myyx:\\/\\/village\\/[A-Za-z0-9]+\\/recovergarbage$";        //【扫码确认回收】需要拿到对应的订单号进行确认，返回UI层刷新页面，确认失败进入我的回收
    public static final String EXCHANGE_PURCHASE_START ="myyx://ExChangePurchase/";                          //换购商品必须要以这个开头
    public static final String EXCHANGE_PURCHASE_END ="/Order";                                                             //换购商品必须要以这个结尾

    /**分割的地址*/
    public static final String VISIT_START = "myyx://village/";
    public static final String VISIT_END = "/visitor";

    /*错误信息*/
    public static final String ERROR_TIPS="请扫描正确的二维码";
    /**
     * Used only for empty input in destoryThingChangeZxing; a code that does not match still gets
     * ERROR_TIPS.
     */
    public static final String ERROR_TIPS_EXCHANGE_PURCHASE="请扫描正确的商品换购二维码";
    /**
     * Used only for empty input in authGuestZxing.
     */
    public static final String ERROR_TIPS_VISIT="请扫描正确的访客二维码";

    /**api需求类型*/
    public static final String API_GUEST_JOIN="API_GUEST_JOIN";
    public static final String API_GUEST_VISIT="API_GUEST_VISIT";
    public static final String API_RECOVER_GRABGE="API_RECOVER_GRABGE";
    public static final String API_EXCHANGE_PURCHASE="API_EXCHANGE_PURCHASE";

    /**
     * 用于解析地址，返回相应的api类型，这里将api的接收对象封装为一个类，方便使用
     */
    public static ApiTypeBean getZxingApiPath(String urlPath){
        /**打印二维码接收到的地址*/
        Log.e("okgo: ", "二维码地址="+urlPath );
        // Empty input yields an ERROR_TIPS bean with null params; visitor and exchange-purchase
        // codes are not recognised here and also end as ERROR_TIPS.
        if(Apputils.isEmpty(urlPath))
            return new ApiTypeBean(ERROR_TIPS,null);
        /**清除二维码字符串中的所有引号*/
        urlPath = urlPath.replaceAll("\"","");
        /**不是循序myyx://，直接返回错误提示*/
        if(urlPath.contains("myyx://")){
            /**获取业主加入父类型的二维码通过id来进行区分，需要的是对应的小区id*/
            if(urlPath.matches(ZxingPathMatchHttp.GUEST_JOIN))
                return new ApiTypeBean(API_GUEST_JOIN,getContentInnerNum(urlPath));
                /**扫码确认回收订单*/
            else if(urlPath.matches(ZxingPathMatchHttp.RECOVER_GRABGE)){
                return new ApiTypeBean(API_RECOVER_GRABGE,getRecoverGrabgeOrderNum(urlPath));
            }
            else
                return new ApiTypeBean(ERROR_TIPS,null);
        }else
            return new ApiTypeBean(ERROR_TIPS,null);
    }

    /**
     * 数字类型的二维码，只需要拿到中间隔着的那个值
     * 只获取内部的数字
     */
    public static String getContentInnerNum(String urlPath) {
        String patternString = "([0-9]+)";// 表达式字符串
        Pattern pattern = Pattern.compile(patternString);// 创建Pattern对象
        Matcher matcher = pattern.matcher(urlPath);// 创建Matcher对象
        if (matcher.find())
            return matcher.group();
        return "";
    }

    /**
     * 在订单二维码的情况下，才调用这个方法，需要获取的是去掉前缀之后第一个/之前的字符串，即订单号
     */
    public static String getRecoverGrabgeOrderNum(String urlPath){
        // Returned as an empty string when an exception is caught and ignored below.
        String orderNum = "";
        try{
            /**去掉url之前的形式形式*/
            String replaceUrlPart = urlPath.replaceAll(VISIT_START,"");//去掉myyx://village/，然后用/拆分取第一段
            orderNum = replaceUrlPart.split("/")[0];
            Log.e("okgo: ", "二维码地址,ordernum="+orderNum );
        }catch (Exception e){

        }
        return orderNum;
    }


    /**
     * 获取商品换购二维码的订单号
     */
    public static String getExchangePurchaseOrdernum(String urlPath){
        String orderNum = "";
        try{
            /**二维码开头直接替换去掉*/
            String replaceUrlPart = urlPath.replaceAll(EXCHANGE_PURCHASE_START,"");
            /**结尾的替换去掉*/
            replaceUrlPart = replaceUrlPart.replaceAll(EXCHANGE_PURCHASE_END,"");
            orderNum = replaceUrlPart;
            Log.e("okgo: ", "二维码地址,ordernum="+orderNum );
        }catch (Exception e){

        }
        return orderNum;
    }


    public static void jumpActivity(String urlPath){
    }

    /**校验访客二维码*/
    public static ApiTypeBean authGuestZxing(String urlPath){
        // Empty input gets the visitor-specific message; any other failure gets ERROR_TIPS.
        if(Apputils.isEmpty(urlPath))
            return new ApiTypeBean(ERROR_TIPS_VISIT,null);
        /**清除二维码字符串中的所有引号*/
        urlPath = urlPath.replaceAll("\"","");
        /**不是循序myyx://，直接返回错误提示*/
        if(urlPath.contains("myyx://")){
            /**访客二维码，获取其中的数字*/
            if(urlPath.matches(ZxingPathMatchHttp.GUEST_VIEST))
                return new ApiTypeBean(API_GUEST_VISIT,getContentInnerNum(urlPath));
            else
                return new ApiTypeBean(ERROR_TIPS,null);
        }else
            return new ApiTypeBean(ERROR_TIPS,null);
    }

    /**
     * 商品换购二维码
     */
    public static ApiTypeBean destoryThingChangeZxing(String urlPath){
        if(Apputils.isEmpty(urlPath))
            return new ApiTypeBean(ERROR_TIPS_EXCHANGE_PURCHASE,null);
        /**清除二维码字符串中的所有引号*/
        urlPath = urlPath.replaceAll("\"","");
        /**不是循序myyx://，直接返回错误提示*/
        if(urlPath.contains("myyx://")){/**换购二维码需以固定的开头和结尾包住订单号*/
            // Plain prefix and suffix checks, not a regex, so the order number between them may be
            // any text.
            if(urlPath.startsWith(EXCHANGE_PURCHASE_START)&&urlPath.endsWith(EXCHANGE_PURCHASE_END))
                return new ApiTypeBean(API_EXCHANGE_PURCHASE,getExchangePurchaseOrdernum(urlPath));
            else
                return new ApiTypeBean(ERROR_TIPS,null);
        }else
            return new ApiTypeBean(ERROR_TIPS,null);
    }


    /**对外提供的包装类*/
    public static class ApiTypeBean{
        /**
         * Holds either one of the API_ tags or an error message; apiParams is null in the error
         * case.
         */
        public String apiType;
        public String apiParams;
        public ApiTypeBean(String apiType,String apiParams){
            this.apiType = apiType;
            this.apiParams = apiParams;
            LogUtils.logContent("测试二维码类型","apiType="+apiType);
            LogUtils.logContent("测试二维码类型","apiParams="+apiParams);
        }
    }

}
