// Part of the stand-in for the app's back end (stubs/server, test scope): not part of the app.
package stubs.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

/** Home ads/activities and village notices (resident and manager side). */
final class NoticeApi extends Api {
    private static final String[] TYPES = {"通知告示", "通知知晓", "投票通知"};

    NoticeApi(Store store) {
        super(store);
    }

    @Override
    void routes(Router r) {
        r.on("GET", "api/ads", this::ads)
                .on("GET", "api/notices", this::notices)
                .on("POST", "api/notices/{id}/read", this::read)
                .on("POST", "api/notices/{id}/vote/{support}", this::vote)
                .on("GET", "api/manage/notices", this::managerNotices)
                .on("POST", "api/manage/notices", this::submit);
    }

    /** AllActivityBean {ads:[…]}: ads for every village plus those aimed at this one. */
    private Object ads(Req req) {
        long villageId = req.paramId("villageId");
        JsonArray ads = new JsonArray();
        for (JsonObject ad : store.rows("ads")) {
            JsonArray only = Json.arr(ad, "villageIds");
            if (only.size() > 0 && !Json.containsNumber(only, villageId)) continue;
            JsonObject o = Json.pick(ad, "name", "content", "link", "pics", "position", "picType");
            o.addProperty("id", Json.str(ad, "id"));
            ads.add(o);
        }
        JsonObject o = new JsonObject();
        o.add("ads", ads);
        return o;
    }

    private JsonObject notice(Req req) {
        return store.find("notices", req.id(), "通知");
    }

    /** NotifyDataBean.RowsBean for this viewer. */
    private JsonObject residentView(JsonObject n, long me) {
        JsonObject o = Json.pick(n, "title", "banner", "icon", "link", "deadline", "content", "summary", "createdAt", "villageId");
        o.addProperty("id", Json.str(n, "id"));
        int type = Json.integer(n, "type", 0);
        o.add("type", Json.codeLabel(String.valueOf(type), label(TYPES, type)));
        o.addProperty("villageName", villageName(Json.lng(n, "villageId")));
        o.addProperty("hasRead", Json.containsNumber(Json.arr(n, "readBy"), me));
        JsonObject votes = Json.obj(n, "votes");
        o.addProperty("hasSupport", votes.has(String.valueOf(me)));
        o.addProperty("supports", count(votes, true));
        o.addProperty("opposes", count(votes, false));
        return o;
    }

    private static int count(JsonObject votes, boolean support) {
        int n = 0;
        for (String k : votes.keySet()) {
            if (votes.get(k).getAsBoolean() == support) n++;
        }
        return n;
    }

    private List<JsonObject> ofVillage(long villageId, String type) {
        return Store.newestFirst(store.where("notices", n -> Json.lng(n, "villageId") == villageId
                && (type.isEmpty() || Json.str(n, "type").equals(type))));
    }

    private Object notices(Req req) {
        long villageId = villageParam(req);
        if (settle(req.userId(), villageId) == null && !isManagerOf(req.userId(), villageId)) {
            throw ApiException.denied("您尚未加入该小区");
        }
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject n : ofVillage(villageId, req.param("type"))) rows.add(residentView(n, req.userId()));
        return Store.page(rows, req);
    }

    private Object read(Req req) {
        JsonObject n = notice(req);
        if (settle(req.userId(), Json.lng(n, "villageId")) == null && !isManagerOf(req.userId(), Json.lng(n, "villageId"))) {
            throw ApiException.denied("您尚未加入该小区");
        }
        JsonArray readBy = Json.arr(n, "readBy");
        if (!Json.containsNumber(readBy, req.userId())) readBy.add(req.userId());
        n.add("readBy", readBy);
        return null;
    }

    private Object vote(Req req) {
        JsonObject n = notice(req);
        long villageId = Json.lng(n, "villageId");
        if (Json.integer(n, "type", 0) != 2) throw ApiException.bad("该通知不是投票通知");
        requireResident(req, villageId);
        String deadline = Json.str(n, "deadline");
        if (!deadline.isEmpty() && deadline.compareTo(Json.now()) < 0) throw ApiException.bad("投票已结束");
        JsonObject votes = Json.obj(n, "votes");
        String me = String.valueOf(req.userId());
        if (votes.has(me)) throw ApiException.bad("您已投过票");
        String support = req.var("support");
        if (!support.equals("true") && !support.equals("false")) throw ApiException.bad("投票选项错误");
        votes.addProperty(me, support.equals("true"));
        n.add("votes", votes);
        JsonArray readBy = Json.arr(n, "readBy");
        if (!Json.containsNumber(readBy, req.userId())) readBy.add(req.userId());
        n.add("readBy", readBy);
        return null;
    }

    /** NotifyManagerBean (type code as int, delivers = how many have read it). */
    private Object managerNotices(Req req) {
        long villageId = villageParam(req);
        requireManager(req, villageId, "app:notification");
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject n : ofVillage(villageId, req.param("type"))) {
            JsonObject o = Json.pick(n, "id", "title", "banner", "icon", "link", "deadline", "content", "summary", "createdAt", "villageId");
            int type = Json.integer(n, "type", 0);
            o.add("type", Json.codeLabel(type, label(TYPES, type)));
            o.addProperty("villageName", villageName(villageId));
            o.addProperty("delivers", String.valueOf(Json.arr(n, "readBy").size()));
            JsonObject votes = Json.obj(n, "votes");
            o.addProperty("supports", count(votes, true));
            o.addProperty("opposes", count(votes, false));
            o.add("hasSupport", null);
            o.add("hasRead", null);
            rows.add(o);
        }
        return Store.page(rows, req);
    }

    private Object submit(Req req) {
        long villageId = villageParam(req);
        requireManager(req, villageId, "app:notification");
        int type = Json.integer(req.body(), "type", -1);
        if (type < 0 || type > 2) throw ApiException.bad("请选择通知类型");
        JsonObject n = new JsonObject();
        n.addProperty("villageId", villageId);
        n.addProperty("type", type);
        n.addProperty("title", need(req.bodyString("title"), "请输入标题"));
        n.addProperty("content", need(req.bodyString("content"), "请输入内容"));
        String content = req.bodyString("content");
        n.addProperty("summary", content.length() > 30 ? content.substring(0, 30) : content);
        JsonArray pics = pics(req.body());
        n.addProperty("banner", pics.size() > 0 ? pics.get(0).getAsString() : "");
        n.add("pics", pics);
        n.addProperty("icon", "");
        n.addProperty("link", req.bodyString("link"));
        String deadline = req.bodyString("deadline");
        if (type == 2 && deadline.isEmpty()) throw ApiException.bad("请选择投票截止时间");
        n.addProperty("deadline", deadline);
        n.addProperty("authorId", req.userId());
        n.add("readBy", new JsonArray());
        n.add("votes", new JsonObject());
        store.insert("notices", n);
        return null;
    }

    static List<String> strings(JsonArray a) {
        List<String> out = new ArrayList<>();
        for (JsonElement e : a) out.add(e.getAsString());
        return out;
    }
}
