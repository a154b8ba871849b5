package stubs.server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * A small stand-in for the app's back end: the HttpAddress endpoints, answered from in-memory
 * state seeded by seed.json. Listens on 127.0.0.1 only.
 *
 * <p>Every reply is HTTP 200 with the envelope {errno, errmsg, data, timestamp}; errno 0 is
 * success. Every endpoint except the login ones and the update check needs
 * "Authorization: Bearer &lt;token&gt;", and answers errno 401 "登录已过期，请登录" without it.
 */
public final class StandInServer {
    private static final Gson GSON = new GsonBuilder().serializeNulls().disableHtmlEscaping().create();

    private final HttpServer http;
    private final ExecutorService pool;
    private final Store store;
    private final Sessions sessions = new Sessions();
    private final Router router = new Router();

    private StandInServer(int port) throws IOException {
        this.store = Store.fromClassPath("seed.json");
        new AuthApi(store, sessions).routes(router);
        new VillageApi(store).routes(router);
        new MeApi(store).routes(router);
        new MallApi(store).routes(router);
        new NoticeApi(store).routes(router);
        new PropertyApi(store).routes(router);
        new AdviceApi(store).routes(router);
        new RecycleApi(store).routes(router);
        new HomeServiceApi(store).routes(router);
        new FileApi(store).routes(router);
        http = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
        http.createContext("/", this::exchange);
        pool = Executors.newFixedThreadPool(4);
        http.setExecutor(pool);
    }

    /** Starts on 127.0.0.1:port (0 = any free port) and returns once listening. */
    public static StandInServer start(int port) {
        try {
            StandInServer s = new StandInServer(port);
            s.http.start();
            log("listening on http://127.0.0.1:" + s.port() + "/ (" + s.router.size() + " routes)");
            return s;
        } catch (IOException e) {
            throw new IllegalStateException("cannot listen on 127.0.0.1:" + port, e);
        }
    }

    public void stop() {
        http.stop(0);
        pool.shutdownNow();
    }

    public int port() {
        return http.getAddress().getPort();
    }

    /** The base address the app should use (the value for -Dmyyx.server). */
    public String baseUrl() {
        return "http://127.0.0.1:" + port() + "/";
    }

    /** The last SMS code sent to this mobile (null if none, or already used). */
    public String lastCode(String mobile) {
        return sessions.lastCode(mobile);
    }

    /** Ends every session: the next call with any token gets errno 401 "请登录". */
    public void expireAll() {
        sessions.closeAll();
        log("all sessions expired");
    }

    /** Puts the state back to seed.json and ends every session, so each test starts alike. */
    public void reset() {
        store.load(Store.readSeed("seed.json"));
        sessions.closeAll();
    }

    /** Ends one session. */
    public void expire(String token) {
        sessions.close(token);
        log("session expired: " + token);
    }

    /** Publishes an app version, as the back office would: the update check answers it until reset. */
    public void publishVersion(String version, boolean force, String description, String download) {
        JsonObject v = store.setting("appVersion");
        v.addProperty("version", version);
        v.addProperty("force", force);
        v.addProperty("description", description);
        v.addProperty("download", download);
        log("version published: " + version + (force ? " (forced)" : ""));
    }

    public static void main(String[] args) throws InterruptedException {
        int port = Integer.parseInt(System.getProperty("myyx.server.port", "8380"));
        StandInServer s = start(port);
        Runtime.getRuntime().addShutdownHook(new Thread(s::stop));
        Thread.currentThread().join();
    }

    static void log(String line) {
        System.out.println("[myyx-server] " + line);
        System.out.flush();
    }

    // ---- dispatch ----

    private void exchange(HttpExchange ex) throws IOException {
        String verb = ex.getRequestMethod().toUpperCase();
        String path = ex.getRequestURI().getPath();
        int errno = 0;
        byte[] out;
        String type = "application/json; charset=utf-8";
        String who = "-";
        try {
            Req req = new Req(verb, path, ex.getRequestURI().getRawQuery(),
                    ex.getRequestHeaders().getFirst("Content-Type"), readAll(ex.getRequestBody()),
                    ex.getRequestHeaders().getFirst("Host"));
            Object result;
            synchronized (store) {
                result = dispatch(req, ex.getRequestHeaders().getFirst("Authorization"));
            }
            if (req.user != null) who = Json.str(req.user, "id");
            if (result instanceof Reply) {
                Reply r = (Reply) result;
                out = r.body;
                type = r.contentType;
            } else {
                JsonElement data = result == null ? null : GSON.toJsonTree(result);
                if (result instanceof JsonElement) data = (JsonElement) result;
                String text = GSON.toJson(Reply.envelope(0, "", data));
                // Pictures are stored as "/files/…"; hand them out under the address the client used.
                text = text.replace("\"/files/", "\"" + req.origin() + "files/");
                out = text.getBytes(StandardCharsets.UTF_8);
            }
        } catch (ApiException e) {
            errno = e.errno;
            out = GSON.toJson(Reply.envelope(e.errno, e.getMessage(), null)).getBytes(StandardCharsets.UTF_8);
        } catch (Exception e) {
            errno = 500;
            e.printStackTrace(System.out);
            out = GSON.toJson(Reply.envelope(500, "服务器开小差了，请稍后再试", null)).getBytes(StandardCharsets.UTF_8);
        }
        log(verb + " " + ex.getRequestURI() + " -> errno=" + errno + " user=" + who);
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(200, out.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(out);
        }
    }

    private Object dispatch(Req req, String authorization) throws Exception {
        Router.Route route = router.match(req.verb, req.path, req);
        if (route == null) {
            throw new ApiException(404, router.pathKnown(req.path) ? "不支持的请求方式" : "接口不存在");
        }
        String token = authorization == null ? "" : authorization.trim();
        if (token.regionMatches(true, 0, "Bearer ", 0, 7)) token = token.substring(7).trim();
        long userId = sessions.userOf(token);
        if (userId >= 0) {
            req.user = store.get("users", userId);
            req.token = token;
        }
        if (!route.open && req.user == null) {
            throw new ApiException(401, "登录已过期，请登录");
        }
        return route.handler.handle(req);
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream bo = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        int n;
        while ((n = in.read(buf)) > 0) bo.write(buf, 0, n);
        return bo.toByteArray();
    }

    /** Used by AuthApi for the SMS log line. */
    static void logSms(String mobile, String code) {
        log("SMS to " + mobile + ": code " + code);
    }

    static JsonObject empty() {
        return new JsonObject();
    }
}
