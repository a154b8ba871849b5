/*
 * Checks the promoter's console in GoDoorActivity from binding a village to showing a resident's
 * join code. The promoter logs in and is first told to bind a village. The test plays the scanner
 * round trip by hand, delivering a foreign code and then the real village code. It then picks a
 * building, a unit and a room through the console's dialogs and popup, and decodes the QR that the
 * bind step shows to check the JSON it carries. The field helper reads a private field to detect
 * that the house data arrived, and dialog waits for a tagged DialogFragment to have a view.
 */
package com.melneren.myyxapp.uimanager.godoor;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;
import com.king.zxing.util.CodeUtils;
import com.melneren.myyxapp.R;
import com.melneren.myyxapp.StandInTest;
import com.melneren.myyxapp.uimanager.ZxingActivity;
import com.melneren.myyxapp.uipublic.WithDrawActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J73: the promoter binds their village by scanning its code, enters a resident and shows the join code. */
@RunWith(RobolectricTestRunner.class)
public class PromoterJobTest extends StandInTest {

    private static Object field(Object o, String name) throws Exception {
        // getDeclaredField looks only at the object's own class, not its superclasses, so the
        // field must be declared on GoDoorActivity itself.
        Field f = o.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return f.get(o);
    }

    private static View dialog(GoDoorActivity act, String tag) {
        // A one-element array lets the condition lambda hand out the view it found, since a lambda
        // cannot assign to a local variable.
        View[] v = new View[1];
        waitUntil("dialog " + tag, () -> {
            DialogFragment d = (DialogFragment) act.getSupportFragmentManager().findFragmentByTag(tag);
            // A fragment found by tag may not have a view yet, so both must be present before the
            // wait ends.
            return d != null && (v[0] = d.getView()) != null;
        });
        return v[0];
    }

    @Test
    public void j73_bindTheVillageByItsCodeThenShowAResidentsJoinCode() throws Exception {
        loginAs("13800000009");
        GoDoorActivity act = Robolectric.buildActivity(GoDoorActivity.class).setup().get();
        // Checked straight after setup: with no village bound, the console asks for one at once.
        assertEquals("请先绑定地推小区", ShadowToast.getTextOfLatestToast());

        tap(act.findViewById(R.id.tv_bind_state));
        Intent scanIntent = waitForStart(ZxingActivity.class);
        assertEquals("1", scanIntent.getStringExtra(ZxingActivity.PAGE_TYPE));
        ZxingActivity scan = Robolectric.buildActivity(ZxingActivity.class, scanIntent).setup().get();
        // Feeds the scanner a village code; the scanner should finish itself with that result.
        scan.onScanResultCallback(new Result("myyx://village/3/settle", null, null, BarcodeFormat.QR_CODE));
        assertTrue(scan.isFinishing());
        // A hand-built result with result code 1 and the text "hello" is delivered first, to check
        // that a foreign code is refused.
        shadowOf(act).receiveResult(scanIntent, 1, new Intent().putExtra(ZxingActivity.ZXING, "hello"));
        assertEquals("请扫描正确的二维码", ShadowToast.getTextOfLatestToast());
        // Then the scanner's real result is delivered, binding the village.
        shadowOf(act).receiveResult(scanIntent, shadowOf(scan).getResultCode(), shadowOf(scan).getResultIntent());
        waitUntil("the village's house grid", () -> {
            try {
                // listData becoming non-null marks that the village's house data has loaded.
                return field(act, "listData") != null;
            } catch (Exception e) {
                // The checked exception from field() is rethrown as an AssertionError, so a
                // reflection failure fails the test.
                throw new AssertionError(e);
            }
        });

        tap(act.findViewById(R.id.ll_frimary));
        tap(act.findViewById(R.id.ll_select_dong));
        // Confirms the dialog's default choice; the decoded address below shows this yields
        // building 1幢 and unit 1.
        tap(dialog(act, "selectdong").findViewById(R.id.tv_true));
        tap(act.findViewById(R.id.ll_dy));
        tap(dialog(act, "selectdy").findViewById(R.id.tv_true));
        tap(act.findViewById(R.id.ll_fj));
        View rooms = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        ((EditText) rooms.findViewById(R.id.et_home_name)).setText("1801");
        RecyclerView rv = rooms.findViewById(R.id.rv_home);
        // Without a measure and layout pass the RecyclerView has no child views, and
        // findViewByPosition(0) would return null.
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1080, 1920);
        rv.getLayoutManager().findViewByPosition(0).findViewById(R.id.rl_layout).performClick();
        tap(rooms.findViewById(R.id.tv_true));

        tap(act.findViewById(R.id.tv_bind));
        View pop = dialog(act, "showzxing");
        assertEquals("请告知用户使用扫码功能入驻小区", ((TextView) pop.findViewById(R.id.tv_des)).getText().toString());
        Bitmap qr = ((BitmapDrawable) ((ImageView) pop.findViewById(R.id.img_zxing)).getDrawable()).getBitmap();
        JSONObject code = new JSONObject(CodeUtils.parseCode(qr));
        assertEquals("3", code.getString("villageId"));
        // The address joins building, unit and room with "-": 1幢, 1 and the typed 1801 give
        // "1幢-1-1801".
        assertEquals("1幢-1-1801", code.getString("address"));
        assertEquals(1, code.getInt("role"));
        assertTrue(code.getBoolean("fromPopularizer"));

        // The two links under the code open the relation detail screen and the withdraw screen.
        tap(act.findViewById(R.id.tv_rela_detail));
        waitForStart(RelaDetailGoDoorActivity.class);
        tap(act.findViewById(R.id.tv_rela));
        waitForStart(WithDrawActivity.class);
    }
}
