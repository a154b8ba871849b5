// Part of the stand-in for the app's back end (stubs/server, test scope): not part of the app.
package stubs.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.text.SimpleDateFormat;
import java.util.Collection;
import java.util.Date;

/** Small helpers over Gson's tree model. */
final class Json {
    private Json() {
    }

    static String str(JsonObject o, String k) {
        if (o == null || !o.has(k) || o.get(k).isJsonNull()) return "";
        JsonElement e = o.get(k);
        return e.isJsonPrimitive() ? e.getAsString().trim() : e.toString();
    }

    static long lng(JsonObject o, String k) {
        return toLong(str(o, k), -1);
    }

    static int integer(JsonObject o, String k, int def) {
        return (int) toLong(str(o, k), def);
    }

    static double dbl(JsonObject o, String k) {
        try {
            return Double.parseDouble(str(o, k));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    static boolean bool(JsonObject o, String k) {
        String s = str(o, k);
        return s.equals("true") || s.equals("1");
    }

    static long toLong(String s, long def) {
        if (s == null) return def;
        s = s.trim();
        if (s.isEmpty()) return def;
        try {
            return Long.parseLong(s);
        } catch (NumberFormatException e) {
            try {
                return (long) Double.parseDouble(s);
            } catch (NumberFormatException e2) {
                return def;
            }
        }
    }

    static JsonObject obj(JsonObject o, String k) {
        if (o != null && o.has(k) && o.get(k).isJsonObject()) return o.getAsJsonObject(k);
        return new JsonObject();
    }

    static JsonArray arr(JsonObject o, String k) {
        if (o != null && o.has(k) && o.get(k).isJsonArray()) return o.getAsJsonArray(k);
        return new JsonArray();
    }

    /** {"code": code, "label": label} with an int code. */
    static JsonObject codeLabel(int code, String label) {
        JsonObject o = new JsonObject();
        o.addProperty("code", code);
        o.addProperty("label", label);
        return o;
    }

    /** {"code": "code", "label": label} with a String code (a few beans type code as String). */
    static JsonObject codeLabel(String code, String label) {
        JsonObject o = new JsonObject();
        o.addProperty("code", code);
        o.addProperty("label", label);
        return o;
    }

    static JsonArray strings(Collection<String> c) {
        JsonArray a = new JsonArray();
        for (String s : c) a.add(s);
        return a;
    }

    /** The string items of a JSON array (skips nulls and blanks). */
    static JsonArray cleanStrings(JsonElement e) {
        JsonArray out = new JsonArray();
        if (e == null || !e.isJsonArray()) return out;
        for (JsonElement x : e.getAsJsonArray()) {
            if (x != null && x.isJsonPrimitive() && !x.getAsString().trim().isEmpty()) out.add(x.getAsString().trim());
        }
        return out;
    }

    static boolean containsNumber(JsonArray a, long v) {
        for (JsonElement e : a) {
            if (e.isJsonPrimitive() && toLong(e.getAsString(), Long.MIN_VALUE) == v) return true;
        }
        return false;
    }

    static JsonPrimitive num(long v) {
        return new JsonPrimitive(v);
    }

    static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }

    static String today() {
        return new SimpleDateFormat("yyyy-MM-dd").format(new Date());
    }

    /** Copy of o with only the given keys (missing ones are skipped). */
    static JsonObject pick(JsonObject o, String... keys) {
        JsonObject out = new JsonObject();
        for (String k : keys) {
            if (o.has(k)) out.add(k, o.get(k).deepCopy());
        }
        return out;
    }
}
