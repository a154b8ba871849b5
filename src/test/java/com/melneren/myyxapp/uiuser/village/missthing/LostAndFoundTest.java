/*
 * Drives the lost-and-found list screen and its posting form under Robolectric against the real
 * back end, checking both what the screens show and what the server keeps. openList builds the
 * list activity with the village extras and hands it back only once the RecyclerView has an
 * adapter. row forces a layout pass so rows can be inspected, and count reads the adapter's size.
 * The first test signs in as the author of the one existing post, filters the list by type and
 * deletes the post through a confirm popup. The second signs in as another resident, fills the
 * form, answers the photo picker and the crop step with real image files as activity results,
 * submits, and checks the refreshed list and each row's controls.
 */
package com.melneren.myyxapp.uiuser.village.missthing;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.melneren.myyxapp.R;
import com.melneren.myyxapp.StandInTest;
import com.melneren.myyxapp.uiuser.my.userinfo.UserInfoActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J29 (browse, filter and delete lost &amp; found posts) and J30 (post one with a photo). */
@RunWith(RobolectricTestRunner.class)
public class LostAndFoundTest extends StandInTest {

    /** Opens the list as the 失物招领 tile does (goVillageFunction's extras) and waits for its first load. */
    private static ActivityController<MissThingActivity> openList() {
        Intent i = new Intent(RuntimeEnvironment.getApplication(), MissThingActivity.class)
                .putExtra("villageId", "1").putExtra("roomNo", "").putExtra("villageName", "西湖花苑");
        // setup() takes the activity through create, start and resume, which starts the first
        // load; an adapter on the list is the sign that the load is done, so callers can count
        // rows straight away.
        ActivityController<MissThingActivity> c = Robolectric.buildActivity(MissThingActivity.class, i).setup();
        RecyclerView list = c.get().findViewById(R.id.rv_order);
        waitUntil("the list", () -> list.getAdapter() != null);
        return c;
    }

    /**
     * A RecyclerView only creates and binds child views during layout, so the list is measured and
     * laid out in a 1080 by 5000 box before getChildAt; n indexes the laid-out children, which
     * match adapter positions only while every row fits in that height.
     */
    private static View row(Activity act, int n) {
        RecyclerView list = act.findViewById(R.id.rv_order);
        list.measure(0, 0);
        list.layout(0, 0, 1080, 5000);
        return list.getChildAt(n);
    }

    /**
     * Returns the popup shown last anywhere in the app, so it must be read right after the tap
     * that opens the wanted popup.
     */
    private static PopupWindow latestPopup() {
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    /**
     * Counts the adapter's items rather than laid-out children, so it works without a layout pass.
     */
    private static int count(Activity act) {
        return ((RecyclerView) act.findViewById(R.id.rv_order)).getAdapter().getItemCount();
    }

    @Test
    public void j29_posterFiltersTheListAndDeletesTheirOwnPost() throws Exception {
        // This account wrote the only post, so its row offers delete and hides chat; the other
        // test relies on the opposite.
        loginAs("13800000002");
        MissThingActivity act = openList().get();
        assertEquals(1, count(act));
        View post = row(act, 0);
        assertEquals("在2幢门口捡到一串钥匙，请失主联系我。", ((TextView) post.findViewById(R.id.tv_content)).getText().toString());
        assertEquals(View.VISIBLE, post.findViewById(R.id.ll_delect).getVisibility());
        assertEquals(View.GONE, post.findViewById(R.id.ll_chat).getVisibility());

        // Choosing tv_lost empties the list and shows the empty layout, while tv_get brings the
        // single post back, so the post must be of the tv_get type.
        tap(act.findViewById(R.id.ll_screen));
        act.findViewById(R.id.tv_lost).performClick();
        tap(act.findViewById(R.id.tv_true));
        waitUntil("no lost items", () -> count(act) == 0 && act.findViewById(R.id.ll_null_layout).getVisibility() == View.VISIBLE);
        tap(act.findViewById(R.id.ll_screen));
        act.findViewById(R.id.tv_get).performClick();
        tap(act.findViewById(R.id.tv_true));
        waitUntil("the found item", () -> count(act) == 1);

        // Delete asks first in a popup; its confirm button is reached through the popup's content
        // view, not the activity.
        tap(row(act, 0).findViewById(R.id.ll_delect));
        tap(latestPopup().getContentView().findViewById(R.id.tv_true));
        waitUntil("the post to go", () -> count(act) == 0);
        assertEquals("建议删除成功", ShadowToast.getTextOfLatestToast());
        // Confirming the filter panel again reloads from the server, so an empty list here shows
        // the delete reached the server and was not just dropped from the adapter.
        tap(act.findViewById(R.id.ll_screen));
        tap(act.findViewById(R.id.tv_true));
        waitUntil("the reload", () -> act.findViewById(R.id.ll_null_layout).getVisibility() == View.VISIBLE);
        assertEquals(0, count(act));
    }

    @Test
    public void j30_residentPostsALostItemWithAPhoto() throws Exception {
        // A different account from the post's author, so later its own new post shows delete and
        // the older post shows chat instead.
        loginAs("13800000001");
        ActivityController<MissThingActivity> list = openList();
        tap(list.get().findViewById(R.id.ll_submit));
        Intent form = waitForStart(SubmitMissThingActivity.class);
        SubmitMissThingActivity act = Robolectric.buildActivity(SubmitMissThingActivity.class, form).setup().get();
        assertEquals("发布招领", ((TextView) act.findViewById(R.id.tv_title_name)).getText().toString());

        // Submit checks the type before the text, and each tap stops at the first missing field
        // with its own toast.
        tap(act.findViewById(R.id.tv_submit));
        assertEquals("请先选择物品丢失或拾取类型", ShadowToast.getTextOfLatestToast());
        act.findViewById(R.id.rl_miss_thing).performClick();
        tap(act.findViewById(R.id.tv_submit));
        assertEquals("请大致描述您拾到物品的时间、地点、物品类型等信息", ShadowToast.getTextOfLatestToast());
        ((EditText) act.findViewById(R.id.et_content)).setText("昨晚在北门丢了一把黑色雨伞");

        // The storage and camera permissions are granted before the photo slot is tapped, so the
        // tap can reach the chooser popup.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
        tap(act.findViewById(R.id.img_up_pic1));
        tap(latestPopup().getContentView().findViewById(R.id.bt_native));
        // The picker is started for a result with code 160; a real 32 by 32 PNG is written to the
        // cache and its file Uri returned as the picked data.
        ShadowActivity.IntentForResult pick = shadowOf(act).getNextStartedActivityForResult();
        assertEquals(160, pick.requestCode);
        File photo = new File(act.getCacheDir(), "umbrella.png");
        Bitmap bmp = Bitmap.createBitmap(32, 32, Bitmap.Config.ARGB_8888);
        bmp.eraseColor(Color.BLUE);
        try (FileOutputStream out = new FileOutputStream(photo)) {
            bmp.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // Handing back the pick makes the form start the crop step, which uses its own request
        // code of 162.
        shadowOf(act).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));

        ShadowActivity.IntentForResult crop = shadowOf(act).getNextStartedActivityForResult();
        assertEquals(162, crop.requestCode);
        // The crop app writes its result where the app asked it to.
        Uri cropped = crop.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // The cropped file is written as a JPEG to the path from EXTRA_OUTPUT, and the result
        // intent stays empty because the form reads the image from that Uri.
        try (FileOutputStream out = new FileOutputStream(cropped.getPath())) {
            bmp.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        shadowOf(act).receiveResult(crop.intent, Activity.RESULT_OK, new Intent());
        TextView picNum = act.findViewById(R.id.tv_pic_num);
        // The counter ends in 1/1 only after the photo has uploaded, and submitting before that
        // would send the post without it.
        waitUntil("the photo upload", () -> picNum.getText().toString().endsWith("1/1"));

        tap(act.findViewById(R.id.tv_submit));
        waitUntil("the post", act::isFinishing);
        assertEquals("提交成功", ShadowToast.getTextOfLatestToast());

        // Pausing and resuming the still-open list makes it reload, and the new post comes first,
        // ahead of the older one.
        list.pause().resume();
        waitUntil("the new post", () -> count(list.get()) == 2);
        View mine = row(list.get(), 0);
        assertEquals("昨晚在北门丢了一把黑色雨伞", ((TextView) mine.findViewById(R.id.tv_content)).getText().toString());
        assertEquals(View.VISIBLE, mine.findViewById(R.id.img_thing).getVisibility());
        assertEquals(View.VISIBLE, mine.findViewById(R.id.ll_delect).getVisibility());
        View theirs = row(list.get(), 1);
        assertEquals(View.GONE, theirs.findViewById(R.id.ll_delect).getVisibility());
        assertEquals(View.VISIBLE, theirs.findViewById(R.id.ll_chat).getVisibility());
        // Tapping the other author's avatar opens their profile, with their user id passed as a
        // string extra.
        tap(theirs.findViewById(R.id.img_user));
        assertEquals("10002", waitForStart(UserInfoActivity.class).getStringExtra("userId"));
    }
}
