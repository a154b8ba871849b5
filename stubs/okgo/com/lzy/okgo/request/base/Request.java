// Stand-in for the OkGo library's request builder base (com.lzy.okgo.request.base.Request),
// written for this app from its callers. Requests run on OkHttp 3.
package com.lzy.okgo.request.base;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.Callback;
import com.lzy.okgo.model.Response;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Headers;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.RequestBody;

/**
 * A request being built: URL, tag, headers and string parameters, then {@link #execute}.
 * Subclasses say which HTTP method is used and what body (if any) is sent.
 *
 * @param <T> what the callback's converter produces
 * @param <R> the concrete builder type, returned by the fluent calls
 */
@SuppressWarnings("unchecked")
public abstract class Request<T, R extends Request> {

    private static final String LOG_TAG = "OkGo";
    private static volatile Handler mainHandler;

    protected final String url;
    protected Object tag;
    protected final Headers.Builder headers = new Headers.Builder();
    /** String parameters in the order first added; a key may hold several values. */
    protected final LinkedHashMap<String, List<String>> urlParams = new LinkedHashMap<>();

    protected Request(String url) {
        this.url = url;
    }

    public R tag(Object tag) {
        this.tag = tag;
        return (R) this;
    }

    /** Adds a header sent with this request (added to, not replacing, same-named ones). */
    public R headers(String key, String value) {
        headers.add(key, value == null ? "" : value);
        return (R) this;
    }

    /**
     * Sets a string parameter. By default it replaces earlier values of the key; passing
     * {@code false} as isReplace adds another value instead.
     */
    public R params(String key, String value, boolean... isReplace) {
        boolean replace = isReplace == null || isReplace.length == 0 || isReplace[0];
        putParam(key, value == null ? "" : value, replace);
        return (R) this;
    }

    public R params(String key, int value, boolean... isReplace) {
        return params(key, String.valueOf(value), isReplace);
    }

    public R params(String key, boolean value, boolean... isReplace) {
        return params(key, String.valueOf(value), isReplace);
    }

    private void putParam(String key, String value, boolean replace) {
        if (key == null) {
            return;
        }
        List<String> values = urlParams.get(key);
        if (values == null) {
            values = new ArrayList<>();
            urlParams.put(key, values);
        }
        if (replace) {
            values.clear();
        }
        values.add(value);
    }

    public String getUrl() {
        return url;
    }

    public Object getTag() {
        return tag;
    }

    /** The string parameters, read-only. */
    public Map<String, List<String>> getParams() {
        return Collections.unmodifiableMap(urlParams);
    }

    /** "GET", "POST", "PUT" or "DELETE". */
    public abstract String getMethod();

    /** The body to send, or null for none. */
    protected abstract RequestBody generateRequestBody();

    /** The URL to call; by default the URL as given. */
    protected HttpUrl generateUrl() {
        return parseUrl(url);
    }

    protected static HttpUrl parseUrl(String url) {
        HttpUrl parsed = url == null ? null : HttpUrl.parse(url);
        if (parsed == null) {
            throw new IllegalArgumentException("Not an http(s) URL: " + url);
        }
        return parsed;
    }

    /** The given URL with every string parameter appended to its query. */
    protected HttpUrl urlWithParams() {
        HttpUrl.Builder builder = parseUrl(url).newBuilder();
        for (Map.Entry<String, List<String>> entry : urlParams.entrySet()) {
            for (String value : entry.getValue()) {
                builder.addQueryParameter(entry.getKey(), value);
            }
        }
        return builder.build();
    }

    /** Builds the OkHttp request this builder describes. */
    public okhttp3.Request generateRequest() {
        okhttp3.Request.Builder builder = new okhttp3.Request.Builder()
                .url(generateUrl())
                .headers(headers.build())
                .method(getMethod(), generateRequestBody());
        if (tag != null) {
            builder.tag(tag);
        }
        return builder.build();
    }

    /**
     * Runs the request. callback.onStart runs now on this thread; the call itself and
     * callback.convertResponse run on an OkHttp worker thread; then, on the main thread,
     * onSuccess (HTTP 2xx and conversion succeeded) or onError (no response, another status, or
     * conversion threw), and finally onFinish.
     */
    public void execute(final Callback<T> callback) {
        if (callback == null) {
            throw new IllegalArgumentException("callback == null");
        }
        callback.onStart(this);
        okhttp3.Request request;
        try {
            request = generateRequest();
        } catch (RuntimeException e) {
            deliver(callback, Response.<T>error(e, null));
            return;
        }
        OkHttpClient client = OkGo.getInstance().getOkHttpClient();
        client.newCall(request).enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                if (call.isCanceled()) {
                    return;
                }
                deliver(callback, Response.<T>error(e, null));
            }

            @Override
            public void onResponse(Call call, okhttp3.Response response) {
                Response<T> result;
                if (!response.isSuccessful()) {
                    result = Response.error(new IOException(
                            "HTTP " + response.code() + " " + response.message()), response);
                } else {
                    try {
                        T body = callback.convertResponse(response);
                        result = Response.success(body, response);
                    } catch (Throwable t) {
                        result = Response.error(t, response);
                    }
                }
                closeQuietly(response);
                deliver(callback, result);
            }
        });
    }

    private static void closeQuietly(okhttp3.Response response) {
        try {
            response.close();
        } catch (RuntimeException ignored) {
            // No body, or already closed.
        }
    }

    private static Handler mainHandler() {
        if (mainHandler == null) {
            synchronized (Request.class) {
                if (mainHandler == null) {
                    mainHandler = new Handler(Looper.getMainLooper());
                }
            }
        }
        return mainHandler;
    }

    private static <T> void deliver(final Callback<T> callback, final Response<T> result) {
        mainHandler().post(new Runnable() {
            @Override
            public void run() {
                try {
                    if (result.isSuccessful()) {
                        try {
                            callback.onSuccess(result);
                        } catch (RuntimeException e) {
                            // An exception thrown by the app's onSuccess (say, a field of a null
                            // body) is logged and reported as an error instead of killing the app.
                            Log.e(LOG_TAG, "onSuccess threw", e);
                            callback.onError(Response.<T>error(e, result.getRawResponse()));
                        }
                    } else {
                        callback.onError(result);
                    }
                } finally {
                    callback.onFinish();
                }
            }
        });
    }
}
