// Part of the stand-in for the app's back end (stubs/server, test scope): not part of the app.
package stubs.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Resident requests to the property office (repairs, complaints, guard calls, visitors,
 * lost &amp; found) and the manager lists that read them back. Request status: 0 open, 4 resolved.
 */
final class PropertyApi extends Api {
    static final int OPEN = 0;
    static final int RESOLVED = 4;
    private static final String[] REPAIR_TYPES = {"自家报修", "公共区域报修"};
    private static final String[] REPORT_TYPES = {"举报住户", "举报回收员", "其他"};
    private static final String[] VISIT_STATUS = {"未到访", "已到访"};
    private static final String[] LOST_TYPES = {"寻物启事", "失物招领"};

    PropertyApi(Store store) {
        super(store);
    }

    @Override
    void routes(Router r) {
        r.on("POST", "api/repairs", req -> submit(req, "repairs", "repair", "物业报修"))
                .on("GET", "api/manage/repairs", req -> managerList(req, "repairs", "app:repair"))
                .on("PUT", "api/manage/repairs/{id}/resolve", req -> resolve(req, "repairs", "app:repair"))
                .on("POST", "api/complaints", req -> submit(req, "complaints", "plaint", "投诉举报"))
                .on("GET", "api/manage/complaints", req -> managerList(req, "complaints", "app:plaint"))
                .on("PUT", "api/manage/complaints/{id}/resolve", req -> resolve(req, "complaints", "app:plaint"))
                .on("POST", "api/guard-calls", req -> submit(req, "guardCalls", "guard", "呼叫保安"))
                .on("GET", "api/manage/guard-calls", req -> managerList(req, "guardCalls", "app:guard_call"))
                .on("PUT", "api/manage/guard-calls/{id}/resolve", req -> resolve(req, "guardCalls", "app:guard_call"))
                .on("POST", "api/visitors", this::registerVisitor)
                .on("GET", "api/visitors/today", this::todayVisitors)
                .on("GET", "api/manage/visitors", this::visitorList)
                .on("GET", "api/manage/visitors/{id}", this::visitorInfo)
                .on("PUT", "api/manage/visitors/{id}/arrive", this::arrive)
                .on("GET", "api/lost-found", this::lostList)
                .on("POST", "api/lost-found", this::lostSubmit)
                .on("DELETE", "api/lost-found/{id}", this::lostDelete);
    }

    // ---- repairs / complaints / guard calls ----

    private Object submit(Req req, String table, String switchKey, String name) {
        long villageId = villageParam(req);
        JsonObject st = requireResident(req, villageId);
        requireSwitch(villageId, switchKey, name);
        JsonObject b = req.body();
        JsonObject x = new JsonObject();
        x.addProperty("villageId", villageId);
        x.addProperty("userId", req.userId());
        x.addProperty("userRole", Json.integer(st, "role", 0));
        x.addProperty("content", need(req.bodyString("content"), "请填写内容"));
        JsonArray pics = pics(b);
        if (pics.size() > 3) throw ApiException.bad("最多上传3张图片");
        x.add("pics", pics);
        if (table.equals("repairs")) {
            int type = Json.integer(b, "type", -1);
            if (type != 0 && type != 1) throw ApiException.bad("请选择报修类型");
            x.addProperty("type", type);
            x.addProperty("address", need(req.bodyString("address"), "请填写报修地址"));
        } else if (table.equals("complaints")) {
            int type = Json.integer(b, "type", -1);
            if (type < 0 || type > 2) throw ApiException.bad("请选择举报对象");
            x.addProperty("type", type);
            x.addProperty("address", Json.str(st, "roomNo"));
        } else {
            x.addProperty("address", Json.str(st, "roomNo"));
        }
        x.addProperty("status", OPEN);
        x.addProperty("updatedAt", Json.now());
        store.insert(table, x);
        return null;
    }

    /** VillageFixBean / ManagerReportBean / SafeBean rows. */
    private JsonObject requestView(JsonObject x, String table) {
        JsonObject o = Json.pick(x, "content", "pics", "createdAt", "updatedAt", "address", "villageId");
        o.addProperty("id", Json.str(x, "id"));
        long uid = Json.lng(x, "userId");
        o.addProperty("userId", String.valueOf(uid));
        JsonObject u = user(uid);
        o.addProperty("userName", u == null ? "" : (Json.str(u, "realname").isEmpty() ? Json.str(u, "nickname") : Json.str(u, "realname")));
        o.addProperty("userMobile", mobile(uid));
        int role = Json.integer(x, "userRole", 0);
        o.add("userRole", Json.codeLabel(role, label(SETTLE_ROLES, role)));
        o.addProperty("villageName", villageName(Json.lng(x, "villageId")));
        int st = Json.integer(x, "status", OPEN);
        o.add("status", Json.codeLabel(st, st == RESOLVED ? "已解决" : "未解决"));
        if (table.equals("repairs")) {
            int type = Json.integer(x, "type", 0);
            o.add("type", Json.codeLabel(type, label(REPAIR_TYPES, type)));
        } else if (table.equals("complaints")) {
            int type = Json.integer(x, "type", 0);
            o.add("type", Json.codeLabel(type, label(REPORT_TYPES, type)));
        } else {
            o.add("status", Json.codeLabel(st, st == RESOLVED ? "已处理" : "待处理"));
        }
        o.addProperty("rating", 0);
        o.addProperty("hasRated", false);
        long mid = Json.lng(x, "managerId");
        if (mid > 0) {
            o.addProperty("managerId", mid);
            o.addProperty("managerName", nickname(mid));
            o.addProperty("managerMobile", mobile(mid));
        } else {
            o.add("managerId", table.equals("guardCalls") ? Json.num(0) : null);
            o.add("managerName", null);
            o.add("managerMobile", null);
        }
        o.add("comment", null);
        return o;
    }

    private Object managerList(Req req, String table, String menu) {
        long villageId = villageParam(req);
        requireManager(req, villageId, menu);
        String status = req.param("status");
        String type = req.param("type");
        String role = req.param("role");
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject x : Store.newestFirst(store.where(table, y -> Json.lng(y, "villageId") == villageId))) {
            if (!status.isEmpty() && !Json.str(x, "status").equals(status)) continue;
            if (!type.isEmpty() && !Json.str(x, "type").equals(type)) continue;
            if (!role.isEmpty() && !Json.str(x, "userRole").equals(role)) continue;
            rows.add(requestView(x, table));
        }
        return Store.page(rows, req);
    }

    private Object resolve(Req req, String table, String menu) {
        JsonObject x = store.find(table, targetId(req, "id"), "记录");
        requireManager(req, Json.lng(x, "villageId"), menu);
        if (Json.integer(x, "status", OPEN) == RESOLVED) throw ApiException.bad("该记录已处理");
        x.addProperty("status", RESOLVED);
        x.addProperty("managerId", req.userId());
        x.addProperty("reason", req.bodyString("reason"));
        x.addProperty("updatedAt", Json.now());
        return null;
    }

    // ---- visitors ----

    private Object registerVisitor(Req req) {
        long villageId = villageParam(req);
        requireResident(req, villageId);
        requireSwitch(villageId, "visitor", "客人到访");
        String mobile = req.bodyString("guestMobile");
        if (!mobile.matches("1\\d{10}")) throw ApiException.bad("请输入正确的访客手机号");
        JsonObject x = new JsonObject();
        x.addProperty("villageId", villageId);
        x.addProperty("userId", req.userId());
        x.addProperty("guestName", need(req.bodyString("guestName"), "请输入访客姓名"));
        x.addProperty("guestMobile", mobile);
        x.addProperty("reason", need(req.bodyString("reason"), "请输入来访事由"));
        x.addProperty("carNo", req.bodyString("carNo"));
        x.addProperty("visitDate", Json.today());
        x.addProperty("status", 0);
        x.addProperty("updatedAt", Json.now());
        store.insert("visitors", x);
        return null;
    }

    private JsonObject visitorView(JsonObject x) {
        JsonObject o = Json.pick(x, "guestMobile", "guestName", "reason", "carNo", "visitDate", "createdAt", "updatedAt", "villageId");
        o.addProperty("id", Json.str(x, "id"));
        long uid = Json.lng(x, "userId");
        o.addProperty("userId", String.valueOf(uid));
        o.addProperty("userName", nickname(uid));
        o.addProperty("userMobile", mobile(uid));
        o.addProperty("villageName", villageName(Json.lng(x, "villageId")));
        int st = Json.integer(x, "status", 0);
        o.add("status", Json.codeLabel(st, label(VISIT_STATUS, st)));
        o.addProperty("temperature", Json.str(x, "temperature"));
        return o;
    }

    /** List<TodayGuestBean>: the caller's visitors for today in this village. */
    private Object todayVisitors(Req req) {
        long villageId = villageParam(req);
        String today = Json.today();
        JsonArray a = new JsonArray();
        for (JsonObject x : Store.newestFirst(store.where("visitors", y -> Json.lng(y, "villageId") == villageId
                && Json.lng(y, "userId") == req.userId() && Json.str(y, "visitDate").equals(today)))) {
            JsonObject o = visitorView(x);
            o.addProperty("id", Json.lng(x, "id"));
            o.addProperty("visitTime", Json.str(x, "createdAt").length() >= 16 ? Json.str(x, "createdAt").substring(11, 16) : "");
            o.add("peopleCount", null);
            a.add(o);
        }
        return a;
    }

    private Object visitorList(Req req) {
        long villageId = villageParam(req);
        requireManager(req, villageId, "app:visitor");
        String date = req.param("visitDate");
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject x : Store.newestFirst(store.where("visitors", y -> Json.lng(y, "villageId") == villageId
                && (date.isEmpty() || Json.str(y, "visitDate").equals(date))))) {
            rows.add(visitorView(x));
        }
        return Store.page(rows, req);
    }

    private JsonObject managedVisitor(Req req) {
        JsonObject x = store.find("visitors", req.id(), "访客登记");
        long villageId = req.paramId("villageId");
        if (villageId > 0 && villageId != Json.lng(x, "villageId")) throw ApiException.bad("该访客不是本小区的访客");
        requireManager(req, Json.lng(x, "villageId"), "app:visitor");
        return x;
    }

    private Object visitorInfo(Req req) {
        return visitorView(managedVisitor(req));
    }

    private Object arrive(Req req) {
        JsonObject x = managedVisitor(req);
        if (Json.integer(x, "status", 0) == 1) throw ApiException.bad("该访客已登记到访");
        x.addProperty("status", 1);
        x.addProperty("temperature", req.bodyString("temperature"));
        x.addProperty("updatedAt", Json.now());
        return null;
    }

    // ---- lost & found ----

    private Object lostList(Req req) {
        long villageId = villageParam(req);
        if (settle(req.userId(), villageId) == null && !isManagerOf(req.userId(), villageId)) {
            throw ApiException.denied("您尚未加入该小区");
        }
        String type = req.param("type");
        String status = req.param("status");
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject x : Store.newestFirst(store.where("lostFound", y -> Json.lng(y, "villageId") == villageId))) {
            if (!type.isEmpty() && !Json.str(x, "type").equals(type)) continue;
            if (!status.isEmpty() && !Json.str(x, "status").equals(status)) continue;
            JsonObject o = Json.pick(x, "content", "pics", "createdAt", "updatedAt", "villageId");
            o.addProperty("id", Json.str(x, "id"));
            o.addProperty("villageName", villageName(villageId));
            int t = Json.integer(x, "type", 0);
            o.add("type", Json.codeLabel(t, label(LOST_TYPES, t)));
            o.add("status", Json.codeLabel(1, "已发布"));
            JsonObject card = userCard(Json.lng(x, "userId"), req.userId(), villageId);
            o.add("user", card);
            rows.add(o);
        }
        return Store.page(rows, req);
    }

    private Object lostSubmit(Req req) {
        long villageId = villageParam(req);
        if (!isManagerOf(req.userId(), villageId)) requireResident(req, villageId);
        int type = Json.integer(req.body(), "type", -1);
        if (type != 0 && type != 1) throw ApiException.bad("请选择类型");
        JsonObject x = new JsonObject();
        x.addProperty("villageId", villageId);
        x.addProperty("userId", req.userId());
        x.addProperty("type", type);
        x.addProperty("content", need(req.bodyString("content"), "请填写物品描述"));
        x.add("pics", pics(req.body()));
        x.addProperty("status", 1);
        x.addProperty("updatedAt", Json.now());
        store.insert("lostFound", x);
        return null;
    }

    private Object lostDelete(Req req) {
        JsonObject x = store.find("lostFound", targetId(req, "id"), "招领信息");
        if (Json.lng(x, "userId") != req.userId()) requireManager(req, Json.lng(x, "villageId"), "app:lost_found");
        store.remove("lostFound", x);
        return null;
    }
}
