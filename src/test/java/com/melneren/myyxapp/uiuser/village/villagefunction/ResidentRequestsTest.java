/*
 * Drives three resident request screens (repair, complaint and security call) through their
 * validation toasts and a real submit. Each test then reads the manager's view of the data over
 * HTTP and checks that the newest row holds what was typed. open logs the resident in and builds a
 * screen with the village and room extras. submitted waits for the success toast and a closing
 * screen, and managerNewest logs in as the manager and returns row 0 of a list endpoint. For the
 * security call, pickPhoto and writePng play the gallery and crop screens so that a real image is
 * uploaded and can be fetched back.
 */
package com.melneren.myyxapp.uiuser.village.villagefunction;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.melneren.myyxapp.R;
import com.melneren.myyxapp.StandInTest;
import com.melneren.myyxapp.config.HttpAddress;
import com.melneren.myyxapp.uiuser.village.villagefunction.report.ReportActivity;
import com.melneren.myyxapp.uiuser.village.villagefunction.villagefix.VillageFixActivity;
import com.melneren.myyxapp.uiuser.village.villagefunction.villagesafe.VillageSafeActivity;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;

import okhttp3.OkHttpClient;
import okhttp3.Request;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J20–J22: a resident's repair request, complaint and security call, as the property manager then reads them. */
@RunWith(RobolectricTestRunner.class)
public class ResidentRequestsTest extends StandInTest {

    /** Opens a screen with the extras Apputils.goVillageFunction puts for 张三's home in village 1. */
    private static <T extends Activity> T open(Class<T> cls) throws Exception {
        // Logging in before the build means the screen is created with the resident's session
        // already set; the token loginAs returns is not needed here.
        loginAs("13800000001");
        Intent i = new Intent(RuntimeEnvironment.getApplication(), cls)
                .putExtra("villageId", "1").putExtra("roomNo", "1幢-1单元-101").putExtra("villageName", "西湖花苑");
        // setup() runs create, start and resume, so the views are inflated and bound before the
        // test looks them up by id.
        return Robolectric.buildActivity(cls, i).setup().get();
    }

    /** The newest row of a manager list, read as the village's property manager. */
    private static JSONObject managerNewest(String url) throws Exception {
        // Switching to the manager login replaces the resident session; its token goes in a Bearer
        // header and the list is narrowed to village 1 by query string.
        String token = loginAs("13800000003");
        String body = new OkHttpClient().newCall(new Request.Builder().url(url + "?villageId=1")
                .header("Authorization", "Bearer " + token).build()).execute().body().string();
        // Only data.rows[0] is read, so the assertions assume the list puts the newest entry
        // first; an empty rows array throws JSONException instead of failing an assertion.
        return new JSONObject(body).getJSONObject("data").getJSONArray("rows").getJSONObject(0);
    }

    private static void submitted(Activity act) {
        // The success toast only appears after the network reply, so it is polled rather than
        // asserted right after the tap.
        waitUntil("the submit to be accepted", () -> "提交成功".equals(ShadowToast.getTextOfLatestToast()));
        // A finishing activity confirms the screen closed itself once the submit was accepted.
        assertTrue(act.isFinishing());
    }

    @Test
    public void j20_repairRequestNeedsTypeAddressAndContentAndReachesTheManager() throws Exception {
        VillageFixActivity act = open(VillageFixActivity.class);
        EditText address = act.findViewById(R.id.et_input_address);
        EditText content = act.findViewById(R.id.et_input_fix_thing);

        // An empty submit shows that the repair type is checked before the address and the
        // content.
        tap(act.findViewById(R.id.tv_submit));
        assertEquals("请选择报修类型", ShadowToast.getTextOfLatestToast());
        // Choosing the own-home type fills the address from the extras as villageName, a
        // full-width colon, then roomNo.
        tap(act.findViewById(R.id.rl_select_self));
        assertEquals("西湖花苑：1幢-1单元-101", address.getText().toString());
        // Switching to the other type clears that address, so the next submit stops at the address
        // check.
        tap(act.findViewById(R.id.rl_villager_ques));
        assertEquals("", address.getText().toString());
        tap(act.findViewById(R.id.tv_submit));
        assertEquals("请简单描述报修地址", ShadowToast.getTextOfLatestToast());
        // With an address typed, only the content is still missing, which gives the third toast.
        address.setText("北门岗亭旁");
        tap(act.findViewById(R.id.tv_submit));
        assertEquals("请简单描述报修内容", ShadowToast.getTextOfLatestToast());

        content.setText("路灯不亮");
        // The counter shows typed length out of 50: the four characters typed give "4/50".
        assertEquals("4/50", ((TextView) act.findViewById(R.id.tv_size_fix_thing)).getText().toString());
        tap(act.findViewById(R.id.tv_submit));
        submitted(act);

        JSONObject row = managerNewest(HttpAddress.FIX_MANAGE_LIST);
        assertEquals("路灯不亮", row.getString("content"));
        assertEquals("北门岗亭旁", row.getString("address"));
        // The stored type code 1 belongs to the choice tapped last, not to the own-home choice
        // tapped earlier.
        assertEquals(1, row.getJSONObject("type").getInt("code"));
    }

    @Test
    public void j21_complaintNeedsWhoAndWhatAndReachesTheManager() throws Exception {
        ReportActivity act = open(ReportActivity.class);
        // On the complaint screen the first rule is the reported person's role; tapping rl_recover
        // picks one, and the stored label is checked below.
        tap(act.findViewById(R.id.tv_submit));
        assertEquals("请选择被举报人身份类型", ShadowToast.getTextOfLatestToast());
        tap(act.findViewById(R.id.rl_recover));
        tap(act.findViewById(R.id.tv_submit));
        assertEquals("请描述举报内容", ShadowToast.getTextOfLatestToast());

        ((EditText) act.findViewById(R.id.et_content)).setText("回收员称重缺斤少两");
        tap(act.findViewById(R.id.tv_submit));
        submitted(act);

        JSONObject row = managerNewest(HttpAddress.REPORT_LIST);
        assertEquals("回收员称重缺斤少两", row.getString("content"));
        assertEquals("举报回收员", row.getJSONObject("type").getString("label"));
    }

    @Test
    public void j22_securityCallUploadsAPickedPhotoAndReachesTheManager() throws Exception {
        VillageSafeActivity act = open(VillageSafeActivity.class);
        // With nothing entered, the first check on the security call is the reason text.
        tap(act.findViewById(R.id.tv_submit));
        assertEquals("请描述呼叫保安的原由", ShadowToast.getTextOfLatestToast());

        pickPhoto(act, act.findViewById(R.id.img_up_pic1));
        TextView count = act.findViewById(R.id.tv_pic_num);
        // The slot counter reaches 1/2 only after the upload returns; endsWith ignores any text in
        // front of the count.
        waitUntil("the photo to upload", () -> count.getText().toString().endsWith("1/2"));
        String url = act.leftPicUrl;
        // leftPicUrl holds the server URL of the uploaded photo and must sit under the files/ path
        // of BASE_URL.
        assertTrue(url, url.startsWith(HttpAddress.BASE_URL + "files/"));

        ((EditText) act.findViewById(R.id.et_content)).setText("3幢楼下有陌生人徘徊");
        tap(act.findViewById(R.id.tv_submit));
        submitted(act);

        JSONObject row = managerNewest(HttpAddress.SAFE_LIST);
        assertEquals("3幢楼下有陌生人徘徊", row.getString("content"));
        JSONArray pics = row.getJSONArray("pics");
        // The stored row must reference the exact URL the screen uploaded.
        assertEquals(url, pics.getString(0));
        byte[] stored = new OkHttpClient().newCall(new Request.Builder().url(url).build()).execute().body().bytes();
        // ImageIO.read returns null for bytes it cannot decode, so a non-null result shows the
        // server kept a readable image.
        assertNotNull(ImageIO.read(new java.io.ByteArrayInputStream(stored)));
    }

    /**
     * Picks a photo for a slot as a person would: taps it, grants the permissions, chooses the
     * album in the pop; the test then plays the gallery (a real small PNG it writes) and the
     * crop screen (writes the cropped picture where the app asked), handing both results back.
     */
    private static void pickPhoto(Activity act, android.view.View slot) throws Exception {
        // Granting the storage and camera permissions before the tap lets the slot go straight to
        // its picker pop without a permission prompt.
        ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
        app.grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
        tap(slot);
        PopupWindow pop = app.getLatestPopupWindow();
        // bt_native selects the album; the pop must close once it is chosen.
        tap(pop.getContentView().findViewById(R.id.bt_native));
        assertFalse(pop.isShowing());

        ShadowActivity sa = shadowOf(act);
        ShadowActivity.IntentForResult gallery = sa.getNextStartedActivityForResult();
        // The gallery is started for a result, and the test pins the request code it expects.
        assertEquals(160, gallery.requestCode);
        File picked = new File(act.getExternalFilesDir(Environment.DIRECTORY_DCIM), "picked.png");
        // A real PNG goes in the app's external DCIM folder, and its file Uri becomes the
        // gallery's returned data.
        writePng(picked, 0x3366cc);
        sa.receiveResult(gallery.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));

        // Handing back the gallery result makes the app start a crop screen for a second result.
        ShadowActivity.IntentForResult crop = sa.getNextStartedActivityForResult();
        assertEquals(162, crop.requestCode);
        Uri out = crop.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // The test writes the cropped picture to the app's own EXTRA_OUTPUT path, so the empty
        // RESULT_OK intent is enough for the app to find it.
        writePng(new File(out.getPath()), 0x66cc33);
        sa.receiveResult(crop.intent, Activity.RESULT_OK, new Intent());
    }

    private static void writePng(File f, int rgb) throws Exception {
        // Parent directories are created first because writing the image file needs its folder to
        // exist.
        f.getParentFile().mkdirs();
        BufferedImage img = new BufferedImage(24, 24, BufferedImage.TYPE_INT_RGB);
        // Adding x*y to the base colour (up to 23*23 = 529 at the far corner) gives the 24x24
        // picture pixel variation instead of one flat colour.
        for (int x = 0; x < 24; x++) for (int y = 0; y < 24; y++) img.setRGB(x, y, rgb + x * y);
        ImageIO.write(img, "png", f);
    }
}
