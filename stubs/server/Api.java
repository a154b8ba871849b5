// Part of the stand-in for the app's back end (stubs/server, test scope): not part of the app.
package stubs.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.List;

/** Shared views and checks for the per-area handler classes. */
abstract class Api {
    static final String[] GENDERS = {"未知", "男", "女"};
    static final String[] SETTLE_ROLES = {"房主", "家属", "租客", "游客"};
    static final String[] SETTLE_STATUS = {"审核中", "已认证", "未认证", "已拒绝"};
    static final String[] HOUSE_TYPES = {"楼房", "别墅"};

    final Store store;

    Api(Store store) {
        this.store = store;
    }

    abstract void routes(Router r);

    static String label(String[] labels, int code) {
        return code >= 0 && code < labels.length ? labels[code] : String.valueOf(code);
    }

    static String need(String value, String msg) {
        if (value == null || value.trim().isEmpty()) throw ApiException.bad(msg);
        return value.trim();
    }

    // ---- users ----

    JsonObject user(long id) {
        return store.get("users", id);
    }

    JsonObject gender(JsonObject u) {
        int g = Json.integer(u, "gender", 0);
        return Json.codeLabel(g, label(GENDERS, g));
    }

    String nickname(long userId) {
        JsonObject u = user(userId);
        return u == null ? "" : Json.str(u, "nickname");
    }

    String mobile(long userId) {
        JsonObject u = user(userId);
        return u == null ? "" : Json.str(u, "mobile");
    }

    int countFollows(String type, long followId) {
        return store.where("follows", f -> Json.str(f, "followType").equals(type) && Json.lng(f, "followId") == followId).size();
    }

    int countFollowing(long userId, String type) {
        return store.where("follows", f -> Json.str(f, "followType").equals(type) && Json.lng(f, "userId") == userId).size();
    }

    boolean follows(long userId, String type, long followId) {
        return store.first("follows", f -> Json.lng(f, "userId") == userId && Json.str(f, "followType").equals(type)
                && Json.lng(f, "followId") == followId) != null;
    }

    /** Likes a user has received on their suggestions and comments. */
    int likesOf(long userId) {
        int n = 0;
        for (JsonObject a : store.where("advices", a -> Json.lng(a, "userId") == userId)) n += countFollows("advice", Json.lng(a, "id"));
        for (JsonObject c : store.where("comments", c -> Json.lng(c, "userId") == userId)) n += countFollows("comment", Json.lng(c, "id"));
        return n;
    }

    /** The user's membership row in a village (any status), or null. */
    JsonObject settle(long userId, long villageId) {
        return store.first("settles", x -> Json.lng(x, "userId") == userId && Json.lng(x, "villageId") == villageId);
    }

    boolean isManagerOf(long userId, long villageId) {
        return store.first("staff", x -> Json.lng(x, "userId") == userId && Json.lng(x, "villageId") == villageId
                && (Json.str(x, "role").equals("2") || Json.str(x, "role").equals("6"))) != null;
    }

    /** A user as the social lists show them (suggestion author, commenter, follower…). */
    JsonObject userCard(long userId, long viewerId, long villageId) {
        JsonObject u = user(userId);
        JsonObject o = new JsonObject();
        if (u == null) {
            o.addProperty("id", String.valueOf(userId));
            o.addProperty("nickname", "已注销用户");
            o.add("gender", Json.codeLabel(0, GENDERS[0]));
            return o;
        }
        o.addProperty("id", Json.str(u, "id"));
        o.addProperty("mobile", Json.str(u, "mobile"));
        o.addProperty("nickname", Json.str(u, "nickname"));
        o.addProperty("avatar", Json.str(u, "avatar"));
        o.addProperty("realname", Json.str(u, "realname"));
        o.add("gender", gender(u));
        o.addProperty("fans", countFollows("user", userId));
        o.addProperty("follows", countFollowing(userId, "user"));
        o.addProperty("likes", likesOf(userId));
        o.addProperty("favorites", countFollowing(userId, "hd"));
        o.addProperty("userLevel", Json.integer(u, "userLevel", 1));
        boolean manager = villageId > 0 && isManagerOf(userId, villageId);
        JsonObject st = villageId > 0 ? settle(userId, villageId) : null;
        if (manager) {
            o.add("role", Json.codeLabel(9, "物业"));
        } else if (st != null) {
            int role = Json.integer(st, "role", 3);
            o.add("role", Json.codeLabel(role, label(SETTLE_ROLES, role)));
        } else {
            o.add("role", Json.codeLabel(3, SETTLE_ROLES[3]));
        }
        o.addProperty("isManager", manager);
        o.addProperty("followed", viewerId > 0 && follows(viewerId, "user", userId));
        o.addProperty("isMe", viewerId == userId);
        o.addProperty("socialiteAt", Json.str(u, "createdAt"));
        return o;
    }

    // ---- villages ----

    JsonObject village(long id) {
        return store.find("villages", id, "小区");
    }

    String villageName(long id) {
        JsonObject v = store.get("villages", id);
        return v == null ? "" : Json.str(v, "name");
    }

    /** The villageId parameter; a missing or unknown one is refused. */
    long villageParam(Req req) {
        long id = req.paramId("villageId");
        if (id < 0) id = Json.toLong(req.bodyString("villageId"), -1);
        if (id < 0 || store.get("villages", id) == null) throw ApiException.bad("请先选择小区");
        return id;
    }

    /** A user who may use a resident feature in this village: a verified, approved member. */
    JsonObject requireResident(Req req, long villageId) {
        JsonObject st = settle(req.userId(), villageId);
        if (st == null) throw ApiException.denied("您尚未加入该小区");
        if (Json.integer(st, "role", 3) == 3) throw ApiException.denied("请先认证您在该小区的身份");
        if (Json.integer(st, "status", 0) != 1) throw ApiException.denied("您的身份正在审核中");
        return st;
    }

    /** The feature switch must be on for residents to use it. */
    void requireSwitch(long villageId, String key, String name) {
        JsonObject sw = Json.obj(Json.obj(village(villageId), "options"), "switcher");
        if (!Json.bool(sw, key)) throw ApiException.denied("您所在小区暂未开通" + name + "功能");
    }

    /**
     * A staff identity of the caller that may manage this village. A master manager (role 2)
     * may do anything there; a sub-manager (role 6) only what its menus allow.
     */
    JsonObject requireManager(Req req, long villageId, String menuKey) {
        List<JsonObject> mine = store.where("staff", x -> Json.lng(x, "userId") == req.userId()
                && Json.lng(x, "villageId") == villageId);
        for (JsonObject x : mine) {
            String role = Json.str(x, "role");
            if (role.equals("2")) return x;
            if (role.equals("6") && (menuKey == null || hasMenu(x, menuKey))) return x;
        }
        throw ApiException.denied("您没有该小区的管理权限");
    }

    static boolean hasMenu(JsonObject staff, String key) {
        for (JsonElement e : Json.arr(staff, "menus")) {
            if (e.getAsString().equals(key)) return true;
        }
        return false;
    }

    /** The caller's staff identity with this role code (e.g. "1" recycler), or a refusal. */
    JsonObject requireRole(Req req, String role, String what) {
        JsonObject x = store.first("staff", y -> Json.lng(y, "userId") == req.userId() && Json.str(y, "role").equals(role));
        if (x == null) throw ApiException.denied("您不是" + what);
        return x;
    }

    // ---- misc ----

    static JsonArray pics(JsonObject body) {
        JsonArray a = Json.cleanStrings(body.get("pics"));
        if (a.size() == 0) a = Json.cleanStrings(body.get("photos"));
        return a;
    }

    /** The id of the row an action targets: the path {id}, else a named parameter. */
    static long targetId(Req req, String param) {
        long id = Json.toLong(req.vars.get("id"), -1);
        if (id < 0) id = req.paramId(param);
        if (id < 0) throw ApiException.notFound("记录");
        return id;
    }
}
