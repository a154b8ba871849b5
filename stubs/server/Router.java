// Part of the stand-in for the app's back end (stubs/server, test scope): not part of the app.
package stubs.server;

import java.util.ArrayList;
import java.util.List;

/**
 * The route table: a verb plus a path pattern ("api/villages/{id}/grid") mapped to a handler.
 * Literal segments win over {placeholders}, so "api/notices/{id}/read" and a fixed
 * "api/comments/best" never shadow each other whatever the registration order.
 */
final class Router {

    /** Handles one request; returns the value for "data" (or a {@link Reply}), or throws {@link ApiException}. */
    interface Handler {
        Object handle(Req req) throws Exception;
    }

    static final class Route {
        final String verb;
        final String pattern;
        final String[] segs;
        final boolean open;
        final Handler handler;
        final int literals;

        Route(String verb, String pattern, boolean open, Handler handler) {
            this.verb = verb;
            this.pattern = pattern;
            this.segs = split(pattern);
            this.open = open;
            this.handler = handler;
            int n = 0;
            for (String s : segs) {
                if (!s.startsWith("{")) n++;
            }
            this.literals = n;
        }
    }

    private final List<Route> routes = new ArrayList<>();

    /** A route that needs a logged-in user. */
    Router on(String verb, String pattern, Handler h) {
        routes.add(new Route(verb, pattern, false, h));
        return this;
    }

    /** A route anyone may call (login, update check, file download). */
    Router open(String verb, String pattern, Handler h) {
        routes.add(new Route(verb, pattern, true, h));
        return this;
    }

    /** Finds the best route for verb + path and fills req.vars; null if none. */
    Route match(String verb, String path, Req req) {
        String[] parts = split(path);
        Route best = null;
        for (Route r : routes) {
            if (!r.verb.equals(verb) || r.segs.length != parts.length) continue;
            boolean ok = true;
            for (int i = 0; i < parts.length && ok; i++) {
                ok = r.segs[i].startsWith("{") || r.segs[i].equals(parts[i]);
            }
            if (ok && (best == null || r.literals > best.literals)) best = r;
        }
        if (best != null) {
            for (int i = 0; i < parts.length; i++) {
                if (best.segs[i].startsWith("{")) {
                    req.vars.put(best.segs[i].substring(1, best.segs[i].length() - 1), parts[i]);
                }
            }
        }
        return best;
    }

    /** True if some other verb serves this path (used for a clearer error). */
    boolean pathKnown(String path) {
        String[] parts = split(path);
        for (Route r : routes) {
            if (r.segs.length != parts.length) continue;
            boolean ok = true;
            for (int i = 0; i < parts.length && ok; i++) {
                ok = r.segs[i].startsWith("{") || r.segs[i].equals(parts[i]);
            }
            if (ok) return true;
        }
        return false;
    }

    int size() {
        return routes.size();
    }

    static String[] split(String path) {
        List<String> out = new ArrayList<>();
        for (String s : path.split("/")) {
            if (!s.isEmpty()) out.add(s);
        }
        return out.toArray(new String[0]);
    }
}
