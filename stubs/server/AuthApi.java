// Part of the stand-in for the app's back end (stubs/server, test scope): not part of the app.
package stubs.server;

import com.google.gson.JsonObject;

/** Login, logout and the update check. */
final class AuthApi extends Api {
    private final Sessions sessions;

    AuthApi(Store store, Sessions sessions) {
        super(store);
        this.sessions = sessions;
    }

    @Override
    void routes(Router r) {
        r.open("POST", "api/auth/code", this::sendCode)
                .open("POST", "api/auth/login", this::codeLogin)
                .open("POST", "api/auth/one-tap", this::oneTap)
                .on("POST", "api/auth/logout", this::logout)
                .open("GET", "api/app/version", req -> store.setting("appVersion"));
    }

    static String mobileOf(Req req) {
        String m = req.bodyString("mobile");
        if (!m.matches("1\\d{10}")) throw ApiException.bad("请输入正确的手机号");
        return m;
    }

    private Object sendCode(Req req) {
        String mobile = mobileOf(req);
        String code = sessions.newCode(mobile);
        StandInServer.logSms(mobile, code);
        return null;
    }

    /** Replies as LoginSuccessBean: {errno, errmsg, data: token, timestamp}. */
    private Object codeLogin(Req req) {
        String mobile = mobileOf(req);
        String code = req.bodyString("password");
        if (code.isEmpty()) code = req.bodyString("code");
        if (!sessions.takeCode(mobile, code)) throw new ApiException(1001, "验证码错误");
        JsonObject u = store.first("users", x -> Json.str(x, "mobile").equals(mobile));
        if (u == null) u = newUser(mobile);
        u.addProperty("lastLoginTime", Json.now());
        u.addProperty("lastLoginIp", "127.0.0.1");
        String token = sessions.open(Json.lng(u, "id"));
        StandInServer.log("login " + mobile + " as user " + Json.str(u, "id"));
        return token;
    }

    private JsonObject newUser(String mobile) {
        JsonObject u = new JsonObject();
        u.addProperty("mobile", mobile);
        u.addProperty("nickname", "小苑用户" + mobile.substring(7));
        u.addProperty("avatar", "");
        u.addProperty("gender", 0);
        u.addProperty("intro", "");
        u.addProperty("bg", "");
        u.addProperty("realname", "");
        u.addProperty("credits", 0);
        u.addProperty("gp", 0);
        u.addProperty("userLevel", 1);
        JsonObject opt = new JsonObject();
        opt.addProperty("showSettle", true);
        opt.addProperty("showPrivateChat", true);
        u.add("options", opt);
        return store.insert("users", u);
    }

    /** One-tap login needs the carrier, which is not here: always refused. */
    private Object oneTap(Req req) {
        throw new ApiException(1002, "本机号码一键登录暂不可用，请使用验证码登录");
    }

    private Object logout(Req req) {
        sessions.close(req.token);
        return null;
    }
}
