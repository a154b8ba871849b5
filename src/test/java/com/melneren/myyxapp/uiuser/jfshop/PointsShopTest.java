/*
 * Exercises the points shop, pickup-point selection, goods exchange, the user's exchange list and
 * the map hand-off by driving real activities under Robolectric and checking the back end over
 * HTTP. The static helpers put state in place first: a session via loginAs, a pickup point written
 * straight into preferences, or an order placed through api. This lets each test start partway
 * through a flow. Screen results are read back through text, row and dialog, while credits reads
 * the server balance to confirm that an exchange debits and a cancel refunds. The headless AMap
 * view cannot take gestures, so mapListener pulls the screen's listeners out of the map object by
 * reflection and the test calls them directly.
 */
package com.melneren.myyxapp.uiuser.jfshop;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.amap.api.maps.AMap;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.androidkun.xtablayout.XTabLayout;
import com.king.zxing.util.CodeUtils;
import com.melneren.myyxapp.MyApp;
import com.melneren.myyxapp.R;
import com.melneren.myyxapp.StandInTest;
import com.melneren.myyxapp.config.ConfigSpUtils;
import com.melneren.myyxapp.config.HttpAddress;
import com.melneren.myyxapp.config.UserUtils;
import com.melneren.myyxapp.uimanager.MapShowOnlyActivity;
import com.melneren.myyxapp.uiuser.MainActivity;
import com.melneren.myyxapp.utils.SpSaveUtil;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.Collection;
import java.util.IdentityHashMap;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J44–J48: the points shop, the pickup point map, exchanging goods, my exchanges, map hand-off. */
@RunWith(RobolectricTestRunner.class)
public class PointsShopTest extends StandInTest {
    /**
     * Account used by most tests; the shop shows it holding 5200 points, which the server reports
     * as 520000 credits.
     */
    public static final String USER = "13800000001";

    /** Calls the back end as the given session (test set-up and checks). */
    public static JSONObject api(String url, String token, JSONObject body) throws Exception {
        // Every call carries the session token as a Bearer header; with no body the builder stays
        // a GET.
        Request.Builder b = new Request.Builder().url(url).header("Authorization", "Bearer " + token);
        if (body != null) b.post(RequestBody.create(MediaType.parse("application/json"), body.toString()));
        // The reply is parsed as it comes, with no errno check, so callers index straight into it
        // and a reply without the expected fields fails there with a JSONException.
        return new JSONObject(new OkHttpClient().newCall(b.build()).execute().body().string());
    }

    static long credits(String token) throws Exception {
        // Server balance from data.credits of the profile call. It runs a hundred times the number
        // on screen: 5200 displayed points is 520000 credits, and a 200-point item takes 20000.
        return api(HttpAddress.MY_DATA, token, null).getJSONObject("data").getLong("credits");
    }

    /** Exchanges goods at pickup point 901 as J46 does; returns the order number. */
    public static String placeOrder(String token, String goodsId) throws Exception {
        // Adds one unit to the cart; the product id is the goods id with "1" appended, so goods
        // "1101" becomes product "11011". The reply's data is the cart id used next.
        String cart = api(HttpAddress.JF_BUY_GOODS, token, new JSONObject().put("goodsId", goodsId)
                .put("productId", goodsId + "1").put("number", 1)).getString("data");
        // Turns that cart into an order to be collected at pickup point 901.
        api(HttpAddress.JF_BUY_GOODS_ORDER, token, new JSONObject().put("cartId", cart).put("shipId", "901"));
        // Takes the order number from the first entry of the nested data.data list; with one order
        // on the account, that is the one just placed.
        return api(HttpAddress.JF_BUY_GOODS_ORDER_LIST, token, null).getJSONObject("data")
                .getJSONArray("data").getJSONObject(0).getString("orderSn");
    }

    /** The home screen as after login: it caches the user's own id, which the exchange QR carries. */
    public static ActivityController<MainActivity> openMain(String mobile) throws Exception {
        // The session must exist before setup, since setup runs the activity's whole creation.
        loginAs(mobile);
        ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class).setup();
        // The cached own id matters for j47, whose pickup QR embeds it.
        waitUntil("the own id", () -> !UserUtils.getSlefUserId(c.get()).isEmpty());
        return c;
    }

    /** Pickup point 901 saved as J45 saves it. */
    static void savePickupPoint(Activity act, String id) {
        // Writes the same preferences the map screen writes on submit (j45 reads back exchange_id
        // and exchange_address), with the coordinates that j44 checks on the map hand-off.
        ConfigSpUtils.setUserExchangeAddress(act, "/files/seed-ship-icon.png", "曙光路便民自提点", "曙光路90号一楼",
                "13800000006", "30.2772", "120.1488", id);
    }

    public static String text(View root, int id) {
        // Throws ClassCastException if the view is not a TextView, and NullPointerException if no
        // view has that id.
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    public static String text(Activity act, int id) {
        return ((TextView) act.findViewById(id)).getText().toString();
    }

    public static View row(RecyclerView rv, int position) {
        // Headless views have no size until measured, so the list is measured at exactly 1080 wide
        // and at most 4000 tall, then laid out. Only then do view holders exist for the positions
        // that fit; a position outside them gives no holder and this throws.
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.AT_MOST));
        rv.layout(0, 0, 1080, 4000);
        return rv.findViewHolderForAdapterPosition(position).itemView;
    }

    public static View dialog(FragmentActivity act, String tag) {
        // Idles the main looper so a pending transaction that shows the dialog has run before the
        // lookup; there is no view if no dialog with that tag is showing.
        shadowOf(Looper.getMainLooper()).idle();
        return ((DialogFragment) act.getSupportFragmentManager().findFragmentByTag(tag)).getView();
    }

    /** A listener the screen set on the AMap map, which draws nothing here, so the test plays the gestures. */
    static <T> T mapListener(AMap map, Class<T> type) {
        // type.cast passes null through when nothing is found, so the caller's next call fails
        // with NullPointerException.
        return type.cast(find(map, type, 0, new IdentityHashMap<>()));
    }

    private static Object find(Object o, Class<?> type, int depth, IdentityHashMap<Object, Boolean> seen) {
        // The identity map marks each visited object so cycles end, and a depth past 5 stops the
        // walk. A hit returns at once, so the first match in field order wins.
        if (o == null || depth > 5 || seen.put(o, true) != null) return null;
        // The root itself is never matched, only objects reached from it.
        if (depth > 0 && type.isInstance(o)) return o;
        // Maps contribute their values and collections their elements; arrays are not searched.
        Iterable<?> items = o instanceof Map ? ((Map<?, ?>) o).values() : o instanceof Collection ? (Collection<?>) o : null;
        if (items != null) {
            for (Object e : items) {
                Object r = find(e, type, depth + 1, seen);
                if (r != null) return r;
            }
            // A container's own fields are not walked once its items are exhausted.
            return null;
        }
        // Fields are walked only for classes whose names start with com.amap, climbing
        // superclasses until one falls outside that prefix. Any other object can be a match but is
        // never descended into.
        for (Class<?> c = o.getClass(); c != null && c.getName().startsWith("com.amap"); c = c.getSuperclass()) {
            for (Field f : c.getDeclaredFields()) {
                // Static and primitive fields cannot hold a listener instance, so they are
                // skipped.
                if (Modifier.isStatic(f.getModifiers()) || f.getType().isPrimitive()) continue;
                try {
                    // Reflective access failures are swallowed and that field is passed over.
                    f.setAccessible(true);
                    Object r = find(f.get(o), type, depth + 1, seen);
                    if (r != null) return r;
                } catch (Exception ignored) {
                }
            }
        }
        return null;
    }

    @Test
    public void j44_shopTabShowsPointsCategoriesGoodsAndThePickupPoint() throws Exception {
        ActivityController<MainActivity> c = openMain(USER);
        MainActivity main = c.get();
        // ll_tab2 is the shop tab on the home screen.
        tap(main.findViewById(R.id.ll_tab2));
        waitUntil("the points", () -> "5200".equals(text(main, R.id.tv_jf_num)));
        XTabLayout tabs = main.findViewById(R.id.tab_search);
        // Three categories are expected, with 日用百货 first.
        assertEquals(3, tabs.getTabCount());
        assertEquals("日用百货", text(tabs.getTabAt(0).getCustomView(), R.id.tv_type));
        RecyclerView goods = main.findViewById(R.id.rv_shop);
        waitUntil("the goods", () -> goods.getAdapter() != null && goods.getAdapter().getItemCount() == 2);
        // The second row is goods 1101, as the detail id checked below confirms.
        View item = row(goods, 1);
        assertEquals("抽纸 3包装", text(item, R.id.tv_name));
        assertEquals("200积分", text(item, R.id.tv_jf));

        // Before any point is saved, the label prompts to set one. The set button opens the map
        // picker, which j45 covers, so here the point is written directly.
        assertEquals("暂未设置换购自提点，快去设置吧", text(main, R.id.tv_address_exchange));
        tap(main.findViewById(R.id.tv_go_set));
        waitForStart(JfExchangeAddressSelectActivity.class);
        savePickupPoint(main, "901");
        // The pause and resume cycle lets the screen pick up the point written to preferences
        // behind its back.
        c.pause().resume();
        assertEquals("地址:曙光路90号一楼", text(main, R.id.tv_address_exchange));
        assertEquals(View.GONE, main.findViewById(R.id.tv_go_set).getVisibility());
        // With a point saved, the set button hides and the location row passes the point's name
        // and latitude to the map screen.
        tap(main.findViewById(R.id.ll_location));
        Intent map = waitForStart(MapShowOnlyActivity.class);
        assertEquals("导航-曙光路便民自提点", map.getStringExtra(MapShowOnlyActivity.TITLE));
        assertEquals(30.2772, map.getDoubleExtra(MapShowOnlyActivity.LA, 0), 1e-9);

        // Tapping the goods row opens its details with goods id 1101.
        tap(item.findViewById(R.id.ll_layout));
        assertEquals("1101", waitForStart(JfGoodsDetailsActivity.class).getStringExtra(JfGoodsDetailsActivity.GOODSID));
        tap(main.findViewById(R.id.img_my_exchange));
        waitForStart(MyExchangeGoodsActivity.class);
    }

    @Test
    public void j44_myTabPointsShopEntryShowsTheShop() throws Exception {
        MainActivity main = openMain(USER).get();
        tap(main.findViewById(R.id.ll_tab4));
        tap(main.findViewById(R.id.rl_jf_shop));
        // The started intent is turned into a real activity so that its own points, tabs and goods
        // can be checked.
        JfShopActivity act = Robolectric.buildActivity(JfShopActivity.class, waitForStart(JfShopActivity.class)).setup().get();
        waitUntil("the points", () -> "5200".equals(text(act, R.id.tv_jf_num)));
        assertEquals(3, ((XTabLayout) act.findViewById(R.id.tab_search)).getTabCount());
        RecyclerView goods = act.findViewById(R.id.rv_shop);
        waitUntil("the goods", () -> goods.getAdapter() != null && goods.getAdapter().getItemCount() == 2);
        tap(row(goods, 1).findViewById(R.id.ll_layout));
        assertEquals("1101", waitForStart(JfGoodsDetailsActivity.class).getStringExtra(JfGoodsDetailsActivity.GOODSID));
    }

    @Test
    public void j45_pickupPointPickedOnTheMapIsSaved() throws Exception {
        loginAs(USER);
        // Agreement, map SDK initialisation and location permission are put in place before the
        // screen is built, so its creation runs with them.
        ConfigSpUtils.saveHasAggreeXy(RuntimeEnvironment.getApplication());
        MyApp.getInstance().initGaoDe(true);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION);
        JfExchangeAddressSelectActivity act = Robolectric.buildActivity(JfExchangeAddressSelectActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        // Submitting with nothing picked only toasts.
        tap(act.findViewById(R.id.tv_submit));
        assertEquals("请先在地图上选择您换购商品的自提点", ShadowToast.getTextOfLatestToast());

        AMap map = ((MapView) act.findViewById(R.id.map)).getMap();
        // Ending a camera move is what makes the screen look for points near the new centre; it is
        // played here at zoom 15 with no tilt or bearing.
        mapListener(map, AMap.OnCameraChangeListener.class).onCameraChangeFinish(new CameraPosition(new LatLng(30.2741, 120.1551), 15, 0, 0));
        // markerList is private, so it is read by reflection; it maps a point id to its marker,
        // and both points near the centre end up in it.
        Field f = JfExchangeAddressSelectActivity.class.getDeclaredField("markerList");
        f.setAccessible(true);
        @SuppressWarnings("unchecked") Map<String, Marker> markers = (Map<String, Marker>) f.get(act);
        waitUntil("the pickup points", () -> markers.size() == 2);
        assertEquals("杭州市", text(act, R.id.tv_current_city));

        // Clicking marker 901 selects that point and shows its name.
        mapListener(map, AMap.OnMarkerClickListener.class).onMarkerClick(markers.get("901"));
        assertEquals("曙光路便民自提点", text(act, R.id.tv_address));
        tap(act.findViewById(R.id.tv_submit));
        assertEquals("自提点设置成功", ShadowToast.getTextOfLatestToast());
        // A successful submit finishes the activity and stores the id and address under the
        // preference keys read below.
        assertTrue(act.isFinishing());
        assertEquals("901", SpSaveUtil.getString(act, "exchange_id", ""));
        assertEquals("曙光路90号一楼", SpSaveUtil.getString(act, "exchange_address", ""));
    }

    private static ActivityController<JfGoodsDetailsActivity> openGoods(String goodsId) {
        // The extra key is the literal "goodsid".
        Intent i = new Intent(RuntimeEnvironment.getApplication(), JfGoodsDetailsActivity.class).putExtra("goodsid", goodsId);
        ActivityController<JfGoodsDetailsActivity> c = Robolectric.buildActivity(JfGoodsDetailsActivity.class, i).setup();
        // Text in the sale count label is taken as the sign that the details have loaded.
        waitUntil("the goods details", () -> !text(c.get(), R.id.tv_sale_num).isEmpty());
        return c;
    }

    /** Taps 立即换购 and confirms in the exchange pop. */
    private static void exchange(JfGoodsDetailsActivity act) {
        tap(act.findViewById(R.id.tv_exchange));
        // The confirm button lives in the dialog tagged exchangepop.
        tap(dialog(act, "exchangepop").findViewById(R.id.tv_true));
    }

    @Test
    public void j46_goodsDetailsExchangeForPointsAtTheSavedPickupPoint() throws Exception {
        String token = loginAs(USER);
        ActivityController<JfGoodsDetailsActivity> c = openGoods("1101");
        JfGoodsDetailsActivity act = c.get();
        assertEquals("抽纸 3包装", text(act, R.id.tv_title_name));
        assertEquals("200", text(act, R.id.tv_need_jf));
        assertEquals("12人已换购", text(act, R.id.tv_sale_num));
        tap(act.findViewById(R.id.tv_exchange));
        // Without a saved point, the exchange button toasts instead of opening the confirm dialog.
        assertEquals("请先设置换购自提点", ShadowToast.getTextOfLatestToast());

        savePickupPoint(act, "901");
        // Resume lets the screen show the point just written.
        c.pause().resume();
        assertEquals("地址:曙光路90号一楼", text(act, R.id.tv_address_exchange));
        tap(act.findViewById(R.id.tv_exchange));
        View pop = dialog(act, "exchangepop");
        assertEquals("200积分", text(pop, R.id.tv_jf));
        assertEquals("换购自提点：曙光路90号一楼", text(pop, R.id.tv_address_exchange));
        tap(pop.findViewById(R.id.tv_true));
        waitForStart(MyExchangeGoodsActivity.class);
        assertEquals("换购成功", ShadowToast.getTextOfLatestToast());
        // 520000 less 20000 for a 200-point item leaves 500000.
        assertEquals(520000 - 20000, credits(token));
    }

    @Test
    public void j46_exchangeRefusedForNoStockTooFewPointsOrAStalePickupPoint() throws Exception {
        loginAs(USER);
        // Goods 1202 has no stock, so it is refused even with a valid point.
        JfGoodsDetailsActivity act = openGoods("1202").get();
        savePickupPoint(act, "901");
        exchange(act);
        waitUntil("no stock", () -> "库存不足".equals(ShadowToast.getTextOfLatestToast()));

        act = openGoods("1101").get();
        // Point 999 is not known to the server.
        savePickupPoint(act, "999");
        exchange(act);
        waitUntil("the stale point refused", () -> "换购自提点已失效，请重新设置".equals(ShadowToast.getTextOfLatestToast()));
        // Passing "x" as the default shows the key was overwritten with an empty string rather
        // than removed. The label also falls back to the unset prompt.
        assertEquals("", SpSaveUtil.getString(act, "exchange_id", "x"));
        assertEquals("暂未设置换购自提点，快去设置吧", text(act, R.id.tv_address_exchange));

        // A second account whose 30000 credits (300 points) are too few for goods 1102; its
        // balance is unchanged after the refusal.
        String poor = loginAs("13800000002");
        act = openGoods("1102").get();
        savePickupPoint(act, "901");
        exchange(act);
        waitUntil("too few points", () -> "积分不足".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(30000, credits(poor));
    }

    @Test
    public void j47_myExchangesShowThePickupQrAndCancelRefundsThePoints() throws Exception {
        // openMain is used for its side effect of caching the own id. The order is then placed
        // through the API with that session's token, so the list starts with one order.
        openMain(USER);
        String token = UserUtils.getToken(RuntimeEnvironment.getApplication());
        String sn = placeOrder(token, "1101");
        MyExchangeGoodsActivity act = Robolectric.buildActivity(MyExchangeGoodsActivity.class).setup().get();
        RecyclerView rv = act.findViewById(R.id.rv);
        waitUntil("my exchanges", () -> rv.getAdapter() != null && rv.getAdapter().getItemCount() == 1);
        View order = row(rv, 0);
        assertEquals("抽纸 3包装", text(order, R.id.tv_name));
        assertEquals("曙光路90号一楼", text(order, R.id.tv_address));
        // An open order titles its time as the order time.
        assertEquals("下单时间", text(order, R.id.tv_exchange_time_title));

        tap(order.findViewById(R.id.tv_destory_exchange));
        ImageView qr = dialog(act, "showdestorypop").findViewById(R.id.img_zxing);
        // The pickup QR decodes to a URI holding the own id 10001, a hyphen and the order number.
        assertEquals("myyx://ExChangePurchase/10001-" + sn + "/Order",
                CodeUtils.parseCode(((BitmapDrawable) qr.getDrawable()).getBitmap()));
        tap(dialog(act, "showdestorypop").findViewById(R.id.tv_cancel));

        tap(order.findViewById(R.id.img_location));
        assertEquals("导航-曙光路便民自提点", waitForStart(MapShowOnlyActivity.class).getStringExtra(MapShowOnlyActivity.TITLE));

        // Placing the order has already taken 20000 of the 520000.
        assertEquals(500000, credits(token));
        tap(order.findViewById(R.id.tv_cancel_exchange));
        tap(dialog(act, "showcancelpop").findViewById(R.id.tv_true));
        // After the cancel, the row retitles to the cancel time, its cancel button hides and the
        // 20000 credits return.
        waitUntil("the order cancelled", () -> "取消时间".equals(text(row(rv, 0), R.id.tv_exchange_time_title)));
        assertEquals("取消成功", ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, row(rv, 0).findViewById(R.id.tv_cancel_exchange).getVisibility());
        assertEquals(520000, credits(token));
    }

    @Test
    public void j48_mapShowsThePointAndHandsNavigationToAnInstalledMapApp() {
        // A plain activity serves only as the starter for startAct.
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        MapShowOnlyActivity.startAct(from, "导航-曙光路便民自提点", 30.2772, 120.1488);
        // The intent fired by startAct is reused to build the map screen, here and again below.
        Intent show = nextStarted();
        MapShowOnlyActivity act = Robolectric.buildActivity(MapShowOnlyActivity.class, show).setup().get();
        assertEquals("导航-曙光路便民自提点", text(act, R.id.tv_title_name));
        tap(act.findViewById(R.id.img_location));
        // With no map app installed, the tap toasts and no choice popup appears.
        assertEquals("请先下载高德或者百度地图,以便导航", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow());

        PackageInfo amap = new PackageInfo();
        // com.autonavi.minimap is the AMap app's package; registering it with the shadow package
        // manager makes it look installed.
        amap.packageName = "com.autonavi.minimap";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(amap);
        // A fresh screen is built after the install, so any check made at start-up sees the
        // package.
        act = Robolectric.buildActivity(MapShowOnlyActivity.class, show).setup().get();
        tap(act.findViewById(R.id.img_location));
        PopupWindow choice = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        // Only the AMap option shows, since no Baidu app is installed.
        assertEquals(View.GONE, choice.getContentView().findViewById(R.id.tv_bd).getVisibility());
        choice.getContentView().findViewById(R.id.tv_gd).performClick();
        Intent handOff = shadowOf(act).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, handOff.getAction());
        // The hand-off is a VIEW intent on an amapuri route-plan URI that carries the latitude,
        // the longitude and the title as dname.
        assertTrue(handOff.getDataString(), handOff.getDataString().startsWith("amapuri://route/plan/?dlat=30.2772&dlon=120.1488&dname="));
        assertEquals("导航-曙光路便民自提点", handOff.getData().getQueryParameter("dname"));
    }
}
