// Part of the stand-in for the app's back end (stubs/server, test scope): not part of the app.
package stubs.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Door-to-door recycling. Order status: 0 waiting for a recycler, 2 accepted, 3 items entered
 * (resident to confirm), 4 rejected by the resident (recycler re-enters), 5 paid out, 6 cancelled.
 * Money is in fen; item weights in grams; 1 green-energy point (gp) per 100 g.
 */
final class RecycleApi extends Api {
    private static final Map<Integer, String> STATUS = new LinkedHashMap<>();
    private static final String[] INCOME = {"", "现金", "积分", "支付宝"};
    private static final String[] DUTY_TYPES = {"", "步行", "上门"};

    static {
        STATUS.put(0, "待接单");
        STATUS.put(2, "已接单");
        STATUS.put(3, "待确认");
        STATUS.put(4, "已驳回");
        STATUS.put(5, "已完成");
        STATUS.put(6, "已取消");
        STATUS.put(7, "异常");
    }

    RecycleApi(Store store) {
        super(store);
    }

    @Override
    void routes(Router r) {
        r.on("GET", "api/recycle/tips", this::tips)
                .on("GET", "api/recycle/catalogs", this::catalogs)
                .on("GET", "api/recycle/shops/nearby", this::nearbyShops)
                .on("POST", "api/recycle/orders", this::submit)
                .on("GET", "api/recycle/orders", this::myOrders)
                .on("PUT", "api/recycle/orders/{id}/decline", this::cancel)
                .on("DELETE", "api/recycle/orders/{id}", this::delete)
                .on("GET", "api/recycle/orders/{id}/items", this::details)
                .on("POST", "api/recycle/orders/{id}/confirm", this::scanConfirm)
                .on("PUT", "api/recycle/orders/{id}/rollback", this::reject)
                .on("PUT", "api/recycle/orders/{id}/paid-by-cash", req -> payout(req, 1))
                .on("PUT", "api/recycle/orders/{id}/paid-by-credit", req -> payout(req, 2))
                .on("PUT", "api/recycle/orders/{id}/get-paid", req -> payout(req, 3))
                .on("GET", "api/recycler/orders", this::recyclerOrders)
                .on("POST", "api/recycler/orders/{id}/accept", this::accept)
                .on("POST", "api/recycler/orders/{id}/items", this::enterItems)
                .on("GET", "api/recycler/work-time", this::workTime)
                .on("POST", "api/recycler/work-time", this::setWorkTime)
                .on("POST", "api/recycler/duty", this::setDuty);
    }

    // ---- resident ----

    private long currentVillage(Req req) {
        List<JsonObject> mine = store.where("settles", x -> Json.lng(x, "userId") == req.userId());
        for (JsonObject x : mine) {
            if (Json.bool(x, "isDefault")) return Json.lng(x, "villageId");
        }
        return mine.isEmpty() ? -1 : Json.lng(mine.get(0), "villageId");
    }

    /** RecoverTipBean for the caller's current village. */
    private Object tips(Req req) {
        long villageId = req.paramId("villageId") > 0 ? req.paramId("villageId") : currentVillage(req);
        JsonObject o = new JsonObject();
        o.addProperty("queues", store.where("recycleOrders", x -> Json.integer(x, "status", 0) == 0
                && (villageId < 0 || Json.lng(x, "villageId") == villageId)).size());
        Map<Integer, JsonArray> byType = new LinkedHashMap<>();
        for (JsonObject staff : store.where("staff", x -> Json.str(x, "role").equals("1") && Json.bool(x, "onDuty")
                && (villageId < 0 || Json.lng(x, "villageId") == villageId))) {
            for (JsonObject t : store.where("recycleTimes", x -> Json.lng(x, "staffId") == Json.lng(staff, "id"))) {
                JsonObject time = Json.pick(t, "startTime", "endTime");
                byType.computeIfAbsent(Json.integer(t, "type", 1), k -> new JsonArray()).add(time);
            }
        }
        JsonArray duties = new JsonArray();
        for (Map.Entry<Integer, JsonArray> e : byType.entrySet()) {
            JsonObject d = new JsonObject();
            d.add("type", Json.codeLabel(e.getKey(), label(DUTY_TYPES, e.getKey())));
            d.add("times", e.getValue());
            duties.add(d);
        }
        o.add("duties", duties);
        JsonObject v = villageId > 0 ? store.get("villages", villageId) : null;
        o.add("sortPoints", v == null ? new JsonArray() : Json.arr(Json.obj(v, "options"), "sortPoints").deepCopy());
        return o;
    }

    /** List<RecoverTypeListBean>, optionally filtered by name. */
    private Object catalogs(Req req) {
        String name = req.param("catalogName");
        JsonArray a = new JsonArray();
        for (JsonObject c : store.rows("catalogs")) {
            if (!name.isEmpty() && !Json.str(c, "name").contains(name)) continue;
            JsonObject o = Json.pick(c, "name", "customerRecoveryPrice");
            o.addProperty("id", Json.str(c, "id"));
            o.addProperty("remove", false);
            a.add(o);
        }
        return a;
    }

    static int distanceMeters(double lat1, double lng1, double lat2, double lng2) {
        double r = 6371000;
        double dLat = Math.toRadians(lat2 - lat1);
        double dLng = Math.toRadians(lng2 - lng1);
        double h = Math.sin(dLat / 2) * Math.sin(dLat / 2) + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2))
                * Math.sin(dLng / 2) * Math.sin(dLng / 2);
        return (int) Math.round(2 * r * Math.asin(Math.sqrt(h)));
    }

    /** List<NearByRecoverBean> whose service radius covers "location=lng,lat". */
    private Object nearbyShops(Req req) {
        String[] ll = req.param("location").split(",");
        if (ll.length != 2) throw ApiException.bad("定位信息错误");
        double lng = Json.dbl(jsonOf("v", ll[0]), "v");
        double lat = Json.dbl(jsonOf("v", ll[1]), "v");
        JsonArray a = new JsonArray();
        for (JsonObject shop : store.rows("recycleShops")) {
            int d = distanceMeters(lat, lng, Json.dbl(shop, "lat"), Json.dbl(shop, "lng"));
            if (d > Json.integer(shop, "serveRadius", 3000)) continue;
            JsonObject o = Json.pick(shop, "name", "address", "contact", "mobile", "lng", "lat", "serveRadius");
            o.addProperty("id", Json.str(shop, "id"));
            o.addProperty("distance", d);
            o.add("villageCount", null);
            a.add(o);
        }
        return a;
    }

    private static JsonObject jsonOf(String k, String v) {
        JsonObject o = new JsonObject();
        o.addProperty(k, v.trim());
        return o;
    }

    private Object submit(Req req) {
        JsonObject b = req.body();
        JsonObject addr = store.find("addresses", Json.toLong(req.bodyString("addressId"), -1), "地址");
        if (Json.lng(addr, "userId") != req.userId()) throw ApiException.notFound("地址");
        long shopId = Json.lng(addr, "recycleShopId");
        if (shopId <= 0 || store.get("recycleShops", shopId) == null) throw ApiException.bad("该地址暂未绑定回收站点");
        JsonObject cat = store.find("catalogs", Json.toLong(req.bodyString("catalogId"), -1), "回收品类");
        if (store.first("recycleOrders", x -> Json.lng(x, "userId") == req.userId() && Json.integer(x, "status", 0) == 0) != null) {
            throw ApiException.bad("您还有未接单的回收订单");
        }
        JsonObject o = new JsonObject();
        long id = store.newId("recycleOrders");
        o.addProperty("id", id);
        o.addProperty("orderNumber", "R" + Json.today().replace("-", "") + id);
        o.addProperty("userId", req.userId());
        o.addProperty("addressId", Json.lng(addr, "id"));
        o.addProperty("shopId", shopId);
        long villageId = Json.toLong(req.bodyString("villageId"), -1);
        o.addProperty("villageId", villageId > 0 && store.get("villages", villageId) != null ? villageId : 0);
        o.addProperty("roomNo", req.bodyString("address"));
        o.addProperty("catalogId", Json.lng(cat, "id"));
        o.addProperty("isPackage", Json.bool(b, "isPackage"));
        o.addProperty("woa", Json.dbl(b, "woa"));
        o.addProperty("status", 0);
        o.addProperty("price", 0);
        o.addProperty("gp", 0);
        o.add("items", new JsonArray());
        store.insert("recycleOrders", o);
        return null;
    }

    private JsonObject order(Req req) {
        String no = req.var("id");
        JsonObject o = store.first("recycleOrders", x -> Json.str(x, "orderNumber").equals(no) || Json.str(x, "id").equals(no));
        if (o == null) throw ApiException.notFound("回收订单");
        return o;
    }

    private JsonObject myOrder(Req req) {
        JsonObject o = order(req);
        if (Json.lng(o, "userId") != req.userId()) throw ApiException.notFound("回收订单");
        return o;
    }

    /** The row shared by MyRecoverListBean, ManagerRecoverBean and OrderRecoverDetailsBean. */
    private JsonObject orderView(JsonObject o) {
        JsonObject v = Json.pick(o, "id", "orderNumber", "isPackage", "price", "gp", "woa", "createdAt", "villageId", "catalogId", "shopId");
        int st = Json.integer(o, "status", 0);
        v.add("status", Json.codeLabel(st, STATUS.getOrDefault(st, String.valueOf(st))));
        v.add("type", Json.codeLabel(Json.bool(o, "isPackage") ? 1 : 0, Json.bool(o, "isPackage") ? "打包回收" : "再生资源回收"));
        JsonObject addr = store.get("addresses", Json.lng(o, "addressId"));
        v.addProperty("province", addr == null ? "" : Json.str(addr, "province"));
        v.addProperty("city", addr == null ? "" : Json.str(addr, "city"));
        v.addProperty("area", addr == null ? "" : Json.str(addr, "area"));
        v.addProperty("address", addr == null ? "" : Json.str(addr, "address"));
        v.addProperty("lat", addr == null ? 0 : Json.dbl(addr, "lat"));
        v.addProperty("lng", addr == null ? 0 : Json.dbl(addr, "lng"));
        v.addProperty("villageName", villageName(Json.lng(o, "villageId")));
        v.addProperty("villageAddress", Json.str(o, "roomNo"));
        long uid = Json.lng(o, "userId");
        v.addProperty("userId", String.valueOf(uid));
        v.addProperty("userName", addr == null ? nickname(uid) : Json.str(addr, "name"));
        v.addProperty("userMobile", mobile(uid));
        v.addProperty("userNick", nickname(uid));
        long seller = Json.lng(o, "sellerId");
        v.addProperty("sellerId", seller > 0 ? seller : 0);
        v.addProperty("sellerName", seller > 0 ? Json.str(user(seller), "realname") : "");
        v.addProperty("sellerNick", seller > 0 ? nickname(seller) : "");
        v.addProperty("sellerMobile", seller > 0 ? mobile(seller) : "");
        JsonObject shop = store.get("recycleShops", Json.lng(o, "shopId"));
        v.addProperty("shopName", shop == null ? "" : Json.str(shop, "name"));
        JsonObject cat = store.get("catalogs", Json.lng(o, "catalogId"));
        v.addProperty("catalogName", cat == null ? "" : Json.str(cat, "name"));
        long grams = 0;
        for (JsonElement e : Json.arr(o, "items")) grams += Json.lng(e.getAsJsonObject(), "weight");
        v.addProperty("weight", String.valueOf(grams));
        v.addProperty("paidAt", Json.str(o, "paidAt"));
        v.addProperty("recycledAt", Json.str(o, "recycledAt"));
        v.add("appointedAt", null);
        v.add("voa", null);
        int income = Json.integer(o, "incomeType", 0);
        v.add("incomeType", Json.codeLabel(income, label(INCOME, income)));
        v.addProperty("cashOnly", false);
        return v;
    }

    private Object myOrders(Req req) {
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject o : Store.newestFirst(store.where("recycleOrders", x -> Json.lng(x, "userId") == req.userId()))) {
            rows.add(orderView(o));
        }
        return Store.page(rows, req);
    }

    private static void stateError() {
        throw new ApiException(703, "数据状态无法变更");
    }

    private Object cancel(Req req) {
        JsonObject o = myOrder(req);
        if (Json.integer(o, "status", 0) != 0) stateError();
        o.addProperty("status", 6);
        return null;
    }

    private Object delete(Req req) {
        JsonObject o = myOrder(req);
        int st = Json.integer(o, "status", 0);
        if (st != 5 && st != 6 && st != 7) throw ApiException.bad("订单进行中，不能删除");
        store.remove("recycleOrders", o);
        return null;
    }

    /** OrderRecoverDetailsBean, for the resident or the recycler on the order. */
    private Object details(Req req) {
        JsonObject o = order(req);
        if (Json.lng(o, "userId") != req.userId() && Json.lng(o, "sellerId") != req.userId()) throw ApiException.notFound("回收订单");
        JsonObject v = orderView(o);
        JsonArray items = new JsonArray();
        for (JsonElement e : Json.arr(o, "items")) {
            JsonObject it = e.getAsJsonObject();
            JsonObject x = Json.pick(it, "price", "gp", "catalogId");
            x.addProperty("id", Json.str(it, "id"));
            x.addProperty("orderNumber", Json.str(o, "orderNumber"));
            x.addProperty("subOrderNumber", Json.str(o, "orderNumber") + "-" + Json.str(it, "id"));
            x.addProperty("weight", Json.str(it, "weight"));
            JsonObject cat = store.get("catalogs", Json.lng(it, "catalogId"));
            x.addProperty("catalogName", cat == null ? "" : Json.str(cat, "name"));
            x.add("status", Json.codeLabel(1, "正常"));
            items.add(x);
        }
        v.add("items", items);
        return v;
    }

    /** The resident scans the recycler's code: only an order waiting for confirmation opens. */
    private Object scanConfirm(Req req) {
        JsonObject o = order(req);
        if (Json.lng(o, "userId") != req.userId()) throw ApiException.bad("这不是您的回收订单");
        if (Json.integer(o, "status", 0) != 3) stateError();
        o.addProperty("scannedAt", Json.now());
        return null;
    }

    private Object reject(Req req) {
        JsonObject o = myOrder(req);
        if (Json.integer(o, "status", 0) != 3) stateError();
        o.addProperty("status", 4);
        return null;
    }

    /** 1 cash (paid on the spot), 2 points (credited now), 3 Alipay (needs a bound default account). */
    private Object payout(Req req, int type) {
        JsonObject o = myOrder(req);
        if (Json.integer(o, "status", 0) != 3) stateError();
        if (type == 3 && store.first("payoutAccounts", x -> Json.lng(x, "userId") == req.userId() && Json.bool(x, "binding")
                && Json.bool(x, "isDefault") && Json.integer(x, "channel", 0) == 2) == null) {
            throw ApiException.bad("请先绑定支付宝提现账户");
        }
        long price = Json.lng(o, "price");
        JsonObject u = req.user;
        if (type == 2) u.addProperty("credits", Json.lng(u, "credits") + price);
        u.addProperty("gp", Json.dbl(u, "gp") + Json.lng(o, "gp"));
        JsonObject v = store.get("villages", Json.lng(o, "villageId"));
        if (v != null) v.addProperty("gpCount", Json.lng(v, "gpCount") + Json.lng(o, "gp"));
        o.addProperty("status", 5);
        o.addProperty("incomeType", type);
        o.addProperty("paidAt", Json.now());
        return null;
    }

    // ---- recycler ----

    private List<JsonObject> recyclerIdentities(Req req) {
        return store.where("staff", x -> Json.lng(x, "userId") == req.userId() && Json.str(x, "role").equals("1"));
    }

    /** ManagerRecoverBean; status "0" = open orders in my villages, otherwise my own orders. */
    private Object recyclerOrders(Req req) {
        List<JsonObject> mine = recyclerIdentities(req);
        List<Long> villages = new ArrayList<>();
        List<Long> shops = new ArrayList<>();
        for (JsonObject x : mine) {
            villages.add(Json.lng(x, "villageId"));
            shops.add(Json.lng(x, "recycleShopId"));
        }
        List<String> wanted = req.param("status").isEmpty() ? new ArrayList<>() : Arrays.asList(req.param("status").split(","));
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject o : Store.newestFirst(new ArrayList<>(store.rows("recycleOrders")))) {
            int st = Json.integer(o, "status", 0);
            if (!wanted.isEmpty() && !wanted.contains(String.valueOf(st))) continue;
            boolean visible = st == 0
                    ? (villages.contains(Json.lng(o, "villageId")) || shops.contains(Json.lng(o, "shopId"))) && !mine.isEmpty()
                    : Json.lng(o, "sellerId") == req.userId();
            if (visible) rows.add(orderView(o));
        }
        return Store.page(rows, req);
    }

    private Object accept(Req req) {
        if (recyclerIdentities(req).isEmpty()) throw ApiException.denied("您不是回收员");
        JsonObject o = order(req);
        if (Json.integer(o, "status", 0) != 0) throw ApiException.bad("订单已被接单或已取消");
        o.addProperty("status", 2);
        o.addProperty("sellerId", req.userId());
        o.addProperty("acceptedAt", Json.now());
        return null;
    }

    /** InputRecoverInfoBean: items (catalog, id, remove, weight in g) or a package price in fen. */
    private Object enterItems(Req req) {
        JsonObject o = order(req);
        if (Json.lng(o, "sellerId") != req.userId()) throw ApiException.denied("这不是您接的订单");
        int st = Json.integer(o, "status", 0);
        if (st != 2 && st != 4 && st != 3) stateError();
        JsonObject b = req.body();
        boolean pack = Json.bool(b, "isPackage");
        JsonArray items = new JsonArray();
        long price = 0;
        long grams = 0;
        if (pack) {
            price = Json.lng(b, "price");
            if (price <= 0) throw ApiException.bad("请输入回收金额");
            grams = (long) (Json.dbl(b, "weight") * 1000);
        } else {
            Map<String, JsonObject> old = new LinkedHashMap<>();
            for (JsonElement e : Json.arr(o, "items")) old.put(Json.str(e.getAsJsonObject(), "id"), e.getAsJsonObject());
            for (JsonElement e : Json.arr(b, "items")) {
                if (e == null || !e.isJsonObject()) continue;
                JsonObject in = e.getAsJsonObject();
                if (Json.bool(in, "remove")) continue;
                JsonObject cat = store.find("catalogs", Json.toLong(Json.str(in, "catalog"), -1), "回收品类");
                long g = Json.lng(in, "weight");
                if (g <= 0) throw ApiException.bad("请输入" + Json.str(cat, "name") + "的重量");
                JsonObject it = old.containsKey(Json.str(in, "id")) ? old.get(Json.str(in, "id")) : new JsonObject();
                if (!it.has("id")) it.addProperty("id", store.newId("recycleItems"));
                it.addProperty("catalogId", Json.lng(cat, "id"));
                it.addProperty("weight", g);
                long p = Math.round(g / 100.0 * Json.dbl(cat, "customerRecoveryPrice") * 100);
                it.addProperty("price", p);
                it.addProperty("gp", g / 100);
                items.add(it);
                price += p;
                grams += g;
            }
            if (items.size() == 0) throw ApiException.bad("请至少录入一种回收物");
        }
        o.add("items", items);
        o.addProperty("price", price);
        o.addProperty("gp", grams / 100);
        o.addProperty("status", 3);
        o.addProperty("recycledAt", Json.now());
        return null;
    }

    private JsonObject recyclerIn(Req req) {
        long villageId = req.paramId("villageId");
        JsonObject x = store.first("staff", y -> Json.lng(y, "userId") == req.userId() && Json.str(y, "role").equals("1")
                && (villageId < 0 || Json.lng(y, "villageId") == villageId));
        if (x == null) throw ApiException.denied("您不是该小区的回收员");
        return x;
    }

    /** GetWorkTimeBean {status: on duty, times:[…]}. */
    private Object workTime(Req req) {
        JsonObject staff = recyclerIn(req);
        JsonObject o = new JsonObject();
        o.addProperty("status", Json.bool(staff, "onDuty"));
        JsonArray times = new JsonArray();
        for (JsonObject t : store.where("recycleTimes", x -> Json.lng(x, "staffId") == Json.lng(staff, "id"))) {
            JsonObject v = Json.pick(t, "startTime", "endTime");
            v.addProperty("id", Json.str(t, "id"));
            int type = Json.integer(t, "type", 1);
            v.add("type", Json.codeLabel(type, label(DUTY_TYPES, type)));
            times.add(v);
        }
        o.add("times", times);
        return o;
    }

    /** Body: [{type:"1"|"2", attendanceTimes:{startTime, endTime}}], replacing the old times. */
    private Object setWorkTime(Req req) {
        JsonObject staff = recyclerIn(req);
        long sid = Json.lng(staff, "id");
        List<JsonObject> fresh = new ArrayList<>();
        for (JsonElement e : req.bodyArray()) {
            if (!e.isJsonObject()) continue;
            JsonObject in = e.getAsJsonObject();
            JsonObject at = Json.obj(in, "attendanceTimes");
            String start = Json.str(at, "startTime");
            String end = Json.str(at, "endTime");
            if (!start.matches("\\d{1,2}:\\d{2}") || !end.matches("\\d{1,2}:\\d{2}")) throw ApiException.bad("时间格式错误");
            JsonObject t = new JsonObject();
            t.addProperty("staffId", sid);
            t.addProperty("type", Json.integer(in, "type", 1));
            t.addProperty("startTime", start);
            t.addProperty("endTime", end);
            fresh.add(t);
        }
        store.removeWhere("recycleTimes", x -> Json.lng(x, "staffId") == sid);
        for (JsonObject t : fresh) store.insert("recycleTimes", t);
        return null;
    }

    private Object setDuty(Req req) {
        JsonObject staff = recyclerIn(req);
        staff.addProperty("onDuty", Json.bool(req.body(), "status"));
        return null;
    }
}
