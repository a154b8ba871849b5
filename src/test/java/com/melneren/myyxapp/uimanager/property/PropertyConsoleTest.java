/*
 * Checks three staff flows under Robolectric: switching identity into each staff console, the
 * property-manager home grid, and publishing a notice that residents then read. switchTo logs in,
 * opens the fourth home tab, taps the identity icon and one button in the "changeidenty" dialog,
 * and returns the intent that waitForStart captured for the expected console. openHome builds
 * HomePropertyActivity from that intent and waits for its grid, and grid reads the tile titles
 * back in adapter order. Each step relies on the server data tied to the login number it uses, and
 * on loginAs, tap, waitUntil and waitForStart from the base class.
 */
package com.melneren.myyxapp.uimanager.property;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.melneren.myyxapp.R;
import com.melneren.myyxapp.StandInTest;
import com.melneren.myyxapp.config.VillageFunction;
import com.melneren.myyxapp.entity.MyIdentyBean;
import com.melneren.myyxapp.uimanager.destorycard.DestoryCardActivity;
import com.melneren.myyxapp.uimanager.godoor.GoDoorActivity;
import com.melneren.myyxapp.uimanager.homeservice.HomeServiceActivity;
import com.melneren.myyxapp.uimanager.property.guestviets.ManagerGuestViestActivity;
import com.melneren.myyxapp.uimanager.property.notify.HomeManagerVillageNotifyActivity;
import com.melneren.myyxapp.uimanager.property.notify.NotifyDetailsManagerActivity;
import com.melneren.myyxapp.uimanager.property.notify.SubmitNotifyActivity;
import com.melneren.myyxapp.uimanager.recovery.GoDoorRecoveryActivity;
import com.melneren.myyxapp.uiuser.MainActivity;
import com.melneren.myyxapp.uiuser.village.villagefunction.notify.HomeUserVillageNotifyActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

/** J56 (switch to a staff identity), J57 (property-manager home), J58 (publish and review notices). */
@RunWith(RobolectricTestRunner.class)
public class PropertyConsoleTest extends StandInTest {

    /** Logs in, opens 我的, taps the switch icon once it shows and the button of one identity; returns the console intent. */
    private static Intent switchTo(String mobile, int button, Class<? extends Activity> console) throws Exception {
        // The session has to exist before MainActivity is built, so login comes first.
        loginAs(mobile);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The icon is not visible right after the tab opens, so the next lines wait for it before
        // tapping.
        main.findViewById(R.id.ll_tab4).performClick();
        View icon = main.findViewById(R.id.img_change_identidy);
        waitUntil("the switch icon", () -> icon.getVisibility() == View.VISIBLE);
        tap(icon);
        // The dialog is looked up by its tag in the fragment manager of the icon's own activity. A
        // null here means the tap did not show that dialog.
        DialogFragment pop = (DialogFragment) ((FragmentActivity) icon.getContext())
                .getSupportFragmentManager().findFragmentByTag("changeidenty");
        // The button id chooses the identity, and each button leads to a different console class.
        tap(pop.getView().findViewById(button));
        // The intent is returned unbuilt so callers can read or replace its extras before creating
        // the console.
        return waitForStart(console);
    }

    /**
     * Positions in the returned list match grid positions, so indexOf on a title gives the
     * position to pass to performItemClick.
     */
    private static List<String> grid(HomePropertyActivity act) {
        GridView g = act.findViewById(R.id.gridview_village);
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < g.getAdapter().getCount(); i++) titles.add(((VillageFunction) g.getAdapter().getItem(i)).title);
        return titles;
    }

    /**
     * The grid adapter is set after setup returns, so grid() called without this wait would find a
     * null adapter.
     */
    private static HomePropertyActivity openHome(Intent i) {
        HomePropertyActivity act = Robolectric.buildActivity(HomePropertyActivity.class, i).setup().get();
        GridView g = act.findViewById(R.id.gridview_village);
        waitUntil("the grid", () -> g.getAdapter() != null);
        return act;
    }

    @Test
    public void j56_eachStaffRoleSwitchesToItsConsole() throws Exception {
        // Each row holds a login number, the dialog button id and the console class that button
        // must start. The loop repeats the whole login and switch for every role.
        Object[][] roles = {
                {"13800000003", R.id.bt_property, HomePropertyActivity.class},
                {"13800000007", R.id.bt_property_son, HomePropertyActivity.class},
                {"13800000004", R.id.bt_recovery, GoDoorRecoveryActivity.class},
                {"13800000009", R.id.bt_publicize, GoDoorActivity.class},
                {"13800000005", R.id.bt_home_service, HomeServiceActivity.class},
                {"13800000006", R.id.bt_destory_card, DestoryCardActivity.class}};
        for (Object[] r : roles) {
            // The entry comes out of an Object array, so it must be cast back to a Class, and that
            // cast is unchecked.
            @SuppressWarnings("unchecked") Class<? extends Activity> cls = (Class<? extends Activity>) r[2];
            Intent i = switchTo((String) r[0], (Integer) r[1], cls);
            Activity console = Robolectric.buildActivity(cls, i).setup().get();
            // Idling the main looper runs work posted during startup, so a console that finishes
            // itself on start is caught by the next check.
            shadowOf(Looper.getMainLooper()).idle();
            // The message joins the number and the class name, so a failure names the role that
            // broke.
            assertFalse(r[0] + " " + cls.getSimpleName(), console.isFinishing());
        }
    }

    @Test
    @SuppressWarnings("unchecked")
    public void j57_managerHomeShowsTheServerMenusAndOpensThem() throws Exception {
        // The sub-account gets exactly three tiles, and they must come in this order.
        HomePropertyActivity sub = openHome(switchTo("13800000007", R.id.bt_property_son, HomePropertyActivity.class));
        // The title is the village name followed by the role in parentheses. contentEquals
        // compares the CharSequence without converting it.
        waitUntil("the title", () -> "西湖花苑(物业子账号)".contentEquals(((TextView) sub.findViewById(R.id.tv_title_name)).getText()));
        assertEquals(Arrays.asList("小区通知", "客人到访", "物业报修"), grid(sub));

        HomePropertyActivity act = openHome(switchTo("13800000003", R.id.bt_property, HomePropertyActivity.class));
        waitUntil("the title", () -> "西湖花苑(物业管理员)".contentEquals(((TextView) act.findViewById(R.id.tv_title_name)).getText()));
        List<String> menus = grid(act);
        // The admin account gets 13 tiles. Only the count is fixed here, and tiles are later found
        // by title rather than by position.
        assertEquals(13, menus.size());
        GridView g = act.findViewById(R.id.gridview_village);
        g.performItemClick(null, menus.indexOf("客人到访"), 0);
        Intent guests = waitForStart(ManagerGuestViestActivity.class);
        // The guest screen receives the village id as the string "1".
        assertEquals("1", guests.getStringExtra("villageId"));
        g.performItemClick(null, menus.indexOf("小区通知"), 0);
        waitForStart(HomeManagerVillageNotifyActivity.class);

        // a menu with no tile ahead of the others leaves each tile opening its own function
        Intent withStaffMenu = switchTo("13800000007", R.id.bt_property_son, HomePropertyActivity.class);
        List<MyIdentyBean.MenusBean> labels = new ArrayList<>(Arrays.asList(new MyIdentyBean.MenusBean("人员管理")));
        // The server's menus are read back from the MENU extra that the switch placed on the
        // intent. They are appended after the extra label, so that label sits at position 0.
        labels.addAll((List<MyIdentyBean.MenusBean>) withStaffMenu.getSerializableExtra(HomePropertyActivity.MENU));
        // putExtra replaces MENU on the same intent before the home is built from it.
        HomePropertyActivity staff = openHome(withStaffMenu.putExtra(HomePropertyActivity.MENU, (Serializable) labels));
        ((GridView) staff.findViewById(R.id.gridview_village)).performItemClick(null, grid(staff).indexOf("客人到访"), 0);
        waitForStart(ManagerGuestViestActivity.class);
    }

    @Test
    public void j58_managerPublishesANoticeThatResidentsThenSee() throws Exception {
        // The notice screen is opened directly with its extras, not through the home grid, and
        // roomNo is left empty.
        loginAs("13800000003");
        Intent open = new Intent(RuntimeEnvironment.getApplication(), HomeManagerVillageNotifyActivity.class)
                .putExtra("villageId", "1").putExtra("roomNo", "").putExtra("villageName", "西湖花苑");
        HomeManagerVillageNotifyActivity act = Robolectric.buildActivity(HomeManagerVillageNotifyActivity.class, open).setup().get();
        RecyclerView list = act.findViewById(R.id.rv_notify);
        // The list starts with one notice, so a count of 2 later shows that the publish added
        // exactly one.
        waitUntil("the notices", () -> list.getAdapter() != null && list.getAdapter().getItemCount() == 1);

        tap(act.findViewById(R.id.tv_submit_notify));
        Intent form = waitForStart(SubmitNotifyActivity.class);
        SubmitNotifyActivity submit = Robolectric.buildActivity(SubmitNotifyActivity.class, form).setup().get();
        tap(submit.findViewById(R.id.tv_submit));
        // Submitting before a type is chosen only shows this toast.
        assertEquals("请先选择通知类型", ShadowToast.getTextOfLatestToast());
        // Picks the normal type, then fills in the title and body.
        submit.findViewById(R.id.rl_notify_normal).performClick();
        ((EditText) submit.findViewById(R.id.et_title)).setText("电梯年检通知");
        ((EditText) submit.findViewById(R.id.et_content)).setText("本周六上午1幢电梯年检，请走楼梯。");
        tap(submit.findViewById(R.id.tv_submit));
        // The form finishes itself once the publish succeeds, so isFinishing marks the server's
        // reply.
        waitUntil("the notice to publish", submit::isFinishing);
        assertEquals("通知发布成功", ShadowToast.getTextOfLatestToast());
        // The manager list reloads by itself. The wait passes only when it grows from 1 to 2.
        waitUntil("the tab to refresh", () -> list.getAdapter().getItemCount() == 2);

        // A RecyclerView has no child views until it is measured and laid out. A 1080×5000 layout
        // leaves room for both rows, and child 0 must be the new notice.
        list.measure(0, 0);
        list.layout(0, 0, 1080, 5000);
        assertEquals("电梯年检通知", ((TextView) list.getChildAt(0).findViewById(R.id.tv_title)).getText().toString());
        // Tapping the row starts the manager detail screen, which must show the typed body.
        tap(list.getChildAt(0).findViewById(R.id.ll_layout));
        NotifyDetailsManagerActivity details = Robolectric.buildActivity(NotifyDetailsManagerActivity.class,
                waitForStart(NotifyDetailsManagerActivity.class)).setup().get();
        assertEquals("本周六上午1幢电梯年检，请走楼梯。", ((TextView) details.findViewById(R.id.tv_content)).getText().toString());

        // A resident account opens the resident notice screen with a copy of the same extras and
        // must see the same two notices, newest first.
        loginAs("13800000001");
        Intent user = new Intent(open).setClass(RuntimeEnvironment.getApplication(), HomeUserVillageNotifyActivity.class);
        HomeUserVillageNotifyActivity home = Robolectric.buildActivity(HomeUserVillageNotifyActivity.class, user).setup().get();
        RecyclerView notices = home.findViewById(R.id.rv_notify);
        waitUntil("the residents' notices", () -> notices.getAdapter() != null && notices.getAdapter().getItemCount() == 2);
        notices.measure(0, 0);
        notices.layout(0, 0, 1080, 5000);
        assertEquals("电梯年检通知", ((TextView) notices.getChildAt(0).findViewById(R.id.tv_title)).getText().toString());
    }
}
