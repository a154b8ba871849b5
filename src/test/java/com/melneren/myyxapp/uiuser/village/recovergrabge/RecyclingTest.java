/*
 * Tests door-to-door recycling from booking through payout: booking from the home screen, listing,
 * cancelling and deleting one's own orders, scanning the recycler's QR code to confirm a weighed
 * order and choose how it pays out, and binding the Alipay payout account. UI steps run under
 * Robolectric, while api calls the back end directly over OkHttp with a bearer token and fails the
 * test unless errno is 0. book, weigh and paidOrder use api to put orders into a known state, and
 * later api calls check what the server stored. weigh signs in as the recycler and then as the
 * resident again, and callers go on using the resident token they had before. Pops are
 * DialogFragments looked up by tag; two tests check that a pop closed before its reply stays
 * silent and that none comes back when the screen is recreated.
 */
package com.melneren.myyxapp.uiuser.village.recovergrabge;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.alipay.sdk.app.H5OpenAuthActivity;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;

import com.melneren.myyxapp.R;
import com.melneren.myyxapp.StandInTest;
import com.melneren.myyxapp.config.HttpAddress;
import com.melneren.myyxapp.uiuser.MainActivity;
import com.melneren.myyxapp.uiuser.my.setting.BindRelateWayActivity;
import com.melneren.myyxapp.uiuser.village.zxing.HomeZxingActivity;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.concurrent.CountDownLatch;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J31–J34: booking door-to-door recycling, my orders, confirming a weighed order and its payout, the Alipay payout account. */
@RunWith(RobolectricTestRunner.class)
public class RecyclingTest extends StandInTest {
    /**
     * Phone numbers used as login accounts: the resident books and confirms orders, the recycler
     * accepts and weighs them.
     */
    private static final String RESIDENT = "13800000001";
    private static final String RECYCLER = "13800000004";

    /** Calls the back end as the holder of token; returns the reply's data. */
    private static Object api(String token, String method, String url, String json) throws Exception {
        // With no JSON, a GET is sent without a body because OkHttp rejects a body on GET, while
        // POST and PUT get an empty one because OkHttp requires a body for them.
        RequestBody body = json == null ? (method.equals("GET") ? null : RequestBody.create(null, new byte[0]))
                : RequestBody.create(MediaType.parse("application/json"), json);
        // Each call builds its own client and runs synchronously on the test thread, so the reply
        // is complete before the next step.
        String reply = new OkHttpClient().newCall(new Request.Builder().url(url).method(method, body)
                .header("Authorization", "Bearer " + token).build()).execute().body().string();
        JSONObject o = new JSONObject(reply);
        // The raw reply is the assertion message, so a failing call shows what the server said;
        // any nonzero errno fails.
        assertEquals(reply, 0, o.getInt("errno"));
        // opt gives null rather than throwing when the reply has no data field, which suits calls
        // whose result is ignored.
        return o.opt("data");
    }

    private static JSONArray myOrders(String token) throws Exception {
        // Only the first page of up to ten is read; callers treat index 0 as the order booked
        // last.
        return ((JSONObject) api(token, "GET", HttpAddress.RECOVER_ORDER_LIST + "?pageNum=1&pageSize=10", null)).getJSONArray("rows");
    }

    private static void toast(String msg) {
        // Toasts here come from asynchronous replies, so the text is polled until it matches
        // instead of being read once.
        waitUntil(msg, () -> msg.equals(ShadowToast.getTextOfLatestToast()));
    }

    /** Taps confirm on the confirm screen; returns the payout pop's account line once the accounts are known. */
    private static TextView payoutPop(TrueRecoverInfoActivity act) {
        // The unbound-account line only appears once the accounts query has answered, so waiting
        // for it keeps a later choice from racing that reply; it also requires that the resident
        // has no bound account yet.
        tap(act.findViewById(R.id.tv_true));
        TextView channel = (TextView) dialogView(act, "selecttxtype", R.id.tv_des);
        waitUntil("the payout accounts", () -> "*您尚未绑定收款平台账号".equals(text(channel)));
        return channel;
    }

    private static String text(View v) {
        return ((TextView) v).getText().toString();
    }

    private static String text(View parent, int id) {
        return text(parent.findViewById(id));
    }

    private static int status(String token) throws Exception {
        // Status code of the latest order; the tests expect 3 while a payout waits for an account,
        // 4 after a rejection and 5 once paid out.
        return myOrders(token).getJSONObject(0).getJSONObject("status").getInt("code");
    }

    private static TextView childWithText(ViewGroup group, String text) {
        // Only direct children are searched and the first exact text match wins; a missing label
        // fails the test with an AssertionError naming it.
        for (int i = 0; i < group.getChildCount(); i++) {
            View v = group.getChildAt(i);
            if (v instanceof TextView && text.equals(text(v))) return (TextView) v;
        }
        throw new AssertionError("no " + text);
    }

    private static View dialogView(FragmentActivity act, String tag, int id) {
        // Throws if no fragment with that tag is attached, so it must be called after the tap that
        // shows the pop.
        Dialog d = ((DialogFragment) act.getSupportFragmentManager().findFragmentByTag(tag)).getDialog();
        return d.findViewById(id);
    }

    /** Opens a pop whose reply is held, closes it, then lets the reply come: nothing more may show. */
    private static void closeBeforeTheReply(FragmentActivity act, View opener, String tag) {
        // The latch from holdReplies keeps the pop's reply back until it is counted down, so the
        // pop can be closed first.
        CountDownLatch replies = holdReplies();
        tap(opener);
        tap(dialogView(act, tag, R.id.tv_true));
        // The toast count is taken after the pop closes; after the reply is released and 500 ms
        // pass it must be the same, so a late reply may not toast.
        int toasts = ShadowToast.shownToastCount();
        replies.countDown();
        idleFor(500);
        assertEquals(toasts, ShadowToast.shownToastCount());
    }

    /** The resident's home, once it shows the current village. */
    private static MainActivity home() {
        // Built with no intent; waiting for the village name makes sure the signed-in user's home
        // data has loaded.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        TextView village = main.findViewById(R.id.tv_village_name);
        waitUntil("the home to show the village", () -> "西湖花苑".equals(text(village)));
        return main;
    }

    /** Books 2 kg of waste paper at 张三's address, as J31 sends it; returns the order number. */
    private static String book(String token) throws Exception {
        // woa is in grams, as the UI test shows when 2.5 kg becomes 2500, so 2000 here is 2 kg of
        // catalog 711.
        api(token, "POST", HttpAddress.SUBMIT_RECOVER_ORDER, "{\"address\":\"\",\"addressId\":\"551\",\"catalogId\":\"711\","
                + "\"isPackage\":false,\"villageId\":\"1\",\"woa\":\"2000\",\"type\":\"2\"}");
        return myOrders(token).getJSONObject(0).getString("orderNumber");
    }

    /** The recycler takes the order and weighs 2 kg of waste paper (2.40 元, 20 gp), as J69 sends it. */
    private static void weigh(String no) throws Exception {
        String t = loginAs(RECYCLER);
        // The recycler accepts first and then posts the items; weight 2000 again means 2 kg, which
        // later shows as 2.0公斤 and 2.4元 at 1.2元 per kg.
        api(t, "POST", HttpAddress.AGGREE_RECOVER_GRABGE_ORDER + no + "/accept", null);
        api(t, "POST", HttpAddress.ITEM_RECOVER_INFO_SET + no + "/items", "{\"orderNumber\":\"" + no + "\",\"isPackage\":false,"
                + "\"price\":0,\"items\":[{\"catalog\":\"711\",\"remove\":false,\"weight\":\"2000\"}]}");
        // Signing back in as the resident leaves the home screens opened afterwards under the
        // resident's session.
        loginAs(RESIDENT);
    }

    /** Books an order that the recycler weighs and that pays out in cash; returns its number. */
    private static String paidOrder(String token) throws Exception {
        String no = book(token);
        weigh(no);
        // Paying out in cash finishes the order, so it lists as paid, with amount and points, next
        // to any order booked later.
        api(token, "PUT", HttpAddress.MONEY_TX + no + "/paid-by-cash", null);
        return no;
    }

    private static View row(RecyclerView rv, int i) {
        // findViewHolderForAdapterPosition stays null until the row is bound, so each poll first
        // runs 20 ms of main-looper time to let the list load and lay out.
        waitUntil("row " + i, () -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            return rv.findViewHolderForAdapterPosition(i) != null;
        });
        return rv.findViewHolderForAdapterPosition(i).itemView;
    }

    /** Scans the recycler's QR for the order on the scanner the home opens. */
    private static HomeZxingActivity scan(MainActivity main, String no) {
        tap(main.findViewById(R.id.img_zxing));
        // The scanner is built from the intent the home screen started, and no camera is used.
        HomeZxingActivity scanner = Robolectric.buildActivity(HomeZxingActivity.class, waitForStart(HomeZxingActivity.class)).setup().get();
        // The decoded QR result is handed straight to the scan callback, carrying the order number
        // inside the link text.
        scanner.onScanResultCallback(new Result("myyx://village/" + no + "/recovergarbage", null, null, BarcodeFormat.QR_CODE));
        return scanner;
    }

    @Test
    public void j31_bookDoorToDoorRecyclingFromHome() throws Exception {
        String token = loginAs(RESIDENT);
        tap(home().findViewById(R.id.rl_get_grabge));
        Intent open = waitForStart(RecoverGrabgeActivity.class);
        assertEquals("1", open.getStringExtra("villageId"));

        RecoverGrabgeActivity act = Robolectric.buildActivity(RecoverGrabgeActivity.class, open).setup().get();
        ViewGroup types = act.findViewById(R.id.group_type);
        TextView tips = act.findViewById(R.id.tv_des);
        // Categories and tips come from separate loads, so both are waited for before anything is
        // tapped.
        waitUntil("the categories and the tips", () -> types.getChildCount() > 0 && text(tips).startsWith("1."));
        assertEquals("西湖花苑1幢1单元101", text(act.findViewById(R.id.tv_address)));
        assertEquals("1.小区内分拣人员上门回收时间段为：13:30-18:00\n2.小区内步行回收分拣点回收时间段为：08:00-12:00\n3.步行回收会获取更多绿能",
                text(tips));
        tap(act.findViewById(R.id.ll_money_details));
        ViewGroup prices = (ViewGroup) dialogView(act, "GrabgeMoneyDetails", R.id.group_item_details);
        waitUntil("the prices", () -> prices.getChildCount() > 0);
        // 2 kg of waste paper pays 2.4元 (weigh, j33)
        assertEquals("1.2元/公斤", text(prices.getChildAt(0), R.id.tv_money_godoor));
        tap(act.findViewById(R.id.tv_run_recover));
        // The walking-recycling button opens a pop that lists two drop-off points.
        assertEquals(2, ((ViewGroup) dialogView(act, "recovergrabge", R.id.group_address)).getChildCount());

        // Booking with no category chosen is refused with a toast before any pop opens.
        tap(act.findViewById(R.id.tv_door_recover));
        assertEquals("请选择您的上门回收品类", ShadowToast.getTextOfLatestToast());

        tap(childWithText(types, "废纸"));
        ((EditText) act.findViewById(R.id.et_length)).setText("2.5");
        tap(act.findViewById(R.id.tv_door_recover));
        assertEquals("预估重量：2.5公斤", text(dialogView(act, "recovergrabgedetails", R.id.tv_height)));
        tap(dialogView(act, "recovergrabgedetails", R.id.tv_true));
        toast("回收订单已提交，请耐心等待分拣员上门");
        assertEquals(View.VISIBLE, act.findViewById(R.id.img_doll_new_order).getVisibility());

        JSONObject o = myOrders(token).getJSONObject(0);
        assertEquals("废纸", o.getString("catalogName"));
        assertEquals(2500, o.getInt("woa"));
        assertEquals("西湖花苑", o.getString("villageName"));

        // a second booking waits until the first is taken
        tap(childWithText(types, "塑料瓶"));
        tap(act.findViewById(R.id.tv_door_recover));
        tap(dialogView(act, "recovergrabgedetails", R.id.tv_true));
        toast("您还有未接单的回收订单");
        // Still one order, so the refused second booking never reached the server.
        assertEquals(1, myOrders(token).length());
    }

    @Test
    public void j31_thePopsCloseWhenTheScreenIsRecreatedAndThePricesStayQuietWhenClosedEarly() throws Exception {
        loginAs(RESIDENT);
        tap(home().findViewById(R.id.rl_get_grabge));
        ActivityController<RecoverGrabgeActivity> screen = Robolectric.buildActivity(RecoverGrabgeActivity.class,
                waitForStart(RecoverGrabgeActivity.class)).setup();
        RecoverGrabgeActivity act = screen.get();
        ViewGroup types = act.findViewById(R.id.group_type);
        waitUntil("the categories", () -> types.getChildCount() > 0);

        // The price pop is checked first for staying silent when closed before its reply.
        closeBeforeTheReply(act, act.findViewById(R.id.ll_money_details), "GrabgeMoneyDetails");

        // All three pops are opened in turn before recreation, so each tag is tested for coming
        // back.
        tap(act.findViewById(R.id.ll_money_details));
        tap(act.findViewById(R.id.tv_run_recover));
        tap(childWithText(types, "废纸"));
        tap(act.findViewById(R.id.tv_door_recover));
        screen.recreate();
        // Idling runs the pending fragment transactions, so a pop that was to be restored would be
        // attached by now.
        shadowOf(Looper.getMainLooper()).idle();
        for (String tag : new String[]{"GrabgeMoneyDetails", "recovergrabge", "recovergrabgedetails"}) {
            assertNull(tag, screen.get().getSupportFragmentManager().findFragmentByTag(tag));
        }
    }

    @Test
    public void j32_myOrdersShowDetailsCancelAndDelete() throws Exception {
        String token = loginAs(RESIDENT);
        // The paid order is booked first and the waiting one second, so the waiting order is row 0
        // and the paid order row 1.
        String done = paidOrder(token);
        book(token);

        MyRecoverOrderActivity act = Robolectric.buildActivity(MyRecoverOrderActivity.class).setup().get();
        RecyclerView rv = act.findViewById(R.id.rv_order);
        View paid = row(rv, 1);
        // 2 kg at 1.2元 per kg gives 2.4元 and 20 green points.
        assertEquals("2.4元", text(paid, R.id.tv_money));
        assertEquals("20", text(paid, R.id.tv_green_num));
        tap(paid.findViewById(R.id.tv_look_details));
        TextView total = (TextView) dialogView(act, "lookRecoverDetails", R.id.tv_money_all);
        waitUntil("the paid order's details", () -> "回收总金额：2.4元".equals(text(total)));

        View waiting = row(rv, 0);
        assertEquals("2.0公斤", text(waiting, R.id.tv_height));
        assertEquals("取消上门", text(waiting, R.id.tv_cancal));
        // Cancelling keeps the row in place and turns its label to 已取消; only the delete that
        // follows takes it out, leaving the paid order.
        tap(waiting.findViewById(R.id.tv_cancal));
        tap(dialogView(act, "cancelRecoverOrder", R.id.tv_true));
        toast("已取消此上门回收订单");
        View cancelled = row(rv, 0);
        assertEquals("已取消", text(cancelled, R.id.tv_cancal));
        tap(cancelled.findViewById(R.id.tv_delect));
        tap(dialogView(act, "delectRecoverOrder", R.id.tv_true));
        toast("已删除此上门回收订单");
        assertEquals(1, rv.getAdapter().getItemCount());

        assertEquals(done, myOrders(token).getJSONObject(0).getString("orderNumber"));
    }

    @Test
    public void j32_theDetailsPopClosesWhenTheScreenIsRecreatedAndStaysQuietWhenClosedEarly() throws Exception {
        // Only the paid order exists here, so it is row 0.
        paidOrder(loginAs(RESIDENT));
        ActivityController<MyRecoverOrderActivity> screen = Robolectric.buildActivity(MyRecoverOrderActivity.class).setup();
        View paid = row(screen.get().findViewById(R.id.rv_order), 0);

        closeBeforeTheReply(screen.get(), paid.findViewById(R.id.tv_look_details), "lookRecoverDetails");

        // The details pop is opened again, now left open, to check it is not brought back after
        // recreation.
        tap(paid.findViewById(R.id.tv_look_details));
        screen.recreate();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(screen.get().getSupportFragmentManager().findFragmentByTag("lookRecoverDetails"));
    }

    @Test
    public void j33_scanConfirmItemsAndTakePoints() throws Exception {
        String token = loginAs(RESIDENT);
        String no = book(token);
        weigh(no);
        TrueRecoverInfoActivity act = confirmScreen(home(), no).get();
        assertEquals("可获绿能：20", text(act.findViewById(R.id.tv_gp_value)));
        View item = ((ViewGroup) act.findViewById(R.id.group_item_details)).getChildAt(0);
        assertEquals("废纸", text(item, R.id.tv_name));
        assertEquals("2.0公斤", text(item, R.id.tv_weight));

        // With no payout method chosen, confirm is refused with a toast.
        payoutPop(act);
        tap(dialogView(act, "selecttxtype", R.id.tv_true));
        assertEquals("请选择您的收款方式", ShadowToast.getTextOfLatestToast());
        // img_jf picks payout in points, which the server records as the income type 积分.
        tap(dialogView(act, "selecttxtype", R.id.img_jf));
        tap(dialogView(act, "selecttxtype", R.id.tv_true));
        waitUntil("the payout", () -> act.getSupportFragmentManager().findFragmentByTag("getmoneysuccess") != null);
        // After the payout the deal buttons are hidden, so the order cannot be confirmed a second
        // time.
        assertEquals(View.GONE, act.findViewById(R.id.ll_deal_layout).getVisibility());

        JSONObject o = myOrders(token).getJSONObject(0);
        assertEquals(5, o.getJSONObject("status").getInt("code"));
        assertEquals("积分", o.getJSONObject("incomeType").getString("label"));
        assertEquals("520240", ((JSONObject) api(token, "GET", HttpAddress.MY_DATA, null)).getString("credits"));
    }

    /** The confirm screen the scan opens, once the items show. */
    private static ActivityController<TrueRecoverInfoActivity> confirmScreen(MainActivity main, String no) {
        scan(main, no);
        ActivityController<TrueRecoverInfoActivity> c = Robolectric.buildActivity(TrueRecoverInfoActivity.class,
                waitForStart(TrueRecoverInfoActivity.class)).setup();
        TextView total = c.get().findViewById(R.id.tv_money_all);
        // The total ends in 2.4元 only once the weighed items have loaded.
        waitUntil("the weighed items", () -> text(total).endsWith("2.4元"));
        return c;
    }

    @Test
    public void j33_alipayPayoutWaitsForABoundAccount() throws Exception {
        String token = loginAs(RESIDENT);
        String no = book(token);
        weigh(no);
        ActivityController<TrueRecoverInfoActivity> c = confirmScreen(home(), no);
        TrueRecoverInfoActivity act = c.get();

        TextView channel = payoutPop(act);
        // Choosing Alipay with no bound account sends the resident to the bind screen and leaves
        // the order at status 3, unpaid.
        tap(dialogView(act, "selecttxtype", R.id.img_wx_zfb));
        tap(dialogView(act, "selecttxtype", R.id.tv_true));
        assertEquals("请先设置您的默认收款平台账号", ShadowToast.getTextOfLatestToast());
        waitForStart(BindRelateWayActivity.class);
        assertEquals(3, status(token));

        // bound there (J34), then back here: the open pop asks again
        api(token, "POST", HttpAddress.PAY_AUTH, "{\"channel\":2,\"code\":\"auth-code-1\"}");
        // Running the full stop and restart cycle, as on coming back from the bind screen, makes
        // the still-open pop query the accounts again and show the bound one.
        c.pause().stop().restart().start().resume();
        waitUntil("the bound account", () -> "*您已设置默认“支付宝”收款".equals(text(channel)));
        tap(dialogView(act, "selecttxtype", R.id.tv_true));
        waitUntil("the payout", () -> act.getSupportFragmentManager().findFragmentByTag("getmoneysuccess") != null);
        JSONObject o = myOrders(token).getJSONObject(0);
        assertEquals(5, o.getJSONObject("status").getInt("code"));
        assertEquals("支付宝", o.getJSONObject("incomeType").getString("label"));
    }

    @Test
    public void j33_rejectSendsBackAndAStaleCodeOpensMyOrders() throws Exception {
        String token = loginAs(RESIDENT);
        String no = book(token);
        weigh(no);
        MainActivity main = home();
        TrueRecoverInfoActivity act = confirmScreen(main, no).get();

        // Rejecting sends the order back at status 4 and closes the confirm screen.
        tap(act.findViewById(R.id.tv_cancel));
        toast("订单信息有误，已驳回,请重新扫描回收人员的二维码");
        assertTrue(act.isFinishing());
        assertEquals(4, status(token));

        // Scanning the same code after the rejection no longer opens the confirm screen; it opens
        // my orders for village 1 and closes the scanner.
        HomeZxingActivity scanner = scan(main, no);
        assertEquals("1", waitForStart(MyRecoverOrderActivity.class).getStringExtra("villageId"));
        assertTrue(scanner.isFinishing());
    }

    @Test
    public void j34_bindOpensAlipayAuthThenSetDefaultAndUnbind() throws Exception {
        String token = loginAs(RESIDENT);
        BindRelateWayActivity act = Robolectric.buildActivity(BindRelateWayActivity.class).setup().get();
        View bind = act.findViewById(R.id.tv_bind_zfb);
        View accounts = act.findViewById(R.id.ll_zfb_default);
        waitUntil("the payout accounts", () -> bind.getVisibility() == View.VISIBLE && accounts.getVisibility() == View.GONE);
        // Choosing a default before any account is bound only gives a toast.
        tap(act.findViewById(R.id.img_select_zfb));
        assertEquals("暂未查询到支付宝授权信息", ShadowToast.getTextOfLatestToast());

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        tap(bind);
        // Binding opens Alipay's web auth screen; the test does not finish it there and posts the
        // auth code itself.
        waitForStart(H5OpenAuthActivity.class);

        // the auth code Alipay hands back goes to the server as startAuth sends it
        api(token, "POST", HttpAddress.PAY_AUTH, "{\"channel\":2,\"code\":\"auth-code-1\"}");
        // A fresh screen is built so the accounts are queried again after the code was posted.
        act = Robolectric.buildActivity(BindRelateWayActivity.class).setup().get();
        View unbind = act.findViewById(R.id.tv_unbind_zfb);
        View shownAccounts = act.findViewById(R.id.ll_zfb_default);
        waitUntil("the bound account", () -> unbind.getVisibility() == View.VISIBLE && shownAccounts.getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, act.findViewById(R.id.tv_bind_zfb).getVisibility());

        // Tapping the bound account makes it the default, and the server then marks it so.
        tap(act.findViewById(R.id.img_select_zfb));
        toast("默认提现方式设置成功");
        assertTrue(((JSONArray) api(token, "GET", HttpAddress.QUERY_USER_AUTH_CHANNEL, null)).getJSONObject(0).getBoolean("isDefault"));

        tap(unbind);
        PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertEquals("是否确认解绑支付宝已授权的账号？", text(pop.getContentView(), R.id.tv_name));
        // Unbinding asks in a popup whose tv_line button confirms; afterwards the bind button
        // returns and the server lists no account.
        tap(pop.getContentView().findViewById(R.id.tv_line));
        View bindAgain = act.findViewById(R.id.tv_bind_zfb);
        waitUntil("the unbinding", () -> "解绑成功".equals(ShadowToast.getTextOfLatestToast()) && bindAgain.getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, shownAccounts.getVisibility());
        assertEquals(0, ((JSONArray) api(token, "GET", HttpAddress.QUERY_USER_AUTH_CHANNEL, null)).length());
    }
}
