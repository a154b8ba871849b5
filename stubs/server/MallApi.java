// Part of the stand-in for the app's back end (stubs/server, test scope): not part of the app.
package stubs.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The points shop: categories, goods, exchange orders, pickup points, and the pickup staff's
 * verification. Points: a user's credits are hundredths of a point; creditPrice is whole points.
 * Order status: 201 waiting for pickup, 102 cancelled (points refunded), 401 picked up.
 */
final class MallApi extends Api {
    static final int WAITING = 201;
    static final int CANCELLED = 102;
    static final int PICKED_UP = 401;

    MallApi(Store store) {
        super(store);
    }

    @Override
    void routes(Router r) {
        r.on("GET", "api/mall/categories", this::categories)
                .on("GET", "api/mall/goods", this::goodsList)
                .on("GET", "api/mall/goods/detail", this::goodsDetail)
                .on("POST", "api/mall/cart", this::addToCart)
                .on("POST", "api/mall/orders", this::order)
                .on("GET", "api/mall/orders", this::myOrders)
                .on("POST", "api/mall/orders/cancel", this::cancel)
                .on("GET", "api/mall/pickup-points", this::pickupPoints)
                .on("GET", "api/mall/my-pickup-points", this::myPickupPoints)
                .on("GET", "api/mall/pickup-orders", this::pickupOrders)
                .on("POST", "api/mall/pickup-orders/verify", this::verify);
    }

    private static JsonObject category(JsonObject c, boolean idAsString) {
        JsonObject o = Json.pick(c, "name", "keywords", "desc", "pid", "iconUrl", "picUrl", "level", "sortOrder", "addTime", "updateTime", "deleted");
        if (idAsString) o.addProperty("id", Json.str(c, "id"));
        else o.addProperty("id", Json.lng(c, "id"));
        return o;
    }

    private List<JsonObject> level2() {
        List<JsonObject> l2 = store.where("mallCategories", c -> Json.str(c, "level").equals("L2"));
        l2.sort((a, b) -> Json.integer(a, "sortOrder", 0) - Json.integer(b, "sortOrder", 0));
        return l2;
    }

    /** JfShopTwoLeavlTypeBean: the second-level categories become the shop's tabs. */
    private Object categories(Req req) {
        List<JsonObject> l2 = level2();
        JsonObject o = new JsonObject();
        JsonArray brothers = new JsonArray();
        for (JsonObject c : l2) brothers.add(category(c, true));
        o.add("brotherCategory", brothers);
        if (!l2.isEmpty()) {
            o.add("currentCategory", category(l2.get(0), false));
            JsonObject parent = store.get("mallCategories", Json.lng(l2.get(0), "pid"));
            o.add("parentCategory", parent == null ? null : category(parent, false));
        }
        return o;
    }

    private JsonObject goodsRow(JsonObject g) {
        JsonObject o = Json.pick(g, "name", "brief", "picUrl", "isHot", "isNew", "counterPrice", "retailPrice", "creditPrice",
                "creditType", "sales", "categoryId", "goodsSn", "unit", "addTime");
        o.addProperty("id", Json.str(g, "id"));
        o.addProperty("isOnSale", true);
        return o;
    }

    /** ExChangeShopsBean {count, totalPages, filterCategoryList, goodsList}. */
    private Object goodsList(Req req) {
        long cat = req.paramId("categoryId");
        List<JsonObject> all = Store.newestFirst(store.where("goods", g -> cat <= 0 || Json.lng(g, "categoryId") == cat));
        JsonObject o = new JsonObject();
        o.addProperty("count", all.size());
        o.addProperty("totalPages", Store.totalPages(all.size(), req));
        JsonArray filters = new JsonArray();
        for (JsonObject c : level2()) filters.add(category(c, false));
        o.add("filterCategoryList", filters);
        JsonArray goods = new JsonArray();
        for (JsonObject g : Store.slice(all, req)) goods.add(goodsRow(g));
        o.add("goodsList", goods);
        return o;
    }

    private static long productId(JsonObject g) {
        return Json.lng(g, "id") * 10 + 1;
    }

    /** GoodsDetailsBean; each goods has one product (its stock is "number"). */
    private Object goodsDetail(Req req) {
        JsonObject g = store.find("goods", req.paramId("id"), "商品");
        long id = Json.lng(g, "id");
        JsonObject o = new JsonObject();
        JsonObject info = Json.pick(g, "name", "brief", "picUrl", "gallery", "isHot", "isNew", "counterPrice", "retailPrice",
                "creditPrice", "creditType", "sales", "categoryId", "goodsSn", "unit", "detail", "addTime");
        info.addProperty("id", Json.str(g, "id"));
        info.addProperty("isOnSale", true);
        info.addProperty("deleted", false);
        info.addProperty("brandId", 0);
        info.addProperty("browse", 0);
        info.addProperty("keywords", "");
        info.addProperty("shareUrl", "");
        info.addProperty("sortOrder", 0);
        info.addProperty("updateTime", Json.str(g, "addTime"));
        o.add("info", info);
        JsonArray attrs = new JsonArray();
        int n = 0;
        for (com.google.gson.JsonElement e : Json.arr(g, "attributes")) {
            JsonObject a = Json.pick(e.getAsJsonObject(), "attribute", "value");
            a.addProperty("id", id * 10 + (++n));
            a.addProperty("goodsId", id);
            a.addProperty("deleted", false);
            attrs.add(a);
        }
        o.add("attribute", attrs);
        JsonArray products = new JsonArray();
        JsonObject p = new JsonObject();
        p.addProperty("id", String.valueOf(productId(g)));
        p.addProperty("goodsId", id);
        p.addProperty("price", Json.dbl(g, "retailPrice"));
        p.addProperty("number", Json.integer(g, "stock", 0));
        p.addProperty("url", Json.str(g, "picUrl"));
        p.addProperty("deleted", false);
        JsonArray spec = new JsonArray();
        spec.add("标准");
        p.add("specifications", spec);
        products.add(p);
        o.add("productList", products);
        JsonObject comment = new JsonObject();
        comment.addProperty("count", 0);
        comment.add("data", new JsonArray());
        o.add("comment", comment);
        o.add("brand", new JsonObject());
        o.add("groupon", new JsonArray());
        o.add("issue", new JsonArray());
        o.add("specificationList", new JsonArray());
        o.addProperty("shareImage", "");
        o.addProperty("userHasCollect", 0);
        return o;
    }

    /** JfBuyGoodsBean: data is the new cart id. */
    private Object addToCart(Req req) {
        JsonObject g = store.find("goods", Json.toLong(req.bodyString("goodsId"), -1), "商品");
        long product = Json.toLong(req.bodyString("productId"), -1);
        if (product != productId(g)) throw ApiException.notFound("商品规格");
        int number = Math.max(1, Json.integer(req.body(), "number", 1));
        if (Json.integer(g, "stock", 0) < number) throw ApiException.bad("库存不足");
        JsonObject c = new JsonObject();
        c.addProperty("userId", req.userId());
        c.addProperty("goodsId", Json.lng(g, "id"));
        c.addProperty("productId", product);
        c.addProperty("number", number);
        store.insert("carts", c);
        return Json.str(c, "id");
    }

    private Object order(Req req) {
        JsonObject cart = store.find("carts", Json.toLong(req.bodyString("cartId"), -1), "购物车");
        if (Json.lng(cart, "userId") != req.userId()) throw ApiException.notFound("购物车");
        long shipId = Json.toLong(req.bodyString("shipId"), -1);
        if (shipId < 0) throw ApiException.bad("请先设置换购自提点");
        // errno 1004: the saved pickup point is gone; the app then clears it and asks for another.
        if (store.get("pickupPoints", shipId) == null) throw new ApiException(1004, "换购自提点已失效，请重新设置");
        JsonObject g = store.find("goods", Json.lng(cart, "goodsId"), "商品");
        int number = Json.integer(cart, "number", 1);
        if (Json.integer(g, "stock", 0) < number) throw ApiException.bad("库存不足");
        long cost = Json.toLong(Json.str(g, "creditPrice"), 0) * number * 100;
        long credits = Json.lng(req.user, "credits");
        if (credits < cost) throw ApiException.bad("积分不足");
        req.user.addProperty("credits", credits - cost);
        g.addProperty("stock", Json.integer(g, "stock", 0) - number);
        g.addProperty("sales", Json.integer(g, "sales", 0) + number);
        JsonObject o = new JsonObject();
        o.addProperty("id", store.newId("mallOrders"));
        o.addProperty("orderSn", Json.today().replace("-", "") + Json.str(o, "id"));
        o.addProperty("userId", req.userId());
        o.addProperty("shipId", shipId);
        o.addProperty("goodsId", Json.lng(g, "id"));
        o.addProperty("productId", Json.lng(cart, "productId"));
        o.addProperty("number", number);
        o.addProperty("price", Json.toLong(Json.str(g, "creditPrice"), 0));
        o.addProperty("cost", cost);
        o.addProperty("status", WAITING);
        o.addProperty("addTime", Json.now());
        o.addProperty("updateTime", Json.now());
        o.addProperty("shipTime", "");
        store.insert("mallOrders", o);
        store.remove("carts", cart);
        return null;
    }

    private static String statusText(int st) {
        return st == WAITING ? "待核销" : st == CANCELLED ? "已取消" : "已核销";
    }

    private JsonObject shipView(long shipId) {
        JsonObject p = store.get("pickupPoints", shipId);
        if (p == null) return new JsonObject();
        JsonObject o = Json.pick(p, "id", "name", "icon", "province", "city", "area", "address", "lng", "lat", "contact",
                "mobile", "canGroupon", "canSelf", "createdAt", "updatedAt");
        o.add("distance", null);
        return o;
    }

    /** Fields shared by MyJfGoodsBean.DataBean and ShipExchangeOrderBean.RowsBean. */
    private JsonObject orderView(JsonObject o) {
        int st = Json.integer(o, "status", WAITING);
        JsonObject v = Json.pick(o, "id", "orderSn", "addTime", "updateTime", "shipTime", "shipId", "userId");
        v.addProperty("orderStatus", st);
        v.addProperty("orderStatusText", statusText(st));
        JsonObject h = new JsonObject();
        for (String k : new String[]{"cancel", "delete", "pay", "comment", "confirm", "refund", "rebuy"}) h.addProperty(k, false);
        h.addProperty("cancel", st == WAITING);
        v.add("handleOption", h);
        v.addProperty("actualPrice", Json.lng(o, "cost") / 100.0);
        v.addProperty("goodsPrice", Json.lng(o, "cost") / 100.0);
        JsonObject u = user(Json.lng(o, "userId"));
        v.addProperty("consignee", u == null ? "" : Json.str(u, "nickname"));
        v.addProperty("mobile", u == null ? "" : Json.str(u, "mobile"));
        JsonObject g = store.get("goods", Json.lng(o, "goodsId"));
        JsonArray goods = new JsonArray();
        JsonObject item = new JsonObject();
        item.addProperty("id", Json.lng(o, "id"));
        item.addProperty("orderId", Json.lng(o, "id"));
        item.addProperty("goodsId", Json.lng(o, "goodsId"));
        item.addProperty("productId", Json.lng(o, "productId"));
        item.addProperty("goodsName", g == null ? "" : Json.str(g, "name"));
        item.addProperty("goodsSn", g == null ? "" : Json.str(g, "goodsSn"));
        item.addProperty("number", Json.integer(o, "number", 1));
        item.addProperty("price", Json.lng(o, "price"));
        item.addProperty("picUrl", g == null ? "" : Json.str(g, "picUrl"));
        item.addProperty("comment", 0);
        item.addProperty("addTime", Json.str(o, "addTime"));
        item.addProperty("updateTime", Json.str(o, "updateTime"));
        item.addProperty("deleted", false);
        item.addProperty("brandId", 0);
        JsonArray spec = new JsonArray();
        spec.add("标准");
        item.add("specifications", spec);
        goods.add(item);
        v.add("goodsList", goods);
        return v;
    }

    /** MyJfGoodsBean {count, totalPages, data:[…]}. */
    private Object myOrders(Req req) {
        List<JsonObject> all = Store.newestFirst(store.where("mallOrders", o -> Json.lng(o, "userId") == req.userId()));
        JsonObject out = new JsonObject();
        out.addProperty("count", all.size());
        out.addProperty("totalPages", Store.totalPages(all.size(), req));
        JsonArray data = new JsonArray();
        for (JsonObject o : Store.slice(all, req)) {
            JsonObject v = orderView(o);
            v.add("shipInfo", shipView(Json.lng(o, "shipId")));
            data.add(v);
        }
        out.add("data", data);
        return out;
    }

    /** Bare BaseBean reply; the points go back to the user. */
    private Object cancel(Req req) {
        JsonObject o = store.find("mallOrders", Json.toLong(req.bodyString("orderId"), -1), "订单");
        if (Json.lng(o, "userId") != req.userId()) throw ApiException.notFound("订单");
        if (Json.integer(o, "status", 0) != WAITING) throw ApiException.bad("订单" + statusText(Json.integer(o, "status", 0)) + "，不能取消");
        o.addProperty("status", CANCELLED);
        o.addProperty("updateTime", Json.now());
        req.user.addProperty("credits", Json.lng(req.user, "credits") + Json.lng(o, "cost"));
        JsonObject g = store.get("goods", Json.lng(o, "goodsId"));
        if (g != null) g.addProperty("stock", Json.integer(g, "stock", 0) + Json.integer(o, "number", 1));
        return null;
    }

    /** List<NearByExchangeAddressBean> in the given province/city (all if none given). */
    private Object pickupPoints(Req req) {
        String province = req.param("province");
        String city = req.param("city");
        JsonArray a = new JsonArray();
        for (JsonObject p : store.rows("pickupPoints")) {
            if (!province.isEmpty() && !Json.str(p, "province").equals(province)) continue;
            if (!city.isEmpty() && !Json.str(p, "city").equals(city)) continue;
            JsonObject o = Json.pick(p, "name", "icon", "province", "city", "area", "address", "contact", "mobile",
                    "canGroupon", "canSelf", "createdAt", "updatedAt");
            o.addProperty("id", Json.str(p, "id"));
            o.addProperty("lng", Json.str(p, "lng"));
            o.addProperty("lat", Json.str(p, "lat"));
            o.addProperty("distance", 0);
            a.add(o);
        }
        return a;
    }

    private Object myPickupPoints(Req req) {
        JsonArray a = new JsonArray();
        for (JsonObject x : store.where("staff", y -> Json.lng(y, "userId") == req.userId() && Json.str(y, "role").equals("8"))) {
            JsonObject p = shipView(Json.lng(x, "shipId"));
            if (p.size() == 0) continue;
            p.addProperty("id", Json.str(p, "id"));
            a.add(p);
        }
        return a;
    }

    private JsonObject requireShipStaff(Req req, long shipId) {
        JsonObject x = store.first("staff", y -> Json.lng(y, "userId") == req.userId() && Json.str(y, "role").equals("8")
                && Json.lng(y, "shipId") == shipId);
        if (x == null) throw ApiException.denied("您不是该自提点的工作人员");
        return x;
    }

    /** ShipExchangeOrderBean; showType 2 waiting, 3 picked up, 5 cancelled. */
    private Object pickupOrders(Req req) {
        long shipId = req.paramId("shipId");
        requireShipStaff(req, shipId);
        String showType = req.param("showType");
        int want = showType.equals("3") ? PICKED_UP : showType.equals("5") ? CANCELLED : WAITING;
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject o : Store.newestFirst(store.where("mallOrders", x -> Json.lng(x, "shipId") == shipId
                && Json.integer(x, "status", 0) == want))) {
            JsonObject v = orderView(o);
            v.add("ship", shipView(shipId));
            v.addProperty("orderPrice", Json.lng(o, "cost") / 100.0);
            v.addProperty("integralPrice", Json.lng(o, "cost") / 100.0);
            v.addProperty("freightPrice", 0);
            v.addProperty("couponPrice", 0);
            v.addProperty("grouponPrice", 0);
            v.addProperty("payTime", Json.str(o, "addTime"));
            v.addProperty("address", Json.str(shipView(shipId), "address"));
            v.addProperty("message", "");
            v.addProperty("comments", 0);
            rows.add(v);
        }
        return Store.page(rows, req);
    }

    /** Scan of "myyx://ExChangePurchase/{userId}-{orderSn}/Order"; bare JfBuyGoodsBean reply. */
    private Object verify(Req req) {
        long shipId = Json.toLong(req.bodyString("shipId"), -1);
        requireShipStaff(req, shipId);
        String sn = req.bodyString("orderSn");
        long userId = Json.toLong(req.bodyString("userId"), -1);
        JsonObject o = store.first("mallOrders", x -> Json.str(x, "orderSn").equals(sn) && Json.lng(x, "userId") == userId);
        if (o == null) throw ApiException.notFound("订单");
        if (Json.lng(o, "shipId") != shipId) throw ApiException.bad("该订单不在本自提点提货");
        if (Json.integer(o, "status", 0) != WAITING) throw ApiException.bad("订单" + statusText(Json.integer(o, "status", 0)));
        o.addProperty("status", PICKED_UP);
        o.addProperty("shipTime", Json.now());
        o.addProperty("updateTime", Json.now());
        return Json.str(o, "orderSn");
    }
}
