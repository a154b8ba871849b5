// Part of the stand-in for the app's back end (stubs/server, test scope): not part of the app.
package stubs.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * One request as the handlers see it: path variables, the merged query + form parameters (OkGo
 * puts .params() in the query for GET and for isSpliceUrl, and in a form body for PUT/DELETE/POST
 * without a JSON body), the JSON body if any, and the logged-in user.
 */
final class Req {
    final String verb;
    final String path;
    final Map<String, String> vars = new LinkedHashMap<>();
    final Map<String, String> params = new LinkedHashMap<>();
    final String contentType;
    final byte[] raw;
    final String host;
    JsonElement json = JsonNull.INSTANCE;
    JsonObject user;
    String token;

    Req(String verb, String path, String query, String contentType, byte[] raw, String host) {
        this.verb = verb;
        this.path = path;
        this.contentType = contentType == null ? "" : contentType.toLowerCase();
        this.raw = raw == null ? new byte[0] : raw;
        this.host = host;
        parseForm(query);
        String text = new String(this.raw, StandardCharsets.UTF_8).trim();
        if (this.contentType.contains("x-www-form-urlencoded")) {
            parseForm(text);
        } else if (!this.contentType.contains("multipart") && (text.startsWith("{") || text.startsWith("["))) {
            try {
                json = JsonParser.parseString(text);
            } catch (RuntimeException e) {
                throw ApiException.bad("请求格式错误");
            }
        }
    }

    private void parseForm(String s) {
        if (s == null || s.isEmpty()) return;
        for (String pair : s.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq);
            String v = eq < 0 ? "" : pair.substring(eq + 1);
            try {
                params.put(URLDecoder.decode(k, "UTF-8"), URLDecoder.decode(v, "UTF-8"));
            } catch (java.io.UnsupportedEncodingException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    /** Query/form parameter, "" if absent. */
    String param(String name) {
        String v = params.get(name);
        return v == null ? "" : v.trim();
    }

    int paramInt(String name, int def) {
        String v = param(name);
        if (v.isEmpty()) return def;
        try {
            return (int) Double.parseDouble(v);
        } catch (NumberFormatException e) {
            return def;
        }
    }

    /** A numeric id from a query/form parameter, or -1. */
    long paramId(String name) {
        return Json.toLong(param(name), -1);
    }

    /** The {id} (or other) path variable as a number; a bad one is a 404. */
    long varId(String name) {
        long v = Json.toLong(vars.get(name), -1);
        if (v < 0) throw ApiException.notFound("记录");
        return v;
    }

    long id() {
        return varId("id");
    }

    String var(String name) {
        String v = vars.get(name);
        return v == null ? "" : v;
    }

    JsonObject body() {
        return json.isJsonObject() ? json.getAsJsonObject() : new JsonObject();
    }

    JsonArray bodyArray() {
        return json.isJsonArray() ? json.getAsJsonArray() : new JsonArray();
    }

    /** String field of the JSON body, "" if absent or null. */
    String bodyString(String name) {
        return Json.str(body(), name);
    }

    long userId() {
        return user == null ? -1 : Json.lng(user, "id");
    }

    /** Base address as the client reached us, for building picture URLs. */
    String origin() {
        return "http://" + (host == null || host.isEmpty() ? "127.0.0.1" : host) + "/";
    }
}
