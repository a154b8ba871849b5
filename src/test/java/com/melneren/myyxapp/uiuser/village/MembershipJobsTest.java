/*
 * Robolectric checks of village membership and service addresses: joining by the map or by a
 * scanned code, binding as owner, managing joined villages, and listing, adding and editing
 * addresses. login stores the bearer token that get and post use for direct OkHttp calls, so a
 * test can seed server data or confirm what a screen saved. It also records the terms agreement,
 * starts the map SDK and grants location and storage permissions. settle and field use reflection
 * to send camera events into AMap and to read private screen state. row measures and lays out a
 * RecyclerView before reading a row, while toast, dialog and popup read the latest toast, a tagged
 * dialog fragment or the latest pop-up.
 */
package com.melneren.myyxapp.uiuser.village;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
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
import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;
import com.melneren.myyxapp.MyApp;
import com.melneren.myyxapp.R;
import com.melneren.myyxapp.StandInTest;
import com.melneren.myyxapp.config.ConfigSpUtils;
import com.melneren.myyxapp.config.HttpAddress;
import com.melneren.myyxapp.entity.VillageActivityBean;
import com.melneren.myyxapp.uiuser.MainActivity;
import com.melneren.myyxapp.uiuser.village.bindaddress.BindVillageIdentidyActivity;
import com.melneren.myyxapp.uiuser.village.bindaddress.JoinVillageActivity;
import com.melneren.myyxapp.uiuser.village.bindaddress.OutRecoverShopActivity;
import com.melneren.myyxapp.uiuser.village.bindaddress.OutUserAddressActivity;
import com.melneren.myyxapp.uiuser.village.bindaddress.OutVillageBindActivity;
import com.melneren.myyxapp.uiuser.homeservice.HomeServicesTest;
import com.melneren.myyxapp.uiuser.village.myaddress.MyJoinAddressActivity;
import com.melneren.myyxapp.uiuser.village.myaddress.MyJoinVillageActivity;
import com.melneren.myyxapp.uiuser.village.zxing.HomeZxingActivity;
import com.melneren.myyxapp.utils.TimePickUtils;
import com.melneren.myyxapp.view.JoinVillageDialog;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J14–J19: join a village on the map or by QR, bind an identity, my villages, my addresses, add/edit an address. */
@RunWith(RobolectricTestRunner.class)
public class MembershipJobsTest extends StandInTest {
    /**
     * Bearer token of the last login. get and post send it, so they only work after login has run.
     */
    private String token;

    private void login(String mobile) throws Exception {
        token = loginAs(mobile);
        // A logged-in user has agreed to the terms (which clears AMap's privacy gate) and allowed location.
        ConfigSpUtils.saveHasAggreeXy(RuntimeEnvironment.getApplication());
        MyApp.getInstance().initGaoDe(true);
        // Granted on the application shadow, so every screen built afterwards finds these
        // permissions already granted.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    /**
     * Returns the data member of the JSON reply, which is a JSONArray or a JSONObject depending on
     * the endpoint, and callers cast it. JSONObject.get throws if the reply has no data member.
     */
    private Object get(String url) throws Exception {
        String body = new OkHttpClient().newCall(new Request.Builder().url(url)
                .header("Authorization", "Bearer " + token).build()).execute().body().string();
        return new JSONObject(body).get("data");
    }

    private void post(String url, JSONObject body) throws Exception {
        // The response is closed without being read, because only the server-side effect matters.
        new OkHttpClient().newCall(new Request.Builder().url(url).header("Authorization", "Bearer " + token)
                .post(RequestBody.create(MediaType.parse("application/json"), body.toString())).build()).execute().close();
    }

    /** The map settles at a point: AMap tells every camera listener the screen set (kept in 3dmap 8.0.0's listener registry). */
    private static void settle(AMap map, double lat, double lng) throws Exception {
        // Two reflective steps: the map's mapDelegate field, then that object's field v.
        Object registry = field(field(map, "mapDelegate"), "v");
        // Listeners are looked up through the registry's method a, keyed by the hash code of the
        // camera listener interface class.
        List<?> listeners = (List<?>) registry.getClass().getMethod("a", int.class)
                .invoke(registry, AMap.OnCameraChangeListener.class.hashCode());
        // Each listener is told the camera finished at the given point, with zoom 16, tilt 0 and
        // bearing 0.
        for (Object l : listeners) {
            ((AMap.OnCameraChangeListener) l).onCameraChangeFinish(new CameraPosition(new LatLng(lat, lng), 16, 0, 0));
        }
        // Runs the main-looper work the listeners posted before the caller checks the screen.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @SuppressWarnings("unchecked")
    private static <T> T field(Object o, String name) {
        try {
            // getDeclaredField only sees fields declared on the runtime class itself, not
            // inherited ones, so o must be an instance of the declaring class exactly.
            Field f = o.getClass().getDeclaredField(name);
            f.setAccessible(true);
            // An unchecked cast: a wrong T only fails where the caller uses the value.
            return (T) f.get(o);
        } catch (ReflectiveOperationException e) {
            // A missing or unreadable field fails the test.
            throw new AssertionError(e);
        }
    }

    private static void toast(String text) {
        // Waits until the latest toast equals the text exactly. A toast with the same text left
        // from an earlier step would also satisfy it.
        waitUntil(text, () -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    private static View dialog(FragmentActivity act, String tag) {
        // A one-element array lets the lambda hand the found view back to the caller.
        View[] v = new View[1];
        waitUntil("dialog " + tag, () -> {
            DialogFragment d = (DialogFragment) act.getSupportFragmentManager().findFragmentByTag(tag);
            // Requires both the fragment and its view. The assignment inside the condition stores
            // the view once it is non-null.
            return d != null && (v[0] = d.getView()) != null;
        });
        return v[0];
    }

    private static View popup() {
        PopupWindow p = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        // Fails if the latest pop-up has already been dismissed.
        assertTrue(p.isShowing());
        return p.getContentView();
    }

    private static View row(RecyclerView rv, int i) {
        // Exact specs give the layout manager a 1080 by 4000 area to place rows in.
        // findViewByPosition returns null for a position that was not laid out, and the caller
        // then fails on findViewById.
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1080, 4000);
        return rv.getLayoutManager().findViewByPosition(i);
    }

    private static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    private static String text(Activity a, int id) {
        // Searches the window's whole decor view, so views added by fragments are found as well as
        // the activity's own.
        return text(a.getWindow().getDecorView(), id);
    }

    @Test
    public void j14_findAVillageOnTheMapAndJoinAsGuest() throws Exception {
        login("13800000002");
        JoinVillageActivity act = Robolectric.buildActivity(JoinVillageActivity.class).setup().get();
        // The nearby-village text is filled once the city's villages have loaded, so the search
        // below has data to match.
        waitUntil("the city's villages", () -> text(act, R.id.tv_nearby_village_left).equals("西湖花苑"));
        assertEquals("杭州市", text(act, R.id.tv_city));

        ((EditText) act.findViewById(R.id.et_search)).setText("翠苑");
        tap(act.findViewById(R.id.tv_search));
        // The map draws nothing here: take the search's marker and open its window through the screen's adapter.
        List<Marker> markers = field(act, "listVillageMarker");
        assertEquals(1, markers.size());
        // The inner adapter is made with the activity as both its outer instance and its argument,
        // and is asked directly for the window of that marker.
        View window = act.new MapInfoWinAdapter(act).getInfoWindow(markers.get(0));
        assertEquals("翠苑三区", text(window, R.id.tv_name));
        tap(window.findViewById(R.id.rl_marker_layout));

        // Tapping the marker window shows the join card, a dialog tagged joinvillage.
        View card = dialog(act, "joinvillage");
        assertEquals("翠苑三区", text(card, R.id.tv_name));
        assertEquals("1人", text(card, R.id.tv_join_num));
        // The new badge stays hidden for this village, in contrast with the next tests' freshly
        // created one.
        assertEquals(View.GONE, card.findViewById(R.id.img_new_add).getVisibility());
        tap(card.findViewById(R.id.img_add_village));
        toast("加入成功");
        // Confirmed on the server: the user's joined list now holds two villages.
        assertEquals(2, ((JSONArray) get(HttpAddress.JOIN_VILLAGE_LIST)).length());
    }

    @Test
    public void j14_aSearchTypedWhileTheVillagesCannotLoadFindsNone() throws Exception {
        login("13800000002");
        // Goes offline before the screen is built, so its village loading fails. The typed search
        // then has nothing to match and shows a toast.
        goOffline();
        JoinVillageActivity act = Robolectric.buildActivity(JoinVillageActivity.class).setup().get();
        ((EditText) act.findViewById(R.id.et_search)).setText("翠苑");
        tap(act.findViewById(R.id.tv_search));
        assertEquals("抱歉，暂未搜索到相关小区", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void j14_newBadgeShowsForAVillageUnder90DaysOld() throws Exception {
        login("13800000002");
        JoinVillageActivity act = Robolectric.buildActivity(JoinVillageActivity.class).setup().get();
        VillageActivityBean bean = new VillageActivityBean();
        bean.id = "3";
        bean.name = "文鼎苑";
        // createdAt is today at 08:00, well under 90 days old, so the badge must show.
        bean.createdAt = TimePickUtils.getTimeToday_() + " 08:00:00";
        // showNow adds the dialog at once under the tag new, which the dialog helper then looks
        // up.
        new JoinVillageDialog(bean).showNow(act.getSupportFragmentManager(), "new");
        assertEquals(View.VISIBLE, dialog(act, "new").findViewById(R.id.img_new_add).getVisibility());
    }

    @Test
    public void j14_theJoinCardClosesWhenTheScreenIsRecreated() throws Exception {
        login("13800000002");
        ActivityController<JoinVillageActivity> map = Robolectric.buildActivity(JoinVillageActivity.class).setup();
        VillageActivityBean bean = new VillageActivityBean();
        bean.id = "3";
        // An old fixed date works here, because only the recreation matters.
        bean.createdAt = "2023-01-01 08:00:00";
        new JoinVillageDialog(bean).showNow(map.get().getSupportFragmentManager(), "joinvillage");
        // recreate destroys and rebuilds the activity. Afterwards no fragment may exist under the
        // card's tag.
        map.recreate();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(map.get().getSupportFragmentManager().findFragmentByTag("joinvillage"));
    }

    @Test
    public void j15_scanAVillageCodeFromTheHomeTabJoinsAsGuest() throws Exception {
        login("13800000002");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Waits until the scan icon exists in the home layout.
        waitUntil("the home tab", () -> main.findViewById(R.id.img_zxing) != null);
        tap(main.findViewById(R.id.img_zxing));
        HomeZxingActivity scan = Robolectric.buildActivity(HomeZxingActivity.class, waitForStart(HomeZxingActivity.class)).setup().get();

        // A link that is not a village code is refused with a toast.
        scan.onScanResultCallback(new Result("https://example.com/x", null, null, BarcodeFormat.QR_CODE));
        assertEquals("请扫描正确的二维码", ShadowToast.getTextOfLatestToast());
        // This is a code for village 1, which this user already belongs to.
        scan.onScanResultCallback(new Result("myyx://village/1/settle", null, null, BarcodeFormat.QR_CODE));
        toast("您已加入该小区");

        // The gallery: the picker opens; a picture without a code (all the host's MediaStore gives) is refused.
        tap(scan.findViewById(R.id.ll_select_pic));
        // The picker is started for a result. receiveResult on the shadow later hands that result
        // back to the screen.
        Intent pick = shadowOf(scan).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        // RESULT_OK with a media URI goes through the screen's result handling, as a real gallery
        // pick would.
        shadowOf(scan).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/external/images/media/7")));
        toast("请扫描正确的二维码");

        // A code for village 2 joins the village and finishes the scan screen.
        scan.onScanResultCallback(new Result("myyx://village/2/settle", null, null, BarcodeFormat.QR_CODE));
        toast("加入成功");
        assertTrue(scan.isFinishing());
        assertEquals(2, ((JSONArray) get(HttpAddress.JOIN_VILLAGE_LIST)).length());
    }

    @Test
    public void j15_aVillageCodeScannedWithNoNetworkAsksToTryAgain() throws Exception {
        login("13800000002");
        HomeZxingActivity scan = Robolectric.buildActivity(HomeZxingActivity.class).setup().get();
        // Goes offline after setup, so only the join request sent by the scan fails.
        goOffline();
        scan.onScanResultCallback(new Result("myyx://village/2/settle", null, null, BarcodeFormat.QR_CODE));
        toast("网络异常，请重试");
    }

    @Test
    public void j17_switchTheDefaultVillageUnbindAndAdd() throws Exception {
        login("13800000001");
        MyJoinVillageActivity act = Robolectric.buildActivity(MyJoinVillageActivity.class).setup().get();
        RecyclerView rv = act.findViewById(R.id.rv_village);
        // Two villages: index 0 is the default one and index 1 the other.
        waitUntil("the list", () -> rv.getAdapter() != null && rv.getAdapter().getItemCount() == 2);
        View guest = row(rv, 1);
        assertEquals("翠苑三区", text(guest, R.id.tv_name));
        // img_auth on the guest row is the entry to binding as owner.
        assertEquals(View.VISIBLE, guest.findViewById(R.id.img_auth).getVisibility());

        tap(guest.findViewById(R.id.img_change));
        // Confirming in the switch pop-up makes this village the default. After the reload it is
        // at index 0.
        tap(popup().findViewById(R.id.tv_change));
        toast("切换成功");
        waitUntil("the reload", () -> text(row(rv, 0), R.id.tv_name).equals("翠苑三区"));

        View owner = row(rv, 1);
        assertEquals("西湖花苑", text(owner, R.id.tv_name));
        tap(owner.findViewById(R.id.img_unbing));
        // The unbind pop-up names the village about to be removed.
        assertTrue(text(popup(), R.id.tv_home).contains("西湖花苑"));
        tap(popup().findViewById(R.id.tv_unbind));
        toast("解绑成功");
        waitUntil("the reload", () -> rv.getAdapter().getItemCount() == 1);

        // The add button opens a pop-up whose map choice starts the join map.
        tap(act.findViewById(R.id.ll_add_village));
        tap(popup().findViewById(R.id.ll_map_add));
        waitForStart(JoinVillageActivity.class);
    }

    @Test
    public void j16_aGuestBindsAsOwnerWithAHouseAddressAndWaitsForReview() throws Exception {
        login("13800000002");
        // The controller is kept so the list can be paused and resumed later to reload.
        ActivityController<MyJoinVillageActivity> list = Robolectric.buildActivity(MyJoinVillageActivity.class).setup();
        RecyclerView rv = list.get().findViewById(R.id.rv_village);
        waitUntil("the list", () -> rv.getAdapter() != null && rv.getAdapter().getItemCount() == 1);
        tap(row(rv, 0).findViewById(R.id.img_auth));
        Intent open = waitForStart(BindVillageIdentidyActivity.class);
        assertEquals("1", open.getStringExtra("villageId"));
        BindVillageIdentidyActivity act = Robolectric.buildActivity(BindVillageIdentidyActivity.class, open).setup().get();
        // Waits for the private listData field, the house data that the building, unit and room
        // pickers read.
        waitUntil("the house grid", () -> field(act, "listData") != null);

        tap(act.findViewById(R.id.ll_host));
        tap(act.findViewById(R.id.tv_bind));
        // Binding without a name is refused first.
        assertEquals("请填写用户姓名", ShadowToast.getTextOfLatestToast());
        ((EditText) act.findViewById(R.id.et_input_name)).setText("李四");

        tap(act.findViewById(R.id.ll_select_dong));
        // Confirming the building dialog without scrolling takes its first choice.
        tap(dialog(act, "selectdong").findViewById(R.id.tv_true));
        assertEquals("1幢", text(act, R.id.tv_dong));
        tap(act.findViewById(R.id.ll_fj));
        // Picking a room is refused until a unit is chosen, so the unit dialog must come first.
        assertEquals("请先选择单元数", ShadowToast.getTextOfLatestToast());
        tap(act.findViewById(R.id.ll_dy));
        tap(dialog(act, "selectdy").findViewById(R.id.tv_true));
        tap(act.findViewById(R.id.ll_fj));
        View rooms = popup();
        ((EditText) rooms.findViewById(R.id.et_home_name)).setText("102");
        row(rooms.findViewById(R.id.rv_home), 0).findViewById(R.id.rl_layout).performClick();
        tap(rooms.findViewById(R.id.tv_true));
        assertEquals("102", text(act, R.id.tv_fj));

        tap(act.findViewById(R.id.tv_bind));
        toast("加入成功");
        assertTrue(act.isFinishing());
        JSONObject settle = ((JSONArray) get(HttpAddress.JOIN_VILLAGE_LIST)).getJSONObject(0);
        // The saved roomNo joins building, unit and room with dashes.
        assertEquals("1幢-1-102", settle.getString("roomNo"));
        // The saved record carries role code 0. The list below shows this user as an owner under
        // review.
        assertEquals(0, settle.getJSONObject("role").getInt("code"));

        // Pausing and resuming the list screen makes it load its villages again.
        list.pause().resume();
        waitUntil("the owner under review", () -> row(rv, 0).findViewById(R.id.tv_authing).getVisibility() == View.VISIBLE);
        // No unbind button is shown while the owner is under review.
        assertEquals(View.GONE, row(rv, 0).findViewById(R.id.img_unbing).getVisibility());
    }

    @Test
    public void j18_myAddressesSetDefaultDeleteAndEdit() throws Exception {
        login("13800000001");
        // Seeds a second address through the API before the screen loads, so the list starts with
        // two rows.
        post(HttpAddress.ADDRESS_ADD, new JSONObject().put("name", "张三").put("address", "翠苑三区2幢301")
                .put("province", "浙江省").put("city", "杭州市").put("area", "西湖区").put("lat", 30.29).put("lng", 120.13));
        MyJoinAddressActivity act = Robolectric.buildActivity(MyJoinAddressActivity.class).setup().get();
        RecyclerView rv = act.findViewById(R.id.rv_village);
        waitUntil("the list", () -> rv.getAdapter() != null && rv.getAdapter().getItemCount() == 2);
        // The first row supports home service, while the seeded address has no station and does
        // not.
        assertEquals("*备注:此地址支持上门服务", text(row(rv, 0), R.id.tv_can_recover));
        View other = row(rv, 1);
        assertEquals("翠苑三区2幢301", text(other, R.id.tv_address));
        assertEquals("*备注:此地址暂不支持上门回收，请编辑并绑定附近回收服务站", text(other, R.id.tv_can_recover));
        // The seeded address is not the default yet.
        assertEquals(View.GONE, other.findViewById(R.id.tv_is_default).getVisibility());

        tap(other.findViewById(R.id.img_set_default));
        toast("默认地址设置成功");
        // After being set as default it reloads at index 0 with the default label shown.
        waitUntil("the reload", () -> text(row(rv, 0), R.id.tv_address).equals("翠苑三区2幢301"));
        assertEquals(View.VISIBLE, row(rv, 0).findViewById(R.id.tv_is_default).getVisibility());

        // Deletes the row now at index 1 through the confirm dialog tagged delectaddress.
        tap(row(rv, 1).findViewById(R.id.img_delect));
        tap(dialog(act, "delectaddress").findViewById(R.id.tv_true));
        toast("删除成功");
        waitUntil("the reload", () -> rv.getAdapter().getItemCount() == 1);

        // Editing the address without a station binds the nearby one (J19's edit).
        row(rv, 0).findViewById(R.id.img_edit).performClick();
        OutVillageBindActivity edit = Robolectric.buildActivity(OutVillageBindActivity.class, waitForStart(OutVillageBindActivity.class)).setup().get();
        // The edit screen fills in the nearby station by itself before the name change is
        // submitted.
        waitUntil("the nearby station", () -> text(edit, R.id.tv_address_recover).equals("西湖再生资源回收站"));
        ((EditText) edit.findViewById(R.id.et_name)).setText("张三丰");
        tap(edit.findViewById(R.id.tv_submit));
        toast("服务/收货地址编辑成功");
        // The address list endpoint returns an object with rows. The row at index 0 is the edited
        // address, now holding the station's id in recycleShopId.
        JSONObject saved = ((JSONObject) get(HttpAddress.ADDRESS_LIST)).getJSONArray("rows").getJSONObject(0);
        assertEquals("张三丰", saved.getString("name"));
        assertEquals(701, saved.getInt("recycleShopId"));
    }

    @Test
    public void j18_anUpwardDragOnMyAddressesKeepsThem() throws Exception {
        login("13800000001");
        MyJoinAddressActivity act = Robolectric.buildActivity(MyJoinAddressActivity.class).setup().get();
        RecyclerView rv = act.findViewById(R.id.rv_village);
        waitUntil("the list", () -> rv.getAdapter() != null && rv.getAdapter().getItemCount() == 1);
        // An upward drag on the refresh container, through a helper from HomeServicesTest. idleFor
        // then lets any load the drag started finish.
        HomeServicesTest.dragRows(act.findViewById(R.id.refresh), 3);
        idleFor(1000);
        assertEquals(1, rv.getAdapter().getItemCount());
        // The empty-state view stays hidden and the single row remains.
        assertEquals(View.GONE, act.findViewById(R.id.ll_null_village).getVisibility());
    }

    @Test
    public void j19_addAnAddressPickedOnTheMapWithTheNearbyStation() throws Exception {
        login("13800000002");
        ActivityController<OutVillageBindActivity> form = Robolectric.buildActivity(OutVillageBindActivity.class).setup();
        OutVillageBindActivity act = form.get();
        // Submit checks its fields in order: the receiver's name, then the address. The station
        // cannot be chosen before an address is located.
        tap(act.findViewById(R.id.tv_submit));
        assertEquals("请填写收货人", ShadowToast.getTextOfLatestToast());
        ((EditText) act.findViewById(R.id.et_name)).setText("李四");
        tap(act.findViewById(R.id.tv_submit));
        assertEquals("请填写您的上门服务/收货地址", ShadowToast.getTextOfLatestToast());
        tap(act.findViewById(R.id.tv_address_recover));
        assertEquals("请先定位您的服务地址，以便我们为您查找附近的回收站点", ShadowToast.getTextOfLatestToast());

        // The map pick: located by GPS, then moved to a searched place (the map reports where it settles).
        tap(act.findViewById(R.id.tv_address));
        OutUserAddressActivity pick = Robolectric.buildActivity(OutUserAddressActivity.class, waitForStart(OutUserAddressActivity.class)).setup().get();
        AMap map = ((MapView) pick.findViewById(R.id.map)).getMap();
        // The first settle stands for the position the map reaches after GPS locating.
        settle(map, 30.2741, 120.1551);
        ((EditText) pick.findViewById(R.id.et_search)).setText("竹影");
        tap(pick.findViewById(R.id.tv_search));
        RecyclerView found = pick.findViewById(R.id.rv_address);
        // Picks the first search result, then settles the map at that place. The address field is
        // filled from where the camera stopped.
        tap(row(found, 0).findViewById(R.id.rl_layout));
        settle(map, 30.2772, 120.1493);
        EditText where = pick.findViewById(R.id.et_address);
        assertEquals("浙江省杭州市西湖区学院路58号竹影花园", where.getText().toString());
        where.setText(where.getText() + "3幢");
        tap(pick.findViewById(R.id.tv_submit));
        // Submitting asks for confirmation in a dialog tagged truefalsedialog, and confirming
        // closes the picker.
        tap(dialog(pick, "truefalsedialog").findViewById(R.id.tv_true));
        assertTrue(pick.isFinishing());

        // Pausing and resuming the form lets it take up the picked address and look up the nearby
        // station.
        form.pause().resume();
        TextView station = act.findViewById(R.id.tv_address_recover);
        waitUntil("the nearby station", () -> station.getText().toString().equals("西湖再生资源回收站"));
        assertEquals("浙江省杭州市西湖区学院路58号竹影花园3幢", text(act, R.id.tv_address));
        tap(station);
        OutRecoverShopActivity shops = Robolectric.buildActivity(OutRecoverShopActivity.class, waitForStart(OutRecoverShopActivity.class)).setup().get();
        waitUntil("the stations", () -> text(shops, R.id.tv_address).equals("西湖再生资源回收站"));
        // Submitting the station list with its first choice closes it.
        tap(shops.findViewById(R.id.tv_submit));
        assertTrue(shops.isFinishing());

        tap(act.findViewById(R.id.tv_submit));
        toast("服务/收货地址添加成功");
        // The saved row holds the name, the address with its suffix and the id of the chosen
        // station.
        JSONObject saved = ((JSONObject) get(HttpAddress.ADDRESS_LIST)).getJSONArray("rows").getJSONObject(0);
        assertEquals("李四", saved.getString("name"));
        assertEquals("浙江省杭州市西湖区学院路58号竹影花园3幢", saved.getString("address"));
        assertEquals(701, saved.getInt("recycleShopId"));
    }
}
