/*
 * Walks through the 我的 tab and the screens it leads to: the profile, a user's homepage, profile
 * editing and photos, fans and follows, settings, and account deletion. It builds activities under
 * Robolectric and confirms each change on the back end. Private helpers look views up in either an
 * activity or a view, wait for a text or a toast, and act on the latest popup window, which is how
 * the input and choice popups are filled and confirmed. Server-side effects are read through api,
 * which fails the test on any non-zero errno, so an action is checked both on screen and in stored
 * data. Activities started by a tap are caught with waitForStart and, where their content matters,
 * built with open.
 */
package com.melneren.myyxapp.uiuser.my;

import android.Manifest;
import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import com.melneren.myyxapp.R;
import com.melneren.myyxapp.StandInTest;
import com.melneren.myyxapp.config.HttpAddress;
import com.melneren.myyxapp.config.UserUtils;
import com.melneren.myyxapp.uiuser.MainActivity;
import com.melneren.myyxapp.uiuser.my.chat.SingleChatActivity;
import com.melneren.myyxapp.uiuser.my.setting.AboutUsActivity;
import com.melneren.myyxapp.uiuser.my.setting.DelectCodeActivity;
import com.melneren.myyxapp.uiuser.my.setting.FunctionSetActivity;
import com.melneren.myyxapp.uiuser.my.setting.HelpActivity;
import com.melneren.myyxapp.uiuser.my.setting.HomeXyActivity;
import com.melneren.myyxapp.uiuser.my.userinfo.EditInfoActivity;
import com.melneren.myyxapp.uiuser.my.userinfo.MyAttentionActivity;
import com.melneren.myyxapp.uiuser.my.userinfo.MyFansActivity;
import com.melneren.myyxapp.uiuser.my.userinfo.UserInfoActivity;
import com.melneren.myyxapp.uiuser.other.WebActivity;
import com.melneren.myyxapp.utils.PhotoUtils;
import com.melneren.myyxapp.view.SwitchButton;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.file.Files;

import javax.imageio.ImageIO;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J49–J54: the My tab, a user's homepage, profile editing, follows and fans, settings, account deletion. */
@RunWith(RobolectricTestRunner.class)
public class MyTabTest extends StandInTest {

    /** Calls the back end as the given session and returns the reply's data. */
    private static Object api(String token, String method, String url, String json) throws Exception {
        // OkHttp requires a GET to have no body, so a null json leaves the body null; any other
        // call sends the JSON as application/json.
        RequestBody body = json == null ? null : RequestBody.create(MediaType.parse("application/json"), json);
        Request req = new Request.Builder().url(url).header("Authorization", "Bearer " + token).method(method, body).build();
        JSONObject r = new JSONObject(new OkHttpClient().newCall(req).execute().body().string());
        // Any non-zero errno fails the test here, with the whole reply as the message.
        assertEquals(r.toString(), 0, r.getInt("errno"));
        // opt returns the data whatever its type, or null when absent; callers cast it to what
        // they expect.
        return r.opt("data");
    }

    private static JSONObject me(String token) throws Exception {
        return (JSONObject) api(token, "GET", HttpAddress.MY_DATA, null);
    }

    /** Opens the main screen, taps the 我的 tab and waits for the profile to show; returns the tab's view. */
    private static View openMyTab() {
        // A session from loginAs must already exist, since setup runs the activity's whole
        // creation.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        tap(main.findViewById(R.id.ll_tab4));
        // The tab's content lives in a MyFragment; get throws if the tab did not add one.
        View my = main.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof MyFragment).findFirst().get().getView();
        // The tab counts as ready once the id label ends in a digit and the own id is cached for
        // the screens opened later.
        waitUntil("the profile", () -> text(my, R.id.tv_id).matches(".*\\d") && !UserUtils.getSlefUserId(main).isEmpty());
        return my;
    }

    private static <T extends Activity> T open(Class<T> cls, Intent started) {
        return Robolectric.buildActivity(cls, started).setup().get();
    }

    /** A view in an activity or under a view. */
    private static View view(Object in, int id) {
        // Anything that is neither an Activity nor a View fails with ClassCastException.
        return in instanceof Activity ? ((Activity) in).findViewById(id) : ((View) in).findViewById(id);
    }

    private static String text(Object in, int id) {
        return ((TextView) view(in, id)).getText().toString();
    }

    private static boolean shown(Object in, int id) {
        return view(in, id).getVisibility() == View.VISIBLE;
    }

    private static void waitText(Object in, int id, String expected) {
        waitUntil(expected, () -> expected.equals(text(in, id)));
    }

    private static void waitToast(String text) {
        waitUntil("toast " + text, () -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    private static View popup() {
        // Always the most recent popup window the application shadow has seen, so this returns
        // whatever popup the last tap opened.
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
    }

    /** Types into the open input popup and confirms. */
    private static void fill(String value) {
        ((EditText) popup().findViewById(R.id.et_sign)).setText(value);
        // popup is looked up again for the button, which reaches the same latest window.
        tap(popup().findViewById(R.id.tv_true));
    }

    private static View row(Object in, int pos) {
        RecyclerView rv = (RecyclerView) view(in, R.id.rv);
        // The wait counts attached children, and getChildAt indexes them too, so pos matches an
        // adapter position only while the list sits at its top.
        waitUntil("row " + pos, () -> rv.getChildCount() > pos);
        return rv.getChildAt(pos);
    }

    @Test
    public void j49_myTabShowsTheProfileAndSetsTheSignature() throws Exception {
        String token = loginAs("13800000002");
        View my = openMyTab();
        assertEquals("李四", text(my, R.id.tv_name));
        assertEquals("小苑id：10002", text(my, R.id.tv_id));
        assertEquals("积分：300", text(my, R.id.tv_jf_num));
        assertEquals("绿能值：80", text(my, R.id.tv_gp_num));
        assertEquals("距离升级：1920", text(my, R.id.tv_next_leavl));
        // With no signature yet, the add row is shown.
        assertTrue(shown(my, R.id.ll_add_self_introduce));

        tap(view(my, R.id.ll_add_self_introduce));
        // A blank signature is refused with a toast, and nothing is sent.
        fill("   ");
        assertEquals("请输入个人签名内容", ShadowToast.getTextOfLatestToast());
        // Surrounding spaces are trimmed: the screen and the server both end up with the four
        // characters in between.
        fill("  邻里互助  ");
        waitToast("个人签名设置成功");
        waitText(my, R.id.tv_self_introduce, "邻里互助");
        // Once a signature exists, the edit row replaces the add row.
        assertTrue(shown(my, R.id.ll_edit_self_introduce));
        assertFalse(shown(my, R.id.ll_add_self_introduce));
        assertEquals("邻里互助", me(token).getString("intro"));

        tap(view(my, R.id.rl_self_info));
        // Tapping the profile row opens the user's own homepage with id 10002.
        assertEquals("10002", waitForStart(UserInfoActivity.class).getStringExtra("userId"));
    }

    @Test
    public void j50_ownHomepageSignsAndLeadsToEditFollowsAndFans() throws Exception {
        loginAs("13800000002");
        tap(view(openMyTab(), R.id.rl_self_info));
        UserInfoActivity page = open(UserInfoActivity.class, waitForStart(UserInfoActivity.class));
        waitText(page, R.id.tv_sign, "嘿！还没签名，点击填写~");
        assertEquals("李四", text(page, R.id.tv_name));
        // On one's own page the follow row hides and the edit button shows. The bottom bar hides
        // only after a later update, hence the wait.
        assertFalse(shown(page, R.id.rl_attention_layout));
        assertTrue(shown(page, R.id.img_edit));
        waitUntil("the guest's publish bar to hide", () -> view(page, R.id.rl_bottom_layout).getVisibility() == View.GONE);

        // On one's own page, tapping the signature opens the input popup to change it.
        tap(view(page, R.id.tv_sign));
        fill("新签名");
        waitToast("个人签名设置成功");
        assertEquals("新签名", text(page, R.id.tv_sign));

        tap(view(page, R.id.img_edit));
        waitForStart(EditInfoActivity.class);
        tap(view(page, R.id.ll_attention));
        waitForStart(MyAttentionActivity.class);
        tap(view(page, R.id.ll_fans));
        waitForStart(MyFansActivity.class);
    }

    @Test
    public void j50_otherUsersPageFollowsUnfollowsListsThreadsAndChatsOnlyWhereAllowed() throws Exception {
        String token = loginAs("13800000003");
        UserInfoActivity page = open(UserInfoActivity.class, new Intent().putExtra("userId", "10002"));
        // Another viewer sees the third-person prompt, with no edit button and the followed state
        // hidden.
        waitText(page, R.id.tv_sign, "嘿！她还没设置签名~");
        assertFalse(shown(page, R.id.img_edit));
        assertFalse(shown(page, R.id.ll_attention_ok));

        // Following takes the viewer's follows from 0 to 1, and unfollowing brings it back to 0.
        tap(view(page, R.id.ll_attention_no));
        waitToast("关注成功");
        waitUntil("the followed state", () -> shown(page, R.id.ll_attention_ok));
        assertEquals(1, me(token).getInt("follows"));
        tap(view(page, R.id.ll_attention_ok));
        waitToast("取消关注成功");
        waitUntil("the unfollowed state", () -> shown(page, R.id.ll_attention_no));
        assertEquals(0, me(token).getInt("follows"));

        // 10002 has private chat off (its chat switch starts off in j51), so the tap toasts and
        // starts nothing.
        tap(view(page, R.id.rl_chat_layout));
        assertEquals("抱歉，该用户已关闭私聊功能", ShadowToast.getTextOfLatestToast());
        assertNull(nextStarted());

        // 10001's page lists its thread first, shows its estate and allows chat, opening the chat
        // screen with its id.
        UserInfoActivity other = open(UserInfoActivity.class, new Intent().putExtra("userId", "10001"));
        assertEquals("建议在中心花园增加几张长椅，方便老人休息。", text(row(other, 0), R.id.tv_content));
        assertEquals("西湖花苑", text(other, R.id.tv_village_name_current));
        tap(view(other, R.id.rl_chat_layout));
        assertEquals("10001", waitForStart(SingleChatActivity.class).getStringExtra("user_id"));
    }

    @Test
    public void j51_editsNicknameGenderSignatureAndPrivacySwitches() throws Exception {
        String token = loginAs("13800000002");
        openMyTab();
        EditInfoActivity edit = open(EditInfoActivity.class, new Intent());
        waitText(edit, R.id.tv_nice_name, "李四");
        assertEquals("女", text(edit, R.id.tv_sex));
        assertEquals("未设置", text(edit, R.id.tv_sign));
        assertEquals("10002", text(edit, R.id.tv_userid));
        SwitchButton chat = edit.findViewById(R.id.switch_show_chat);
        assertFalse(chat.isChecked());
        assertTrue(((SwitchButton) edit.findViewById(R.id.switch_show_village)).isChecked());

        tap(view(edit, R.id.tv_nice_name));
        // Seventeen characters, one over the limit of 16, are refused.
        fill("一二三四五六七八九十一二三四五六七");
        waitToast("昵称不能超过16个字");
        tap(view(edit, R.id.tv_nice_name));
        // Spaces around the new nickname are trimmed before it is saved.
        fill(" 李小四 ");
        waitToast("昵称设置成功");
        waitText(edit, R.id.tv_nice_name, "李小四");

        tap(view(edit, R.id.tv_sex));
        // The man option is clicked in the gender popup before confirming; the server then stores
        // gender code 1.
        popup().findViewById(R.id.img_man).performClick();
        tap(popup().findViewById(R.id.tv_true));
        waitToast("性别设置成功");
        waitText(edit, R.id.tv_sex, "男");

        tap(view(edit, R.id.tv_sign));
        fill("你好");
        waitToast("个人签名设置成功");
        waitText(edit, R.id.tv_sign, "你好");

        // The chat switch flips from off to on: showPrivateChat turns true while showSettle stays
        // true.
        tap(chat);
        waitToast("设置成功");
        JSONObject mine = me(token);
        assertEquals("李小四", mine.getString("nickname"));
        assertEquals(1, mine.getJSONObject("gender").getInt("code"));
        assertTrue(mine.getJSONObject("options").getBoolean("showPrivateChat"));
        assertTrue(mine.getJSONObject("options").getBoolean("showSettle"));
    }

    /** Writes a small real PNG where a picker, camera or crop app would have put it. */
    private static void writePng(File f) throws Exception {
        // The parent folders are created first because a target folder may not exist yet. One
        // pixel is coloured so the image is not blank, and its 40-pixel width is checked after
        // upload.
        f.getParentFile().mkdirs();
        BufferedImage img = new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB);
        img.setRGB(3, 4, 0xff8800);
        ImageIO.write(img, "png", f);
    }

    @Test
    public void j51_avatarFromGalleryAndBackgroundFromCameraAreCroppedAndUploaded() throws Exception {
        String token = loginAs("13800000002");
        openMyTab();
        // Storage and camera permissions are granted so the picker and camera options can start
        // their intents.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
        EditInfoActivity edit = open(EditInfoActivity.class, new Intent());
        // The shadow records activities started for a result and lets the test deliver their
        // results.
        ShadowActivity act = shadowOf(edit);
        waitText(edit, R.id.tv_nice_name, "李四");

        tap(view(edit, R.id.img_acvter_fix));
        tap(popup().findViewById(R.id.bt_native));
        Intent pick = act.getNextStartedActivityForResult().intent;
        File picked = new File(edit.getCacheDir(), "picked.png");
        writePng(picked);
        // The gallery result is handed back as a file URI to the image just written, which sends
        // the screen on to a crop.
        act.receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        Intent crop = act.getNextStartedActivityForResult().intent;
        assertEquals("com.android.camera.action.CROP", crop.getAction());
        // The crop output goes to the file PhotoUtils keeps for it. The result intent carries
        // nothing, so the screen must read that file.
        writePng(PhotoUtils.TakePic.fileCropUri);
        act.receiveResult(crop, Activity.RESULT_OK, new Intent());
        waitToast("头像设置成功");
        String avatar = me(token).getString("avatar");
        // The stored avatar URL is downloaded and decoded; a width of 40 shows the uploaded bytes
        // were the cropped PNG.
        byte[] up = new OkHttpClient().newCall(new Request.Builder().url(avatar).build()).execute().body().bytes();
        assertEquals(40, ImageIO.read(new ByteArrayInputStream(up)).getWidth());

        tap(view(edit, R.id.ll_change_bg));
        tap(popup().findViewById(R.id.bt_take));
        Intent camera = act.getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        // The camera output is written to PhotoUtils' capture file and the result carries null
        // data. The screen then starts a crop of that file.
        writePng(PhotoUtils.TakePic.fileUri);
        act.receiveResult(camera, Activity.RESULT_OK, null);
        crop = act.getNextStartedActivityForResult().intent;
        writePng(PhotoUtils.TakePic.fileCropUri);
        act.receiveResult(crop, Activity.RESULT_OK, new Intent());
        waitToast("背景图设置成功");
        // The background is checked through 10002's public profile, where the avatar must be
        // unchanged by the background upload.
        JSONObject profile = (JSONObject) api(token, "GET", HttpAddress.LOOK_USER_INFO + "10002/profile", null);
        assertTrue(profile.getString("bg").contains("/files/u"));
        assertEquals(avatar, profile.getString("avatar"));
    }

    @Test
    public void j52_fansAreFollowedBackAndFollowsUnfollowed() throws Exception {
        // The first account follows 10002 through COMMTENT_SUGGEST_SUBMIT, so the second account
        // starts with one fan.
        api(loginAs("13800000001"), "POST", HttpAddress.COMMTENT_SUGGEST_SUBMIT, "{\"followId\":\"10002\",\"followType\":\"user\"}");
        String token = loginAs("13800000002");
        View my = openMyTab();
        assertEquals("1", text(my, R.id.tv_fans_num));

        tap(view(my, R.id.ll_my_fans));
        MyFansActivity fans = open(MyFansActivity.class, waitForStart(MyFansActivity.class));
        assertEquals("张三", text(row(fans, 0), R.id.tv_name));
        // The fan row starts in the not-followed state; following back flips it and makes follows
        // 1.
        assertFalse(shown(row(fans, 0), R.id.tv_attention_ok));
        tap(view(row(fans, 0), R.id.tv_attention_no));
        waitToast("关注成功");
        waitUntil("the followed-back row", () -> shown(row(fans, 0), R.id.tv_attention_ok));
        assertEquals(1, me(token).getInt("follows"));
        // Tapping the fan's avatar opens that fan's homepage, 10001.
        tap(view(row(fans, 0), R.id.img_user));
        assertEquals("10001", waitForStart(UserInfoActivity.class).getStringExtra("userId"));

        tap(view(my, R.id.ll_my_attention));
        MyAttentionActivity follows = open(MyAttentionActivity.class, waitForStart(MyAttentionActivity.class));
        assertEquals("张三", text(row(follows, 0), R.id.tv_name));
        // Unfollowing the only follow empties the list, shown by the empty layout, and follows
        // returns to 0.
        tap(view(row(follows, 0), R.id.tv_attention_ok));
        waitToast("取消关注成功");
        waitUntil("the empty list", () -> shown(follows, R.id.ll_null_layout));
        assertEquals(0, me(token).getInt("follows"));
    }

    @Test
    public void j53_settingsClearCacheSetPrivacyAndOpenHelpAboutAndTerms() throws Exception {
        String token = loginAs("13800000001");
        View my = openMyTab();
        File junk = new File(RuntimeEnvironment.getApplication().getCacheDir(), "junk.bin");
        // 5000 bytes in the cache folder make the size label end in KB.
        Files.write(junk.toPath(), new byte[5000]);
        tap(view(my, R.id.ll_setting));
        SettingActivity settings = open(SettingActivity.class, waitForStart(SettingActivity.class));
        assertTrue(text(settings, R.id.tv_cache), text(settings, R.id.tv_cache).endsWith("KB"));
        tap(view(settings, R.id.ll_clear_cache));
        assertEquals("清除成功", ShadowToast.getTextOfLatestToast());
        // Clearing resets the label to 0K and deletes the file.
        assertEquals("0K", text(settings, R.id.tv_cache));
        assertFalse(junk.exists());

        tap(view(settings, R.id.ll_function_set));
        FunctionSetActivity privacy = open(FunctionSetActivity.class, waitForStart(FunctionSetActivity.class));
        SwitchButton village = privacy.findViewById(R.id.switch_show_village);
        // The village switch shows on once loaded; turning it off sets showSettle to false on the
        // server.
        waitUntil("the switches", village::isChecked);
        tap(village);
        waitToast("设置成功");
        assertFalse(me(token).getJSONObject("options").getBoolean("showSettle"));
        assertFalse(village.isChecked());

        tap(view(settings, R.id.ll_help));
        HelpActivity help = open(HelpActivity.class, waitForStart(HelpActivity.class));
        // The third help entry is the account-deletion item.
        assertEquals("账号注销", text(row(help, 2), R.id.tv_title));
        tap(view(help, R.id.tv_line_kf));
        // The online support link opens a chat with user 10000.
        assertEquals("10000", waitForStart(SingleChatActivity.class).getStringExtra("user_id"));

        tap(view(settings, R.id.ll_about_us));
        AboutUsActivity about = open(AboutUsActivity.class, waitForStart(AboutUsActivity.class));
        // Tapping the email copies it to the clipboard, and tapping the phone number starts a tel:
        // view of that number.
        tap(view(about, R.id.tv_fz_email1));
        ClipboardManager clip = (ClipboardManager) about.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("service@mail.example", clip.getPrimaryClip().getItemAt(0).getText().toString());
        tap(view(about, R.id.tv_fz_phone));
        assertEquals("tel:10000000000", nextStarted().getDataString());

        tap(view(settings, R.id.ll_xy));
        HomeXyActivity terms = open(HomeXyActivity.class, waitForStart(HomeXyActivity.class));
        // The terms screen's privacy entry opens the web screen with the privacy page URL.
        tap(view(terms, R.id.ll_private_xy));
        assertEquals("https://service.example/privacy.html", waitForStart(WebActivity.class).getStringExtra("url"));
    }

    @Test
    public void j54_accountDeletionOffersSupportChatAndPhone() throws Exception {
        loginAs("13800000001");
        // Settings is built directly here; the My tab is not needed.
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        tap(view(settings, R.id.ll_delect_code));
        DelectCodeActivity delete = open(DelectCodeActivity.class, waitForStart(DelectCodeActivity.class));
        tap(view(delete, R.id.tv_delect));
        // The deletion popup's tv_line option opens a dialog fragment tagged "phone" that offers
        // chat or a call.
        tap(popup().findViewById(R.id.tv_line));
        DialogFragment ways = (DialogFragment) delete.getSupportFragmentManager().findFragmentByTag("phone");
        tap(ways.getView().findViewById(R.id.bt_chat));
        // The chat option opens a chat with support user 10000.
        assertEquals("10000", waitForStart(SingleChatActivity.class).getStringExtra("user_id"));

        tap(view(delete, R.id.tv_phone));
        Intent dial = nextStarted();
        // ACTION_DIAL only fills in the dialer, so no call permission is involved.
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:12345678900", dial.getDataString());
    }
}
