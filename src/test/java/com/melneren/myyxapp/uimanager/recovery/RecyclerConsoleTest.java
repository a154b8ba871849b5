/*
 * Checks the recycler console against the test server. j69 creates a resident's door-to-door order
 * over direct HTTP, then the recycler account takes it, enters a category and a weight, and the QR
 * shown is decoded and compared with the order number. j74 changes the village, saves duty hours
 * and the off-duty state, and reopens the screen to read them back. api sends synchronous
 * authorised calls and fails unless errno is 0. row polls until a row of a pager tab's list is
 * bound. Each test builds on server state created by its own earlier steps, so the steps must run
 * in order.
 */
package com.melneren.myyxapp.uimanager.recovery;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.king.zxing.util.CodeUtils;
import com.lzy.okgo.OkGo;
import com.melneren.myyxapp.R;
import com.melneren.myyxapp.StandInTest;
import com.melneren.myyxapp.config.HttpAddress;
import com.melneren.myyxapp.view.SwitchButton;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import okhttp3.Dispatcher;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

import static com.melneren.myyxapp.uiuser.homeservice.HomeServicesTest.dragRows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J69: the recycler takes a resident's door-to-door order, enters what was weighed and shows the QR the resident scans. */
@RunWith(RobolectricTestRunner.class)
public class RecyclerConsoleTest extends StandInTest {

    private static JSONObject api(String token, String method, String url, String json) throws Exception {
        // A null json gives a null body, which is what OkHttp requires for GET.
        RequestBody body = json == null ? null : RequestBody.create(MediaType.parse("application/json"), json);
        String reply = new OkHttpClient().newCall(new Request.Builder().url(url).method(method, body)
                .header("Authorization", "Bearer " + token).build()).execute().body().string();
        JSONObject o = new JSONObject(reply);
        // The raw reply is the failure message, so the server's error text appears when errno is
        // not 0.
        assertEquals(reply, 0, o.getInt("errno"));
        return o;
    }

    /** The row at position i of tab page's list, once laid out. */
    private static View row(GoDoorRecoveryActivity act, int page, int i) {
        // A one-element array lets the polling lambda hand the found list back out.
        RecyclerView[] rv = new RecyclerView[1];
        waitUntil("row " + i + " of tab " + page, () -> {
            // Each poll advances the main looper 20 ms, so pending fragment transactions and
            // network callbacks get to run.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            // The page fragment is found by the tag FragmentPagerAdapter builds from the pager id
            // and the page position.
            androidx.fragment.app.Fragment f = act.getSupportFragmentManager()
                    .findFragmentByTag("android:switcher:" + R.id.vp_order_reco + ":" + page);
            // The fragment, or its view, is missing until that page has been created.
            rv[0] = f == null || f.getView() == null ? null : f.getView().findViewById(R.id.rv_order);
            // findViewHolderForAdapterPosition stays null until the row is bound and laid out.
            return rv[0] != null && rv[0].findViewHolderForAdapterPosition(i) != null;
        });
        return rv[0].findViewHolderForAdapterPosition(i).itemView;
    }

    @Test
    public void j69_acceptWeighAndShowTheQrForTheResident() throws Exception {
        String resident = loginAs("13800000001");
        // Weight is sent in thousandths of the shown unit. This 3000 later shows as "3.0公斤", and
        // the 2.5 typed below comes back as "2500".
        api(resident, "POST", HttpAddress.SUBMIT_RECOVER_ORDER, "{\"address\":\"\",\"addressId\":\"551\",\"catalogId\":\"712\","
                + "\"isPackage\":false,\"villageId\":\"1\",\"woa\":\"3000\",\"type\":\"2\"}");
        // The first row of the resident's order list is taken as the new order. Its number must
        // appear in the QR later.
        String no = api(resident, "GET", HttpAddress.RECOVER_ORDER_LIST, null).getJSONObject("data")
                .getJSONArray("rows").getJSONObject(0).getString("orderNumber");

        loginAs("13800000004");
        // The recycler console takes roleCode and villageId as string extras.
        Intent i = new Intent(RuntimeEnvironment.getApplication(), GoDoorRecoveryActivity.class)
                .putExtra("roleCode", "1").putExtra("villageId", "1");
        GoDoorRecoveryActivity act = Robolectric.buildActivity(GoDoorRecoveryActivity.class, i).setup().get();
        // Tab 0 lists the open orders, and its row 0 must be the order just created.
        View open = row(act, 0, 0);
        assertEquals("塑料瓶", ((TextView) open.findViewById(R.id.tv_recover_type)).getText().toString());
        assertEquals("3.0公斤", ((TextView) open.findViewById(R.id.tv_size)).getText().toString());
        assertEquals("西湖再生资源回收站", ((TextView) act.findViewById(R.id.tv_name)).getText().toString());
        tap(open.findViewById(R.id.tv_get_order_re));
        // Taking the order is asynchronous, so the test waits for the success toast rather than
        // checking right away.
        waitUntil("the order to be taken", () -> "接单成功".equals(ShadowToast.getTextOfLatestToast()));

        ((ViewPager) act.findViewById(R.id.vp_order_reco)).setCurrentItem(1);
        // After the switch to tab 1, the taken order appears there with a data-entry button.
        View taken = row(act, 1, 0);
        TextView enter = taken.findViewById(R.id.tv_zxing_order_re);
        assertEquals("信息录入", enter.getText().toString());
        tap(enter);
        // The entry form is a PopupWindow, reached through the application shadow's latest popup.
        waitUntil("the entry pop", () -> shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() != null);
        View pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        tap(pop.findViewById(R.id.tv_zxing));
        // Generating before a category is chosen is refused. The weight check below comes only
        // after a category is set.
        assertEquals("请先选择回收品类", ShadowToast.getTextOfLatestToast());

        tap(pop.findViewById(R.id.select_new_type));
        // The category picker is a dialog fragment. Confirming with the wheel untouched adds one
        // row to group_type, here 废纸.
        waitUntil("the categories", () -> act.getSupportFragmentManager().findFragmentByTag("slectRecoverType") != null);
        Dialog wheel = ((DialogFragment) act.getSupportFragmentManager().findFragmentByTag("slectRecoverType")).getDialog();
        tap(wheel.findViewById(R.id.tv_true));
        ViewGroup items = pop.findViewById(R.id.group_type);
        assertEquals("废纸", ((TextView) items.getChildAt(0).findViewById(R.id.tv_name)).getText().toString());
        tap(pop.findViewById(R.id.tv_zxing));
        // A row with no weight is refused with a second toast.
        assertEquals("请输入正确的重量", ShadowToast.getTextOfLatestToast());
        ((EditText) items.getChildAt(0).findViewById(R.id.et_length)).setText("2.5");
        tap(pop.findViewById(R.id.tv_zxing));

        // Typing 2.5 and generating again opens the QR dialog fragment, tagged "showzxing".
        waitUntil("the QR", () -> act.getSupportFragmentManager().findFragmentByTag("showzxing") != null);
        Dialog qr = ((DialogFragment) act.getSupportFragmentManager().findFragmentByTag("showzxing")).getDialog();
        assertEquals("请让用户扫码确认回收订单信息", ((TextView) qr.findViewById(R.id.tv_des)).getText().toString());
        BitmapDrawable code = (BitmapDrawable) ((ImageView) qr.findViewById(R.id.img_zxing)).getDrawable();
        // The bitmap is decoded back to text, and it must be the app's own URI carrying the order
        // number.
        assertEquals("myyx://village/" + no + "/recovergarbage", CodeUtils.parseCode(code.getBitmap()));

        // Read back as the resident, the order now has status code 3, price 300 and the item
        // weight 2.5 stored as "2500".
        JSONObject o = api(resident, "GET", HttpAddress.ORDER_RECOVER_ITEM_DETAILS + no + "/items", null).getJSONObject("data");
        assertEquals(3, o.getJSONObject("status").getInt("code"));
        assertEquals(300, o.getInt("price"));
        assertEquals("2500", o.getJSONArray("items").getJSONObject(0).getString("weight"));
    }

    @Test
    public void j74_dutyHoursAndStateAreSavedForTheChosenVillage() throws Exception {
        loginAs("13800000004");
        Intent i = new Intent(RuntimeEnvironment.getApplication(), GoDoorRecoveryActivity.class)
                .putExtra("roleCode", "1").putExtra("villageId", "1");
        GoDoorRecoveryActivity act = Robolectric.buildActivity(GoDoorRecoveryActivity.class, i).setup().get();
        TextView village = act.findViewById(R.id.tv_village_name);
        // The console first shows the village from the villageId extra.
        waitUntil("the village name", () -> "西湖花苑".contentEquals(village.getText()));
        tap(act.findViewById(R.id.ll_change_village));
        Dialog pick = ((DialogFragment) act.getSupportFragmentManager().findFragmentByTag("selectbindvillage")).getDialog();
        // Dragging the wheel one row picks the next village in the list, 翠苑三区.
        dragRows(pick.findViewById(R.id.view_dong), 1);
        tap(pick.findViewById(R.id.tv_true));
        assertEquals("翠苑三区", village.getText().toString());

        tap(act.findViewById(R.id.tv_work_state));
        // The work-state screen opens for the newly chosen village, as villageId "2", so the
        // choice travels in the intent.
        Intent open = waitForStart(WorkStateSettingActivity.class);
        assertEquals("2", open.getStringExtra("villageId"));
        WorkStateSettingActivity work = Robolectric.buildActivity(WorkStateSettingActivity.class, open).setup().get();
        assertEquals("出勤设置(翠苑三区)", ((TextView) work.findViewById(R.id.tv_title_name)).getText().toString());
        SwitchButton on = work.findViewById(R.id.switch_work);
        // The saved on-duty state loads asynchronously. The empty layout shows that no hours are
        // stored yet.
        waitUntil("the saved state", on::isChecked);
        assertEquals(View.VISIBLE, work.findViewById(R.id.ll_null_layout).getVisibility());

        tap(work.findViewById(R.id.tv_add_time));
        View picker = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        // Dragging the start wheel 9 rows and the end wheel 11 rows gives 09:00 and 11:00, the
        // range read back at the end.
        dragRows(((ViewGroup) picker.findViewById(R.id.view_start_time)).getChildAt(0), 9);
        tap(picker.findViewById(R.id.tv_end_time));
        dragRows(((ViewGroup) picker.findViewById(R.id.view_end_time)).getChildAt(0), 11);
        picker.findViewById(R.id.tv_select).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 1, 1);
        tap(work.findViewById(R.id.tv_save));
        waitUntil("the times saved", () -> "出勤时间设置成功".equals(ShadowToast.getTextOfLatestToast()));
        Dispatcher net = OkGo.getInstance().getOkHttpClient().dispatcher();
        // Saving triggers a reload. Waiting until OkGo's dispatcher has no running or queued calls
        // keeps the reload from racing the off-duty toggle.
        waitUntil("the reload after saving", () -> net.runningCallsCount() + net.queuedCallsCount() == 0);
        tap(work.findViewById(R.id.switch_no_work));
        waitUntil("off duty", () -> "出勤信息设置成功".equals(ShadowToast.getTextOfLatestToast()));

        // A fresh screen built from the same intent reads everything from the server: one time row
        // and off-duty checked.
        WorkStateSettingActivity again = Robolectric.buildActivity(WorkStateSettingActivity.class, open).setup().get();
        RecyclerView times = again.findViewById(R.id.rv_time);
        waitUntil("the times read back", () -> times.getAdapter() != null && times.getAdapter().getItemCount() == 1);
        assertTrue(((SwitchButton) again.findViewById(R.id.switch_no_work)).isChecked());
        times.measure(0, 0);
        // Layout is needed before the time row exists as a child view.
        times.layout(0, 0, 1080, 1920);
        assertEquals("09:00~11:00", ((TextView) times.getChildAt(0).findViewById(R.id.tv_time)).getText().toString());
        assertEquals("上门", ((TextView) times.getChildAt(0).findViewById(R.id.tv_type)).getText().toString());
    }
}
