// Part of the stand-in for the app's back end (stubs/server, test scope): not part of the app.
package stubs.server;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

/** The suggestions board (小区建议): posts, comments, likes via /api/follows, manager moderation. */
final class AdviceApi extends Api {

    AdviceApi(Store store) {
        super(store);
    }

    @Override
    void routes(Router r) {
        r.on("GET", "api/advices", this::list)
                .on("POST", "api/advices", this::submit)
                .on("DELETE", "api/advices/{id}", this::deleteOwn)
                .on("GET", "api/users/{id}/advice", this::ofUser)
                .on("DELETE", "api/manage/advices/{id}", this::deleteAsManager)
                .on("PUT", "api/manage/advices/{id}/accept", this::accept)
                .on("GET", "api/comments", this::comments)
                .on("GET", "api/comments/best", this::best)
                .on("POST", "api/comments", this::comment)
                .on("DELETE", "api/comments/{id}", this::deleteOwnComment)
                .on("DELETE", "api/manage/comments/{id}", this::deleteCommentAsManager)
                .on("PUT", "api/manage/comments/{id}/best", this::markBest)
                .on("POST", "api/manage/forbids", this::forbid);
    }

    /** Muted here: a mute lasts three days from when it was given ("until", same format as Json.now()). */
    private boolean forbidden(long userId, long villageId) {
        return store.first("forbids", f -> Json.lng(f, "userId") == userId && Json.lng(f, "villageId") == villageId
                && Json.str(f, "until").compareTo(Json.now()) > 0) != null;
    }

    private boolean canRead(long userId, long villageId) {
        return settle(userId, villageId) != null || isManagerOf(userId, villageId);
    }

    /** VillageSuggestBean.RowsBean for this viewer. */
    private JsonObject adviceView(JsonObject a, long me) {
        long id = Json.lng(a, "id");
        long villageId = Json.lng(a, "villageId");
        JsonObject o = Json.pick(a, "content", "pics", "createdAt", "updatedAt", "accepted", "villageId");
        o.addProperty("id", String.valueOf(id));
        o.addProperty("villageName", villageName(villageId));
        o.addProperty("likes", countFollows("advice", id));
        o.addProperty("liked", follows(me, "advice", id));
        List<JsonObject> cs = store.where("comments", c -> Json.lng(c, "valueId") == id);
        o.addProperty("comments", cs.size());
        boolean commented = false;
        for (JsonObject c : cs) commented |= Json.lng(c, "userId") == me;
        o.addProperty("commented", commented);
        boolean accepted = Json.bool(a, "accepted");
        o.add("status", Json.codeLabel(accepted ? 1 : 0, accepted ? "已采纳" : "待采纳"));
        o.add("user", userCard(Json.lng(a, "userId"), me, villageId));
        return o;
    }

    private Object list(Req req) {
        long villageId = villageParam(req);
        if (!canRead(req.userId(), villageId)) throw ApiException.denied("您尚未加入该小区");
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject a : Store.newestFirst(store.where("advices", x -> Json.lng(x, "villageId") == villageId))) {
            rows.add(adviceView(a, req.userId()));
        }
        return Store.page(rows, req);
    }

    private Object ofUser(Req req) {
        long uid = req.id();
        long villageId = req.paramId("villageId");
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject a : Store.newestFirst(store.where("advices", x -> Json.lng(x, "userId") == uid
                && (villageId < 0 || Json.lng(x, "villageId") == villageId)))) {
            rows.add(adviceView(a, req.userId()));
        }
        return Store.page(rows, req);
    }

    private Object submit(Req req) {
        long villageId = villageParam(req);
        if (!isManagerOf(req.userId(), villageId)) {
            requireResident(req, villageId);
            requireSwitch(villageId, "advice", "小区建议");
        }
        if (forbidden(req.userId(), villageId)) throw ApiException.denied("您已被禁言");
        JsonObject a = new JsonObject();
        a.addProperty("villageId", villageId);
        a.addProperty("userId", req.userId());
        a.addProperty("content", need(req.bodyString("content"), "请输入内容"));
        a.add("pics", pics(req.body()));
        a.addProperty("accepted", false);
        a.addProperty("updatedAt", Json.now());
        store.insert("advices", a);
        return null;
    }

    private void dropAdvice(JsonObject a) {
        long id = Json.lng(a, "id");
        store.remove("advices", a);
        List<Long> gone = new ArrayList<>();
        for (JsonObject c : store.where("comments", c -> Json.lng(c, "valueId") == id)) gone.add(Json.lng(c, "id"));
        store.removeWhere("comments", c -> Json.lng(c, "valueId") == id);
        store.removeWhere("follows", f -> (Json.str(f, "followType").equals("advice") && Json.lng(f, "followId") == id)
                || (Json.str(f, "followType").equals("comment") && gone.contains(Json.lng(f, "followId"))));
    }

    private Object deleteOwn(Req req) {
        JsonObject a = store.find("advices", targetId(req, "id"), "建议");
        if (Json.lng(a, "userId") != req.userId()) throw ApiException.denied("只能删除自己的建议");
        dropAdvice(a);
        return null;
    }

    private Object deleteAsManager(Req req) {
        JsonObject a = store.find("advices", targetId(req, "id"), "建议");
        requireManager(req, Json.lng(a, "villageId"), "app:advice");
        dropAdvice(a);
        return null;
    }

    private Object accept(Req req) {
        JsonObject a = store.find("advices", targetId(req, "id"), "建议");
        requireManager(req, Json.lng(a, "villageId"), "app:advice");
        a.addProperty("accepted", true);
        a.addProperty("updatedAt", Json.now());
        return null;
    }

    // ---- comments ----

    private JsonObject commentView(JsonObject c, long me, long villageId) {
        long id = Json.lng(c, "id");
        JsonObject o = new JsonObject();
        o.addProperty("id", String.valueOf(id));
        o.addProperty("pid", Json.lng(c, "pid") > 0 ? Json.str(c, "pid") : "0");
        long replyUser = Json.lng(c, "replyUserId");
        String replyTo = Json.lng(c, "pid") > 0 && replyUser > 0 ? nickname(replyUser) : "";
        o.addProperty("replyTo", replyTo);
        o.addProperty("content", Json.str(c, "content"));
        o.add("picUrls", Json.arr(c, "pics").deepCopy());
        o.addProperty("addTime", Json.str(c, "createdAt"));
        o.addProperty("likes", countFollows("comment", id));
        o.addProperty("liked", follows(me, "comment", id));
        List<JsonObject> replies = store.where("comments", x -> Json.lng(x, "pid") == id);
        o.addProperty("comments", String.valueOf(replies.size()));
        boolean commented = false;
        for (JsonObject x : replies) commented |= Json.lng(x, "userId") == me;
        o.addProperty("commented", commented);
        o.addProperty("isBest", Json.bool(c, "isBest"));
        JsonObject user = userCard(Json.lng(c, "userId"), me, villageId);
        o.add("user", user);
        return o;
    }

    private JsonObject adviceOf(Req req) {
        return store.find("advices", req.paramId("valueId"), "建议");
    }

    private Object comments(Req req) {
        JsonObject a = adviceOf(req);
        long villageId = Json.lng(a, "villageId");
        if (!canRead(req.userId(), villageId)) throw ApiException.denied("您尚未加入该小区");
        long adviceId = Json.lng(a, "id");
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject c : Store.newestFirst(store.where("comments", x -> Json.lng(x, "valueId") == adviceId))) {
            rows.add(commentView(c, req.userId(), villageId));
        }
        return Store.page(rows, req);
    }

    /** BestCommentBean, or no data when the suggestion has no best comment. */
    private Object best(Req req) {
        JsonObject a = adviceOf(req);
        long adviceId = Json.lng(a, "id");
        JsonObject c = store.first("comments", x -> Json.lng(x, "valueId") == adviceId && Json.bool(x, "isBest"));
        if (c == null) return null;
        JsonObject o = commentView(c, req.userId(), Json.lng(a, "villageId"));
        o.remove("pid");
        o.remove("comments");
        o.remove("commented");
        JsonObject user = o.getAsJsonObject("user");
        user.add("isMe", new com.google.gson.JsonPrimitive(Json.bool(user, "isMe")));
        return o;
    }

    private Object comment(Req req) {
        // A reply (GetApiJsonUtils.getCommentUserJson) sends the thread's top comment as pid and the
        // comment replied to as valueId; a top-level comment sends pid "0" and the suggestion as valueId.
        long pid = Json.toLong(req.bodyString("pid"), 0);
        JsonObject parent = pid > 0 ? store.find("comments", pid, "评论") : null;
        JsonObject a = store.find("advices", parent != null ? Json.lng(parent, "valueId") : Json.toLong(req.bodyString("valueId"), -1), "建议");
        long adviceId = Json.lng(a, "id");
        long villageId = Json.lng(a, "villageId");
        if (!isManagerOf(req.userId(), villageId)) requireResident(req, villageId);
        if (forbidden(req.userId(), villageId)) throw ApiException.denied("您已被禁言");
        JsonObject c = new JsonObject();
        c.addProperty("type", "3");
        c.addProperty("valueId", adviceId);
        c.addProperty("userId", req.userId());
        c.addProperty("content", need(req.bodyString("content"), "请输入评论内容"));
        c.addProperty("pid", parent == null ? 0 : pid);
        String reply = req.bodyString("reply");
        long replyUser = Json.toLong(reply, -1);
        if (replyUser < 0 || user(replyUser) == null) {
            JsonObject byName = reply.isEmpty() ? null : store.first("users", u -> Json.str(u, "nickname").equals(reply));
            replyUser = byName != null ? Json.lng(byName, "id") : parent != null ? Json.lng(parent, "userId") : Json.lng(a, "userId");
        }
        c.addProperty("replyUserId", replyUser);
        c.add("pics", pics(req.body()));
        c.addProperty("isBest", false);
        store.insert("comments", c);
        return null;
    }

    private void dropComment(JsonObject c) {
        long id = Json.lng(c, "id");
        store.remove("comments", c);
        store.removeWhere("comments", x -> Json.lng(x, "pid") == id);
        store.removeWhere("follows", f -> Json.str(f, "followType").equals("comment") && Json.lng(f, "followId") == id);
    }

    private Object deleteOwnComment(Req req) {
        JsonObject c = store.find("comments", targetId(req, "id"), "评论");
        if (Json.lng(c, "userId") != req.userId()) throw ApiException.denied("只能删除自己的评论");
        dropComment(c);
        return null;
    }

    private long villageOfComment(JsonObject c) {
        JsonObject a = store.get("advices", Json.lng(c, "valueId"));
        return a == null ? -1 : Json.lng(a, "villageId");
    }

    private Object deleteCommentAsManager(Req req) {
        JsonObject c = store.find("comments", targetId(req, "id"), "评论");
        requireManager(req, villageOfComment(c), "app:advice");
        dropComment(c);
        return null;
    }

    private Object markBest(Req req) {
        JsonObject c = store.find("comments", targetId(req, "id"), "评论");
        requireManager(req, villageOfComment(c), "app:advice");
        long adviceId = Json.lng(c, "valueId");
        for (JsonObject x : store.where("comments", y -> Json.lng(y, "valueId") == adviceId)) x.addProperty("isBest", x == c);
        return null;
    }

    /** Body {type:"1", userId, forbidId: villageId}: the user may not post in that village for three days. */
    private Object forbid(Req req) {
        long villageId = Json.toLong(req.bodyString("forbidId"), req.paramId("villageId"));
        if (villageId < 0) villageId = villageParam(req);
        requireManager(req, villageId, "app:advice");
        long uid = Json.toLong(req.bodyString("userId"), -1);
        if (user(uid) == null) throw ApiException.notFound("用户");
        if (uid == req.userId()) throw ApiException.bad("不能禁言自己");
        final long v = villageId;
        store.removeWhere("forbids", f -> Json.lng(f, "userId") == uid && Json.lng(f, "villageId") == v);
        JsonObject f = new JsonObject();
        f.addProperty("userId", uid);
        f.addProperty("villageId", v);
        f.addProperty("until", new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
                .format(new java.util.Date(System.currentTimeMillis() + 3L * 24 * 3600 * 1000)));
        store.insert("forbids", f);
        return null;
    }
}
