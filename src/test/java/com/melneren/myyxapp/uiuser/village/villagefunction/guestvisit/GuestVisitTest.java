/*
 * Covers both ends of a visitor pass: a resident registers a visitor and opens the pass QR, then a
 * manager scans it and confirms the arrival. registerAndReadPass logs in the resident, fills the
 * form and enters a plate on the popup keyboard. It then submits, waits for the list row and
 * decodes the QR bitmap from the pass popup with CodeUtils. scan taps the manager's scan icon,
 * builds the scanner it launches, feeds it a decoded Result directly and returns the scanner's
 * result to the manager screen. The manager test registers first in the same test, because both
 * the one visitor in today's list and the pass text come from that step.
 */
package com.melneren.myyxapp.uiuser.village.villagefunction.guestvisit;

import android.Manifest;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;
import com.king.zxing.util.CodeUtils;
import com.melneren.myyxapp.R;
import com.melneren.myyxapp.StandInTest;
import com.melneren.myyxapp.uimanager.ZxingActivity;
import com.melneren.myyxapp.uimanager.property.guestviets.ManagerGuestViestActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J28 (resident registers a visitor and shows the pass QR), J63 (the manager scans it and confirms the arrival). */
@RunWith(RobolectricTestRunner.class)
public class GuestVisitTest extends StandInTest {

    /** Opens the visitor page as the 客人到访 tile does (goVillageFunction's extras). */
    private static <T extends android.app.Activity> T open(Class<T> cls) {
        // Unlike the helpers in the other tests, this does not log in, so each caller runs loginAs
        // before opening a screen.
        Intent i = new Intent(RuntimeEnvironment.getApplication(), cls)
                .putExtra("villageId", "1").putExtra("roomNo", "1幢1单元101").putExtra("villageName", "西湖花苑");
        return Robolectric.buildActivity(cls, i).setup().get();
    }

    private static PopupWindow latestPopup() {
        // The application shadow returns the most recently shown popup, whichever screen showed
        // it.
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    /** The plate keyboard's key with this label. */
    private static View key(RecyclerView keys, String label) {
        // A RecyclerView only creates child views after measure and layout; the large bounds let
        // the keys inside 1080x1920 get views to search.
        keys.measure(0, 0);
        keys.layout(0, 0, 1080, 1920);
        for (int i = 0; i < keys.getChildCount(); i++) {
            TextView k = keys.getChildAt(i).findViewById(R.id.tv_key);
            if (label.contentEquals(k.getText())) return k;
        }
        // A missing label fails the test at once rather than clicking the wrong key.
        throw new AssertionError("no key " + label);
    }

    /** Registers 王五 as 张三's visitor on the resident page and returns the text of the pass QR shown. */
    private String registerAndReadPass() throws Exception {
        loginAs("13800000001");
        GuestVisitActivity act = open(GuestVisitActivity.class);
        RecyclerView list = act.findViewById(R.id.rv_guest);
        // Waiting for the empty-state view means the first load of today's list has finished, so
        // the later count of 1 is the new visitor.
        waitUntil("today's empty list", () -> act.findViewById(R.id.ll_null_data).getVisibility() == View.VISIBLE);

        ((EditText) act.findViewById(R.id.et_name)).setText("王五");
        ((EditText) act.findViewById(R.id.et_phone)).setText("13912345678");
        ((EditText) act.findViewById(R.id.et_reason)).setText("探亲");
        tap(act.findViewById(R.id.ll_select_car));
        RecyclerView keys = latestPopup().getContentView().findViewById(R.id.app_car_palate_keyboard);
        // The keys are typed in order (province, letter, five digits, confirm); the screen then
        // splits the plate into the province and the remaining six characters.
        for (String k : new String[]{"浙", "A", "1", "2", "3", "4", "5", "确定"}) key(keys, k).performClick();
        assertEquals("浙", ((TextView) act.findViewById(R.id.tv_car_address)).getText().toString());
        assertEquals("A12345", ((TextView) act.findViewById(R.id.tv_car_num)).getText().toString());
        tap(act.findViewById(R.id.tv_submit));
        waitUntil("the visitor to be listed", () -> list.getAdapter() != null && list.getAdapter().getItemCount() == 1);
        assertEquals("提交成功", ShadowToast.getTextOfLatestToast());
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
        View row = list.getChildAt(0);
        assertEquals("王五", ((TextView) row.findViewById(R.id.tv_name)).getText().toString());
        // The row masks the phone to its first three and last three digits: 13912345678 becomes
        // 139*678.
        assertEquals("139*678", ((TextView) row.findViewById(R.id.tv_phone)).getText().toString());

        // The storage permissions are granted before the pass is opened, so no permission prompt
        // interrupts showing the QR.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        tap(row.findViewById(R.id.tv_look));
        PopupWindow pop = latestPopup();
        assertTrue(pop.isShowing());
        Bitmap qr = ((BitmapDrawable) ((ImageView) pop.getContentView().findViewById(R.id.img_zxing)).getDrawable()).getBitmap();
        // The decoded QR text is returned so the manager test can scan exactly what the resident
        // was shown.
        return CodeUtils.parseCode(qr);
    }

    /** Opens the scanner from the visitor records and lets it read the given code. */
    private static void scan(ManagerGuestViestActivity act, String code) {
        tap(act.findViewById(R.id.img_zxing));
        ShadowActivity.IntentForResult scan = shadowOf(act).getNextStartedActivityForResult();
        assertEquals(ZxingActivity.class.getName(), scan.intent.getComponent().getClassName());
        // The scanner is built from the intent the manager screen started, so it sees any extras
        // the screen passed.
        ZxingActivity zx = Robolectric.buildActivity(ZxingActivity.class, scan.intent).setup().get();
        // Calling the scan callback with a ready Result replaces the camera; the scanner is
        // expected to finish at once.
        zx.onScanResultCallback(new Result(code, null, null, BarcodeFormat.QR_CODE));
        assertTrue(zx.isFinishing());
        // Passing the scanner's result code and intent back through receiveResult is how the
        // manager screen receives the scanned text.
        shadowOf(act).receiveResult(scan.intent, shadowOf(zx).getResultCode(), shadowOf(zx).getResultIntent());
    }

    @Test
    public void j28_residentRegistersAVisitorAndShowsTheirPass() throws Exception {
        String pass = registerAndReadPass();
        // The pass text must follow the app's visitor pattern, with a numeric village id before
        // the visitor suffix.
        assertTrue(pass, pass.matches("myyx://village/\\d+/visitor"));
    }

    @Test
    public void j28_formAsksForNameValidPhoneAndReasonInTurn() throws Exception {
        loginAs("13800000001");
        GuestVisitActivity act = open(GuestVisitActivity.class);
        View submit = act.findViewById(R.id.tv_submit);
        tap(submit);
        assertEquals("请输入客人姓名", ShadowToast.getTextOfLatestToast());
        ((EditText) act.findViewById(R.id.et_name)).setText("王五");
        ((EditText) act.findViewById(R.id.et_phone)).setText("2391234567");
        tap(submit);
        assertEquals("请输入正确的访客手机号码", ShadowToast.getTextOfLatestToast());
        ((EditText) act.findViewById(R.id.et_phone)).setText("13912345678");
        tap(submit);
        assertEquals("请输入到访理由", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void j63_managerScansThePassAndConfirmsTheArrival() throws Exception {
        String pass = registerAndReadPass();
        loginAs("13800000003");
        ManagerGuestViestActivity act = open(ManagerGuestViestActivity.class);
        RecyclerView today = act.findViewById(R.id.rv_order);
        waitUntil("today's visitors", () -> today.getAdapter() != null && today.getAdapter().getItemCount() == 1);
        // A code of another kind is refused with a toast and opens no visitor popup.
        scan(act, "myyx://village/1/settle");
        assertEquals("请扫描正确的二维码", ShadowToast.getTextOfLatestToast());
        // Keeping the popup shown so far lets the wait below tell the visitor details apart from
        // it.
        PopupWindow passPop = latestPopup();
        scan(act, pass);

        waitUntil("the visitor's details", () -> latestPopup() != passPop && latestPopup().isShowing());
        View info = latestPopup().getContentView();
        assertEquals("王五", ((TextView) info.findViewById(R.id.tv_name)).getText().toString());
        // The details join the province and the plate number into one string.
        assertEquals("浙A12345", ((TextView) info.findViewById(R.id.tv_car)).getText().toString());
        assertEquals("未到访", ((TextView) info.findViewById(R.id.tv_state)).getText().toString());
        ((EditText) info.findViewById(R.id.et_tem)).setText("36.5");
        tap(info.findViewById(R.id.tv_true));
        waitUntil("the arrival", () -> "客人已确认到访".equals(ShadowToast.getTextOfLatestToast()));
        // The list is measured and laid out again on each poll, so the row view shows the
        // refreshed status rather than an old binding.
        waitUntil("the list to show it", () -> {
            today.measure(0, 0);
            today.layout(0, 0, 1080, 1920);
            return today.getChildCount() == 1 && "已到访".contentEquals(((TextView) today.getChildAt(0).findViewById(R.id.tv_statue)).getText());
        });
    }
}
