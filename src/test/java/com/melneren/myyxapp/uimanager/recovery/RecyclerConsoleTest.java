package com.melneren.myyxapp.uimanager.recovery;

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
import com.melneren.myyxapp.R;
import com.melneren.myyxapp.StandInTest;
import com.melneren.myyxapp.config.HttpAddress;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** J69: the recycler takes a resident's door-to-door order, enters what was weighed and shows the QR the resident scans. */
@RunWith(RobolectricTestRunner.class)
public class RecyclerConsoleTest extends StandInTest {

    private static JSONObject api(String token, String method, String url, String json) throws Exception {
        RequestBody body = json == null ? null : RequestBody.create(MediaType.parse("application/json"), json);
        String reply = new OkHttpClient().newCall(new Request.Builder().url(url).method(method, body)
                .header("Authorization", "Bearer " + token).build()).execute().body().string();
        JSONObject o = new JSONObject(reply);
        assertEquals(reply, 0, o.getInt("errno"));
        return o;
    }

    /** The row at position i of tab page's list, once laid out. */
    private static View row(GoDoorRecoveryActivity act, int page, int i) {
        RecyclerView[] rv = new RecyclerView[1];
        waitUntil("row " + i + " of tab " + page, () -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            androidx.fragment.app.Fragment f = act.getSupportFragmentManager()
                    .findFragmentByTag("android:switcher:" + R.id.vp_order_reco + ":" + page);
            rv[0] = f == null || f.getView() == null ? null : f.getView().findViewById(R.id.rv_order);
            return rv[0] != null && rv[0].findViewHolderForAdapterPosition(i) != null;
        });
        return rv[0].findViewHolderForAdapterPosition(i).itemView;
    }

    @Test
    public void j69_acceptWeighAndShowTheQrForTheResident() throws Exception {
        String resident = loginAs("13800000001");
        api(resident, "POST", HttpAddress.SUBMIT_RECOVER_ORDER, "{\"address\":\"\",\"addressId\":\"551\",\"catalogId\":\"712\","
                + "\"isPackage\":false,\"villageId\":\"1\",\"woa\":\"3000\",\"type\":\"2\"}");
        String no = api(resident, "GET", HttpAddress.RECOVER_ORDER_LIST, null).getJSONObject("data")
                .getJSONArray("rows").getJSONObject(0).getString("orderNumber");

        loginAs("13800000004");
        Intent i = new Intent(RuntimeEnvironment.getApplication(), GoDoorRecoveryActivity.class)
                .putExtra("roleCode", "1").putExtra("villageId", "1");
        GoDoorRecoveryActivity act = Robolectric.buildActivity(GoDoorRecoveryActivity.class, i).setup().get();
        View open = row(act, 0, 0);
        assertEquals("塑料瓶", ((TextView) open.findViewById(R.id.tv_recover_type)).getText().toString());
        assertEquals("3.0公斤", ((TextView) open.findViewById(R.id.tv_size)).getText().toString());
        assertEquals("西湖再生资源回收站", ((TextView) act.findViewById(R.id.tv_name)).getText().toString());
        tap(open.findViewById(R.id.tv_get_order_re));
        waitUntil("the order to be taken", () -> "接单成功".equals(ShadowToast.getTextOfLatestToast()));

        ((ViewPager) act.findViewById(R.id.vp_order_reco)).setCurrentItem(1);
        View taken = row(act, 1, 0);
        TextView enter = taken.findViewById(R.id.tv_zxing_order_re);
        assertEquals("信息录入", enter.getText().toString());
        tap(enter);
        waitUntil("the entry pop", () -> shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() != null);
        View pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        tap(pop.findViewById(R.id.tv_zxing));
        assertEquals("请先选择回收品类", ShadowToast.getTextOfLatestToast());

        tap(pop.findViewById(R.id.select_new_type));
        waitUntil("the categories", () -> act.getSupportFragmentManager().findFragmentByTag("slectRecoverType") != null);
        Dialog wheel = ((DialogFragment) act.getSupportFragmentManager().findFragmentByTag("slectRecoverType")).getDialog();
        tap(wheel.findViewById(R.id.tv_true));
        ViewGroup items = pop.findViewById(R.id.group_type);
        assertEquals("废纸", ((TextView) items.getChildAt(0).findViewById(R.id.tv_name)).getText().toString());
        tap(pop.findViewById(R.id.tv_zxing));
        assertEquals("请输入正确的重量", ShadowToast.getTextOfLatestToast());
        ((EditText) items.getChildAt(0).findViewById(R.id.et_length)).setText("2.5");
        tap(pop.findViewById(R.id.tv_zxing));

        waitUntil("the QR", () -> act.getSupportFragmentManager().findFragmentByTag("showzxing") != null);
        Dialog qr = ((DialogFragment) act.getSupportFragmentManager().findFragmentByTag("showzxing")).getDialog();
        assertEquals("请让用户扫码确认回收订单信息", ((TextView) qr.findViewById(R.id.tv_des)).getText().toString());
        BitmapDrawable code = (BitmapDrawable) ((ImageView) qr.findViewById(R.id.img_zxing)).getDrawable();
        assertEquals("myyx://village/" + no + "/recovergarbage", CodeUtils.parseCode(code.getBitmap()));

        JSONObject o = api(resident, "GET", HttpAddress.ORDER_RECOVER_ITEM_DETAILS + no + "/items", null).getJSONObject("data");
        assertEquals(3, o.getJSONObject("status").getInt("code"));
        assertEquals(300, o.getInt("price"));
        assertEquals("2500", o.getJSONArray("items").getJSONObject(0).getString("weight"));
    }
}
