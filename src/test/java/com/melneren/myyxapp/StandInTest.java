package com.melneren.myyxapp;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.View;

import androidx.core.content.FileProvider;

import com.lzy.okgo.OkGo;
import com.melneren.myyxapp.config.HttpAddress;
import com.melneren.myyxapp.config.UserUtils;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.IOException;
import java.lang.reflect.Field;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.function.BooleanSupplier;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import stubs.server.StandInServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * Base of the job tests: the app runs under Robolectric against the stand-in back end, started
 * in-process on the port set by myyx.server.port (default 8380), to which HttpAddress is pointed, and
 * put back to its seed before each test.
 */
public abstract class StandInTest {
    protected static StandInServer server;

    @BeforeClass
    public static void startServer() {
        if (server == null) {
            try {
                server = StandInServer.start(Integer.parseInt(System.getProperty("myyx.server.port", "8380")));
            } catch (IllegalStateException portTaken) {
                // A class with its own Robolectric sandbox (other graphics mode or shadows) gets its
                // own copy of this class; its server takes a free port.
                server = StandInServer.start(0);
            }
            System.setProperty("myyx.server", server.baseUrl());
        }
    }

    /**
     * Each test starts from the seed, on a phone whose shared storage is mounted (the photo pickers
     * check it). Each test also gets new app folders, so FileProvider's cache of an earlier test's
     * folders is dropped.
     */
    @Before
    public void resetServer() throws Exception {
        server.reset();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        Field cache = FileProvider.class.getDeclaredField("sCache");
        cache.setAccessible(true);
        ((Map<?, ?>) cache.get(null)).clear();
    }

    /**
     * Each test gets a new default EventBus: the app's screens of an earlier test, never destroyed,
     * would otherwise still receive its events (sticky ones included).
     */
    @After
    public void clearStickyEvents() throws Exception {
        Field bus = EventBus.class.getDeclaredField("defaultInstance");
        bus.setAccessible(true);
        bus.set(null, null);
    }

    /** Runs the main looper, while the HTTP calls answer on their own threads, until cond holds. */
    protected static void waitUntil(String what, BooleanSupplier cond) {
        long end = System.currentTimeMillis() + 10_000;
        while (!cond.getAsBoolean()) {
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out waiting for " + what);
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper for the given time, while the HTTP calls answer on their own threads. */
    protected static void idleFor(long millis) {
        long end = System.currentTimeMillis() + millis;
        waitUntil(millis + " ms", () -> System.currentTimeMillis() > end);
    }

    /** Cuts the app off from the back end: each request from now on fails as with no network. */
    protected static void goOffline() {
        OkGo.getInstance().setOkHttpClient(new OkHttpClient.Builder().addInterceptor(chain -> {
            throw new IOException("no network");
        }).build());
    }

    /** Holds each reply from now on until the returned latch counts down, as on a slow network. */
    protected static CountDownLatch holdReplies() {
        CountDownLatch release = new CountDownLatch(1);
        OkGo.getInstance().setOkHttpClient(OkGo.getInstance().getOkHttpClient().newBuilder().addInterceptor(chain -> {
            try {
                release.await();
            } catch (InterruptedException e) {
                throw new IOException(e);
            }
            return chain.proceed(chain.request());
        }).build());
        return release;
    }

    /** Taps a view as a person would: the app's DoubleClickListener drops taps under 500 ms apart. */
    protected static void tap(View view) {
        try {
            Thread.sleep(600);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The next activity the app started, or null. */
    protected static Intent nextStarted() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /** Waits for the app to start an activity of the given class, skipping others. */
    protected static Intent waitForStart(Class<? extends Activity> cls) {
        Intent[] found = new Intent[1];
        waitUntil(cls.getSimpleName() + " to start", () -> {
            for (Intent i = nextStarted(); i != null; i = nextStarted()) {
                if (i.getComponent() != null && cls.getName().equals(i.getComponent().getClassName())) {
                    found[0] = i;
                    return true;
                }
            }
            return false;
        });
        return found[0];
    }

    /** Logs in through the back end's SMS-code endpoints and stores the session as the app does. */
    protected static String loginAs(String mobile) throws Exception {
        OkHttpClient http = new OkHttpClient();
        MediaType json = MediaType.parse("application/json");
        http.newCall(new Request.Builder().url(HttpAddress.SEND_CODE)
                .post(RequestBody.create(json, new JSONObject().put("mobile", mobile).toString())).build()).execute().close();
        String body = http.newCall(new Request.Builder().url(HttpAddress.CODE_LOGIN)
                .post(RequestBody.create(json, new JSONObject().put("mobile", mobile)
                        .put("password", server.lastCode(mobile)).toString())).build()).execute().body().string();
        String token = new JSONObject(body).getString("data");
        UserUtils.loginSuccess(Robolectric.buildActivity(Activity.class).get(), token);
        return token;
    }
}
