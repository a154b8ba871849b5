/*
 * Covers session-level jobs on MainActivity: logout from settings, the version-update popup in
 * optional and forced form, and the location-off prompt followed by a location fix reaching the
 * request header. home() turns location on and builds the activity. It keeps the controller in a
 * field so closeHome can tear it down after each test. homeWithUpdate publishes a newer version on
 * the test server, then drives focus and the looper until the update popup shows.
 */
package com.melneren.myyxapp.uiuser;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;
import android.view.KeyEvent;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.melneren.myyxapp.MyApp;
import com.melneren.myyxapp.R;
import com.melneren.myyxapp.StandInTest;
import com.melneren.myyxapp.config.HttpAddress;
import com.melneren.myyxapp.config.UserUtils;
import com.melneren.myyxapp.uiuser.login.LoginHomeActivity;
import com.melneren.myyxapp.uiuser.my.SettingActivity;
import com.melneren.myyxapp.utils.Apputils;
import com.melneren.myyxapp.utils.LocationService;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import okhttp3.OkHttpClient;
import okhttp3.Request;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J06–J08: log out, the app update, the location-service prompt and background location. */
@RunWith(RobolectricTestRunner.class)
public class SessionJobsTest extends StandInTest {

    private static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    private static PopupWindow latestPopup() {
        return shadowOf(app()).getLatestPopupWindow();
    }

    /** Location on or off, as the system settings hold it. */
    private static void locationOn(boolean on) {
        // j08 turns this setting off to get the location-service prompt; the other tests turn it
        // on through home().
        Settings.Secure.putInt(app().getContentResolver(), Settings.Secure.LOCATION_MODE,
                on ? Settings.Secure.LOCATION_MODE_HIGH_ACCURACY : Settings.Secure.LOCATION_MODE_OFF);
    }

    private ActivityController<MainActivity> home;

    private ActivityController<MainActivity> home() {
        // Location is forced on first, so the location prompt appears only in j08, which builds
        // its activity itself.
        locationOn(true);
        return home = Robolectric.buildActivity(MainActivity.class).setup();
    }

    /** A home left open would keep its tab fragments on EventBus for later tests. */
    @After
    public void closeHome() {
        // Tears down whichever home the test built, in lifecycle order; a null field means no home
        // was built.
        if (home != null) home.pause().stop().destroy();
    }

    @Test
    public void j06_logoutFromSettingsEndsTheSessionAndOpensLogin() throws Exception {
        // The token is kept so the server can be probed after logout.
        String token = loginAs("13800000001");
        MainActivity main = home().get();
        tap(main.findViewById(R.id.ll_tab4));
        tap(main.findViewById(R.id.ll_setting));
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class, waitForStart(SettingActivity.class)).setup().get();

        tap(settings.findViewById(R.id.ll_login_out));
        PopupWindow pop = latestPopup();
        assertTrue(pop.isShowing());
        // tv_line in the logout popup confirms.
        tap(pop.getContentView().findViewById(R.id.tv_line));

        waitForStart(LoginHomeActivity.class);
        assertEquals("退出成功", ShadowToast.getTextOfLatestToast());
        assertFalse(UserUtils.hasLogin(app()));
        assertTrue(settings.isFinishing());
        assertTrue(main.isFinishing());
        Request me = new Request.Builder().url(HttpAddress.HAS_JOINED_VILLAGE).header("Authorization", "Bearer " + token).build();
        // The old token now gets errno 401, so logout also ends the session on the server.
        assertEquals(401, new JSONObject(new OkHttpClient().newCall(me).execute().body().string()).getInt("errno"));
    }

    /** Publishes 1.0.1 and opens the home screen; its update check runs 600 ms after the first focus. */
    private ActivityController<MainActivity> homeWithUpdate(boolean force) throws Exception {
        // The force flag decides whether the popup can be dismissed.
        server.publishVersion("1.0.1", force, "修复已知问题", "/files/seed-myyx-1.0.1.apk");
        loginAs("13800000001");
        ActivityController<MainActivity> c = home();
        c.windowFocusChanged(true);
        // Focus starts the delayed check, and idling 600 ms runs it.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        waitUntil("the update pop", () -> latestPopup() != null && latestPopup().isShowing());
        return c;
    }

    @Test
    public void j07_updatePopDownloadsTheApkAndHandsItToTheInstaller() throws Exception {
        // Storage permissions are granted first, so the download is not held up by a permission
        // request.
        shadowOf(app()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        homeWithUpdate(false);
        View pop = latestPopup().getContentView();
        assertEquals("1.0.1", ((TextView) pop.findViewById(R.id.version)).getText().toString());
        // A non-forced update keeps the cancel button.
        assertEquals(View.VISIBLE, pop.findViewById(R.id.cancel).getVisibility());

        tap(pop.findViewById(R.id.start));
        Intent[] install = new Intent[1];
        // nextStarted yields the next started intent or null. The array carries it out of the
        // lambda.
        waitUntil("the installer", () -> (install[0] = nextStarted()) != null);
        assertEquals(Intent.ACTION_VIEW, install[0].getAction());
        assertEquals("application/vnd.android.package-archive", install[0].getType());
        assertEquals("com.melneren.myyxapp.fileProvider", install[0].getData().getAuthority());
        assertTrue(install[0].getData().getPath().endsWith("xy_app.apk"));
        // The installer intent points at the downloaded file through the FileProvider authority,
        // and progress must read 100%.
        assertEquals("100%", ((TextView) pop.findViewById(R.id.tv_current_jd)).getText().toString());
    }

    @Test
    public void j07_forcedUpdateCannotBeDismissed() throws Exception {
        MainActivity main = homeWithUpdate(true).get();
        PopupWindow pop = latestPopup();
        // A forced update hides cancel. Tapping the background and pressing Back both leave the
        // popup showing and the activity open.
        assertEquals(View.GONE, pop.getContentView().findViewById(R.id.cancel).getVisibility());
        tap(pop.getContentView().findViewById(R.id.rl_bg));
        // A true return from onKeyDown means Back was consumed.
        assertTrue(main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        assertTrue(pop.isShowing());
        assertFalse(main.isFinishing());
    }

    @Test
    public void j08_locationOffPromptsForSettingsAndAFixGoesIntoTheHeader() throws Exception {
        loginAs("13800000001");
        locationOn(false);
        // Built without home(), so location stays off. Assigning the field still lets closeHome
        // destroy it.
        ActivityController<MainActivity> c = home = Robolectric.buildActivity(MainActivity.class).setup();
        DialogFragment prompt = (DialogFragment) c.get().getSupportFragmentManager().findFragmentByTag("showservice");
        assertNotNull(prompt);
        assertEquals("系统定位服务已关闭", ((TextView) prompt.getView().findViewById(R.id.tv_title)).getText().toString());
        tap(prompt.getView().findViewById(R.id.tv_setting));
        // The prompt's settings button opens the system location settings.
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, nextStarted().getAction());

        // The header starts from 0, 0, so the suffix checked below can only come from a new fix.
        LocationService.getInstance().setHeaderMeta(0, 0);
        MyApp.getInstance().initGaoDe(true);
        shadowOf(app()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        c.windowFocusChanged(true);
        // With both location permissions granted and focus gained, the fix's two coordinates must
        // end the app header.
        waitUntil("a location fix", () -> Apputils.getAppHeader(app()).endsWith(",120.1551,30.2741"));
    }
}
