// Part of the stand-in for the app's back end (stubs/server, test scope): not part of the app.
package stubs.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** Villages, membership (settles), the map search, and the manager's settle/sub-account screens. */
final class VillageApi extends Api {

    VillageApi(Store store) {
        super(store);
    }

    @Override
    void routes(Router r) {
        r.on("GET", "api/me/settles/joined", this::mySettles)
                .on("GET", "api/me/settles", this::mySettles)
                .on("PUT", "api/me/settles/{id}/as-default", this::setDefault)
                .on("DELETE", "api/me/settles/{id}/unbinding", this::unbind)
                .on("POST", "api/settles", this::join)
                .on("POST", "api/settles/guest", this::guestJoin)
                .on("GET", "api/village-map/cities", this::cities)
                .on("GET", "api/village-map/villages", this::villagesOfCity)
                .on("GET", "api/villages/{id}/marker", this::marker)
                .on("GET", "api/villages/{id}", req -> details(village(req.id())))
                .on("GET", "api/villages/{id}/grid", this::grid)
                .on("PUT", "api/villages/{id}/setting", this::setting)
                .on("GET", "api/manage/settles", this::settleApplications)
                .on("PUT", "api/manage/settles/{id}/audit", this::audit)
                .on("GET", "api/manage/sub-accounts", this::subAccounts)
                .on("POST", "api/manage/sub-accounts", this::addSubAccount)
                .on("PUT", "api/manage/sub-accounts/{id}", this::editSubAccount)
                .on("DELETE", "api/manage/sub-accounts/{id}", this::deleteSubAccount);
    }

    // ---- my villages ----

    /** The caller's memberships, the default one first (VillageFragment takes row 0 as current). */
    List<JsonObject> settlesOf(long userId) {
        List<JsonObject> rows = store.where("settles", x -> Json.lng(x, "userId") == userId);
        rows.sort((a, b) -> Boolean.compare(Json.bool(b, "isDefault"), Json.bool(a, "isDefault")));
        return rows;
    }

    /** GetJoinedVillageBean / JoinVillageListBean. */
    JsonObject settleView(JsonObject st) {
        JsonObject v = store.get("villages", Json.lng(st, "villageId"));
        JsonObject o = new JsonObject();
        o.addProperty("id", Json.lng(st, "id"));
        o.addProperty("villageId", Json.lng(st, "villageId"));
        o.addProperty("villageName", v == null ? "" : Json.str(v, "name"));
        o.addProperty("address", v == null ? "" : Json.str(v, "address"));
        o.addProperty("lat", v == null ? 0 : Json.dbl(v, "lat"));
        o.addProperty("lng", v == null ? 0 : Json.dbl(v, "lng"));
        o.addProperty("gp", v == null ? 0 : Json.integer(v, "gpCount", 0));
        o.addProperty("roomNo", Json.str(st, "roomNo"));
        o.addProperty("isDefault", Json.bool(st, "isDefault"));
        int role = Json.integer(st, "role", 3);
        int status = Json.integer(st, "status", 2);
        int type = Json.integer(st, "type", 0);
        o.add("role", Json.codeLabel(role, label(SETTLE_ROLES, role)));
        o.add("status", Json.codeLabel(status, label(SETTLE_STATUS, status)));
        o.add("type", Json.codeLabel(type, label(HOUSE_TYPES, type)));
        return o;
    }

    private Object mySettles(Req req) {
        JsonArray a = new JsonArray();
        for (JsonObject st : settlesOf(req.userId())) a.add(settleView(st));
        return a;
    }

    private JsonObject mySettle(Req req, String param) {
        JsonObject st = store.find("settles", targetId(req, param), "小区身份");
        if (Json.lng(st, "userId") != req.userId()) throw ApiException.notFound("小区身份");
        return st;
    }

    private Object setDefault(Req req) {
        JsonObject st = mySettle(req, "id");
        for (JsonObject x : store.where("settles", y -> Json.lng(y, "userId") == req.userId())) {
            x.addProperty("isDefault", x == st);
        }
        return null;
    }

    private Object unbind(Req req) {
        JsonObject st = mySettle(req, "id");
        if (Json.integer(st, "role", 3) == 0 && Json.integer(st, "status", 1) == 0) {
            throw ApiException.denied("房主认证审核中，暂不能解绑");
        }
        store.remove("settles", st);
        if (Json.bool(st, "isDefault")) {
            List<JsonObject> rest = settlesOf(req.userId());
            if (!rest.isEmpty()) rest.get(0).addProperty("isDefault", true);
        }
        return null;
    }

    private JsonObject newSettle(long userId, long villageId) {
        JsonObject st = new JsonObject();
        st.addProperty("userId", userId);
        st.addProperty("villageId", villageId);
        st.addProperty("role", 3);
        st.addProperty("status", 2);
        st.addProperty("type", 0);
        st.addProperty("roomNo", "");
        st.addProperty("realname", "");
        st.addProperty("isDefault", settlesOf(userId).isEmpty());
        return store.insert("settles", st);
    }

    private Object guestJoin(Req req) {
        long villageId = Json.toLong(req.bodyString("villageId"), -1);
        if (villageId < 0 || store.get("villages", villageId) == null) throw ApiException.notFound("小区");
        if (settle(req.userId(), villageId) != null) throw ApiException.bad("您已加入该小区");
        newSettle(req.userId(), villageId);
        return null;
    }

    /** Bind an identity: owner (0, needs review), family (1) or tenant (2). */
    private Object join(Req req) {
        long villageId = Json.toLong(req.bodyString("villageId"), -1);
        if (villageId < 0 || store.get("villages", villageId) == null) throw ApiException.notFound("小区");
        int role = Json.integer(req.body(), "role", -1);
        if (role < 0 || role > 2) throw ApiException.bad("请选择身份");
        String address = need(req.bodyString("address"), "请选择房屋地址");
        String realName = req.bodyString("realName");
        if (role == 0 && realName.isEmpty()) throw ApiException.bad("请输入真实姓名");
        JsonObject st = settle(req.userId(), villageId);
        if (st != null && Json.integer(st, "role", 3) != 3 && Json.integer(st, "status", 0) != 3) {
            throw ApiException.bad(Json.integer(st, "status", 0) == 0 ? "您的认证正在审核中" : "您已认证该小区身份");
        }
        if (st == null) st = newSettle(req.userId(), villageId);
        st.addProperty("role", role);
        st.addProperty("status", role == 0 ? 0 : 1);
        st.addProperty("type", Json.integer(req.body(), "type", 0));
        st.addProperty("roomNo", address);
        st.addProperty("realname", realName);
        st.addProperty("appliedAt", Json.now());
        if (!realName.isEmpty()) {
            JsonObject u = req.user;
            if (Json.str(u, "realname").isEmpty()) u.addProperty("realname", realName);
        }
        return null;
    }

    // ---- map search ----

    private Object cities(Req req) {
        Map<String, String> cities = new LinkedHashMap<>();
        for (JsonObject v : store.rows("villages")) cities.put(Json.str(v, "cityCode"), Json.str(v, "cityName"));
        JsonArray a = new JsonArray();
        for (Map.Entry<String, String> e : cities.entrySet()) {
            JsonObject c = new JsonObject();
            c.addProperty("code", e.getKey());
            c.addProperty("name", e.getValue());
            a.add(c);
        }
        return a;
    }

    /** List<VillageCityBean>: area → block (street) → villages. */
    private Object villagesOfCity(Req req) {
        String city = req.param("cityCode");
        Map<Long, JsonObject> areas = new LinkedHashMap<>();
        Map<Long, JsonObject> blocks = new LinkedHashMap<>();
        for (JsonObject v : store.rows("villages")) {
            if (!city.isEmpty() && !Json.str(v, "cityCode").equals(city)) continue;
            long areaId = Json.lng(v, "areaId");
            JsonObject area = areas.get(areaId);
            if (area == null) {
                area = new JsonObject();
                area.addProperty("areaId", areaId);
                area.addProperty("areaName", Json.str(v, "areaName"));
                area.add("blocks", new JsonArray());
                areas.put(areaId, area);
            }
            long blockId = Json.lng(v, "blockId");
            JsonObject block = blocks.get(blockId);
            if (block == null) {
                block = new JsonObject();
                block.addProperty("blockId", blockId);
                block.addProperty("blockName", Json.str(v, "blockName"));
                block.add("villages", new JsonArray());
                blocks.put(blockId, block);
                area.getAsJsonArray("blocks").add(block);
            }
            JsonObject d = details(v);
            d.addProperty("id", Json.str(v, "id"));
            d.addProperty("distance", 0.0);
            block.getAsJsonArray("villages").add(d);
        }
        JsonArray a = new JsonArray();
        for (JsonObject area : areas.values()) a.add(area);
        return a;
    }

    private Object marker(Req req) {
        JsonObject v = village(req.id());
        JsonObject o = new JsonObject();
        o.addProperty("id", Json.str(v, "id"));
        o.addProperty("name", Json.str(v, "name"));
        o.addProperty("createdAt", Json.str(v, "createdAt"));
        o.addProperty("settleCount", settleCount(Json.lng(v, "id")));
        o.add("activities", Json.arr(v, "activities").deepCopy());
        return o;
    }

    int settleCount(long villageId) {
        return store.where("settles", x -> Json.lng(x, "villageId") == villageId).size();
    }

    // ---- details ----

    /** VillageDetailsBean. */
    JsonObject details(JsonObject v) {
        long id = Json.lng(v, "id");
        JsonObject o = Json.pick(v, "id", "name", "address", "createdAt", "banner", "logo", "gpCount", "headerName",
                "headerMobile", "hasFloor", "hasVilla", "lat", "lng", "canPayProperty");
        o.add("status", Json.codeLabel(1, "已开通"));
        o.add("options", Json.obj(v, "options").deepCopy());
        o.addProperty("settleCount", settleCount(id));
        o.add("distance", null);
        JsonObject mgr = store.first("staff", x -> Json.lng(x, "villageId") == id && Json.str(x, "role").equals("2"));
        if (mgr != null) {
            JsonObject u = user(Json.lng(mgr, "userId"));
            if (u != null) {
                JsonObject pm = new JsonObject();
                pm.addProperty("id", Json.str(u, "id"));
                pm.addProperty("mobile", Json.str(u, "mobile"));
                pm.addProperty("avatar", Json.str(u, "avatar"));
                pm.addProperty("nickname", Json.str(u, "nickname"));
                o.add("propertyManager", pm);
            }
        }
        if (!o.has("propertyManager")) o.add("propertyManager", null);
        return o;
    }

    /** List<VillageGridBean>: building → unit (if any) → room, from options.grids. */
    private Object grid(Req req) {
        JsonObject v = village(req.id());
        JsonArray out = new JsonArray();
        for (JsonElement e : Json.arr(Json.obj(v, "options"), "grids")) {
            JsonObject g = e.getAsJsonObject();
            int no = Json.integer(g, "buildingNo", 0);
            String bname = Json.str(g, "buildingUnitName");
            if (bname.isEmpty()) bname = no + "幢";
            int units = Json.integer(g, "unitCount", 0);
            boolean hasUnit = Json.bool(g, "showUnit") && units > 0;
            JsonObject b = gridNode(bname, bname, hasUnit);
            if (hasUnit) {
                for (int u = 1; u <= units; u++) {
                    JsonObject un = gridNode(u + "单元", String.valueOf(u), false);
                    addRooms(un, g);
                    b.getAsJsonArray("children").add(un);
                }
            } else {
                addRooms(b, g);
            }
            out.add(b);
        }
        return out;
    }

    private static JsonObject gridNode(String name, String value, boolean hasUnit) {
        JsonObject o = new JsonObject();
        o.addProperty("hasUnit", hasUnit);
        o.addProperty("name", name);
        o.addProperty("value", value);
        o.add("children", new JsonArray());
        return o;
    }

    private static void addRooms(JsonObject parent, JsonObject g) {
        int floors = Json.integer(g, "floorCount", 0);
        int per = Json.integer(g, "familiesPerFloor", 0);
        for (int f = 1; f <= floors; f++) {
            for (int k = 1; k <= per; k++) {
                String room = String.format("%d%02d", f, k);
                parent.getAsJsonArray("children").add(gridNode(room, room, false));
            }
        }
    }

    /** Feature switches ({switcher:{…}}) or the police officer ({police:{…}}). */
    private Object setting(Req req) {
        long villageId = req.id();
        JsonObject v = village(villageId);
        JsonObject options = Json.obj(v, "options");
        JsonObject body = req.body();
        if (body.has("switcher") && body.get("switcher").isJsonObject()) {
            requireManager(req, villageId, "app:village_setting");
            JsonObject sw = Json.obj(options, "switcher");
            for (String k : new String[]{"notify", "plaint", "repair", "advice", "guard", "visitor", "police"}) {
                if (body.getAsJsonObject("switcher").has(k)) sw.addProperty(k, Json.bool(body.getAsJsonObject("switcher"), k));
            }
            options.add("switcher", sw);
        }
        if (body.has("police") && body.get("police").isJsonObject()) {
            requireManager(req, villageId, "app:police");
            JsonObject p = body.getAsJsonObject("police");
            need(Json.str(p, "name"), "请输入民警姓名");
            need(Json.str(p, "tel"), "请输入民警电话");
            JsonArray polices = new JsonArray();
            polices.add(Json.pick(p, "id", "name", "addr", "pic", "tel"));
            options.add("polices", polices);
        }
        v.add("options", options);
        return null;
    }

    // ---- manager: owner applications ----

    private Object settleApplications(Req req) {
        long villageId = villageParam(req);
        requireManager(req, villageId, "app:settle_manage");
        JsonObject v = village(villageId);
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject st : Store.newestFirst(store.where("settles", x -> Json.lng(x, "villageId") == villageId
                && Json.integer(x, "role", 3) == 0 && Json.integer(x, "status", 1) == 0))) {
            JsonObject o = settleView(st);
            o.addProperty("id", Json.str(st, "id"));
            JsonObject u = user(Json.lng(st, "userId"));
            o.addProperty("mobile", u == null ? "" : Json.str(u, "mobile"));
            o.addProperty("nickname", u == null ? "" : Json.str(u, "nickname"));
            o.addProperty("realname", Json.str(st, "realname"));
            o.addProperty("headerName", Json.str(v, "headerName"));
            o.addProperty("headerMobile", Json.str(v, "headerMobile"));
            o.addProperty("createdAt", Json.str(st, "appliedAt").isEmpty() ? Json.str(st, "createdAt") : Json.str(st, "appliedAt"));
            o.add("hasVip", null);
            rows.add(o);
        }
        return Store.page(rows, req);
    }

    /** status "1" approves; "2" refuses (the member goes back to guest, with a system notice). */
    private Object audit(Req req) {
        JsonObject st = store.find("settles", targetId(req, "id"), "入驻申请");
        long villageId = Json.lng(st, "villageId");
        requireManager(req, villageId, "app:settle_manage");
        if (Json.integer(st, "role", 3) != 0 || Json.integer(st, "status", 1) != 0) throw ApiException.bad("该申请已处理");
        String status = req.bodyString("status");
        JsonObject notice = new JsonObject();
        notice.addProperty("userId", Json.lng(st, "userId"));
        notice.addProperty("cover", "");
        notice.addProperty("link", "");
        notice.add("readBy", new JsonArray());
        if (status.equals("1")) {
            st.addProperty("status", 1);
            notice.addProperty("title", "房主认证已通过");
            notice.addProperty("summary", villageName(villageId) + " " + Json.str(st, "roomNo"));
            notice.addProperty("content", "您在" + villageName(villageId) + "的房主认证已通过审核。");
        } else if (status.equals("2")) {
            String reason = need(req.bodyString("reason"), "请填写拒绝原因");
            st.addProperty("role", 3);
            st.addProperty("status", 2);
            st.addProperty("roomNo", "");
            st.addProperty("reason", reason);
            notice.addProperty("title", "房主认证未通过");
            notice.addProperty("summary", reason);
            notice.addProperty("content", "您在" + villageName(villageId) + "的房主认证未通过：" + reason);
        } else {
            throw ApiException.bad("审核状态错误");
        }
        store.insert("systemNotices", notice);
        return null;
    }

    // ---- manager: sub-accounts ----

    JsonArray menuView(JsonObject staff) {
        JsonObject names = store.setting("menus");
        JsonArray a = new JsonArray();
        for (JsonElement e : Json.arr(staff, "menus")) {
            JsonObject m = new JsonObject();
            m.addProperty("key", e.getAsString());
            m.addProperty("label", names.has(e.getAsString()) ? names.get(e.getAsString()).getAsString() : e.getAsString());
            m.addProperty("canDeal", true);
            m.addProperty("code", e.getAsString());
            a.add(m);
        }
        return a;
    }

    private Object subAccounts(Req req) {
        long villageId = villageParam(req);
        requireManager(req, villageId, "app:account");
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject x : store.where("staff", y -> Json.lng(y, "villageId") == villageId && Json.str(y, "role").equals("6"))) {
            JsonObject u = user(Json.lng(x, "userId"));
            JsonObject o = new JsonObject();
            o.addProperty("id", Json.str(x, "id"));
            o.addProperty("userId", Json.str(x, "userId"));
            o.addProperty("baseSalary", Json.dbl(x, "baseSalary"));
            o.addProperty("currentCutRatio", Json.integer(x, "currentCutRatio", 0));
            o.addProperty("defaultCutRatio", Json.integer(x, "defaultCutRatio", 0));
            o.addProperty("remark", Json.str(x, "remark"));
            o.addProperty("mobile", u == null ? "" : Json.str(u, "mobile"));
            o.add("role", Json.codeLabel(6, store.setting("staffRoles").get("6").getAsString()));
            o.add("status", Json.codeLabel(1, "正常"));
            o.add("gender", u == null ? Json.codeLabel(0, GENDERS[0]) : gender(u));
            o.addProperty("villageId", villageId);
            o.add("menus", menuView(x));
            rows.add(o);
        }
        return Store.page(rows, req);
    }

    private JsonArray permissions(JsonObject body) {
        JsonArray keys = Json.cleanStrings(body.get("permissions"));
        JsonObject names = store.setting("menus");
        for (JsonElement k : keys) {
            if (!names.has(k.getAsString())) throw ApiException.bad("未知权限：" + k.getAsString());
        }
        return keys;
    }

    private Object addSubAccount(Req req) {
        long villageId = villageParam(req);
        requireManager(req, villageId, "app:account");
        String mobile = req.bodyString("mobile");
        if (!mobile.matches("1\\d{10}")) throw ApiException.bad("请输入正确的手机号");
        JsonArray perms = permissions(req.body());
        JsonObject u = store.first("users", x -> Json.str(x, "mobile").equals(mobile));
        if (u == null) {
            u = new JsonObject();
            u.addProperty("mobile", mobile);
            u.addProperty("nickname", "小苑用户" + mobile.substring(7));
            u.addProperty("avatar", "");
            u.addProperty("credits", 0);
            u.addProperty("gp", 0);
            u.addProperty("userLevel", 1);
            store.insert("users", u);
        }
        long uid = Json.lng(u, "id");
        if (store.first("staff", x -> Json.lng(x, "userId") == uid && Json.lng(x, "villageId") == villageId
                && (Json.str(x, "role").equals("6") || Json.str(x, "role").equals("2"))) != null) {
            throw ApiException.bad("该手机号已是本小区管理账号");
        }
        u.addProperty("gender", Json.integer(req.body(), "gender", Json.integer(u, "gender", 0)));
        JsonObject x = new JsonObject();
        x.addProperty("userId", uid);
        x.addProperty("villageId", villageId);
        x.addProperty("role", "6");
        x.addProperty("status", 1);
        x.addProperty("remark", req.bodyString("remark"));
        x.addProperty("baseSalary", 0);
        x.addProperty("defaultCutRatio", 0);
        x.addProperty("currentCutRatio", 0);
        x.add("menus", perms);
        store.insert("staff", x);
        return null;
    }

    private JsonObject subAccount(Req req) {
        JsonObject x = store.find("staff", targetId(req, "id"), "子账号");
        if (!Json.str(x, "role").equals("6")) throw ApiException.notFound("子账号");
        requireManager(req, Json.lng(x, "villageId"), "app:account");
        return x;
    }

    private Object editSubAccount(Req req) {
        JsonObject x = subAccount(req);
        x.add("menus", permissions(req.body()));
        if (req.body().has("remark")) x.addProperty("remark", req.bodyString("remark"));
        JsonObject u = user(Json.lng(x, "userId"));
        if (u != null && req.body().has("gender")) u.addProperty("gender", Json.integer(req.body(), "gender", 0));
        return null;
    }

    private Object deleteSubAccount(Req req) {
        store.remove("staff", subAccount(req));
        return null;
    }
}
