/*
 * Turns form values and entity beans into JSON request bodies returned as strings. Flat bodies use
 * org.json's JSONObject; bodies with a nested object or an array use Gson's JsonObject and
 * JsonArray tree; bean-based bodies are serialized with Gson, so the bean's fields decide the
 * keys. Most builders log the finished body through LogUtils under TAG before returning it. The
 * builders keep no state and share nothing: each call creates fresh objects, so they can be called
 * in any order.
 */
package com.melneren.myyxapp.config;

import android.app.Activity;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.melneren.myyxapp.entity.AddSonCodeBean;
import com.melneren.myyxapp.entity.DealVillageFixBean;
import com.melneren.myyxapp.entity.ForbidenSuggestBean;
import com.melneren.myyxapp.entity.GetWorkTimeBean;
import com.melneren.myyxapp.entity.InputRecoverInfoBean;
import com.melneren.myyxapp.entity.RecoverTypeListBean;
import com.melneren.myyxapp.entity.RecoverWorkStateBean;
import com.melneren.myyxapp.entity.ServiceOrderCommentSubmitBean;
import com.melneren.myyxapp.entity.SubmitNotifyBean;
import com.melneren.myyxapp.entity.SubmitRecoverOrderBean;
import com.melneren.myyxapp.entity.SubmitShopJbBean;
import com.melneren.myyxapp.entity.SubmitSuggestBean;
import com.melneren.myyxapp.entity.ThingMissBean;
import com.melneren.myyxapp.entity.UpReportBean;
import com.melneren.myyxapp.entity.UpVillageFixBean;
import com.melneren.myyxapp.entity.VillagerSafeBean;
import com.melneren.myyxapp.utils.Apputils;
import com.melneren.myyxapp.utils.LogUtils;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class GetApiJsonUtils {

    /**
     * The log tag passed to every LogUtils call in this class.
     */
    public static final String TAG = "测试json";

    public static String getMetaHeader(Activity con, boolean needMeta) {
        // The two branches return different kinds of value: the literal header name
        // "X-Myyx-App-Meta" when needMeta is true, otherwise whatever Apputils.getAppHeader
        // returns for the activity.
        if (needMeta) {
            return "X-Myyx-App-Meta";
        }
        return Apputils.getAppHeader(con);
    }

    //发送验证码
    public static String getSendCodeJson(String mobile) {

        JSONObject jsonObject = new JSONObject();
        // In the org.json builders a JSONException from put is printed and swallowed, and the
        // object built so far is still returned. A failure therefore gives a partial body, or
        // "{}", rather than an exception. A null value passed to put removes the key instead of
        // writing null.
        try {
            jsonObject.put("mobile", mobile);
            LogUtils.logContent(TAG, jsonObject.toString());

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject.toString();

    }


    //验证码登录
    public static String getCodeLoginJson(String mobile, String code) {

        JSONObject jsonObject = new JSONObject();
        try {
            // The login code goes under the key "password". This body is not logged.
            jsonObject.put("mobile", mobile);
            jsonObject.put("password", code);

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject.toString();

    }


    //游客申请加入小区
    public static String getGuestJoinJson(String vid) {

        JSONObject jsonObject = new JSONObject();
        try {
            // The whole body is the single key villageId.
            jsonObject.put("villageId", vid);
            LogUtils.logContent(TAG, jsonObject.toString());

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject.toString();

    }

    //住户申请加入小区
    public static String getVillageJoinJson(String address, boolean fromPopularizer, String mobile, String realName, int role, int type, String villageId) {

        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("address", address);
            // fromPopularizer is written as a JSON boolean and role and type as JSON numbers. The
            // other four values are strings.
            jsonObject.put("fromPopularizer", fromPopularizer);
            jsonObject.put("mobile", mobile);
            jsonObject.put("realName", realName);
            jsonObject.put("role", role);
            jsonObject.put("type", type);
            jsonObject.put("villageId", villageId);
            LogUtils.logContent(TAG, jsonObject.toString());

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject.toString();

    }


    //居民报修提交
    public static String getVillagerFixJson(UpVillageFixBean upVillageFixBean) {

        // Gson takes the keys from the bean's serialized fields and, with default settings, omits
        // fields that are null.
        String json = new Gson().toJson(upVillageFixBean);
        LogUtils.logContent(TAG, json);

        return json;

    }

    //部门挂起,取消报修请求
    public static String getReportJson(UpReportBean upReportBean) {

        // The same Gson pattern as getVillagerFixJson; the UpReportBean fields decide the body.
        String json = new Gson().toJson(upReportBean);
        LogUtils.logContent(TAG, json);

        return json;

    }


    //游客申请访问
    public static String getGuestViestJson(String carNo, String guestMobile, String guestName, String reason, String villageId) {

        // All five values are strings; a null carNo, for example, leaves the carNo key out of the
        // body.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("carNo", carNo);
            jsonObject.put("guestMobile", guestMobile);
            jsonObject.put("guestName", guestName);
            jsonObject.put("reason", reason);
            jsonObject.put("villageId", villageId);
            LogUtils.logContent(TAG, jsonObject.toString());

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject.toString();

    }

    public static String getVillagerSafeJson(VillagerSafeBean villagerSafeBean) {

        String json = new Gson().toJson(villagerSafeBean);
        LogUtils.logContent(TAG, json);

        return json;

    }

    //写建议
    public static String getSuggestJson(SubmitSuggestBean Bean) {

        // Keys come from SubmitSuggestBean's fields.
        String json = new Gson().toJson(Bean);
        LogUtils.logContent(TAG, json);

        return json;

    }


    //商圈店铺主页提交举报
    public static String getJbShopJson(SubmitShopJbBean Bean) {

        // Keys come from SubmitShopJbBean's fields.
        String json = new Gson().toJson(Bean);
        LogUtils.logContent(TAG, json);

        return json;

    }

    //收藏,关注
    public static String getLikeJson(String id, String type) {

        JSONObject jsonObject = new JSONObject();
        try {
            // id and type go under followId and followType.
            jsonObject.put("followId", id);
            jsonObject.put("followType", type);
            LogUtils.logContent(TAG, jsonObject.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject.toString();

    }


    //提交评论
    public static String getSubmitSuggestJson(String content, String type, String valueId, String reply) {

        // Parameter order here is content, type, valueId, reply, which differs from
        // getCommentUserJson's content, pid, reply, type, valueId; mixing them up silently swaps
        // fields.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("content", content);
            // A top-level comment always carries pid "0".
            jsonObject.put("pid", "0");
            jsonObject.put("reply", reply);
            jsonObject.put("type", type);
            jsonObject.put("valueId", valueId);
            LogUtils.logContent(TAG, jsonObject.toString());

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject.toString();

    }

    //对用户评论发表评论
    public static String getCommentUserJson(String content, String pid, String reply, String type, String valueId) {

        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("content", content);
            // A pid of "0" is replaced by valueId, and any other pid is sent unchanged. For
            // example, pid "0" with valueId "42" sends pid "42", while pid "7" sends "7". pid must
            // not be null: equals then throws NullPointerException, which the JSONException
            // handler does not catch.
            jsonObject.put("pid", pid.equals("0") ? valueId : pid);
            jsonObject.put("reply", reply);
            jsonObject.put("type", type);
            jsonObject.put("valueId", valueId);
            LogUtils.logContent(TAG, jsonObject.toString());

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject.toString();

    }


    //访客,到访通知
    public static String getGuestArriveJson(String tempature) {

        JSONObject jsonObject = new JSONObject();
        try {
            // The tempature parameter is written under the key "temperature".
            jsonObject.put("temperature", tempature);
            LogUtils.logContent(TAG, jsonObject.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject.toString();

    }

    //小区公告栏, 发布公告, 申请发布
    public static String getNotifyJson(SubmitNotifyBean Bean) {

        // Keys come from SubmitNotifyBean's fields.
        String json = new Gson().toJson(Bean);
        LogUtils.logContent(TAG, json);

        return json;

    }

    //同意&拒绝
    public static String getAggreeOrNoJson(String reason, String status) {

        JSONObject jsonObject = new JSONObject();
        try {
            // Both values are strings; a null reason drops the reason key.
            jsonObject.put("reason", reason);
            jsonObject.put("status", status);
            LogUtils.logContent(TAG, jsonObject.toString());

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject.toString();

    }

    //添加子码
    public static String getAddSonCodeJson(String cellSum, String longNum, String roomSum, String[] sonCode) {


        // The four arguments go to AddSonCodeBean in the same order; Gson writes the sonCode
        // String[] as a JSON array.
        String json = new Gson().toJson(new AddSonCodeBean(cellSum, longNum, roomSum, sonCode));
        LogUtils.logContent(TAG, json);

        return json;

    }

    //报案
    public static String getPoliceJson(String addr, String id, String name, String pic, String tel) {

        // Builds the nested shape {"police":{"addr":..,"id":..,"name":..,"pic":..,"tel":..}}.
        // Gson's addProperty stores a null string as JsonNull, which toString writes as null, so
        // unlike the org.json builders the key is kept.
        JsonObject root = new JsonObject();
        JsonObject child = new JsonObject();
        child.addProperty("addr", addr);
        child.addProperty("id", id);
        child.addProperty("name", name);
        child.addProperty("pic", pic);
        child.addProperty("tel", tel);
        root.add("police", child);
        String json = root.toString();
        LogUtils.logContent(TAG, json);
        return json;

    }

    public static String getWorkTimeJson(List<GetWorkTimeBean.TimesBean> workDatas) {

        // Produces one array element per TimesBean, in list order; an empty list gives "[]".
        JsonArray jsonArray = new JsonArray();
        for (int i = 0; i < workDatas.size(); i++) {

            JsonObject root = new JsonObject();
            // Only the exact label "步行" ("walking") maps to "1"; every other label, including an
            // empty one, maps to "2". For example, a label of "步行" with times 08:00 to 12:00 gives
            // {"type":"1","attendanceTimes":{"startTime":"08:00","endTime":"12:00"}}. A null type
            // or label throws NullPointerException.
            root.addProperty("type", workDatas.get(i).type.label.equals("步行") ? "1" : "2");
            JsonObject child = new JsonObject();
            child.addProperty("startTime", workDatas.get(i).startTime);
            child.addProperty("endTime", workDatas.get(i).endTime);
            root.add("attendanceTimes", child);
            jsonArray.add(root);
        }

        LogUtils.logContent(TAG, jsonArray.toString());

        return jsonArray.toString();

    }

    public static String getSubmitGoDoorOrderJson(String linkMan,
                                                  String linkMobile,
                                                  String longitude,
                                                  boolean altogether,
                                                  String description,
                                                  String recycleShopId) {
        // The arguments are handed to SubmitRecoverOrderBean positionally, so their order must
        // match that constructor's order.
        String json = new Gson().toJson(new SubmitRecoverOrderBean(linkMan, linkMobile, longitude, altogether, description, recycleShopId));
        LogUtils.logContent(TAG, json);

        return json;
    }

    //商家提交确认信息
    public static String getInputRecoverInfo(List<RecoverTypeListBean> typesInfo,
                                             String feeType,
                                             boolean foreign,
                                             String remark,
                                             String mobile,
                                             String sendType) {
        // typesInfo is serialized as a JSON array of RecoverTypeListBean objects; the key names
        // come from InputRecoverInfoBean's fields.
        String json = new Gson().toJson(new InputRecoverInfoBean(typesInfo, feeType, foreign, remark, mobile, sendType));

        LogUtils.logContent(TAG, json);

        return json;
    }

    //商家上班下班
    public static String setRevoverWorkState(String longitude, boolean recyclable) {
        // Keys come from RecoverWorkStateBean's fields.
        String json = new Gson().toJson(new RecoverWorkStateBean(longitude, recyclable));

        LogUtils.logContent(TAG, json);

        return json;
    }

    //报修部门接收或拒绝订单
    public static String DealVillageFixBean(String longitude, String orderCancellable) {
        // The static method shares its name with the DealVillageFixBean entity class; the call
        // inside is the constructor, not a recursive call.
        String json = new Gson().toJson(new DealVillageFixBean(longitude, orderCancellable));

        LogUtils.logContent(TAG, json);

        return json;
    }

    //根据时间限制发建议
    public static String forbidenSpeckBean(String begin, String end) {
        // begin and end are passed positionally to ForbidenSuggestBean.
        String json = new Gson().toJson(new ForbidenSuggestBean(begin, end));

        LogUtils.logContent(TAG, json);

        return json;
    }


    //自动登录
    public static String autoLoginBean(String token) {

        // appKey is a fixed literal in the code and only token varies. This body is not logged.
        JsonObject root = new JsonObject();
        root.addProperty("appKey", "YOUR_APP_KEY");
        root.addProperty("token", token);

        return root.toString();
    }

    public static String getSubmitType(ThingMissBean bean) {
        // Keys come from ThingMissBean's fields.
        String json = new Gson().toJson(bean);
        LogUtils.logContent(TAG, json);
        return json;
    }

    public static String getFunctionSetJson(boolean advice, boolean guard, boolean notify, boolean plaint, boolean police, boolean repair, boolean visitor) {
        // This seven-argument overload nests the flags under "switcher" using Gson's tree. The
        // two-argument overload below nests under "options" using org.json, and the compiler picks
        // between them by argument count.
        JsonObject root = new JsonObject();
        JsonObject child = new JsonObject();
        child.addProperty("advice", advice);
        child.addProperty("guard", guard);
        child.addProperty("notify", notify);
        child.addProperty("plaint", plaint);
        child.addProperty("police", police);
        child.addProperty("repair", repair);
        child.addProperty("visitor", visitor);
        root.add("switcher", child);
        String json = root.toString();
        LogUtils.logContent(TAG, json);
        return json;
    }

    public static String getThreeAuthJson(int channel, String code) {
        // channel is written as a JSON number and code as a string.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("channel", channel);
            jsonObject.put("code", code);
            LogUtils.logContent(TAG, jsonObject.toString());

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject.toString();
    }

    public static String getFunctionSetJson(boolean showSettle, boolean showPrivateChat) {
        // The inner object is filled before it is attached as "options". If either inner put
        // throws, the returned body lacks the key that failed and may lack "options" entirely.
        JSONObject jsonObject = new JSONObject();
        JSONObject jsonObject2 = new JSONObject();
        try {
            jsonObject2.put("showSettle", showSettle);
            jsonObject2.put("showPrivateChat", showPrivateChat);
            jsonObject.put("options", jsonObject2);
            LogUtils.logContent(TAG, jsonObject.toString());

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject.toString();
    }

    public static String getSignSetJson(String intro) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("intro", intro);
            LogUtils.logContent(TAG, jsonObject.toString());

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject.toString();
    }

    public static String getNameSetJson(String name) {
        JSONObject jsonObject = new JSONObject();
        try {
            // The name argument is sent under the key "nickname".
            jsonObject.put("nickname", name);
            LogUtils.logContent(TAG, jsonObject.toString());

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject.toString();
    }

    public static String getSexSetJson(int sex) {
        JSONObject jsonObject = new JSONObject();
        try {
            // sex is written as a JSON number under "gender".
            jsonObject.put("gender", sex);
            LogUtils.logContent(TAG, jsonObject.toString());

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject.toString();
    }

    public static String getAcvtorSetJson(String avator) {
        JSONObject jsonObject = new JSONObject();
        try {
            // The value goes under the key "avatar".
            jsonObject.put("avatar", avator);
            LogUtils.logContent(TAG, jsonObject.toString());

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject.toString();
    }


    public static String getBgSetJson(String bg) {
        JSONObject jsonObject = new JSONObject();
        try {
            // The whole body is the single key bg.
            jsonObject.put("bg", bg);
            LogUtils.logContent(TAG, jsonObject.toString());

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject.toString();
    }

    public static String getImTokenAuthJson() {
        // Every value is a literal in the code; the body has no parameters and is not logged.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("grant_type", "client_credentials");
            jsonObject.put("client_id", "YOUR_CLIENT_ID");
            jsonObject.put("client_secret", "YOUR_CLIENT_SECRET");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject.toString();
    }

    public static String getImChatCodeRegiest(String username, String nickname) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("username", username);
            // The username is sent both as username and as password. This body is not logged.
            jsonObject.put("password", username);
            jsonObject.put("nickname", nickname);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject.toString();
    }

    public static String getAddressAddJson(String detailaddr,
                                           String region,
                                           String city,
                                           boolean isdefault,
                                           double lat,
                                           double lng,
                                           String nickname,
                                           String name,
                                           String province,
                                           String shopId) {
        JSONObject jsonObject = new JSONObject();
        try {
            // region is sent as "area" and shopId as "recycleShopId".
            jsonObject.put("address", detailaddr);
            jsonObject.put("province",province);
            jsonObject.put("city", city);
            jsonObject.put("area", region);
            jsonObject.put("isDefault", isdefault);
            // org.json rejects NaN or infinite doubles with JSONException. If lat is NaN, the
            // catch runs and the body holds only address, province, city, area and isDefault.
            jsonObject.put("lat", lat);
            jsonObject.put("lng", lng);
            jsonObject.put("name", name);
            jsonObject.put("recycleShopId", shopId);
            LogUtils.logContent(TAG, jsonObject.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject.toString();
    }

    public static String getServiceOrderSubmitJson(String addressId,
                                                   String appointedAt,
                                                   String appointedTimeRange,
                                                   String l2CatalogId,
                                                   String remark,
                                                   String shopId) {
        // All six values are strings and are written in a fixed order; a null value drops its key.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("addressId", addressId);
            jsonObject.put("appointedAt", appointedAt);
            jsonObject.put("appointedTimeRange", appointedTimeRange);
            jsonObject.put("l2CatalogId", l2CatalogId);
            jsonObject.put("remark", remark);
            jsonObject.put("shopId", shopId);
            LogUtils.logContent(TAG, jsonObject.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject.toString();
    }

    public static String getServiceOrderPrice(int price) {
        JSONObject jsonObject = new JSONObject();
        try {
            // price is written as a JSON number.
            jsonObject.put("price", price);
            LogUtils.logContent(TAG, jsonObject.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject.toString();
    }

    public static String getCommentOrderService(int level, String[] picurl, String content) {

        // The constructor takes content, picurl, level, the reverse of this method's parameter
        // order. Gson writes picurl as a JSON array.
        ServiceOrderCommentSubmitBean cbean = new ServiceOrderCommentSubmitBean(content, picurl, level);
        String json = new Gson().toJson(cbean);
        LogUtils.logContent(TAG, json);
        return json;
    }


    //删除商家人员
    public static String getDelectServiceShopPeople(String userId) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("userId", userId);
            LogUtils.logContent(TAG, jsonObject.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject.toString();
    }

    //增加商家人员
    public static String getAddServiceShopPeople(String name, String mobile) {
        JSONObject jsonObject = new JSONObject();
        try {
            // role "1" and gender "0" are fixed and sent as strings; only name and mobile vary.
            jsonObject.put("role", "1");
            jsonObject.put("gender","0");
            jsonObject.put("name", name);
            jsonObject.put("mobile", mobile);
            LogUtils.logContent(TAG, jsonObject.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject.toString();
    }

    public static String getBuyJfGoodsApi(String goodsId, String prooductId) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("goodsId", goodsId);
            jsonObject.put("productId", prooductId);
            // The quantity is always 1 and is sent as a JSON number.
            jsonObject.put("number", 1);
            LogUtils.logContent(TAG, jsonObject.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject.toString();
    }


    public static String getBuyJfGoodsOrderApi(String cartId, String shipId) {
        JSONObject jsonObject = new JSONObject();
        try {
            // Both values are strings.
            jsonObject.put("cartId", cartId);
            jsonObject.put("shipId", shipId);
            LogUtils.logContent(TAG, jsonObject.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject.toString();
    }

    public static String cancelJfGoodsOrderApi(String orderId) {
        JSONObject jsonObject = new JSONObject();
        try {
            // The whole body is the single key orderId.
            jsonObject.put("orderId", orderId);
            LogUtils.logContent(TAG, jsonObject.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject.toString();
    }

    public static String destoryThingApi(String orderSn, String realName, String remark) {

        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("orderSn", orderSn);
            jsonObject.put("shipId", realName);
            jsonObject.put("userId", remark);
            LogUtils.logContent(TAG, jsonObject.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject.toString();

    }

}
