// Part of the stand-in for the app's back end (stubs/server, test scope): not part of the app.
package stubs.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

/**
 * The server's whole state, in memory: named tables of JSON records (each with a numeric "id"),
 * plus a few single settings objects. Seeded from seed.json on the class path; everything the app
 * sends afterwards is written here, and every reply is built from here.
 */
final class Store {
    private final Map<String, List<JsonObject>> tables = new LinkedHashMap<>();
    private final Map<String, JsonObject> settings = new HashMap<>();
    private final Map<String, Long> nextIds = new HashMap<>();

    static Store fromClassPath(String name) {
        return new Store(readSeed(name));
    }

    static JsonObject readSeed(String name) {
        InputStream in = Store.class.getClassLoader().getResourceAsStream(name);
        if (in == null) throw new IllegalStateException(name + " not found on the class path");
        try (InputStreamReader r = new InputStreamReader(in, StandardCharsets.UTF_8)) {
            return JsonParser.parseReader(r).getAsJsonObject();
        } catch (java.io.IOException e) {
            throw new IllegalStateException("cannot read " + name, e);
        }
    }

    Store(JsonObject seed) {
        load(seed);
    }

    /** Drops all state and starts again from the seed. */
    synchronized void load(JsonObject seed) {
        tables.clear();
        settings.clear();
        nextIds.clear();
        for (Map.Entry<String, JsonElement> e : seed.entrySet()) {
            if (e.getKey().startsWith("_")) continue; // comments
            if (e.getValue().isJsonArray()) {
                List<JsonObject> rows = new ArrayList<>();
                long max = 0;
                for (JsonElement x : e.getValue().getAsJsonArray()) {
                    JsonObject row = x.getAsJsonObject().deepCopy();
                    rows.add(row);
                    max = Math.max(max, Json.lng(row, "id"));
                }
                tables.put(e.getKey(), rows);
                nextIds.put(e.getKey(), Math.max(max + 1, 1000));
            } else if (e.getValue().isJsonObject()) {
                settings.put(e.getKey(), e.getValue().getAsJsonObject());
            }
        }
    }

    /** The rows of a table (created empty on first use). */
    List<JsonObject> rows(String table) {
        return tables.computeIfAbsent(table, k -> new ArrayList<>());
    }

    JsonObject setting(String name) {
        JsonObject o = settings.get(name);
        return o == null ? new JsonObject() : o;
    }

    /** The row with this id, or null. */
    JsonObject get(String table, long id) {
        for (JsonObject o : rows(table)) {
            if (Json.lng(o, "id") == id) return o;
        }
        return null;
    }

    /** The row with this id, or a 404 naming what is missing. */
    JsonObject find(String table, long id, String what) {
        JsonObject o = get(table, id);
        if (o == null) throw ApiException.notFound(what);
        return o;
    }

    JsonObject first(String table, Predicate<JsonObject> p) {
        for (JsonObject o : rows(table)) {
            if (p.test(o)) return o;
        }
        return null;
    }

    List<JsonObject> where(String table, Predicate<JsonObject> p) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject o : rows(table)) {
            if (p.test(o)) out.add(o);
        }
        return out;
    }

    /** Newest first (by id, which only grows). */
    static List<JsonObject> newestFirst(List<JsonObject> rows) {
        rows.sort(Comparator.comparingLong((JsonObject o) -> Json.lng(o, "id")).reversed());
        return rows;
    }

    long newId(String table) {
        long id = nextIds.getOrDefault(table, 1000L);
        nextIds.put(table, id + 1);
        return id;
    }

    /** Adds a row, giving it a new id and createdAt if it has none. */
    JsonObject insert(String table, JsonObject row) {
        if (!row.has("id")) row.addProperty("id", newId(table));
        if (!row.has("createdAt")) row.addProperty("createdAt", Json.now());
        rows(table).add(row);
        return row;
    }

    boolean remove(String table, JsonObject row) {
        return rows(table).remove(row);
    }

    int removeWhere(String table, Predicate<JsonObject> p) {
        List<JsonObject> rows = rows(table);
        int before = rows.size();
        rows.removeIf(p);
        return before - rows.size();
    }

    // ---- paging ----

    /** One page as the app's list beans read it: {pageNum, totalCount, rows}. */
    static JsonObject page(List<JsonObject> all, Req req) {
        int pageNum = Math.max(1, req.paramInt("pageNum", 1));
        int pageSize = Math.max(1, req.paramInt("pageSize", 10));
        JsonArray rows = new JsonArray();
        int from = (pageNum - 1) * pageSize;
        for (int i = from; i < all.size() && i < from + pageSize; i++) rows.add(all.get(i));
        JsonObject o = new JsonObject();
        o.addProperty("pageNum", pageNum);
        o.addProperty("totalCount", all.size());
        o.add("rows", rows);
        return o;
    }

    /** The slice of one page, for the few beans with their own paging fields. */
    static List<JsonObject> slice(List<JsonObject> all, Req req) {
        int pageNum = Math.max(1, req.paramInt("pageNum", 1));
        int pageSize = Math.max(1, req.paramInt("pageSize", 10));
        int from = Math.min(all.size(), (pageNum - 1) * pageSize);
        return new ArrayList<>(all.subList(from, Math.min(all.size(), from + pageSize)));
    }

    static int totalPages(int count, Req req) {
        int pageSize = Math.max(1, req.paramInt("pageSize", 10));
        return (count + pageSize - 1) / pageSize;
    }
}
