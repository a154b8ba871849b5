// Part of the stand-in for the app's back end (stubs/server, test scope): not part of the app.
package stubs.server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

/**
 * A reply a handler builds itself. Plain handler results go into "data" of the usual envelope
 * {errno:0, errmsg:"", data, timestamp}; the same envelope also fits the app's bare beans
 * (BaseBean, LoginSuccessBean, JfBuyGoodsBean), which read errno/errmsg/timestamp (and a String
 * data) at top level. Reply covers the rest: raw bytes (uploaded pictures).
 */
final class Reply {
    final int status;
    final String contentType;
    final byte[] body;

    private Reply(int status, String contentType, byte[] body) {
        this.status = status;
        this.contentType = contentType;
        this.body = body;
    }

    static Reply bytes(String contentType, byte[] body) {
        return new Reply(200, contentType, body);
    }

    static JsonObject envelope(int errno, String errmsg, JsonElement data) {
        JsonObject o = new JsonObject();
        o.addProperty("errno", errno);
        o.addProperty("errmsg", errmsg == null ? "" : errmsg);
        if (data != null) o.add("data", data);
        o.addProperty("timestamp", String.valueOf(System.currentTimeMillis()));
        return o;
    }
}
