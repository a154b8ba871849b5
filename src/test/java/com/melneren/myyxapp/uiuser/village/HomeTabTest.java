/*
 * Robolectric checks of the home tab. They cover the village header, the tile grid, the notice
 * marquee, the ad pop-up and banner, the access gate shown on tiles, the police card, the activity
 * notice list and the web page screen. Each test logs in through home(), which rebuilds
 * MainActivity and waits until the village name is filled and OkGo's dispatcher has no running or
 * queued calls, so the checks run on a settled screen. The single home controller is shared state:
 * closeHome tears down the previous one before each login and again after each test. Tiles are
 * clicked through the grid adapter, and gate messages are read from the latest PopupWindow.
 */
package com.melneren.myyxapp.uiuser.village;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.gongwen.marqueen.MarqueeView;
import com.lzy.okgo.OkGo;
import com.melneren.myyxapp.R;
import com.melneren.myyxapp.StandInTest;
import com.melneren.myyxapp.config.HttpAddress;
import com.melneren.myyxapp.uiuser.MainActivity;
import com.melneren.myyxapp.uiuser.my.chat.SingleChatActivity;
import com.melneren.myyxapp.uiuser.other.WebActivity;
import com.melneren.myyxapp.uiuser.village.bindaddress.BindVillageIdentidyActivity;
import com.melneren.myyxapp.uiuser.village.bindaddress.JoinVillageActivity;
import com.melneren.myyxapp.uiuser.village.villagefunction.notify.ActivityNotifyActivity;
import com.melneren.myyxapp.uiuser.village.villagefunction.notify.NotifyDetailsActivity;
import com.melneren.myyxapp.uiuser.village.villagefunction.villagefix.VillageFixActivity;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import okhttp3.Dispatcher;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J09–J13: the home tab, the access gate of its tiles, the police card, activity notices, web pages. */
@RunWith(RobolectricTestRunner.class)
public class HomeTabTest extends StandInTest {
    /**
     * Controller of the MainActivity that is open now, or null. Only home() sets it and only
     * closeHome() clears it.
     */
    private ActivityController<MainActivity> home;

    private static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** Logs the user in and opens the home tab once all its requests have answered. */
    private MainActivity home(String mobile) throws Exception {
        // Tears down a home left by an earlier call in the same test before switching users.
        closeHome();
        loginAs(mobile);
        // Location mode is set to high accuracy before the activity is built, so the home screen
        // finds location switched on from its first start.
        Settings.Secure.putInt(app().getContentResolver(), Settings.Secure.LOCATION_MODE, Settings.Secure.LOCATION_MODE_HIGH_ACCURACY);
        home = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = home.get();
        // OkGo's own client, so the idle check covers the requests the home screen sends through
        // OkGo.
        Dispatcher net = OkGo.getInstance().getOkHttpClient().dispatcher();
        // Both parts must hold: the village name can be filled while other home requests are still
        // running or queued.
        waitUntil("the home tab", () -> text(main, R.id.tv_village_name).length() > 0 && net.runningCallsCount() + net.queuedCallsCount() == 0);
        return main;
    }

    /** A home left open would still answer the tile clicks of the next one (EventBus). */
    @After
    public void closeHome() {
        // The null check lets this run after tests that never opened a home, such as the web page
        // test. The teardown follows the lifecycle order pause, stop, destroy.
        if (home != null) home.pause().stop().destroy();
        // Cleared so that a second call, first from home() and then from @After, does nothing.
        home = null;
    }

    private static String text(android.app.Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static void tile(MainActivity main, String label) throws InterruptedException {
        GridView grid = main.findViewById(R.id.gridview_village);
        for (int i = 0; i < grid.getCount(); i++) {
            // Builds each cell fresh through the adapter rather than reading the grid's children,
            // so it works before the grid has been laid out. The built cell is the view passed to
            // performItemClick.
            View v = grid.getAdapter().getView(i, null, grid);
            if (label.equals(((TextView) v.findViewById(R.id.tv_type)).getText().toString())) {
                Thread.sleep(600);
                // Passes the index as both the position and the id.
                grid.performItemClick(v, i, i);
                // Runs posted main-looper work, so a pop-up or a started activity is in place when
                // the caller checks.
                shadowOf(Looper.getMainLooper()).idle();
                return;
            }
        }
        // Fails the test when no cell's label matches exactly.
        throw new AssertionError("no tile " + label);
    }

    private static View popup() {
        // Reads only the newest pop-up. When one pop-up opens another, calling this again reaches
        // the second.
        PopupWindow p = shadowOf(app()).getLatestPopupWindow();
        // Fails if no pop-up was shown or if the latest one is already dismissed.
        assertTrue(p != null && p.isShowing());
        return p.getContentView();
    }

    private static String popText(int id) {
        return ((TextView) popup().findViewById(id)).getText().toString();
    }

    @Test
    public void j09_homeShowsVillageBannerAdPopNoticesAndTiles() throws Exception {
        // Clears MainActivity's static activityMapHasShow, so the ad pop-up can appear even if an
        // earlier test in the same run already showed it.
        MainActivity.activityMapHasShow.clear();
        MainActivity main = home("13800000001");
        assertEquals("西湖花苑", text(main, R.id.tv_village_name));
        assertEquals("房主", text(main, R.id.tv_identity));

        GridView grid = main.findViewById(R.id.gridview_village);
        // This user's village offers eight tiles.
        assertEquals(8, grid.getCount());

        MarqueeView marquee = main.findViewById(R.id.marquee);
        assertEquals(View.VISIBLE, main.findViewById(R.id.rl_notify).getVisibility());
        // Three notices fill the marquee, and its first child is the first notice.
        assertEquals(3, marquee.getChildCount());
        assertEquals("是否同意增设快递柜", ((TextView) marquee.getChildAt(0).findViewById(R.id.tv_content)).getText().toString());
        tap(marquee.getChildAt(0));
        // The tapped notice reaches the details screen as a serializable extra named notify_bean.
        assertNotNull(waitForStart(NotifyDetailsActivity.class).getSerializableExtra("notify_bean"));

        // The ad pop-up is the dialog fragment tagged homeactivity. Tapping its image opens the
        // ad's page in WebActivity.
        DialogFragment adPop = (DialogFragment) main.getSupportFragmentManager().findFragmentByTag("homeactivity");
        tap(adPop.getView().findViewById(R.id.img_activity));
        assertEquals("https://app.example/activity/newcomer.html", waitForStart(WebActivity.class).getStringExtra("url"));

        View banner = main.findViewById(R.id.banner);
        assertEquals(View.VISIBLE, banner.getVisibility());
        ViewPager pager = banner.findViewById(R.id.layout_banner_viewpager);
        // The first pager child is the first banner page, and tapping it opens its link in
        // WebActivity.
        tap(pager.getChildAt(0));
        assertEquals("https://app.example/activity/recycle.html", waitForStart(WebActivity.class).getStringExtra("url"));
    }

    @Test
    public void j10_gateRefusesOutsidersGuestsAndOwnersUnderReview() throws Exception {
        // This user has joined no village. The gate pop-up offers to join, and tv_join opens the
        // village map.
        MainActivity main = home("13900000110");
        assertEquals("暂未加入小区", text(main, R.id.tv_village_name));
        tile(main, "小区通知");
        assertEquals("您尚未加入小区，暂不能使用\n小区通知功能。", popText(R.id.tv_name));
        tap(popup().findViewById(R.id.tv_join));
        waitForStart(JoinVillageActivity.class);

        // This user's gate leads to identity binding for village 1 when tv_join is tapped.
        main = home("13800000002");
        tile(main, "物业报修");
        tap(popup().findViewById(R.id.tv_join));
        assertEquals("1", waitForStart(BindVillageIdentidyActivity.class).getStringExtra("villageId"));

        // For this user, tv_line on the gate opens a second pop-up with call and chat buttons. The
        // tile is tapped twice, once for each contact choice.
        main = home("13800000008");
        tile(main, "小区建议");
        tap(popup().findViewById(R.id.tv_line));
        tap(popup().findViewById(R.id.bt_phone));
        assertEquals("tel:13800000003", nextStarted().getDataString());
        tile(main, "小区建议");
        tap(popup().findViewById(R.id.tv_line));
        tap(popup().findViewById(R.id.bt_chat));
        // The chat starts with the contact's id in the user_id extra.
        assertEquals("10003", waitForStart(SingleChatActivity.class).getStringExtra("user_id"));
    }

    @Test
    public void j10_switchedOffFeatureIsRefusedAndAnAllowedTileOpens() throws Exception {
        // The manager's token is used for a direct HTTP PUT that turns the plaint switch off for
        // village 1, before the resident logs in.
        String manager = loginAs("13800000003");
        Request off = new Request.Builder().url(HttpAddress.VILLIAGE_DETAILS + "1/setting").header("Authorization", "Bearer " + manager)
                .put(RequestBody.create(MediaType.parse("application/json"), "{\"switcher\":{\"plaint\":false}}")).build();
        // An errno of 0 in the reply body means the setting was accepted.
        assertEquals(0, new JSONObject(new OkHttpClient().newCall(off).execute().body().string()).getInt("errno"));

        MainActivity main = home("13800000001");
        tile(main, "投诉举报");
        assertEquals("您所在小区暂未开通\n“投诉举报”功能。", popText(R.id.tv_name));
        // A switched-off feature shows only the pop-up and starts no activity.
        assertNull(nextStarted());

        tile(main, "物业报修");
        // An allowed tile opens the fix screen with the village id and the room string, which
        // joins building, unit and room with dashes.
        Intent fix = waitForStart(VillageFixActivity.class);
        assertEquals("1", fix.getStringExtra("villageId"));
        assertEquals("1幢-1单元-101", fix.getStringExtra("roomNo"));
    }

    @Test
    public void j11_policeTileShowsTheOfficerWhoCanBeCalled() throws Exception {
        MainActivity main = home("13800000001");
        tile(main, "小区民警");
        // The police card appears only after its data loads, so the test waits for a pop-up to
        // exist before reading it.
        waitUntil("the police card", () -> shadowOf(app()).getLatestPopupWindow() != null);
        assertEquals("陈警官", popText(R.id.tv_name));
        assertEquals("北山派出所曙光路警务室", popText(R.id.tv_address));
        tap(popup().findViewById(R.id.tv_line));
        Intent dial = nextStarted();
        // Expects ACTION_DIAL, which opens the dialer with the number filled in.
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:0571-87000110", dial.getDataString());
    }

    @Test
    public void j12_activityNoticesListTheVillageActivities() throws Exception {
        MainActivity main = home("13800000001");
        tap(main.findViewById(R.id.rl_user_notify));
        ActivityNotifyActivity act = Robolectric.buildActivity(ActivityNotifyActivity.class, waitForStart(ActivityNotifyActivity.class)).setup().get();
        RecyclerView rv = act.findViewById(R.id.rv);
        waitUntil("the activities", () -> rv.getAdapter() != null && rv.getAdapter().getItemCount() == 4);
        // A RecyclerView creates no child views until it is measured and laid out. A 1080 by 4000
        // area holds the rows, so the child at index 1 exists.
        rv.measure(0, 0);
        rv.layout(0, 0, 1080, 4000);
        // Child 1 is the second row laid out.
        assertEquals("西湖花苑邻里节", ((TextView) rv.getChildAt(1).findViewById(R.id.tv_title)).getText().toString());
        tap(rv.getChildAt(1).findViewById(R.id.ll_layout));
        assertEquals("https://app.example/activity/neighbor.html", waitForStart(WebActivity.class).getStringExtra("url"));
    }

    @Test
    public void j12_aNewAccountWithNoVillageKeepsNoneOfThePreviousAccountsVillage() throws Exception {
        // Logs in first as a member of a village, so village state is filled, then switches to a
        // user with none.
        home("13800000001");
        MainActivity main = home("13900000110");
        assertEquals("暂未加入小区", text(main, R.id.tv_village_name));
        // The static current village id must be empty, not the one left by the previous user.
        assertEquals("", VillageFragment.getCurrentVillageId());
        tap(main.findViewById(R.id.rl_user_notify));
        ActivityNotifyActivity act = Robolectric.buildActivity(ActivityNotifyActivity.class, waitForStart(ActivityNotifyActivity.class)).setup().get();
        RecyclerView rv = act.findViewById(R.id.rv);
        waitUntil("the activities", () -> rv.getAdapter() != null && rv.getAdapter().getItemCount() > 0);
        // This user gets three activity items, against four for the member in the test above.
        assertEquals(3, rv.getAdapter().getItemCount());
    }

    @Test
    public void j13_webPageLoadsAUrlOrRichTextAndHandsPdfLinksOut() {
        // Built straight from an intent with no login, so there is no home for closeHome to tear
        // down.
        WebActivity page = Robolectric.buildActivity(WebActivity.class, new Intent(app(), WebActivity.class)
                .putExtra("title", "邻里节").putExtra("url", "https://app.example/activity/neighbor.html")).setup().get();
        assertEquals("邻里节", text(page, R.id.tv_titleName));
        WebView web = page.findViewById(R.id.web);
        assertEquals("https://app.example/activity/neighbor.html", shadowOf(web).getLastLoadedUrl());
        // Calls the page's WebViewClient directly with a pdf link. The link must then be started
        // as the data of a new activity.
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "https://app.example/rules.pdf");
        assertEquals("https://app.example/rules.pdf", nextStarted().getDataString());

        page = Robolectric.buildActivity(WebActivity.class, new Intent(app(), WebActivity.class)
                .putExtra("title", "公告").putExtra("txt", "<p>停水通知</p>")).setup().get();
        web = page.findViewById(R.id.web);
        assertTrue(shadowOf(web).getLastLoadDataWithBaseURL().data.contains("<p>停水通知</p>"));
    }
}
