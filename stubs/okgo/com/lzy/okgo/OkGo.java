// Stand-in for the OkGo library's entry point (com.lzy.okgo.OkGo), written for this app from its
// callers. Requests run on OkHttp 3 (okhttp3.OkHttpClient).
package com.lzy.okgo;

import android.app.Application;

import com.lzy.okgo.request.DeleteRequest;
import com.lzy.okgo.request.GetRequest;
import com.lzy.okgo.request.PostRequest;
import com.lzy.okgo.request.PutRequest;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Dispatcher;
import okhttp3.OkHttpClient;

/**
 * Holds the one OkHttpClient that every request uses, and makes the request builders.
 * The app sets its client (with its interceptors and headers) through
 * {@code OkGo.getInstance().init(app).setOkHttpClient(client)}; without that a plain client with
 * 30 s timeouts is used.
 */
public final class OkGo {

    private static final long DEFAULT_TIMEOUT_MS = 30_000L;

    private static volatile OkGo instance;

    private Application context;
    private OkHttpClient okHttpClient;

    private OkGo() {
    }

    public static OkGo getInstance() {
        if (instance == null) {
            synchronized (OkGo.class) {
                if (instance == null) {
                    instance = new OkGo();
                }
            }
        }
        return instance;
    }

    /** Remembers the application; returns this for chaining. */
    public OkGo init(Application app) {
        this.context = app;
        return this;
    }

    public Application getContext() {
        return context;
    }

    /** Replaces the client every later request runs on; returns this for chaining. */
    public OkGo setOkHttpClient(OkHttpClient client) {
        if (client == null) {
            throw new IllegalArgumentException("okHttpClient == null");
        }
        synchronized (this) {
            this.okHttpClient = client;
        }
        return this;
    }

    public OkHttpClient getOkHttpClient() {
        synchronized (this) {
            if (okHttpClient == null) {
                okHttpClient = new OkHttpClient.Builder()
                        .connectTimeout(DEFAULT_TIMEOUT_MS, TimeUnit.MILLISECONDS)
                        .readTimeout(DEFAULT_TIMEOUT_MS, TimeUnit.MILLISECONDS)
                        .writeTimeout(DEFAULT_TIMEOUT_MS, TimeUnit.MILLISECONDS)
                        .build();
            }
            return okHttpClient;
        }
    }

    /** Cancels every queued or running request made with this tag; their callbacks are not called. */
    public void cancelTag(Object tag) {
        if (tag == null) {
            return;
        }
        Dispatcher dispatcher = getOkHttpClient().dispatcher();
        List<Call> calls = new ArrayList<>(dispatcher.queuedCalls());
        calls.addAll(dispatcher.runningCalls());
        for (Call call : calls) {
            if (tag.equals(call.request().tag())) {
                call.cancel();
            }
        }
    }

    public static <T> GetRequest<T> get(String url) {
        return new GetRequest<>(url);
    }

    public static <T> PostRequest<T> post(String url) {
        return new PostRequest<>(url);
    }

    public static <T> PutRequest<T> put(String url) {
        return new PutRequest<>(url);
    }

    public static <T> DeleteRequest<T> delete(String url) {
        return new DeleteRequest<>(url);
    }
}
