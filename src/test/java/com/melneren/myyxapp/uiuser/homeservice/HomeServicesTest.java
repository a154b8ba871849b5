/*
 * Tests the home-services screens end to end under Robolectric: the hub, the category tree,
 * search, shop details, booking, the user's orders, reviews, reports and favourite shops. Each
 * test logs in with loginAs, builds the activity, and waits on list contents through row and
 * shops, because the screens fill their lists asynchronously. The api helper calls the back end
 * directly over OkHttp with a user's token, either to set up data the screen then shows (bookings,
 * accepted and quoted orders, a followed shop) or to check what the screen saved. The photo flows
 * work in a fixed order: pickPhoto captures the intent the app starts for a result, writePng puts
 * a real picture where the app will look, receiveResult answers it, and answerCrop does the same
 * for the cropper. Address 551 and shop 801 are the fixtures most tests share.
 */
package com.melneren.myyxapp.uiuser.homeservice;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.melneren.myyxapp.R;
import com.melneren.myyxapp.StandInTest;
import com.melneren.myyxapp.config.HttpAddress;
import com.melneren.myyxapp.entity.HomeServiceShopTypeBean;
import com.melneren.myyxapp.uiuser.my.userinfo.sc.MyScActivity;
import com.melneren.myyxapp.uiuser.village.myaddress.MyJoinAddressActivity;
import com.melneren.myyxapp.utils.PhotoUtils;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.function.Supplier;

import javax.imageio.ImageIO;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** J35–J43: home-services hub, categories, search, shop, booking, my orders, reviews, report, favourites. */
@RunWith(RobolectricTestRunner.class)
public class HomeServicesTest extends StandInTest {

    /**
     * Reads a TextView's text by id under the given view; this is a cast, so it fails if the id is
     * not a TextView.
     */
    private static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    /**
     * Same lookup starting from the activity's decor view, so it reaches any view in the window.
     */
    private static String text(Activity a, int id) {
        return text(a.getWindow().getDecorView(), id);
    }

    /** Waits until the list shows n rows and returns the row at index. */
    private static View row(RecyclerView rv, int n, int index) {
        // Waits on both the adapter count and the attached child count, because the adapter can
        // report its rows before layout has added them, and getChildAt would then return null.
        waitUntil(n + " rows", () -> rv.getAdapter() != null && rv.getAdapter().getItemCount() == n && rv.getChildCount() == n);
        return rv.getChildAt(index);
    }

    /**
     * Always returns the content of the most recent popup window, so callers call it again after
     * each step that may open a new popup.
     */
    private static View popup() {
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
    }

    /**
     * Extras for opening a shop's details: the shop id plus the fixed address 551.
     */
    private static Intent shop(String id) {
        return new Intent().putExtra("shopId", id).putExtra("addressId", "551");
    }

    @Test
    public void j35_hubShowsBannerCategoriesAndNearbyShopsAndOpensEachEntry() throws Exception {
        loginAs("13800000001");
        UserHomeServiceActivity act = Robolectric.buildActivity(UserHomeServiceActivity.class).setup().get();
        // This user's hub lists two nearby shops. The icon group holds three categories plus a
        // final entry, four children in all.
        View first = row(act.findViewById(R.id.rv_shop), 2, 0);
        assertEquals("杭州市", text(act, R.id.tv_service_address));
        assertEquals(View.VISIBLE, act.findViewById(R.id.banner).getVisibility());
        ViewGroup icons = act.findViewById(R.id.group_icon);
        waitUntil("3 categories and 全部", () -> icons.getChildCount() == 4);

        // The third icon opens search for level-two category 321. The last icon opens the category
        // tree with the address id. Tapping the first shop opens details for shop 801.
        tap(icons.getChildAt(2).findViewById(R.id.ll_container));
        assertEquals("321", waitForStart(HomeServiceSearchActivity.class).getStringExtra(HomeServiceSearchActivity.TWO_LEAVLID));
        tap(icons.getChildAt(3).findViewById(R.id.ll_container));
        assertEquals("551", waitForStart(HomeServiceTypeActivity.class).getStringExtra(HomeServiceTypeActivity.ADDRESSID));
        tap(first.findViewById(R.id.rl_layout));
        assertEquals("801", waitForStart(ShopDetailsActivity.class).getExtras().getString("shopId"));
        tap(act.findViewById(R.id.tv_my_service_order));
        waitForStart(MyServiceOrderActivity.class);
    }

    @Test
    public void j35_withoutAnAddressTheHubAsksForOne() throws Exception {
        // This user has no service address, so the hub shows the no-address text, and search shows
        // a toast and leads to adding an address.
        loginAs("13800000002");
        UserHomeServiceActivity act = Robolectric.buildActivity(UserHomeServiceActivity.class).setup().get();
        waitUntil("the no-address view", () -> "暂未添加上门服务地址".equals(text(act, R.id.tv_des)));
        tap(act.findViewById(R.id.ll_search));
        assertEquals("请先添加您的上门服务地址，以便查看附近家政服务商", ShadowToast.getTextOfLatestToast());
        waitForStart(MyJoinAddressActivity.class);
    }

    @Test
    public void j35_anUpwardDragOnTheShortShopListKeepsItsShops() throws Exception {
        loginAs("13800000001");
        UserHomeServiceActivity act = Robolectric.buildActivity(UserHomeServiceActivity.class).setup().get();
        RecyclerView rv = act.findViewById(R.id.rv_shop);
        row(rv, 2, 0);
        // Drags the refresh view up three rows on a list of only two shops; a second later the
        // list must still hold both, with the empty view hidden.
        dragRows(act.findViewById(R.id.refresh), 3);
        idleFor(1000);
        assertEquals(2, rv.getAdapter().getItemCount());
        assertEquals(View.GONE, act.findViewById(R.id.ll_null_layout).getVisibility());
    }

    @Test
    public void j36_categoryTreeOpensTheSearchForTheTappedCategory() throws Exception {
        loginAs("13800000001");
        HomeServiceTypeActivity act = Robolectric.buildActivity(HomeServiceTypeActivity.class,
                new Intent().putExtra(HomeServiceTypeActivity.ADDRESSID, "551")).setup().get();
        // In the first category row's tag group, the second tag stands for level-two id 312, and
        // the search must get that id along with address 551.
        ViewGroup cleaning = row(act.findViewById(R.id.rv_type), 2, 0).findViewById(R.id.group_tag);
        tap(cleaning.getChildAt(1).findViewById(R.id.ll_container));
        Intent search = waitForStart(HomeServiceSearchActivity.class);
        assertEquals("312", search.getStringExtra(HomeServiceSearchActivity.TWO_LEAVLID));
        assertEquals("551", search.getStringExtra(HomeServiceSearchActivity.ADDRESSID));
    }

    /** Waits for the shop list to be exactly these names, in order. */
    private static void shops(RecyclerView rv, String... names) {
        // Matches only when the adapter count, the attached children and each row's shop name all
        // equal the given names in order.
        waitUntil(String.join(",", names), () -> {
            if (rv.getAdapter() == null || rv.getAdapter().getItemCount() != names.length || rv.getChildCount() != names.length) return false;
            for (int i = 0; i < names.length; i++) if (!names[i].equals(text(rv.getChildAt(i), R.id.tv_shop_name))) return false;
            return true;
        });
    }

    /** The search as the 日常保洁 category opens it, for address 551. */
    private static HomeServiceSearchActivity searchDailyCleaning() {
        // Opens search preset to level-two id 311 with its display name and address 551.
        return Robolectric.buildActivity(HomeServiceSearchActivity.class, new Intent()
                .putExtra(HomeServiceSearchActivity.TWO_LEAVLID, "311").putExtra(HomeServiceSearchActivity.TWO_LEAVLNAME, "日常保洁")
                .putExtra(HomeServiceSearchActivity.ADDRESSID, "551")).setup().get();
    }

    @Test
    public void j37_searchByCategoryTypeSortDistanceAndKeyword() throws Exception {
        loginAs("13800000001");
        HomeServiceSearchActivity act = searchDailyCleaning();
        RecyclerView rv = act.findViewById(R.id.rv_shop);
        String near = "钱阿姨家政服务部", far = "小李家电清洗中心";
        // Category 311 alone shows only the near shop, and the type label shows the preset name.
        shops(rv, near);
        assertEquals("日常保洁", text(act, R.id.tv_type));

        // The type popup's second left entry and first right entry, confirmed with tv_finish,
        // widen the results to both shops. The sort popup's tv_new option then puts the far shop
        // first.
        tap(act.findViewById(R.id.ll_type));
        ((ViewGroup) popup().findViewById(R.id.group_left)).getChildAt(1).performClick();
        ((ViewGroup) popup().findViewById(R.id.group_right)).getChildAt(0).performClick();
        popup().findViewById(R.id.tv_finish).performClick();
        shops(rv, near, far);
        tap(act.findViewById(R.id.ll_suggrst));
        popup().findViewById(R.id.tv_new).performClick();
        shops(rv, far, near);

        EditText word = act.findViewById(R.id.et_search);
        // Searching with an empty keyword only shows a toast.
        tap(act.findViewById(R.id.tv_search));
        assertEquals("请输入搜索内容", ShadowToast.getTextOfLatestToast());
        // The keyword narrows the list to the far shop. The distance option tv_2 then leaves
        // nothing, so the empty view appears.
        word.setText("家电");
        tap(act.findViewById(R.id.tv_search));
        shops(rv, far);
        tap(act.findViewById(R.id.ll_distance));
        popup().findViewById(R.id.tv_2).performClick();
        waitUntil("nothing within 5 km", () -> act.findViewById(R.id.ll_null_layout).getVisibility() == View.VISIBLE);

        // A touch down on the search field shows the history, whose first entry must be the
        // keyword just searched.
        word.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
        assertEquals("家电", ((TextView) ((ViewGroup) act.findViewById(R.id.grouphis)).getChildAt(0)).getText().toString());
    }

    @Test
    public void j37_searchingAWordInsideAnEarlierOneKeepsBothWholeAndTheListOnADrag() throws Exception {
        loginAs("13800000001");
        HomeServiceSearchActivity act = searchDailyCleaning();
        RecyclerView rv = act.findViewById(R.id.rv_shop);
        shops(rv, "钱阿姨家政服务部");
        // A three-row drag on a list with one shop must leave that one shop in place.
        dragRows(act.findViewById(R.id.refresh), 3);
        idleFor(1000);
        shops(rv, "钱阿姨家政服务部");

        EditText word = act.findViewById(R.id.et_search);
        // Three searches in a row, 小家电, 家电 and 家电 again, must leave two history entries. The
        // repeat is not stored twice, the shorter word does not replace the longer one that
        // contains it, and the newer one comes first, so 小家电 sits at index 1.
        for (String w : new String[]{"小家电", "家电", "家电"}) {
            word.setText(w);
            tap(act.findViewById(R.id.tv_search));
        }
        word.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
        ViewGroup his = act.findViewById(R.id.grouphis);
        assertEquals(2, his.getChildCount());
        assertEquals("小家电", ((TextView) his.getChildAt(1)).getText().toString());
    }

    @Test
    public void j38_shopDetailsShowServicesAndReviewsAndLeadOnward() throws Exception {
        loginAs("13800000001");
        // Shop 801 shows three services, the first in category 日常保洁, and after loading, two
        // reviews under a count of 2.
        ShopDetailsActivity act = Robolectric.buildActivity(ShopDetailsActivity.class, shop("801")).setup().get();
        RecyclerView services = act.findViewById(R.id.rv_order);
        assertEquals("日常保洁", text(row(services, 3, 0), R.id.tv_service_type));
        waitUntil("the reviews", () -> "全部评论(2)".equals(text(act, R.id.tv_comment_num)));
        assertEquals(2, ((ViewGroup) act.findViewById(R.id.group_comment)).getChildCount());

        // The follow button toggles: the first tap sets the followed label, the second restores
        // the plain label.
        tap(act.findViewById(R.id.ll_shop_sc));
        waitUntil("followed", () -> "已收藏".equals(text(act, R.id.tv_shop_sc)));
        tap(act.findViewById(R.id.ll_shop_sc));
        waitUntil("unfollowed", () -> "收藏".equals(text(act, R.id.tv_shop_sc)));

        // All reviews opens the review list with the shop id. Report opens the report screen with
        // the shop's name.
        tap(act.findViewById(R.id.ll_all_comment));
        assertEquals("801", waitForStart(ServiceShopCommentActivity.class).getStringExtra(ServiceShopCommentActivity.SHOPID));
        tap(act.findViewById(R.id.ll_shop_jb));
        assertEquals("钱阿姨家政服务部", waitForStart(ServiceShopJbActivity.class).getStringExtra(ServiceShopJbActivity.SHOPNAME));
        // Tapping the second service opens the dialog tagged payorder; its submit button opens the
        // pay screen with a bean whose level2Id is 312.
        tap(services.getChildAt(1).findViewById(R.id.rl_layout));
        waitUntil("the service dialog", () -> act.getSupportFragmentManager().findFragmentByTag("payorder") != null);
        tap(act.getSupportFragmentManager().findFragmentByTag("payorder").getView().findViewById(R.id.tv_submit));
        Intent pay = waitForStart(PayServiceOrderActivity.class);
        assertEquals("312", ((HomeServiceShopTypeBean) pay.getSerializableExtra("bean")).level2Id);
    }

    @Test
    public void j38_theServiceDialogClosesWhenTheScreenIsRecreated() throws Exception {
        loginAs("13800000001");
        ActivityController<ShopDetailsActivity> shop = Robolectric.buildActivity(ShopDetailsActivity.class, shop("801")).setup();
        tap(row(shop.get().findViewById(R.id.rv_order), 3, 1).findViewById(R.id.rl_layout));
        waitUntil("the service dialog", () -> shop.get().getSupportFragmentManager().findFragmentByTag("payorder") != null);
        // After the activity is recreated, the dialog tagged payorder must be gone.
        shop.recreate();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shop.get().getSupportFragmentManager().findFragmentByTag("payorder"));
    }

    /** Drags a wheel up by the given number of rows, slowly, and lets go. */
    public static void dragRows(View wheel, int rows) {
        // The target is one row of 44 dp per row above the start. At a density of 1 with rows 3,
        // to = 500 - 3 * 44 = 368.
        int y = 500, to = y - rows * (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 44, wheel.getResources().getDisplayMetrics());
        // Down, a short 40 px move, the full move, then up, one second apart on the event clock,
        // so the gesture reads as a slow drag.
        wheel.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, y, 0));
        wheel.dispatchTouchEvent(MotionEvent.obtain(0, 1000, MotionEvent.ACTION_MOVE, 10, y - 40, 0));
        wheel.dispatchTouchEvent(MotionEvent.obtain(0, 2000, MotionEvent.ACTION_MOVE, 10, to, 0));
        wheel.dispatchTouchEvent(MotionEvent.obtain(0, 3000, MotionEvent.ACTION_UP, 10, to, 0));
    }

    @Test
    public void j39_bookAServiceForATimeRange() throws Exception {
        // Ordering a service from the first row of shop 801 starts the pay screen, which is then
        // built from that same intent. Submitting with no time chosen only shows a toast.
        String token = loginAs("13800000001");
        ShopDetailsActivity shop = Robolectric.buildActivity(ShopDetailsActivity.class, shop("801")).setup().get();
        tap(row(shop.findViewById(R.id.rv_order), 3, 0).findViewById(R.id.tv_pay_service));
        PayServiceOrderActivity act = Robolectric.buildActivity(PayServiceOrderActivity.class, waitForStart(PayServiceOrderActivity.class)).setup().get();
        waitUntil("the service address", () -> "张三".equals(text(act, R.id.tv_name)));
        tap(act.findViewById(R.id.tv_submit_order));
        assertEquals("请选择期望上门时间", ShadowToast.getTextOfLatestToast());

        tap(act.findViewById(R.id.ll_select_time));
        // In the time picker dialog, dragging the start wheel 9 rows and leaving the end wheel
        // unmoved is refused with a toast. Dragging the end wheel 11 rows then gives the range
        // 09:00-11:00, as asserted.
        View picker = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        tap(picker.findViewById(R.id.tv_start_time));
        dragRows(((ViewGroup) picker.findViewById(R.id.view_start_time)).getChildAt(0), 9);
        tap(picker.findViewById(R.id.tv_end_time));
        picker.findViewById(R.id.tv_select).performClick();
        assertEquals("结束日期须大于开始日期！", ShadowToast.getTextOfLatestToast());
        dragRows(((ViewGroup) picker.findViewById(R.id.view_end_time)).getChildAt(0), 11);
        picker.findViewById(R.id.tv_select).performClick();
        assertEquals("09:00-11:00", text(act, R.id.tv_select_time));

        ((EditText) act.findViewById(R.id.et_remark)).setText("请带清洁剂");
        // Submit opens a confirm popup; confirming leads to the success screen. The user's newest
        // order is then read through the api to check its category, time range and remark.
        tap(act.findViewById(R.id.tv_submit_order));
        assertEquals("确定", text(popup(), R.id.tv_true));
        tap(popup().findViewById(R.id.tv_true));
        waitForStart(ServiceSubmitSuccessActivity.class);
        JSONObject order = api("GET", HttpAddress.MY_SERVICE_ORDER, token, null).getJSONObject("data").getJSONArray("rows").getJSONObject(0);
        assertEquals("日常保洁 09:00-11:00 请带清洁剂", order.getString("l2CatalogName") + " "
                + order.getString("appointedTimeRange") + " " + order.getString("remark"));
    }

    @Test
    public void j39_theOpenDatePickerSurvivesTheScreenBeingRecreated() throws Exception {
        // The date picker dialog tagged dateselect must still be attached after the pay screen is
        // recreated.
        loginAs("13800000001");
        ShopDetailsActivity shop = Robolectric.buildActivity(ShopDetailsActivity.class, shop("801")).setup().get();
        tap(row(shop.findViewById(R.id.rv_order), 3, 0).findViewById(R.id.tv_pay_service));
        ActivityController<PayServiceOrderActivity> pay = Robolectric.buildActivity(PayServiceOrderActivity.class, waitForStart(PayServiceOrderActivity.class)).setup();
        tap(pay.get().findViewById(R.id.ll_select_date));
        pay.recreate();
        assertNotNull(pay.get().getSupportFragmentManager().findFragmentByTag("dateselect"));
    }

    /** Books the service through the back end, as J39 does, and returns the order number. */
    private static String book(String token, String service) throws Exception {
        // Posts a booking for address 551 and shop 801 with a fixed day and range. It then returns
        // the order number of row 0 of the user's orders, which is the newest, as the order in j40
        // shows.
        api("POST", HttpAddress.PAY_SERVICE_SHOP_ORDER, token, new JSONObject().put("addressId", "551").put("appointedAt", "2025-01-01")
                .put("appointedTimeRange", "09:00-11:00").put("l2CatalogId", service).put("remark", "").put("shopId", "801").toString());
        // The order number comes from the list rather than the booking reply.
        return api("GET", HttpAddress.MY_SERVICE_ORDER, token, null).getJSONObject("data").getJSONArray("rows").getJSONObject(0).getString("orderNumber");
    }

    /**
     * Creates the parent folders and writes a small RGB PNG with one pixel set, so the file is a
     * picture the app can decode.
     */
    private static void writePng(File f) throws Exception {
        f.getParentFile().mkdirs();
        BufferedImage img = new BufferedImage(24, 24, BufferedImage.TYPE_INT_RGB);
        img.setRGB(3, 3, 0xff8cc63f);
        ImageIO.write(img, "png", f);
    }

    /** Grants the photo permissions, taps the picture slot, then the choice, and returns what the app started for result. */
    private static IntentForResult pickPhoto(Activity act, View slot, Supplier<View> choice) {
        // Grants storage and camera permissions first so the app goes straight to the chooser and
        // the intent it starts for a result, rather than asking for permission.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
        tap(slot);
        tap(choice.get());
        return shadowOf(act).getNextStartedActivityForResult();
    }

    /** Plays the cropper the app started for result: writes a picture to its output and answers OK. */
    private static void answerCrop(Activity act) throws Exception {
        // The cropper must be started with request code 162. The picture is written to the path in
        // its EXTRA_OUTPUT so the app finds a file, and the result is sent with no data intent.
        IntentForResult crop = shadowOf(act).getNextStartedActivityForResult();
        assertEquals(162, crop.requestCode);
        writePng(new File(((Uri) crop.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath()));
        shadowOf(act).receiveResult(crop.intent, Activity.RESULT_OK, null);
    }

    @Test
    public void j40_myOrdersCancelAWaitingOneAndRateADoneOneWithAPhoto() throws Exception {
        // The shop owner logs in first only to get a token for the api. The customer logs in last,
        // books two orders, and the owner accepts and quotes the first one only.
        String shop = loginAs("13800000005");
        String token = loginAs("13800000001");
        String done = book(token, "311");
        book(token, "321");
        api("POST", HttpAddress.SHOP_SERVICE_GET + done + "/accept", shop, "{}");
        api("POST", HttpAddress.SHOP_SERVICE_ORDER_MONEY + done + "/quote", shop, "{\"price\":15000}");

        MyServiceOrderActivity act = Robolectric.buildActivity(MyServiceOrderActivity.class).setup().get();
        RecyclerView rv = act.findViewById(R.id.rv);
        // Row 0 is the later booking, still waiting. Cancelling it through the confirm popup must
        // change its state and show the success toast.
        View waiting = row(rv, 2, 0);
        assertEquals("待接单", text(waiting, R.id.tv_state));
        tap(waiting.findViewById(R.id.tv_cancel));
        tap(popup().findViewById(R.id.tv_true));
        waitUntil("the cancelled order", () -> "已取消".equals(text(rv.getChildAt(0), R.id.tv_state)));
        assertEquals("订单取消成功", ShadowToast.getTextOfLatestToast());

        // Row 1 is the accepted and quoted order, awaiting review. Its review dialog is tagged
        // commentorder, and the photo choice comes from the dialog tagged showpicselect.
        assertEquals("待评价", text(rv.getChildAt(1), R.id.tv_state));
        tap(rv.getChildAt(1).findViewById(R.id.tv_comment));
        View pop = act.getSupportFragmentManager().findFragmentByTag("commentorder").getView();
        IntentForResult pick = pickPhoto(act, pop.findViewById(R.id.img_up_pic1),
                () -> act.getSupportFragmentManager().findFragmentByTag("showpicselect").getView().findViewById(R.id.bt_native));
        // Picking from the gallery uses request code 160. The result carries the written file's
        // URI as its data, and then the cropper is answered.
        assertEquals(160, pick.requestCode);
        File picked = new File(Environment.getExternalStorageDirectory(), "DCIM/photo.png");
        writePng(picked);
        shadowOf(act).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        answerCrop(act);
        // After the upload, the counter in the review dialog must read 1/2.
        waitUntil("the uploaded photo", () -> "1/2".equals(text(pop, R.id.tv_pic_num)));

        // Submitting without text only shows a toast. With four stars and text, the order becomes
        // complete, its review button is hidden, and the back end lists the review under score 4
        // with one picture.
        tap(pop.findViewById(R.id.tv_true));
        assertEquals("您可以用一句简单的话去描述本次服务", ShadowToast.getTextOfLatestToast());
        pop.findViewById(R.id.img_star4).performClick();
        ((EditText) pop.findViewById(R.id.et_content)).setText("很准时");
        tap(pop.findViewById(R.id.tv_true));
        waitUntil("the rated order", () -> "已完成".equals(text(rv.getChildAt(1), R.id.tv_state)));
        assertEquals(View.GONE, rv.getChildAt(1).findViewById(R.id.tv_comment).getVisibility());
        JSONObject review = api("GET", HttpAddress.SHOP_SERVICE_COMMENT + "?shopId=801&scores=4", token, null)
                .getJSONObject("data").getJSONArray("rows").getJSONObject(0);
        assertEquals("很准时", review.getString("content"));
        assertEquals(1, review.getJSONArray("pics").length());
    }

    @Test
    public void j41_reviewsByGoodMediumAndBadWithCounts() throws Exception {
        // Shop 801's reviews show one row at first, and the counts read good 1, medium 0 and bad
        // 1.
        loginAs("13800000002");
        ServiceShopCommentActivity act = Robolectric.buildActivity(ServiceShopCommentActivity.class,
                new Intent().putExtra(ServiceShopCommentActivity.SHOPID, "801")).setup().get();
        RecyclerView rv = act.findViewById(R.id.rv);
        assertEquals("阿姨很细心，打扫得很干净。", text(row(rv, 1, 0), R.id.tv_content));
        waitUntil("the counts", () -> "差评 1".equals(text(act, R.id.tv_bad_num)) && "中评 0".equals(text(act, R.id.tv_center_num)));
        assertEquals("好评 1", text(act, R.id.tv_good_num));

        // The bad filter shows one review with one picture. The medium filter shows the empty
        // view.
        tap(act.findViewById(R.id.ll_bad));
        waitUntil("the bad review", () -> rv.getChildCount() == 1 && "迟到了半小时。".equals(text(rv.getChildAt(0), R.id.tv_content)));
        assertEquals(1, ((ViewGroup) rv.getChildAt(0).findViewById(R.id.group_pic)).getChildCount());
        tap(act.findViewById(R.id.ll_center));
        waitUntil("no medium reviews", () -> act.findViewById(R.id.ll_null_layout).getVisibility() == View.VISIBLE);
    }

    @Test
    public void j42_reportAShopWithAScreenshotFromTheCamera() throws Exception {
        loginAs("13800000001");
        // The report screen opens with the shop id, name, tips text and an empty picture extra.
        // Submitting with no description only shows a toast.
        ServiceShopJbActivity act = Robolectric.buildActivity(ServiceShopJbActivity.class, new Intent()
                .putExtra(ServiceShopJbActivity.SHOPID, "801").putExtra(ServiceShopJbActivity.SHOPNAME, "钱阿姨家政服务部")
                .putExtra(ServiceShopJbActivity.SHOPTIPS, "请如实填写").putExtra(ServiceShopJbActivity.SHOPPIC, "")).setup().get();
        tap(act.findViewById(R.id.tv_submit));
        assertEquals("请简单描述商家的违规操作", ShadowToast.getTextOfLatestToast());

        // The camera choice uses request code 161 and writes its shot to
        // PhotoUtils.TakePic.fileUri, so the picture is written there before RESULT_OK is sent
        // with no data.
        IntentForResult camera = pickPhoto(act, act.findViewById(R.id.img_up_pic1), () -> popup().findViewById(R.id.bt_take));
        assertEquals(161, camera.requestCode);
        writePng(PhotoUtils.TakePic.fileUri);
        shadowOf(act).receiveResult(camera.intent, Activity.RESULT_OK, null);
        answerCrop(act);
        // After the crop, the screenshot counter must read 1/1.
        waitUntil("the uploaded screenshot", () -> "举报截图 1/1".equals(text(act, R.id.tv_jb_pic_num)));

        ((EditText) act.findViewById(R.id.et_content)).setText("收费与报价不符");
        // With a description, submit must finish the screen and show the confirmation toast.
        tap(act.findViewById(R.id.tv_submit));
        waitUntil("the report to go in", act::isFinishing);
        assertEquals("提交成功，请耐心等待平台客服处理。", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void j43_favouriteShopsListOpensTheShop() throws Exception {
        String token = loginAs("13800000001");
        // Follows shop 802 through the api first, so the favourites list shows that one shop with
        // a score of 3.0, and tapping it opens its details.
        api("POST", HttpAddress.COMMTENT_SUGGEST_SUBMIT, token, "{\"followId\":\"802\",\"followType\":\"hd\"}");
        MyScActivity act = Robolectric.buildActivity(MyScActivity.class).setup().get();
        View shop = row(act.findViewById(R.id.rv), 1, 0);
        assertEquals("小李家电清洗中心", text(shop, R.id.tv_shop_name));
        assertEquals("3.0", text(shop, R.id.tv_score));
        tap(shop.findViewById(R.id.rl_layout));
        assertEquals("802", waitForStart(ShopDetailsActivity.class).getExtras().getString("shopId"));
    }

    /** Calls the stand-in back end as the given user and returns the reply. */
    private static JSONObject api(String method, String url, String token, String json) throws Exception {
        // GET calls pass null so that no body is sent; JSON bodies go out with the
        // application/json type.
        RequestBody body = json == null ? null : RequestBody.create(MediaType.parse("application/json"), json);
        // The token goes in a Bearer Authorization header, so each call acts as the user who owns
        // that token.
        Request req = new Request.Builder().url(url).header("Authorization", "Bearer " + token).method(method, body).build();
        // try-with-resources closes the response; the reply body must be a JSON object or the
        // parse throws.
        try (okhttp3.Response r = new OkHttpClient().newCall(req).execute()) {
            return new JSONObject(r.body().string());
        }
    }
}
