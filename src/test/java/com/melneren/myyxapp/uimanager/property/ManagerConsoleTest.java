/*
 * Walks the property manager's screens for village 1 through Robolectric, from repairs, complaints
 * and security calls to posts, the police officer, switched-off functions, join applications and
 * sub-accounts. open logs in and builds a screen with the extras the village grid passes. list,
 * row and rowWith wait for and lay out RecyclerView rows. api reads or changes what the server
 * holds under a given session. loginAs switches the app's session, so after an api call made as
 * another account the test logs the manager back in before touching the UI again. A MainActivity
 * opened by home is kept in a field so closeHome can tear it down after each test.
 */
package com.melneren.myyxapp.uimanager.property;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.provider.Settings;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lzy.okgo.OkGo;
import com.melneren.myyxapp.R;
import com.melneren.myyxapp.StandInTest;
import com.melneren.myyxapp.config.HttpAddress;
import com.melneren.myyxapp.config.VillageFunction;
import com.melneren.myyxapp.entity.MyIdentyBean;
import com.melneren.myyxapp.uimanager.property.hostjoin.HostManagerActivity;
import com.melneren.myyxapp.uimanager.property.managerlogincode.AddNewVillageCodeActivity;
import com.melneren.myyxapp.uimanager.property.managerlogincode.VillageCodeManagerActivity;
import com.melneren.myyxapp.uimanager.property.managerlogincode.VillageCodeSettingActivity;
import com.melneren.myyxapp.uimanager.property.openfunction.VillageFunctionOpenActivity;
import com.melneren.myyxapp.uimanager.property.police.PoliceManagerActivity;
import com.melneren.myyxapp.uimanager.property.report.ManagerReportActivity;
import com.melneren.myyxapp.uimanager.property.safe.ManageSafeActivity;
import com.melneren.myyxapp.uimanager.property.villagefix.ManagerVillageFixActivity;
import com.melneren.myyxapp.uimanager.property.villagemessagemanager.SubmitSuggestManagerActivity;
import com.melneren.myyxapp.uimanager.property.villagemessagemanager.VillageMessageManagerActivity;
import com.melneren.myyxapp.uimanager.property.villagemessagemanager.VillageSuggestDetailsManagerActivity;
import com.melneren.myyxapp.uiuser.MainActivity;
import com.melneren.myyxapp.uiuser.my.chat.SingleChatActivity;
import com.melneren.myyxapp.uiuser.other.MyPropertyActivity;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.ArrayList;

import javax.imageio.ImageIO;

import okhttp3.Dispatcher;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J59–J68: the property manager console, from repairs to sub-accounts. */
@RunWith(RobolectricTestRunner.class)
public class ManagerConsoleTest extends StandInTest {
    private static final String MANAGER = "13800000003";
    /**
     * Set only by home(); stays null in tests that never open the main screen.
     */
    private ActivityController<MainActivity> home;

    /** A home left open would still answer the tile clicks of the next test (EventBus). */
    @After
    public void closeHome() {
        // pause, stop and destroy run in lifecycle order; the null check covers tests that did not
        // open home.
        if (home != null) home.pause().stop().destroy();
    }

    private MainActivity home(String mobile) throws Exception {
        loginAs(mobile);
        // The secure location mode is set to high accuracy before the main screen is built, so it
        // finds location switched on.
        Settings.Secure.putInt(app().getContentResolver(), Settings.Secure.LOCATION_MODE, Settings.Secure.LOCATION_MODE_HIGH_ACCURACY);
        home = Robolectric.buildActivity(MainActivity.class).setup();
        Dispatcher net = OkGo.getInstance().getOkHttpClient().dispatcher();
        // The village name must be shown and OkGo must have no running or queued calls, so later
        // tile clicks do not race the home tab's loads.
        waitUntil("the home tab", () -> ((TextView) home.get().findViewById(R.id.tv_village_name)).length() > 0
                && net.runningCallsCount() + net.queuedCallsCount() == 0);
        return home.get();
    }

    private static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** Logs in and opens a manager screen with the extras Apputils.goVillageFunction puts for village 1. */
    private static <T extends Activity> ActivityController<T> open(Class<T> cls, String mobile) throws Exception {
        loginAs(mobile);
        // The extras give village 1, its name and an empty room number.
        Intent i = new Intent(app(), cls).putExtra("villageId", "1").putExtra("roomNo", "").putExtra("villageName", "西湖花苑");
        return Robolectric.buildActivity(cls, i).setup();
    }

    private static RecyclerView list(Activity a, int id, int rows) {
        RecyclerView rv = a.findViewById(id);
        waitUntil(rows + " rows", () -> rv.getAdapter() != null && rv.getAdapter().getItemCount() == rows);
        return rv;
    }

    private static View row(RecyclerView rv, int i) {
        // Measuring with 0 specs and laying out at 1080 by 8000 makes every row a child; without
        // this pass getChildAt returns null. Each call repeats it, so rows reflect the adapter's
        // latest data.
        rv.measure(0, 0);
        rv.layout(0, 0, 1080, 8000);
        return rv.getChildAt(i);
    }

    private static View rowWith(RecyclerView rv, int id, String text) {
        // Searches rows by the text of view id and returns the first match; with no match the test
        // fails with the text it wanted.
        for (int i = 0; i < rv.getAdapter().getItemCount(); i++) if (text.equals(text(row(rv, i), id))) return row(rv, i);
        throw new AssertionError("no row " + text);
    }

    private static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    private static View popup() {
        return shadowOf(app()).getLatestPopupWindow().getContentView();
    }

    private static void toast(String text) {
        // Waits for the latest toast rather than asserting at once, for toasts that follow a
        // network reply.
        waitUntil("toast " + text, () -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    /** GET (json null) or POST to the back end as this session: set-up, and what the server now holds. */
    private static JSONObject api(String token, String url, String json) throws Exception {
        Request.Builder b = new Request.Builder().url(url).header("Authorization", "Bearer " + token);
        // Request.Builder defaults to GET, so only a non-null json turns the call into a POST with
        // a JSON body.
        if (json != null) b.post(RequestBody.create(MediaType.parse("application/json"), json));
        return new JSONObject(new OkHttpClient().newCall(b.build()).execute().body().string());
    }

    private static void tile(GridView grid, String title) throws InterruptedException {
        for (int i = 0; i < grid.getCount(); i++) {
            // Every grid item is cast to VillageFunction and matched on its title.
            if (title.equals(((VillageFunction) grid.getAdapter().getItem(i)).title)) {
                // Each matching tile is clicked after a 600 ms pause, and all matching tiles are
                // clicked, not just the first.
                Thread.sleep(600);
                grid.performItemClick(null, i, i);
            }
        }
    }

    @Test
    public void j59_managerFiltersRepairsHandlesOneAndCanCallTheResident() throws Exception {
        ManagerVillageFixActivity act = open(ManagerVillageFixActivity.class, MANAGER).get();
        RecyclerView rv = list(act, R.id.rv_villager_fix, 2);
        // Village 1 starts with two repairs; the second is already solved and offers no finish
        // button.
        assertEquals("已解决", text(row(rv, 1), R.id.tv_statue));
        assertEquals(View.GONE, row(rv, 1).findViewById(R.id.tv_finish).getVisibility());

        tap(act.findViewById(R.id.ll_screen));
        // Ticks the unsolved box in the filter popup and confirms, which should leave one repair.
        tap(popup().findViewById(R.id.box_no_deal));
        tap(popup().findViewById(R.id.tv_true));
        waitUntil("the open repairs", () -> rv.getAdapter().getItemCount() == 1);
        View r = row(rv, 0);
        assertEquals("厨房水管漏水，需要上门维修。", text(r, R.id.tv_content));
        assertEquals("自家报修问题", text(r, R.id.tv_recover_type));

        tap(r.findViewById(R.id.tv_line));
        tap(popup().findViewById(R.id.bt_phone));
        // The call button starts an intent dialling the resident's mobile.
        assertEquals("tel:13800000001", nextStarted().getDataString());

        tap(row(rv, 0).findViewById(R.id.tv_finish));
        toast("报修已处理");
        assertEquals("已解决", text(row(rv, 0), R.id.tv_statue));
        assertEquals(View.GONE, row(rv, 0).findViewById(R.id.tv_finish).getVisibility());
        // A fresh manager token asks the server for repairs at status=0; after handling the last
        // open one, the count is 0.
        assertEquals(0, api(loginAs(MANAGER), HttpAddress.FIX_MANAGE_LIST + "?villageId=1&status=0", null)
                .getJSONObject("data").getInt("totalCount"));
    }

    @Test
    public void j60_subManagerHandlesRepairsButIsRefusedComplaintsOutsideItsMenus() throws Exception {
        // This sub-manager can see the two repairs, so the refusal on the next screen comes from
        // its menus, not from the village.
        list(open(ManagerVillageFixActivity.class, "13800000007").get(), R.id.rv_villager_fix, 2);
        ManagerReportActivity act = open(ManagerReportActivity.class, "13800000007").get();
        toast("您没有该小区的管理权限");
        // On refusal the complaint list never gets an adapter.
        assertEquals(null, ((RecyclerView) act.findViewById(R.id.rv_report)).getAdapter());
    }

    @Test
    public void j60_managerHandlesAComplaintAndCanChatWithTheResident() throws Exception {
        ManagerReportActivity act = open(ManagerReportActivity.class, MANAGER).get();
        RecyclerView rv = list(act, R.id.rv_report, 1);
        View r = row(rv, 0);
        assertEquals("举报住户", text(r, R.id.tv_report_type));

        tap(r.findViewById(R.id.tv_line));
        tap(popup().findViewById(R.id.bt_chat));
        // The chat opens with the resident's user id as the "user_id" extra.
        assertEquals("10001", waitForStart(SingleChatActivity.class).getStringExtra("user_id"));

        tap(row(rv, 0).findViewById(R.id.tv_finish));
        toast("投诉已处理");
        assertEquals("已解决", text(row(rv, 0), R.id.tv_statue));
        assertEquals(View.GONE, row(rv, 0).findViewById(R.id.tv_finish).getVisibility());
    }

    @Test
    public void j61_managerHandlesASecurityCallAndFiltersByStatus() throws Exception {
        ManageSafeActivity act = open(ManageSafeActivity.class, MANAGER).get();
        RecyclerView rv = list(act, R.id.rv, 1);
        View r = row(rv, 0);
        assertEquals("北门有陌生车辆长时间停放。", text(r, R.id.tv_reason));
        assertEquals("待处理", text(r, R.id.tv_statue));

        tap(r.findViewById(R.id.tv_finish));
        toast("已处理");
        assertEquals("已处理", text(row(rv, 0), R.id.tv_statue));

        tap(act.findViewById(R.id.ll_screen));
        // Filtering on checkbox_no after the only call was handled leaves an empty list and the
        // empty-state layout.
        tap(popup().findViewById(R.id.checkbox_no));
        tap(popup().findViewById(R.id.tv_true));
        waitUntil("no open call", () -> rv.getAdapter().getItemCount() == 0);
        assertEquals(View.VISIBLE, act.findViewById(R.id.ll_null_layout).getVisibility());
    }

    @Test
    public void j62_managerPostsAdoptsPicksTheBestCommentMutesAndDeletes() throws Exception {
        ActivityController<VillageMessageManagerActivity> c = open(VillageMessageManagerActivity.class, MANAGER);
        VillageMessageManagerActivity act = c.get();
        RecyclerView rv = list(act, R.id.rv_suggest, 1);

        tap(act.findViewById(R.id.ll_submit_suggest));
        SubmitSuggestManagerActivity post = Robolectric.buildActivity(SubmitSuggestManagerActivity.class,
                waitForStart(SubmitSuggestManagerActivity.class)).setup().get();
        ((EditText) post.findViewById(R.id.et_content)).setText("本周六上午清洗小区外墙，请关好窗户。");
        tap(post.findViewById(R.id.tv_sumbit));
        toast("提交成功");
        // pause then resume makes the list reload, so the new post shows at the top as row 0.
        c.pause().resume();
        waitUntil("the property's post", () -> rv.getAdapter().getItemCount() == 2);
        assertEquals("本周六上午清洗小区外墙，请关好窗户。", text(row(rv, 0), R.id.tv_content));

        // Row 1 is the resident's suggestion that was there before the post.
        tap(row(rv, 1).findViewById(R.id.ll_suggest_use));
        toast("意见已被采纳");
        assertEquals("已采纳", text(row(rv, 1), R.id.tv_suggest_use));

        tap(row(rv, 1).findViewById(R.id.ll_layout));
        VillageSuggestDetailsManagerActivity details = Robolectric.buildActivity(VillageSuggestDetailsManagerActivity.class,
                waitForStart(VillageSuggestDetailsManagerActivity.class)).setup().get();
        RecyclerView comments = list(details, R.id.rv_comment, 1);
        // Comment actions open on a long click, not a tap.
        row(comments, 0).findViewById(R.id.ll_layout).performLongClick();
        tap(popup().findViewById(R.id.bt_good));
        toast("设置最优评论成功");
        waitUntil("the best comment", () -> details.findViewById(R.id.ll_good_commtent).getVisibility() == View.VISIBLE);
        assertEquals("收到，物业正在评估。", text(details.getWindow().getDecorView(), R.id.tv_good_suggest));

        tap(details.findViewById(R.id.img_deal_advice));
        tap(popup().findViewById(R.id.bt_forbiden));
        tap(popup().findViewById(R.id.tv_true));
        toast("禁言成功");
        // The resident's new post through the API is refused with this errmsg, which proves the
        // mute reached the server.
        assertEquals("您已被禁言", api(loginAs("13800000001"), HttpAddress.SUBMIT_BILLAGE_SUGGEST,
                "{\"villageId\":1,\"content\":\"再提一条\"}").getString("errmsg"));

        // The api call above logged in the resident, so the manager's session is restored before
        // the UI acts again.
        loginAs(MANAGER);
        tap(details.findViewById(R.id.img_deal_advice));
        tap(popup().findViewById(R.id.bt_delect));
        tap(popup().findViewById(R.id.tv_true));
        toast("建议删除成功");
        // Deleting the suggestion closes the details screen; a reload of the list then shows one
        // item again.
        assertTrue(details.isFinishing());
        c.pause().resume();
        waitUntil("the deleted suggestion gone", () -> rv.getAdapter().getItemCount() == 1);
    }

    @Test
    public void j64_managerReplacesThePoliceOfficerWithAPhoto() throws Exception {
        PoliceManagerActivity act = open(PoliceManagerActivity.class, MANAGER).get();
        EditText name = act.findViewById(R.id.et_name);
        waitUntil("the officer", () -> "陈警官".equals(name.getText().toString()));
        // A blank name is refused before any request.
        name.setText(" ");
        tap(act.findViewById(R.id.tv_save));
        assertEquals("请输入民警姓名", ShadowToast.getTextOfLatestToast());

        // leftPicUrl changes only once the picked photo has been uploaded, so its old value is
        // kept to wait on.
        String old = act.leftPicUrl;
        pickPhoto(act, act.findViewById(R.id.img_up_pic));
        waitUntil("the photo to upload", () -> !act.leftPicUrl.equals(old));
        String url = act.leftPicUrl;
        // An uploaded photo's URL starts with the back end's files path.
        assertTrue(url, url.startsWith(HttpAddress.BASE_URL + "files/u"));
        name.setText("林警官");
        ((EditText) act.findViewById(R.id.et_phone)).setText("0571-87000120");
        ((EditText) act.findViewById(R.id.et_code)).setText("0571002");
        tap(act.findViewById(R.id.tv_save));
        toast("民警信息保存成功");
        assertTrue(act.isFinishing());

        // Read as a resident through the village details, so the saved officer is what residents
        // now see.
        JSONObject police = api(loginAs("13800000001"), HttpAddress.VILLIAGE_DETAILS + "1", null)
                .getJSONObject("data").getJSONObject("options").getJSONArray("polices").getJSONObject(0);
        assertEquals("林警官", police.getString("name"));
        assertEquals("0571002", police.getString("id"));
        assertEquals(url, police.getString("pic"));
    }

    @Test
    public void j65_managerSwitchesOffGuardCallsAndTheResidentTileRefuses() throws Exception {
        VillageFunctionOpenActivity act = open(VillageFunctionOpenActivity.class, MANAGER).get();
        // The function list for village 1 has 7 rows.
        RecyclerView rv = list(act, R.id.rv, 7);
        tap(rowWith(rv, R.id.tv_type, "呼叫保安").findViewById(R.id.img_deal_no));
        // Toggling outside edit mode is refused with a toast; the first tv_edit tap enters edit
        // mode and the second saves.
        assertEquals("修改前请点击右上角的“编辑”按钮进入编辑状态", ShadowToast.getTextOfLatestToast());
        tap(act.findViewById(R.id.tv_edit));
        tap(rowWith(rv, R.id.tv_type, "呼叫保安").findViewById(R.id.img_deal_no));
        tap(act.findViewById(R.id.tv_edit));
        toast("保存成功");

        // The resident's home grid must now refuse the switched-off function with a popup.
        tile(home("13800000001").findViewById(R.id.gridview_village), "呼叫保安");
        waitUntil("the refusal", () -> shadowOf(app()).getLatestPopupWindow() != null);
        assertEquals("您所在小区暂未开通\n“呼叫保安”功能。", text(popup(), R.id.tv_name));
    }

    @Test
    public void j66_managerRejectsOneApplicationWithAReasonAndApprovesAnother() throws Exception {
        // A new applicant joins through the API, so the manager sees two applications, the new one
        // as row 0.
        api(loginAs("13900006601"), HttpAddress.JOIN_VILLAGE,
                "{\"villageId\":1,\"role\":0,\"type\":0,\"address\":\"1幢-2单元-202\",\"realName\":\"冯七\"}");
        HostManagerActivity act = open(HostManagerActivity.class, MANAGER).get();
        RecyclerView rv = list(act, R.id.rv, 2);
        assertEquals("冯七", text(row(rv, 0), R.id.tv_user));
        assertEquals("吴刚", text(row(rv, 1), R.id.tv_user));

        tap(row(rv, 0).findViewById(R.id.tv_aggree_no));
        View pop = popup();
        tap(pop.findViewById(R.id.tvv_submit));
        // Rejecting needs a reason; submitting without one is refused before any request.
        assertEquals("请填写拒绝原因", ShadowToast.getTextOfLatestToast());
        ((EditText) pop.findViewById(R.id.et_commtent)).setText("房号与产权信息不符");
        tap(pop.findViewById(R.id.tvv_submit));
        toast("审核拒绝");
        assertEquals(1, rv.getAdapter().getItemCount());

        tap(row(rv, 0).findViewById(R.id.tv_aggree));
        toast("审核通过");
        // Approving the last application leaves the list empty, so the empty-state layout shows.
        assertEquals(View.VISIBLE, act.findViewById(R.id.ll_null_layout).getVisibility());

        // The approved applicant is now certified, while the rejected applicant's first record
        // carries the role label checked next.
        assertEquals("已认证", settle("13800000008").getJSONObject("status").getString("label"));
        assertEquals("游客", settle("13900006601").getJSONObject("role").getString("label"));
    }

    private static JSONObject settle(String mobile) throws Exception {
        // Logs in as that mobile and returns its first joined-village record.
        return api(loginAs(mobile), HttpAddress.HAS_JOINED_VILLAGE, null).getJSONArray("data").getJSONObject(0);
    }

    @Test
    public void j67_managerAddsEditsAndDeletesASubAccount() throws Exception {
        ActivityController<VillageCodeManagerActivity> c = open(VillageCodeManagerActivity.class, MANAGER);
        VillageCodeManagerActivity act = c.get();
        RecyclerView rv = list(act, R.id.rv, 1);

        tap(act.findViewById(R.id.tv_add));
        AddNewVillageCodeActivity add = Robolectric.buildActivity(AddNewVillageCodeActivity.class,
                waitForStart(AddNewVillageCodeActivity.class)).setup().get();
        ((EditText) add.findViewById(R.id.et_phone)).setText("13900006701");
        ((EditText) add.findViewById(R.id.et_des)).setText("夜班保安");
        tap(add.findViewById(R.id.tv_add));
        // Adding with no function granted is refused, which is also when the 9-row function list
        // is checked.
        assertEquals("子管理员至少设置一个可操作的功能", ShadowToast.getTextOfLatestToast());
        RecyclerView functions = list(add, R.id.rv, 9);
        rowWith(functions, R.id.tv_type, "呼叫保安").findViewById(R.id.img_can).performClick();
        // img_man is clicked as part of the new account's settings before it is added.
        add.findViewById(R.id.img_man).performClick();
        tap(add.findViewById(R.id.tv_add));
        toast("子账号添加成功");
        c.pause().resume();
        waitUntil("the new account", () -> rv.getAdapter().getItemCount() == 2);
        assertEquals("夜班保安", text(row(rv, 1), R.id.tv_bz_name));

        tap(row(rv, 1).findViewById(R.id.tv_setting));
        VillageCodeSettingActivity set = Robolectric.buildActivity(VillageCodeSettingActivity.class,
                waitForStart(VillageCodeSettingActivity.class)).setup().get();
        RecyclerView granted = list(set, R.id.rv, 9);
        rowWith(granted, R.id.tv_type, "投诉举报").findViewById(R.id.img_can).performClick();
        ((EditText) set.findViewById(R.id.et_des)).setText("夜班保安队长");
        tap(set.findViewById(R.id.tv_fix));
        toast("修改成功");
        // Read as the sub-account: its remark is edited and it now holds two menus, with the newly
        // granted one first.
        JSONObject staff = identities().getJSONObject(0);
        assertEquals("夜班保安队长", staff.getString("remark"));
        assertEquals("投诉举报", staff.getJSONArray("menus").getJSONObject(0).getString("label"));
        assertEquals("呼叫保安", staff.getJSONArray("menus").getJSONObject(1).getString("label"));

        // identities() logged in the sub-account, so the manager logs back in before the list
        // reloads.
        loginAs(MANAGER);
        c.pause().resume();
        waitUntil("the edited remark", () -> "夜班保安队长".equals(text(row(rv, 1), R.id.tv_bz_name)));
        tap(row(rv, 1).findViewById(R.id.tv_delect));
        tap(popup().findViewById(R.id.tv_true));
        toast("子账号删除成功");
        // Once deleted, the sub-account has no identity left in village 1.
        assertEquals(0, identities().length());
    }

    private static JSONArray identities() throws Exception {
        // Logs in as the sub-account itself, so callers must log the manager back in before using
        // the manager UI.
        return api(loginAs("13900006701"), HttpAddress.MY_IDENTIDY + "?villageId=1", null).getJSONArray("data");
    }

    @Test
    public void j68_myPropertyOpensFromTheManagerGrid() throws Exception {
        loginAs(MANAGER);
        // The grid is given a single menu, so "我的物业" is the only tile to find.
        ArrayList<MyIdentyBean.MenusBean> menus = new ArrayList<>();
        menus.add(new MyIdentyBean.MenusBean("app:property", "我的物业"));
        // Extras give village 1, role code "2" and the menu list under "menu".
        Intent i = new Intent(app(), HomePropertyActivity.class).putExtra("villageId", "1").putExtra("role_code", "2").putExtra("menu", menus);
        GridView grid = Robolectric.buildActivity(HomePropertyActivity.class, i).setup().get().findViewById(R.id.gridview_village);
        waitUntil("the grid", () -> grid.getAdapter() != null);
        tile(grid, "我的物业");
        MyPropertyActivity act = Robolectric.buildActivity(MyPropertyActivity.class, waitForStart(MyPropertyActivity.class)).setup().get();
        assertEquals("我的物业", text(act.getWindow().getDecorView(), R.id.tv_title_name));
    }

    /** Picks a photo as a person would (album in the pop); the test plays gallery and crop with a real PNG. */
    private static void pickPhoto(Activity act, View slot) throws Exception {
        // Granting storage and camera up front keeps the photo flow from stopping at a permission
        // request.
        shadowOf(app()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
        tap(slot);
        tap(popup().findViewById(R.id.bt_native));
        ShadowActivity sa = shadowOf(act);
        ShadowActivity.IntentForResult gallery = sa.getNextStartedActivityForResult();
        // The album choice starts the gallery with request code 160 and, after the gallery
        // replies, the crop with 162.
        assertEquals(160, gallery.requestCode);
        // A real PNG is written into the app's external DCIM files folder and returned as the
        // gallery's chosen file.
        File picked = new File(act.getExternalFilesDir(Environment.DIRECTORY_DCIM), "police.png");
        writePng(picked);
        sa.receiveResult(gallery.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        ShadowActivity.IntentForResult crop = sa.getNextStartedActivityForResult();
        assertEquals(162, crop.requestCode);
        // The crop's output path comes from its EXTRA_OUTPUT Uri; a PNG is written there before
        // reporting success, so the activity finds a cropped file.
        writePng(new File(((Uri) crop.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath()));
        sa.receiveResult(crop.intent, Activity.RESULT_OK, new Intent());
    }

    private static void writePng(File f) throws Exception {
        // mkdirs makes sure the target folder exists, because ImageIO.write cannot create it.
        f.getParentFile().mkdirs();
        BufferedImage img = new BufferedImage(24, 24, BufferedImage.TYPE_INT_RGB);
        // Each pixel is the base colour plus x*y, so the image is a gradient rather than flat:
        // (0,0) holds 0x2255aa and (23,23) holds 0x2255aa plus 529.
        for (int x = 0; x < 24; x++) for (int y = 0; y < 24; y++) img.setRGB(x, y, 0x2255aa + x * y);
        ImageIO.write(img, "png", f);
    }
}
