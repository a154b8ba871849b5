// Part of the stand-in for the app's back end (stubs/server, test scope): not part of the app.
package stubs.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Home services (家政): categories, shops, orders, reviews, and the shop owner's console.
 * Order status: 0 waiting, 1 cancelled, 2 accepted, 5 priced (to be rated), 4 rated.
 * Prices are in fen.
 */
final class HomeServiceApi extends Api {
    private static final String[] ORDER_STATUS = {"待接单", "已取消", "已接单", "服务中", "已完成", "待评价"};

    HomeServiceApi(Store store) {
        super(store);
    }

    @Override
    void routes(Router r) {
        r.on("GET", "api/home-service/page", this::page)
                .on("GET", "api/home-service/categories", this::categories)
                .on("GET", "api/home-service/shops/nearby", this::nearby)
                .on("GET", "api/home-service/shops", this::search)
                .on("GET", "api/home-service/shop", this::shopDetails)
                .on("GET", "api/home-service/shops/{id}/category", this::shopServices)
                .on("GET", "api/home-service/reviews", this::reviews)
                .on("POST", "api/home-service/shop-reports", this::report)
                .on("POST", "api/home-service/orders", this::order)
                .on("GET", "api/home-service/orders", this::myOrders)
                .on("PUT", "api/home-service/orders/{id}/decline", this::cancel)
                .on("PUT", "api/home-service/orders/{id}/evaluate", this::evaluate)
                .on("GET", "api/home-service/shop-orders", this::shopOrders)
                .on("POST", "api/home-service/shop-orders/{id}/accept", this::accept)
                .on("POST", "api/home-service/shop-orders/{id}/quote", this::quote)
                .on("GET", "api/home-service/shop-staff", this::staff)
                .on("POST", "api/home-service/shops/{id}/user", this::addStaff)
                .on("DELETE", "api/home-service/shops/{id}/user", this::removeStaff)
                .on("GET", "api/me/favorite-shops", this::favorites);
    }

    private List<JsonObject> level(String lv) {
        return store.where("serviceCategories", c -> Json.str(c, "level").equals(lv));
    }

    private JsonObject categoryView(JsonObject c, boolean idAsString) {
        JsonObject o = Json.pick(c, "name", "keywords", "desc", "pid", "iconUrl", "picUrl", "level");
        if (idAsString) o.addProperty("id", Json.str(c, "id"));
        else o.addProperty("id", Json.lng(c, "id"));
        return o;
    }

    /** HomeServicePageDataBean: service-page ads (position 4) and the second-level categories. */
    private Object page(Req req) {
        JsonObject o = new JsonObject();
        JsonArray ads = new JsonArray();
        for (JsonObject ad : store.where("ads", a -> Json.integer(Json.obj(a, "position"), "code", 0) == 4)) {
            JsonObject x = Json.pick(ad, "name", "content", "link", "pics", "position", "picType");
            x.addProperty("id", Json.str(ad, "id"));
            x.addProperty("url", Json.str(ad, "link"));
            x.add("targetRange", Json.codeLabel(0, "全部"));
            x.add("villageIds", Json.arr(ad, "villageIds").deepCopy());
            x.add("villageNames", new JsonArray());
            x.addProperty("enabled", true);
            x.add("startTime", null);
            x.add("endTime", null);
            ads.add(x);
        }
        o.add("ads", ads);
        JsonArray cats = new JsonArray();
        for (JsonObject c : level("L2")) {
            JsonObject x = categoryView(c, true);
            x.add("children", null);
            cats.add(x);
        }
        o.add("categories", cats);
        return o;
    }

    /** List<AllServiceTypeBean>: the category tree. */
    private Object categories(Req req) {
        JsonArray a = new JsonArray();
        for (JsonObject c : level("L1")) {
            JsonObject x = categoryView(c, false);
            JsonArray kids = new JsonArray();
            for (JsonObject k : store.where("serviceCategories", y -> Json.lng(y, "pid") == Json.lng(c, "id"))) {
                JsonObject kv = categoryView(k, true);
                kv.add("children", new JsonArray());
                kids.add(kv);
            }
            x.add("children", kids);
            a.add(x);
        }
        return a;
    }

    private double[] origin(Req req) {
        long addrId = req.paramId("addressId");
        JsonObject a = addrId > 0 ? store.get("addresses", addrId) : null;
        if (a != null && Json.lng(a, "userId") == req.userId()) return new double[]{Json.dbl(a, "lat"), Json.dbl(a, "lng")};
        return null;
    }

    private double avgScore(long shopId) {
        List<JsonObject> rs = store.where("shopReviews", x -> Json.lng(x, "shopId") == shopId);
        if (rs.isEmpty()) return 5.0;
        double sum = 0;
        for (JsonObject x : rs) sum += Json.dbl(x, "score");
        return Math.round(sum / rs.size() * 10) / 10.0;
    }

    /** NearbyHomeServiceShopBean. */
    private JsonObject shopCard(JsonObject shop, double[] from) {
        JsonObject o = Json.pick(shop, "title", "name", "intro", "contact", "mobile", "address", "lat", "lng", "areaId", "balance", "pics", "createdAt");
        o.addProperty("id", Json.str(shop, "id"));
        o.addProperty("score", String.valueOf(avgScore(Json.lng(shop, "id"))));
        JsonObject opt = new JsonObject();
        opt.add("labels", Json.arr(shop, "labels").deepCopy());
        o.add("options", opt);
        o.add("status", Json.codeLabel(1, "营业中"));
        o.addProperty("distance", from == null ? 0 : RecycleApi.distanceMeters(from[0], from[1], Json.dbl(shop, "lat"), Json.dbl(shop, "lng")));
        return o;
    }

    private Object nearby(Req req) {
        double[] from = origin(req);
        List<JsonObject> cards = new ArrayList<>();
        for (JsonObject shop : store.rows("serviceShops")) cards.add(shopCard(shop, from));
        cards.sort((a, b) -> Json.integer(a, "distance", 0) - Json.integer(b, "distance", 0));
        JsonArray a = new JsonArray();
        for (JsonObject c : Store.slice(cards, req)) a.add(c);
        return a;
    }

    private boolean offers(JsonObject shop, List<String> level2) {
        for (JsonElement e : Json.arr(shop, "services")) {
            if (level2.contains(Json.str(e.getAsJsonObject(), "level2Id"))) return true;
        }
        return false;
    }

    /** SearchShopBean: keyword, category, distance filter and sorting. */
    private Object search(Req req) {
        double[] from = origin(req);
        String term = req.param("term");
        List<String> level2 = req.param("level2Ids").isEmpty() ? new ArrayList<>() : Arrays.asList(req.param("level2Ids").split(","));
        long maxDistance = Json.toLong(req.param("distance"), -1);
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject shop : store.rows("serviceShops")) {
            if (!term.isEmpty() && !(Json.str(shop, "name") + Json.str(shop, "title") + Json.str(shop, "intro")).contains(term)) continue;
            if (!level2.isEmpty() && !offers(shop, level2)) continue;
            JsonObject card = shopCard(shop, from);
            if (maxDistance > 0 && from != null && Json.integer(card, "distance", 0) > maxDistance) continue;
            rows.add(card);
        }
        String sorting = req.param("sorting");
        if (sorting.equals("SCORE")) rows.sort((a, b) -> Double.compare(Json.dbl(b, "score"), Json.dbl(a, "score")));
        else if (sorting.equals("CREATE_AT")) rows.sort((a, b) -> Json.str(b, "createdAt").compareTo(Json.str(a, "createdAt")));
        else rows.sort((a, b) -> Json.integer(a, "distance", 0) - Json.integer(b, "distance", 0));
        return Store.page(rows, req);
    }

    private JsonObject myShop(Req req) {
        JsonObject x = store.first("staff", y -> Json.lng(y, "userId") == req.userId() && Json.str(y, "role").equals("7"));
        if (x != null) return store.find("serviceShops", Json.lng(x, "shopId"), "店铺");
        JsonObject member = store.first("shopStaff", y -> Json.lng(y, "userId") == req.userId());
        if (member == null) throw ApiException.denied("您不是家政商家");
        return store.find("serviceShops", Json.lng(member, "shopId"), "店铺");
    }

    private JsonObject ownedShop(Req req, long shopId) {
        JsonObject shop = myShop(req);
        if (shopId > 0 && Json.lng(shop, "id") != shopId) throw ApiException.denied("这不是您的店铺");
        return shop;
    }

    /** ShopDetailsBean; id "" = the caller's own shop. */
    private Object shopDetails(Req req) {
        long id = req.paramId("id");
        JsonObject shop = id > 0 ? store.find("serviceShops", id, "店铺") : myShop(req);
        JsonObject o = shopCard(shop, null);
        o.remove("distance");
        o.remove("status");
        o.addProperty("balance", Json.str(shop, "balance"));
        o.addProperty("hasFollowed", follows(req.userId(), "hd", Json.lng(shop, "id")));
        JsonObject tips = new JsonObject();
        tips.addProperty("tips", Json.str(shop, "impeachTips"));
        o.add("impeachInfo", tips);
        return o;
    }

    /** List<HomeServiceShopTypeBean>: the services this shop offers. */
    private Object shopServices(Req req) {
        JsonObject shop = store.find("serviceShops", req.id(), "店铺");
        JsonArray a = new JsonArray();
        for (JsonElement e : Json.arr(shop, "services")) {
            JsonObject svc = e.getAsJsonObject();
            JsonObject l2 = store.get("serviceCategories", Json.lng(svc, "level2Id"));
            JsonObject l1 = l2 == null ? null : store.get("serviceCategories", Json.lng(l2, "pid"));
            if (l2 == null) continue;
            JsonObject o = Json.pick(svc, "minPrice", "maxPrice", "cutPrice", "feeUnitDesc", "remark");
            o.addProperty("level2Id", Json.str(l2, "id"));
            o.addProperty("level2Name", Json.str(l2, "name"));
            o.addProperty("level2Desc", Json.str(l2, "desc"));
            o.addProperty("level2IconUrl", Json.str(l2, "iconUrl"));
            o.addProperty("level2PicUrl", Json.str(l2, "picUrl"));
            o.addProperty("level1Id", l1 == null ? 0 : Json.lng(l1, "id"));
            o.addProperty("level1Name", l1 == null ? "" : Json.str(l1, "name"));
            o.addProperty("level1Desc", l1 == null ? "" : Json.str(l1, "desc"));
            o.addProperty("level1IconUrl", l1 == null ? "" : Json.str(l1, "iconUrl"));
            a.add(o);
        }
        return a;
    }

    /** ShopCommentBean; scores like "4,5". */
    private Object reviews(Req req) {
        long shopId = req.paramId("shopId");
        JsonObject shop = store.find("serviceShops", shopId, "店铺");
        List<String> scores = req.param("scores").isEmpty() ? new ArrayList<>() : Arrays.asList(req.param("scores").split(","));
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject x : Store.newestFirst(store.where("shopReviews", y -> Json.lng(y, "shopId") == shopId))) {
            if (!scores.isEmpty() && !scores.contains(Json.str(x, "score"))) continue;
            JsonObject o = Json.pick(x, "id", "orderNumber", "content", "createdAt", "pics", "l2CatalogName");
            o.addProperty("score", Json.str(x, "score"));
            JsonObject u = user(Json.lng(x, "userId"));
            o.addProperty("avatar", u == null ? "" : Json.str(u, "avatar"));
            o.addProperty("nickname", u == null ? "" : Json.str(u, "nickname"));
            o.addProperty("shopName", Json.str(shop, "name"));
            o.addProperty("shopId", Json.str(shop, "id"));
            rows.add(o);
        }
        JsonObject page = Store.page(rows, req);
        page.addProperty("totalCount", String.valueOf(rows.size()));
        return page;
    }

    private Object report(Req req) {
        JsonObject shop = store.find("serviceShops", Json.toLong(req.bodyString("shopId"), -1), "店铺");
        JsonObject x = new JsonObject();
        x.addProperty("shopId", Json.lng(shop, "id"));
        x.addProperty("userId", req.userId());
        x.addProperty("content", need(req.bodyString("content"), "请填写举报内容"));
        x.add("pics", pics(req.body()));
        store.insert("shopReports", x);
        return null;
    }

    // ---- customer orders ----

    private JsonObject offered(JsonObject shop, long level2Id) {
        for (JsonElement e : Json.arr(shop, "services")) {
            if (Json.lng(e.getAsJsonObject(), "level2Id") == level2Id) return e.getAsJsonObject();
        }
        return null;
    }

    /** Bare BaseBean reply. */
    private Object order(Req req) {
        JsonObject shop = store.find("serviceShops", Json.toLong(req.bodyString("shopId"), -1), "店铺");
        long l2 = Json.toLong(req.bodyString("l2CatalogId"), -1);
        JsonObject svc = offered(shop, l2);
        if (svc == null) throw ApiException.bad("该店铺不提供此服务");
        JsonObject addr = store.find("addresses", Json.toLong(req.bodyString("addressId"), -1), "服务地址");
        if (Json.lng(addr, "userId") != req.userId()) throw ApiException.notFound("服务地址");
        String day = need(req.bodyString("appointedAt"), "请选择预约日期");
        String range = need(req.bodyString("appointedTimeRange"), "请选择预约时间");
        String remark = req.bodyString("remark");
        if (remark.length() > 50) throw ApiException.bad("备注不能超过50个字");
        JsonObject o = new JsonObject();
        long id = store.newId("serviceOrders");
        o.addProperty("id", id);
        o.addProperty("orderNumber", "S" + Json.today().replace("-", "") + id);
        o.addProperty("userId", req.userId());
        o.addProperty("shopId", Json.lng(shop, "id"));
        o.addProperty("l2CatalogId", l2);
        o.addProperty("addressId", Json.lng(addr, "id"));
        o.addProperty("appointedAt", day);
        o.addProperty("appointedTimeRange", range);
        o.addProperty("remark", remark);
        o.addProperty("status", 0);
        o.addProperty("price", 0);
        o.addProperty("evaluate", false);
        store.insert("serviceOrders", o);
        return null;
    }

    private JsonObject orderView(JsonObject o) {
        JsonObject v = Json.pick(o, "id", "userId", "l2CatalogId", "price", "orderNumber", "appointedAt", "appointedTimeRange", "remark", "createdAt", "evaluate");
        JsonObject shop = store.get("serviceShops", Json.lng(o, "shopId"));
        v.addProperty("shopId", Json.str(o, "shopId"));
        v.addProperty("shopName", shop == null ? "" : Json.str(shop, "name"));
        JsonObject l2 = store.get("serviceCategories", Json.lng(o, "l2CatalogId"));
        JsonObject svc = shop == null ? null : offered(shop, Json.lng(o, "l2CatalogId"));
        v.addProperty("l2CatalogName", l2 == null ? "" : Json.str(l2, "name"));
        v.addProperty("l2CatalogDesc", l2 == null ? "" : Json.str(l2, "desc"));
        v.addProperty("l2CatalogPic", l2 == null ? "" : Json.str(l2, "picUrl"));
        v.addProperty("l2CatalogRemark", svc == null ? "" : Json.str(svc, "remark"));
        v.addProperty("feeUnitDesc", svc == null ? "" : Json.str(svc, "feeUnitDesc"));
        v.addProperty("forecastMinPrice", svc == null ? 0 : Json.integer(svc, "minPrice", 0));
        v.addProperty("forecastMaxPrice", svc == null ? 0 : Json.integer(svc, "maxPrice", 0));
        JsonObject addr = store.get("addresses", Json.lng(o, "addressId"));
        v.addProperty("contactor", addr == null ? nickname(Json.lng(o, "userId")) : Json.str(addr, "name"));
        v.addProperty("mobile", mobile(Json.lng(o, "userId")));
        v.addProperty("address", addr == null ? "" : Json.str(addr, "province") + Json.str(addr, "city") + Json.str(addr, "area") + Json.str(addr, "address"));
        v.addProperty("lat", addr == null ? 0 : Json.dbl(addr, "lat"));
        v.addProperty("lng", addr == null ? 0 : Json.dbl(addr, "lng"));
        v.addProperty("orderReceivingAt", Json.str(o, "acceptedAt"));
        return v;
    }

    private static List<String> statuses(Req req) {
        return req.param("status").isEmpty() ? new ArrayList<>() : Arrays.asList(req.param("status").split(","));
    }

    /** MyServiceOrderBean (status code as String). */
    private Object myOrders(Req req) {
        List<String> want = statuses(req);
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject o : Store.newestFirst(store.where("serviceOrders", x -> Json.lng(x, "userId") == req.userId()))) {
            int st = Json.integer(o, "status", 0);
            if (!want.isEmpty() && !want.contains(String.valueOf(st))) continue;
            JsonObject v = orderView(o);
            v.add("status", Json.codeLabel(String.valueOf(st), label(ORDER_STATUS, st)));
            rows.add(v);
        }
        return Store.page(rows, req);
    }

    private JsonObject orderByNumber(Req req) {
        String no = req.var("id");
        JsonObject o = store.first("serviceOrders", x -> Json.str(x, "orderNumber").equals(no) || Json.str(x, "id").equals(no));
        if (o == null) throw ApiException.notFound("订单");
        return o;
    }

    private JsonObject myOrder(Req req) {
        JsonObject o = orderByNumber(req);
        if (Json.lng(o, "userId") != req.userId()) throw ApiException.notFound("订单");
        return o;
    }

    private Object cancel(Req req) {
        JsonObject o = myOrder(req);
        if (Json.integer(o, "status", 0) != 0) throw ApiException.bad("商家已接单，不能取消");
        o.addProperty("status", 1);
        return null;
    }

    /** Body {content, pics, score 1–5}; adds a shop review. */
    private Object evaluate(Req req) {
        JsonObject o = myOrder(req);
        if (Json.integer(o, "status", 0) != 5) throw ApiException.bad("订单当前不能评价");
        int score = Json.integer(req.body(), "score", 0);
        if (score < 1 || score > 5) throw ApiException.bad("请选择评分");
        JsonObject r = new JsonObject();
        r.addProperty("shopId", Json.lng(o, "shopId"));
        r.addProperty("orderNumber", Json.str(o, "orderNumber"));
        r.addProperty("userId", req.userId());
        r.addProperty("score", score);
        r.addProperty("content", req.bodyString("content"));
        r.add("pics", pics(req.body()));
        JsonObject l2 = store.get("serviceCategories", Json.lng(o, "l2CatalogId"));
        r.addProperty("l2CatalogName", l2 == null ? "" : Json.str(l2, "name"));
        store.insert("shopReviews", r);
        o.addProperty("status", 4);
        o.addProperty("evaluate", true);
        return null;
    }

    // ---- shop console ----

    /** ShopServiceOrderBean (status code as int). */
    private Object shopOrders(Req req) {
        JsonObject shop = ownedShop(req, req.paramId("shopIds"));
        long shopId = Json.lng(shop, "id");
        List<String> want = statuses(req);
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject o : Store.newestFirst(store.where("serviceOrders", x -> Json.lng(x, "shopId") == shopId))) {
            int st = Json.integer(o, "status", 0);
            if (!want.isEmpty() && !want.contains(String.valueOf(st))) continue;
            JsonObject v = orderView(o);
            v.addProperty("shopId", shopId);
            v.addProperty("userId", Json.str(o, "userId"));
            v.addProperty("price", Json.str(o, "price"));
            v.add("status", Json.codeLabel(st, label(ORDER_STATUS, st)));
            rows.add(v);
        }
        return Store.page(rows, req);
    }

    private JsonObject shopOrder(Req req) {
        JsonObject o = orderByNumber(req);
        ownedShop(req, Json.lng(o, "shopId"));
        return o;
    }

    private Object accept(Req req) {
        JsonObject o = shopOrder(req);
        if (Json.integer(o, "status", 0) != 0) throw ApiException.bad("订单已取消或已被接单");
        o.addProperty("status", 2);
        o.addProperty("acceptedAt", Json.now());
        return null;
    }

    /** Body {price} in fen: the job is done and priced; the customer may now rate it. */
    private Object quote(Req req) {
        JsonObject o = shopOrder(req);
        int st = Json.integer(o, "status", 0);
        if (st != 2 && st != 3) throw ApiException.bad("订单当前不能报价");
        long price = Json.lng(req.body(), "price");
        if (price <= 0) throw ApiException.bad("请输入服务金额");
        o.addProperty("price", price);
        o.addProperty("status", 5);
        o.addProperty("finishedAt", Json.now());
        JsonObject shop = store.get("serviceShops", Json.lng(o, "shopId"));
        if (shop != null) shop.addProperty("balance", Json.lng(shop, "balance") + price);
        return null;
    }

    /** HomeServiceShopPeopleBean. */
    private Object staff(Req req) {
        JsonObject shop = ownedShop(req, req.paramId("shopId"));
        long shopId = Json.lng(shop, "id");
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject m : store.where("shopStaff", x -> Json.lng(x, "shopId") == shopId)) {
            JsonObject o = Json.pick(m, "mobile", "balance");
            int role = Json.integer(m, "role", 1);
            o.add("role", Json.codeLabel(role, role == 0 ? "店主" : "员工"));
            o.add("status", Json.codeLabel(1, "正常"));
            o.addProperty("shopName", Json.str(shop, "name"));
            o.addProperty("shopId", shopId);
            o.addProperty("userId", Json.str(m, "userId"));
            o.addProperty("userName", Json.str(m, "name"));
            rows.add(o);
        }
        return Store.page(rows, req);
    }

    private JsonObject ownerShop(Req req) {
        JsonObject shop = ownedShop(req, req.id());
        if (!hasMenu(requireRole(req, "7", "家政商家"), "hd_manage")) throw ApiException.denied("您没有人员管理权限");
        return shop;
    }

    /** Bare BaseBean. Body {name, mobile, role}. */
    private Object addStaff(Req req) {
        JsonObject shop = ownerShop(req);
        String name = req.bodyString("name");
        final String phone = req.bodyString("mobile");
        if (!phone.matches("1\\d{10}")) throw ApiException.bad("请输入正确的手机号");
        need(name, "请输入姓名");
        long shopId = Json.lng(shop, "id");
        JsonObject u = store.first("users", x -> Json.str(x, "mobile").equals(phone));
        if (u == null) {
            u = new JsonObject();
            u.addProperty("mobile", phone);
            u.addProperty("nickname", name);
            u.addProperty("realname", name);
            u.addProperty("avatar", "");
            u.addProperty("gender", 0);
            u.addProperty("credits", 0);
            u.addProperty("gp", 0);
            u.addProperty("userLevel", 1);
            store.insert("users", u);
        }
        long uid = Json.lng(u, "id");
        if (store.first("shopStaff", x -> Json.lng(x, "shopId") == shopId && Json.lng(x, "userId") == uid) != null) {
            throw ApiException.bad("该人员已在店铺中");
        }
        JsonObject m = new JsonObject();
        m.addProperty("shopId", shopId);
        m.addProperty("userId", uid);
        m.addProperty("name", name);
        m.addProperty("mobile", phone);
        m.addProperty("role", 1);
        m.addProperty("balance", 0);
        store.insert("shopStaff", m);
        return null;
    }

    private Object removeStaff(Req req) {
        JsonObject shop = ownerShop(req);
        long shopId = Json.lng(shop, "id");
        long uid = Json.toLong(req.bodyString("userId"), -1);
        JsonObject m = store.first("shopStaff", x -> Json.lng(x, "shopId") == shopId && Json.lng(x, "userId") == uid);
        if (m == null) throw ApiException.notFound("店铺人员");
        if (Json.integer(m, "role", 1) == 0) throw ApiException.bad("不能删除店主");
        store.remove("shopStaff", m);
        return null;
    }

    /** MyScShopBean: shops the caller favourited ("hd" follows). */
    private Object favorites(Req req) {
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject f : Store.newestFirst(store.where("follows", x -> Json.lng(x, "userId") == req.userId()
                && Json.str(x, "followType").equals("hd")))) {
            JsonObject shop = store.get("serviceShops", Json.lng(f, "followId"));
            if (shop == null) continue;
            JsonObject o = shopCard(shop, null);
            o.addProperty("score", avgScore(Json.lng(shop, "id")));
            o.add("distance", null);
            o.add("status", null);
            rows.add(o);
        }
        return Store.page(rows, req);
    }
}
