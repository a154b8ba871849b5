// Part of the stand-in for the app's back end (stubs/server, test scope): not part of the app.
package stubs.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** The caller's own data: profile, identities, follows, system notices, payout accounts, addresses. */
final class MeApi extends Api {

    MeApi(Store store) {
        super(store);
    }

    @Override
    void routes(Router r) {
        r.on("GET", "api/me", this::myData)
                .on("POST", "api/me/profile", this::updateProfile)
                .on("GET", "api/me/identities", this::identities)
                .on("GET", "api/me/role-villages", this::roleVillages)
                .on("GET", "api/users/{id}/profile", this::profile)
                .on("POST", "api/follows", this::follow)
                .on("DELETE", "api/follows", this::unfollow)
                .on("GET", "api/me/follows", req -> people(req, true))
                .on("GET", "api/me/fans", req -> people(req, false))
                .on("GET", "api/me/system-notices", this::systemNotices)
                .on("GET", "api/me/payout-accounts", this::payoutAccounts)
                .on("POST", "api/me/payout-accounts", this::bindPayout)
                .on("POST", "api/me/payout-accounts/{id}/unbinding", this::unbindPayout)
                .on("POST", "api/me/payout-accounts/{id}/as-default", this::defaultPayout)
                .on("GET", "api/me/addresses", this::addresses)
                .on("POST", "api/me/addresses", this::addAddress)
                .on("PUT", "api/me/addresses/{id}", this::editAddress)
                .on("DELETE", "api/me/addresses/{id}", this::deleteAddress)
                .on("PUT", "api/me/addresses/{id}/as-default", this::defaultAddress);
    }

    // ---- profile ----

    /** MyDataBean. */
    private Object myData(Req req) {
        JsonObject u = req.user;
        long id = req.userId();
        JsonObject o = new JsonObject();
        o.addProperty("id", Json.str(u, "id"));
        o.addProperty("username", Json.str(u, "mobile"));
        o.addProperty("mobile", Json.str(u, "mobile"));
        o.addProperty("nickname", Json.str(u, "nickname"));
        o.addProperty("avatar", Json.str(u, "avatar"));
        o.addProperty("intro", Json.str(u, "intro"));
        o.add("gender", gender(u));
        o.add("birthday", null);
        o.addProperty("credits", String.valueOf(Json.lng(u, "credits") < 0 ? 0 : Json.lng(u, "credits")));
        o.addProperty("gp", Json.dbl(u, "gp"));
        o.addProperty("userLevel", Json.integer(u, "userLevel", 1));
        o.addProperty("likes", likesOf(id));
        o.addProperty("follows", countFollowing(id, "user"));
        o.addProperty("fans", countFollows("user", id));
        o.addProperty("favorites", countFollowing(id, "hd"));
        o.add("options", options(u));
        o.addProperty("lastLoginIp", Json.str(u, "lastLoginIp"));
        o.addProperty("lastLoginTime", Json.str(u, "lastLoginTime"));
        JsonObject cs = user(Json.lng(store.setting("customerService"), "userId"));
        JsonObject c = new JsonObject();
        if (cs != null) {
            c.addProperty("id", Json.str(cs, "id"));
            c.addProperty("nickname", Json.str(cs, "nickname"));
            c.addProperty("mobile", Json.str(cs, "mobile"));
            c.addProperty("avatar", Json.str(cs, "avatar"));
        }
        o.add("cs", c);
        return o;
    }

    private static JsonObject options(JsonObject u) {
        JsonObject opt = Json.obj(u, "options");
        JsonObject o = new JsonObject();
        o.addProperty("showSettle", !opt.has("showSettle") || Json.bool(opt, "showSettle"));
        o.addProperty("showPrivateChat", !opt.has("showPrivateChat") || Json.bool(opt, "showPrivateChat"));
        return o;
    }

    /** One field (or the options pair) per call; answers data:true. */
    private Object updateProfile(Req req) {
        JsonObject b = req.body();
        JsonObject u = req.user;
        if (b.size() == 0) throw ApiException.bad("没有要修改的内容");
        if (b.has("nickname")) {
            String n = need(req.bodyString("nickname"), "昵称不能为空");
            if (n.length() > 16) throw ApiException.bad("昵称不能超过16个字");
            u.addProperty("nickname", n);
        }
        if (b.has("intro")) {
            String intro = req.bodyString("intro");
            if (intro.length() > 100) throw ApiException.bad("简介不能超过100个字");
            u.addProperty("intro", intro);
        }
        if (b.has("gender")) {
            int g = Json.integer(b, "gender", -1);
            if (g < 0 || g > 2) throw ApiException.bad("性别错误");
            u.addProperty("gender", g);
        }
        if (b.has("avatar")) u.addProperty("avatar", need(req.bodyString("avatar"), "请上传头像"));
        if (b.has("bg")) u.addProperty("bg", req.bodyString("bg"));
        if (b.has("options") && b.get("options").isJsonObject()) {
            JsonObject in = b.getAsJsonObject("options");
            JsonObject opt = options(u);
            for (String k : new String[]{"showSettle", "showPrivateChat"}) {
                if (in.has(k)) opt.addProperty(k, Json.bool(in, k));
            }
            u.add("options", opt);
        }
        return true;
    }

    /** UserInfoBean for anyone (settles hidden if that user turned showSettle off). */
    private Object profile(Req req) {
        long id = Json.toLong(req.var("id"), -1);
        JsonObject u = id < 0 ? null : user(id);
        if (u == null) throw ApiException.notFound("用户");
        JsonObject o = new JsonObject();
        o.addProperty("id", Json.str(u, "id"));
        o.addProperty("nickname", Json.str(u, "nickname"));
        o.addProperty("avatar", Json.str(u, "avatar"));
        o.addProperty("intro", Json.str(u, "intro"));
        o.addProperty("bg", Json.str(u, "bg"));
        o.add("options", options(u));
        o.addProperty("realname", id == req.userId() ? Json.str(u, "realname") : "");
        o.add("gender", gender(u));
        o.addProperty("follows", countFollowing(id, "user"));
        o.addProperty("fans", countFollows("user", id));
        o.addProperty("likes", likesOf(id));
        o.addProperty("favorites", countFollowing(id, "hd"));
        o.addProperty("userLevel", Json.integer(u, "userLevel", 1));
        o.addProperty("hasFollowed", follows(req.userId(), "user", id));
        JsonArray settles = new JsonArray();
        if (id == req.userId() || Json.bool(options(u), "showSettle")) {
            for (JsonObject st : store.where("settles", x -> Json.lng(x, "userId") == id)) {
                JsonObject x = new JsonObject();
                x.addProperty("villageId", Json.str(st, "villageId"));
                x.addProperty("villageName", villageName(Json.lng(st, "villageId")));
                int role = Json.integer(st, "role", 3);
                x.add("role", Json.codeLabel(role, label(SETTLE_ROLES, role)));
                x.addProperty("isDefault", Json.bool(st, "isDefault"));
                settles.add(x);
            }
        }
        o.add("settles", settles);
        return o;
    }

    // ---- staff identities ----

    /** List<MyIdentyBean>: one entry per staff role, the current village's entry preferred. */
    private Object identities(Req req) {
        long current = req.paramId("villageId");
        Map<String, JsonObject> byRole = new LinkedHashMap<>();
        for (JsonObject x : store.where("staff", y -> Json.lng(y, "userId") == req.userId())) {
            String role = Json.str(x, "role");
            JsonObject had = byRole.get(role);
            if (had == null || (Json.lng(had, "villageId") != current && Json.lng(x, "villageId") == current)) {
                byRole.put(role, x);
            }
        }
        JsonArray a = new JsonArray();
        for (JsonObject x : byRole.values()) a.add(identityView(x, req.user));
        return a;
    }

    JsonObject identityView(JsonObject x, JsonObject u) {
        JsonObject roles = store.setting("staffRoles");
        String role = Json.str(x, "role");
        JsonObject o = new JsonObject();
        o.addProperty("id", Json.lng(x, "id"));
        o.addProperty("remark", Json.str(x, "remark"));
        o.addProperty("villageId", Json.lng(x, "villageId") > 0 ? Json.str(x, "villageId") : "");
        o.addProperty("baseSalary", Json.dbl(x, "baseSalary"));
        o.addProperty("name", Json.str(u, "realname").isEmpty() ? Json.str(u, "nickname") : Json.str(u, "realname"));
        o.addProperty("userId", Json.str(u, "id"));
        o.add("gender", gender(u));
        o.add("status", Json.codeLabel(1, "正常"));
        o.addProperty("defaultCutRatio", Json.integer(x, "defaultCutRatio", 0));
        o.addProperty("currentCutRatio", Json.integer(x, "currentCutRatio", 0));
        o.add("role", Json.codeLabel(role, roles.has(role) ? roles.get(role).getAsString() : role));
        o.addProperty("mobile", Json.str(u, "mobile"));
        JsonArray menus = new JsonArray();
        JsonObject names = store.setting("menus");
        for (JsonElement k : Json.arr(x, "menus")) {
            JsonObject m = new JsonObject();
            m.addProperty("key", k.getAsString());
            m.addProperty("label", names.has(k.getAsString()) ? names.get(k.getAsString()).getAsString() : k.getAsString());
            m.addProperty("canDeal", true);
            m.addProperty("code", k.getAsString());
            menus.add(m);
        }
        o.add("menus", menus);
        return o;
    }

    /** List<IdentidyBindVillageBean>: the villages where the caller holds this staff role. */
    private Object roleVillages(Req req) {
        String role = req.param("role");
        JsonArray a = new JsonArray();
        for (JsonObject x : store.where("staff", y -> Json.lng(y, "userId") == req.userId() && Json.str(y, "role").equals(role))) {
            JsonObject v = store.get("villages", Json.lng(x, "villageId"));
            if (v == null) continue;
            JsonObject o = new JsonObject();
            o.addProperty("id", Json.str(v, "id"));
            o.addProperty("name", Json.str(v, "name"));
            o.addProperty("address", Json.str(v, "address"));
            a.add(o);
        }
        return a;
    }

    // ---- follow / like / favourite ----

    private Object follow(Req req) {
        String type = req.bodyString("followType");
        long target = Json.toLong(req.bodyString("followId"), -1);
        checkTarget(type, target, req.userId());
        if (!follows(req.userId(), type, target)) {
            JsonObject f = new JsonObject();
            f.addProperty("userId", req.userId());
            f.addProperty("followType", type);
            f.addProperty("followId", target);
            store.insert("follows", f);
        }
        return null;
    }

    private Object unfollow(Req req) {
        String type = req.bodyString("followType");
        long target = Json.toLong(req.bodyString("followId"), -1);
        store.removeWhere("follows", f -> Json.lng(f, "userId") == req.userId() && Json.str(f, "followType").equals(type)
                && Json.lng(f, "followId") == target);
        return null;
    }

    private void checkTarget(String type, long id, long me) {
        switch (type) {
            case "user":
                if (user(id) == null) throw ApiException.notFound("用户");
                if (id == me) throw ApiException.bad("不能关注自己");
                break;
            case "advice":
                store.find("advices", id, "建议");
                break;
            case "comment":
                store.find("comments", id, "评论");
                break;
            case "hd":
                store.find("serviceShops", id, "店铺");
                break;
            default:
                throw ApiException.bad("类型错误");
        }
    }

    /** MyAttentionBean / MyFansBean. */
    private Object people(Req req, boolean following) {
        long me = req.userId();
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject f : Store.newestFirst(store.where("follows", x -> Json.str(x, "followType").equals("user")
                && (following ? Json.lng(x, "userId") == me : Json.lng(x, "followId") == me)))) {
            long other = following ? Json.lng(f, "followId") : Json.lng(f, "userId");
            JsonObject card = userCard(other, me, 0);
            card.add("role", null);
            card.add("isMe", null);
            card.addProperty("socialiteAt", Json.str(f, "createdAt"));
            rows.add(card);
        }
        return Store.page(rows, req);
    }

    // ---- system notices ----

    private Object systemNotices(Req req) {
        long me = req.userId();
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject n : Store.newestFirst(store.where("systemNotices", x -> Json.lng(x, "userId") <= 0 || Json.lng(x, "userId") == me))) {
            JsonObject o = Json.pick(n, "id", "title", "summary", "content", "cover", "link", "createdAt");
            o.addProperty("userId", String.valueOf(me));
            JsonArray readBy = Json.arr(n, "readBy");
            o.addProperty("hasRead", Json.containsNumber(readBy, me));
            rows.add(o);
        }
        JsonObject page = Store.page(rows, req);
        // Listing a notice counts as reading it (the app has no separate read call for these).
        for (JsonElement e : page.getAsJsonArray("rows")) {
            JsonObject n = store.get("systemNotices", Json.lng(e.getAsJsonObject(), "id"));
            JsonArray readBy = Json.arr(n, "readBy");
            if (!Json.containsNumber(readBy, me)) readBy.add(me);
            n.add("readBy", readBy);
        }
        return page;
    }

    // ---- payout accounts (提现方式) ----

    private static final String[] CHANNELS = {"", "微信", "支付宝"};

    private Object payoutAccounts(Req req) {
        JsonArray a = new JsonArray();
        for (JsonObject p : store.where("payoutAccounts", x -> Json.lng(x, "userId") == req.userId())) {
            JsonObject o = Json.pick(p, "id", "isDefault", "binding", "createdAt", "updatedAt");
            int ch = Json.integer(p, "channel", 2);
            o.add("channel", Json.codeLabel(ch, label(CHANNELS, ch)));
            a.add(o);
        }
        return a;
    }

    /** Binding after the client-side authorisation; there is no payment provider here to ask. */
    private Object bindPayout(Req req) {
        int channel = Json.integer(req.body(), "channel", -1);
        if (channel != 1 && channel != 2) throw ApiException.bad("不支持的提现方式");
        need(req.bodyString("code"), "授权失败，请重试");
        JsonObject p = store.first("payoutAccounts", x -> Json.lng(x, "userId") == req.userId() && Json.integer(x, "channel", 0) == channel);
        boolean first = store.where("payoutAccounts", x -> Json.lng(x, "userId") == req.userId() && Json.bool(x, "binding")).isEmpty();
        if (p == null) {
            p = new JsonObject();
            p.addProperty("userId", req.userId());
            p.addProperty("channel", channel);
            store.insert("payoutAccounts", p);
        }
        p.addProperty("binding", true);
        p.addProperty("isDefault", first || Json.bool(p, "isDefault"));
        p.addProperty("authCode", req.bodyString("code"));
        p.addProperty("updatedAt", Json.now());
        return true;
    }

    private JsonObject myPayout(Req req) {
        JsonObject p = store.find("payoutAccounts", req.id(), "提现方式");
        if (Json.lng(p, "userId") != req.userId()) throw ApiException.notFound("提现方式");
        return p;
    }

    private Object unbindPayout(Req req) {
        JsonObject p = myPayout(req);
        store.remove("payoutAccounts", p);
        return null;
    }

    private Object defaultPayout(Req req) {
        JsonObject p = myPayout(req);
        if (!Json.bool(p, "binding")) throw ApiException.bad("请先完成授权");
        for (JsonObject x : store.where("payoutAccounts", y -> Json.lng(y, "userId") == req.userId())) {
            x.addProperty("isDefault", x == p);
        }
        return null;
    }

    // ---- addresses ----

    JsonObject addressView(JsonObject a) {
        JsonObject o = Json.pick(a, "isDefault", "name", "province", "city", "area", "address", "lat", "lng", "mobile");
        o.addProperty("id", Json.str(a, "id"));
        o.addProperty("userId", Json.str(a, "userId"));
        long shopId = Json.lng(a, "recycleShopId");
        JsonObject shop = shopId > 0 ? store.get("recycleShops", shopId) : null;
        o.addProperty("recycleShopId", shop == null ? 0 : shopId);
        o.addProperty("recycleShopName", shop == null ? "" : Json.str(shop, "name"));
        return o;
    }

    private List<JsonObject> myAddresses(long userId) {
        List<JsonObject> rows = Store.newestFirst(store.where("addresses", x -> Json.lng(x, "userId") == userId));
        rows.sort((a, b) -> Boolean.compare(Json.bool(b, "isDefault"), Json.bool(a, "isDefault")));
        return rows;
    }

    private Object addresses(Req req) {
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject a : myAddresses(req.userId())) rows.add(addressView(a));
        return Store.page(rows, req);
    }

    private void fillAddress(JsonObject a, Req req) {
        JsonObject b = req.body();
        a.addProperty("name", need(req.bodyString("name"), "请输入联系人"));
        a.addProperty("address", need(req.bodyString("address"), "请选择地址"));
        a.addProperty("province", req.bodyString("province"));
        a.addProperty("city", req.bodyString("city"));
        a.addProperty("area", req.bodyString("area"));
        a.addProperty("lat", Json.dbl(b, "lat"));
        a.addProperty("lng", Json.dbl(b, "lng"));
        long shop = Json.toLong(req.bodyString("recycleShopId"), -1);
        if (shop > 0 && store.get("recycleShops", shop) == null) throw ApiException.notFound("回收站点");
        a.addProperty("recycleShopId", shop);
        if (!a.has("mobile")) a.addProperty("mobile", Json.str(req.user, "mobile"));
    }

    private void makeDefault(JsonObject a, long userId) {
        for (JsonObject x : store.where("addresses", y -> Json.lng(y, "userId") == userId)) x.addProperty("isDefault", x == a);
    }

    private Object addAddress(Req req) {
        JsonObject a = new JsonObject();
        a.addProperty("userId", req.userId());
        fillAddress(a, req);
        boolean first = myAddresses(req.userId()).isEmpty();
        store.insert("addresses", a);
        if (first || Json.bool(req.body(), "isDefault")) makeDefault(a, req.userId());
        else a.addProperty("isDefault", false);
        return null;
    }

    private JsonObject myAddress(Req req) {
        JsonObject a = store.find("addresses", targetId(req, "id"), "地址");
        if (Json.lng(a, "userId") != req.userId()) throw ApiException.notFound("地址");
        return a;
    }

    private Object editAddress(Req req) {
        JsonObject a = myAddress(req);
        fillAddress(a, req);
        if (Json.bool(req.body(), "isDefault")) makeDefault(a, req.userId());
        return null;
    }

    private Object deleteAddress(Req req) {
        JsonObject a = myAddress(req);
        store.remove("addresses", a);
        if (Json.bool(a, "isDefault")) {
            List<JsonObject> rest = myAddresses(req.userId());
            if (!rest.isEmpty()) makeDefault(rest.get(0), req.userId());
        }
        return null;
    }

    private Object defaultAddress(Req req) {
        makeDefault(myAddress(req), req.userId());
        return null;
    }
}
