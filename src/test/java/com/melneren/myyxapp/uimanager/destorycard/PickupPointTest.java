/*
 * Drives the pickup point's verification flow end to end under Robolectric. A user places a
 * points-shop exchange and the test decodes the QR shown in 我的换购; then the staff account opens
 * DestoryCardActivity and feeds that text to the scanner. The PointsShopTest helpers set up the
 * user side, and openConsole waits for the bound point to load. scan replays the
 * startActivityForResult round trip by building ZxingActivity from the captured intent and handing
 * its result back to the console. The user's QR and token are read before loginAs moves to the
 * staff session, because both belong to the user.
 */
package com.melneren.myyxapp.uimanager.destorycard;

import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;
import com.king.zxing.util.CodeUtils;
import com.melneren.myyxapp.R;
import com.melneren.myyxapp.StandInTest;
import com.melneren.myyxapp.config.HttpAddress;
import com.melneren.myyxapp.config.UserUtils;
import com.melneren.myyxapp.uimanager.ZxingActivity;
import com.melneren.myyxapp.uiuser.jfshop.MyExchangeGoodsActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import static com.melneren.myyxapp.uiuser.jfshop.PointsShopTest.USER;
import static com.melneren.myyxapp.uiuser.jfshop.PointsShopTest.api;
import static com.melneren.myyxapp.uiuser.jfshop.PointsShopTest.dialog;
import static com.melneren.myyxapp.uiuser.jfshop.PointsShopTest.openMain;
import static com.melneren.myyxapp.uiuser.jfshop.PointsShopTest.placeOrder;
import static com.melneren.myyxapp.uiuser.jfshop.PointsShopTest.row;
import static com.melneren.myyxapp.uiuser.jfshop.PointsShopTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J72: the pickup point's staff verify exchange orders by scanning the user's QR. */
@RunWith(RobolectricTestRunner.class)
public class PickupPointTest extends StandInTest {
    /**
     * Mobile of the staff account that owns the pickup point in these tests; loginAs(STAFF) moves
     * the app to that session.
     */
    static final String STAFF = "13800000006";

    /** The user exchanges goods and shows the pickup QR in 我的换购 (J47); returns what it encodes. */
    private static String userShowsExchangeQr() throws Exception {
        openMain(USER);
        // The token is read from UserUtils after openMain(USER), so the order is placed under the
        // user's session.
        placeOrder(UserUtils.getToken(RuntimeEnvironment.getApplication()), "1101");
        MyExchangeGoodsActivity my = Robolectric.buildActivity(MyExchangeGoodsActivity.class).setup().get();
        RecyclerView rv = my.findViewById(R.id.rv);
        // Expects exactly one exchange, the one just placed, because row 0 is tapped next.
        waitUntil("my exchanges", () -> rv.getAdapter() != null && rv.getAdapter().getItemCount() == 1);
        tap(row(rv, 0).findViewById(R.id.tv_destory_exchange));
        ImageView qr = dialog(my, "showdestorypop").findViewById(R.id.img_zxing);
        // Reads the bitmap back out of img_zxing and decodes it with CodeUtils, so the test gets
        // exactly the text a real scanner would see; the cast assumes the dialog set a
        // BitmapDrawable.
        return CodeUtils.parseCode(((BitmapDrawable) qr.getDrawable()).getBitmap());
    }

    private static DestoryCardActivity openConsole() {
        DestoryCardActivity act = Robolectric.buildActivity(DestoryCardActivity.class).setup().get();
        // Waiting for the point's name marks that the staff's bound point has loaded; the second
        // test shows that a scan before this is refused.
        waitUntil("the bound pickup point", () -> "曙光路便民自提点".equals(text(act, R.id.tv_name)));
        return act;
    }

    private static RecyclerView waitingOrders(DestoryCardActivity act) {
        // Assumes the waiting-orders fragment is the first one in the activity's fragment manager.
        return act.getSupportFragmentManager().getFragments().get(0).getView().findViewById(R.id.rv_order);
    }

    /** Taps 扫码核销, lets the scanner read the text and hands its result back to the console. */
    private static void scan(DestoryCardActivity act, String code) {
        tap(act.findViewById(R.id.tv_destory));
        // Captures the intent the console started for a result, so the same intent and extras can
        // be replayed below.
        ShadowActivity.IntentForResult scan = shadowOf(act).getNextStartedActivityForResult();
        assertEquals(ZxingActivity.class.getName(), scan.intent.getComponent().getClassName());
        assertEquals("2", scan.intent.getStringExtra(ZxingActivity.PAGE_TYPE));
        // The scanner is built from the captured intent so it sees the page type the console asked
        // for.
        ZxingActivity zxing = Robolectric.buildActivity(ZxingActivity.class, scan.intent).setup().get();
        zxing.onScanResultCallback(new Result(code, null, null, BarcodeFormat.QR_CODE));
        assertTrue(zxing.isFinishing());
        // Robolectric does not return the result by itself, so the scanner's result code and
        // intent are passed back to the console here.
        shadowOf(act).receiveResult(scan.intent, shadowOf(zxing).getResultCode(), shadowOf(zxing).getResultIntent());
    }

    @Test
    public void j72_pickupPointVerifiesTheUsersExchangeQr() throws Exception {
        String qr = userShowsExchangeQr();
        String user = UserUtils.getToken(RuntimeEnvironment.getApplication());
        loginAs(STAFF);
        DestoryCardActivity act = openConsole();
        RecyclerView waiting = waitingOrders(act);
        waitUntil("the waiting order", () -> waiting.getAdapter() != null && waiting.getAdapter().getItemCount() == 1);

        scan(act, qr);
        waitUntil("the order verified", () -> "核销成功，请提醒用户取走商品".equals(ShadowToast.getTextOfLatestToast()));
        waitUntil("the waiting list emptied", () -> waiting.getAdapter().getItemCount() == 0);
        // Index 0 is the only order this user has, the one placed in userShowsExchangeQr; it is
        // read back under the user's token.
        JSONObject order = api(HttpAddress.JF_BUY_GOODS_ORDER_LIST, user, null).getJSONObject("data").getJSONArray("data").getJSONObject(0);
        assertEquals(401, order.getInt("orderStatus"));
    }

    @Test
    public void j72_aScanWhileThePickupPointCouldNotLoadIsRefused() throws Exception {
        loginAs(STAFF);
        // Going offline before the activity is built makes the pickup point load fail.
        goOffline();
        DestoryCardActivity act = Robolectric.buildActivity(DestoryCardActivity.class).setup().get();
        waitUntil("the failed load", () -> "网络异常，请重试".equals(ShadowToast.getTextOfLatestToast()));
        // A well-formed exchange code is still refused, because the console has no point info to
        // verify against.
        scan(act, "myyx://ExChangePurchase/10001-abc/Order");
        assertEquals("暂未查询到自提点信息", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void j72_wrongOrUsedCodesAndStaffWithoutAPointAreRefused() throws Exception {
        String qr = userShowsExchangeQr();
        String staff = loginAs(STAFF);
        DestoryCardActivity act = openConsole();
        scan(act, "myyx://village/1/visitor");
        // Asserted without waiting, so the foreign code is refused before any request is made.
        assertEquals("请扫描正确的二维码", ShadowToast.getTextOfLatestToast());

        String body = qr.substring("myyx://ExChangePurchase/".length(), qr.length() - "/Order".length());
        // Verifies the order directly through the API as staff, so the scan that follows meets an
        // already verified order.
        api(HttpAddress.DESTORY_SHIP_ORDER, staff, new JSONObject().put("orderSn", body.split("-")[1])
                .put("shipId", "901").put("userId", body.split("-")[0]));
        scan(act, qr);
        waitUntil("the used code refused", () -> "订单已核销".equals(ShadowToast.getTextOfLatestToast()));

        loginAs(USER);
        // The user account has no pickup point, so the console shows the toast and finishes
        // itself.
        DestoryCardActivity none = Robolectric.buildActivity(DestoryCardActivity.class).setup().get();
        waitUntil("the console closed", none::isFinishing);
        assertEquals("暂未查询到自提点信息", ShadowToast.getTextOfLatestToast());
    }
}
