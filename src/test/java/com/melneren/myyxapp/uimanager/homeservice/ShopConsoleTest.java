/*
 * Exercises the home-service shop console and its orders and staff lists through Robolectric,
 * checking the back end directly with OkHttp. console fetches the account's identities, picks the
 * shop one and passes it as the "bean" extra, as the identity switch does. In J70 a customer books
 * a service through the API; the shop then accepts it on tab 0 and quotes it on tab 1, and it
 * lands on tab 2. The customer's own order list must then hold the quoted price. In J71 the owner
 * adds a staff member, is refused a short mobile first, then deletes the new member, and the
 * server must be left with one person.
 */
package com.melneren.myyxapp.uimanager.homeservice;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.google.gson.Gson;
import com.melneren.myyxapp.R;
import com.melneren.myyxapp.StandInTest;
import com.melneren.myyxapp.config.HttpAddress;
import com.melneren.myyxapp.entity.MyIdentyBean;
import com.melneren.myyxapp.uimanager.MapShowCanLineActivity;
import com.melneren.myyxapp.uiuser.homeservice.ServiceShopCommentActivity;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** J70–J71: the home-service shop's console, its orders (accept, quote) and its staff. */
@RunWith(RobolectricTestRunner.class)
public class ShopConsoleTest extends StandInTest {

    private static JSONObject api(String method, String url, String token, String json) throws Exception {
        // A null json gives a null body; OkHttp rejects a body on GET and requires one on POST, so
        // callers must pair "GET" with null.
        RequestBody body = json == null ? null : RequestBody.create(MediaType.parse("application/json"), json);
        Request req = new Request.Builder().url(url).header("Authorization", "Bearer " + token).method(method, body).build();
        // try-with-resources closes the response once its body has been read into the JSONObject.
        try (okhttp3.Response r = new OkHttpClient().newCall(req).execute()) {
            return new JSONObject(r.body().string());
        }
    }

    private static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    private static View popup() {
        // The content of the most recent PopupWindow shown anywhere in the app, so call it right
        // after the tap that opens the popup.
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
    }

    /** Opens the console as 我的 → 切换身份 → 家政商家 does: the shop identity from the back end under "bean". */
    private static HomeServiceActivity console(String token) throws Exception {
        JSONArray ids = api("GET", HttpAddress.MY_IDENTIDY, token, null).getJSONArray("data");
        MyIdentyBean bean = null;
        for (int i = 0; i < ids.length(); i++) {
            MyIdentyBean b = new Gson().fromJson(ids.getJSONObject(i).toString(), MyIdentyBean.class);
            // Keeps the identity whose role code is "7"; if several match the last one wins, and
            // if none match the "bean" extra is null.
            if ("7".equals(b.role.code)) bean = b;
        }
        HomeServiceActivity act = Robolectric.buildActivity(HomeServiceActivity.class, new Intent().putExtra("bean", bean)).setup().get();
        // The shop's name appearing marks that its data has loaded from the back end.
        waitUntil("the shop", () -> "钱阿姨家政服务部".equals(text(act.getWindow().getDecorView(), R.id.tv_name)));
        return act;
    }

    /** The order list page at the given tab, once it shows n rows. */
    private static RecyclerView page(HomeServiceOrderActivity act, int tab, int n) {
        ViewPager vp = act.findViewById(R.id.vp_order);
        tap(((TabLayout) act.findViewById(R.id.tab)).getTabAt(tab).view);
        // instantiateItem is used to obtain the fragment that the pager holds for this tab.
        Fragment f = (Fragment) vp.getAdapter().instantiateItem(vp, tab);
        RecyclerView rv = f.getView().findViewById(R.id.rv_village);
        View none = f.getView().findViewById(R.id.ll_null_layout);
        // With n rows the children must also be laid out so getChildAt works; with n = 0 the
        // empty-state layout must be visible instead.
        waitUntil(n + " orders on tab " + tab, () -> rv.getAdapter() != null && rv.getAdapter().getItemCount() == n
                && (n == 0 ? none.getVisibility() == View.VISIBLE : rv.getChildCount() == n));
        return rv;
    }

    @Test
    public void j70_consoleShowsTheShopAndItsOrdersAreAcceptedThenQuoted() throws Exception {
        String user = loginAs("13800000001");
        // The customer books a service through the API, so the shop has one waiting order on tab
        // 0.
        api("POST", HttpAddress.PAY_SERVICE_SHOP_ORDER, user, new JSONObject().put("addressId", "551").put("appointedAt", "2025-01-01")
                .put("appointedTimeRange", "09:00-11:00").put("l2CatalogId", "311").put("remark", "带工具").put("shopId", "801").toString());
        String shop = loginAs("13800000005");
        HomeServiceActivity act = console(shop);
        View home = act.getWindow().getDecorView();
        assertEquals("3.5", text(home, R.id.tv_score));
        // The shop's three services have been added to grouplayout once the count reaches 3.
        waitUntil("the shop's services", () -> ((ViewGroup) act.findViewById(R.id.grouplayout)).getChildCount() == 3);
        assertEquals(View.VISIBLE, act.findViewById(R.id.ll_shop_people).getVisibility());
        tap(act.findViewById(R.id.ll_shop_comment));
        waitForStart(ServiceShopCommentActivity.class);

        tap(act.findViewById(R.id.ll_shop_order));
        HomeServiceOrderActivity orders = Robolectric.buildActivity(HomeServiceOrderActivity.class,
                waitForStart(HomeServiceOrderActivity.class)).setup().get();
        View waiting = page(orders, 0, 1).getChildAt(0);
        assertEquals("带工具", text(waiting, R.id.tv_remark));
        tap(waiting.findViewById(R.id.img_location));
        // The map screen receives the order's latitude as a double; it is compared within a 1e-6
        // tolerance.
        assertEquals(30.2768, waitForStart(MapShowCanLineActivity.class).getDoubleExtra(MapShowCanLineActivity.LA, 0), 1e-6);
        tap(waiting.findViewById(R.id.tv_get_order));
        // Accepting goes through a confirmation popup, after which the order leaves tab 0.
        tap(popup().findViewById(R.id.tv_true));
        page(orders, 0, 0);
        assertEquals("接单成功", ShadowToast.getTextOfLatestToast());

        View accepted = page(orders, 1, 1).getChildAt(0);
        tap(accepted.findViewById(R.id.tv_input_money));
        View pop = popup();
        tap(pop.findViewById(R.id.tv_true));
        // Confirming with no amount is refused before any request.
        assertEquals("请填写报价金额", ShadowToast.getTextOfLatestToast());
        ((EditText) pop.findViewById(R.id.et_all_money)).setText("150.5");
        tap(pop.findViewById(R.id.tv_true));
        page(orders, 1, 0);
        // The quote completes the order: it leaves tab 1 and shows on tab 2.
        assertEquals("订单已完成", ShadowToast.getTextOfLatestToast());
        assertEquals("金额:150.5", text(page(orders, 2, 1).getChildAt(0), R.id.tv_money_end));

        JSONObject mine = api("GET", HttpAddress.MY_SERVICE_ORDER, user, null).getJSONObject("data").getJSONArray("rows").getJSONObject(0);
        assertEquals("待评价", mine.getJSONObject("status").getString("label"));
        // The server holds the price in hundredths: the typed 150.5 is stored as 15050.
        assertEquals(15050, mine.getInt("price"));
    }

    @Test
    public void j71_ownerAddsAndRemovesStaff() throws Exception {
        String shop = loginAs("13800000005");
        tap(console(shop).findViewById(R.id.ll_shop_people));
        ServiceShopPeolpleActivity act = Robolectric.buildActivity(ServiceShopPeolpleActivity.class,
                waitForStart(ServiceShopPeolpleActivity.class)).setup().get();
        RecyclerView rv = act.findViewById(R.id.rv_order);
        // A new shop starts with only its owner in the list.
        waitUntil("the owner", () -> rv.getChildCount() == 1);
        assertEquals("钱秀英(老板)", text(rv.getChildAt(0), R.id.tv_name));

        tap(act.findViewById(R.id.tv_add));
        View pop = popup();
        ((EditText) pop.findViewById(R.id.et_name)).setText("周阿姨");
        ((EditText) pop.findViewById(R.id.et_mobile)).setText("1390000012");
        tap(pop.findViewById(R.id.tv_true));
        assertEquals("请填写正确的员工手机号码", ShadowToast.getTextOfLatestToast());
        ((EditText) pop.findViewById(R.id.et_mobile)).setText("13900000123");
        tap(pop.findViewById(R.id.tv_true));
        waitUntil("the new staff member", () -> rv.getChildCount() == 2);
        assertEquals("员工新增成功", ShadowToast.getTextOfLatestToast());
        View added = rv.getChildAt(1);
        assertEquals("周阿姨 (员工)", text(added, R.id.tv_name));
        assertEquals("13900000123", text(added, R.id.tv_mobile));

        tap(added.findViewById(R.id.tv_delect));
        // Deletion is confirmed in the DialogFragment tagged "showdelectpop", not in a popup
        // window.
        tap(act.getSupportFragmentManager().findFragmentByTag("showdelectpop").getView().findViewById(R.id.tv_true));
        waitUntil("the removal", () -> rv.getChildCount() == 1);
        assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
        // The server must also be back to one person, so the removal is not only on screen.
        assertEquals(1, api("GET", HttpAddress.GET_SHOP_PEOPLE, shop, null).getJSONObject("data").getJSONArray("rows").length());
    }
}
