// Stand-in for the UMVerify one-tap login SDK's result model (com.umeng.umverify.model), written
// for this app from its callers.
package com.umeng.umverify.model;

import org.json.JSONException;
import org.json.JSONObject;

/** A token request's result, parsed from its JSON: code, msg and (on success) token. */
public class UMTokenRet {

    private String code;
    private String msg;
    private String token;

    public UMTokenRet() {
    }

    public UMTokenRet(String code, String msg, String token) {
        this.code = code;
        this.msg = msg;
        this.token = token;
    }

    /** Parses a result JSON; missing fields stay null. Throws on text that is not a JSON object. */
    public static UMTokenRet fromJson(String json) {
        try {
            JSONObject o = new JSONObject(json);
            return new UMTokenRet(
                    o.has("code") ? o.optString("code") : null,
                    o.has("msg") ? o.optString("msg") : null,
                    o.has("token") ? o.optString("token") : null);
        } catch (JSONException | NullPointerException e) {
            throw new IllegalArgumentException("Not a token result: " + json, e);
        }
    }

    public String toJsonString() {
        JSONObject o = new JSONObject();
        try {
            o.put("code", code);
            o.put("msg", msg);
            if (token != null) {
                o.put("token", token);
            }
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        return o.toString();
    }

    public String getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public String getToken() {
        return token;
    }
}
