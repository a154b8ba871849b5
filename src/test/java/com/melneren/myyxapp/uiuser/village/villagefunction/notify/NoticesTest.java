/*
 * Checks the village notices screen, whose pager holds three tabs (plain notices, notices to
 * acknowledge and votes) identified by the view type of each list's first item. open logs in the
 * resident, keeps the token and builds the screen. firstRow polls the pager's children for the
 * list of a given type, and firstNotice reads the server copy of a notice with the stored token,
 * so open must run before firstNotice. One test opens a detail, acknowledges a notice and votes
 * twice. The other follows the system notification list into its detail screen.
 */
package com.melneren.myyxapp.uiuser.village.villagefunction.notify;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.melneren.myyxapp.R;
import com.melneren.myyxapp.StandInTest;
import com.melneren.myyxapp.config.HttpAddress;
import com.melneren.myyxapp.uiuser.my.notify.SystemNotifyActivity;
import com.melneren.myyxapp.uiuser.my.notify.SystemNotifyDetailsActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import okhttp3.OkHttpClient;
import okhttp3.Request;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** J26–J27: village notices in three tabs (read, acknowledge, vote) and the system notifications. */
@RunWith(RobolectricTestRunner.class)
public class NoticesTest extends StandInTest {
    /**
     * Set by open and used by firstNotice, so the server is queried with the same resident's
     * session.
     */
    private String token;

    /** The notices screen as the 小区通知 tile opens it for 张三 in village 1. */
    private HomeUserVillageNotifyActivity open() throws Exception {
        token = loginAs("13800000001");
        Intent i = new Intent(RuntimeEnvironment.getApplication(), HomeUserVillageNotifyActivity.class)
                .putExtra("villageId", "1").putExtra("roomNo", "1幢-1单元-101").putExtra("villageName", "西湖花苑");
        return Robolectric.buildActivity(HomeUserVillageNotifyActivity.class, i).setup().get();
    }

    /** The first row of the list on the current page of the pager, once loaded. */
    private static View firstRow(HomeUserVillageNotifyActivity act, int page) {
        // Every page view the pager currently holds is searched, because the selected page's view
        // is not looked up by position.
        ViewPager vp = act.findViewById(R.id.vp_notify);
        // A one-element array lets the lambda hand the found row out, since it cannot assign a
        // local variable.
        View[] row = new View[1];
        waitUntil("page " + page + " to load", () -> {
            for (int i = 0; i < vp.getChildCount(); i++) {
                RecyclerView rv = vp.getChildAt(i).findViewById(R.id.rv_notify);
                RecyclerView.Adapter<?> a = rv.getAdapter();
                // A list counts only when its first item's view type equals the page number and a
                // row view exists to return.
                if (a != null && a.getItemCount() > 0 && a.getItemViewType(0) == page && rv.getChildCount() > 0) {
                    row[0] = rv.getChildAt(0);
                    return true;
                }
            }
            return false;
        });
        return row[0];
    }

    private static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    private JSONObject firstNotice(String type) throws Exception {
        String body = new OkHttpClient().newCall(new Request.Builder()
                .url(HttpAddress.NOTIFY_LIST + "?villageId=1&type=" + type)
                .header("Authorization", "Bearer " + token).build()).execute().body().string();
        // Only the first row for the given type is read; type 1 is the acknowledge tab and type 2
        // the vote tab in this test.
        return new JSONObject(body).getJSONObject("data").getJSONArray("rows").getJSONObject(0);
    }

    @Test
    public void j26_noticeTabsOpenDetailsAcknowledgeAndVoteOnce() throws Exception {
        HomeUserVillageNotifyActivity act = open();
        View notice = firstRow(act, 0);
        assertEquals("关于小区停水的通知", text(notice, R.id.tv_title));
        tap(notice.findViewById(R.id.ll_layout));
        Intent detail = waitForStart(NotifyDetailsActivity.class);
        NotifyDetailsActivity d = Robolectric.buildActivity(NotifyDetailsActivity.class, detail).setup().get();
        assertEquals("关于小区停水的通知", ((TextView) d.findViewById(R.id.tv_title)).getText().toString());
        // The detail screen splits the timestamp: time of day on the left, the date with dots on
        // the right.
        assertEquals("09:00:00", ((TextView) d.findViewById(R.id.tv_time_left)).getText().toString());
        assertEquals("2025.05.06", ((TextView) d.findViewById(R.id.tv_time_right)).getText().toString());
        // The acknowledge bar stays hidden for a notice from the first tab.
        assertEquals(View.GONE, d.findViewById(R.id.ll_know).getVisibility());

        TabLayout tabs = act.findViewById(R.id.tab);
        tap(tabs.getTabAt(1).view);
        View know = firstRow(act, 1);
        assertEquals("电动车禁止进楼道", text(know, R.id.tv_title));
        tap(know.findViewById(R.id.tv_know));
        // The acknowledgement is confirmed on the server rather than on screen; the checked
        // exception is wrapped because the wait lambda cannot throw it.
        waitUntil("the acknowledgement", () -> {
            try {
                return firstNotice("1").getBoolean("hasRead");
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        });

        tap(tabs.getTabAt(2).view);
        View vote = firstRow(act, 2);
        assertEquals("1人", text(vote, R.id.tv_aggree));
        assertEquals("0人", text(vote, R.id.tv_aggree_no));
        tap(vote.findViewById(R.id.rl_aggree_no));
        // The row is found again on each poll, so the check reads the rebound view after the vote
        // rather than the one that was tapped.
        waitUntil("the vote", () -> "1人".equals(text(firstRow(act, 2), R.id.tv_aggree_no)));
        assertEquals(1, firstNotice("2").getInt("opposes"));

        tap(firstRow(act, 2).findViewById(R.id.rl_aggree));
        // A second vote on the same notice is refused with a toast, and the agree count stays at
        // 1.
        waitUntil("the second vote to be refused", () -> "您已投过票".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("1人", text(firstRow(act, 2), R.id.tv_aggree));
    }

    @Test
    public void j27_systemNotificationsListAndDetail() throws Exception {
        HomeUserVillageNotifyActivity act = open();
        tap(act.findViewById(R.id.tv_system_notify));
        SystemNotifyActivity list = Robolectric.buildActivity(SystemNotifyActivity.class,
                waitForStart(SystemNotifyActivity.class)).setup().get();
        RecyclerView rv = list.findViewById(R.id.rv_notify);
        waitUntil("the notifications", () -> rv.getChildCount() > 0);
        View row = rv.getChildAt(0);
        assertEquals("欢迎使用小苑", text(row, R.id.tv_title));
        assertTrue(text(row, R.id.tv_content).startsWith("在这里可以查看小区通知"));

        tap(row.findViewById(R.id.ll_layout));
        SystemNotifyDetailsActivity d = Robolectric.buildActivity(SystemNotifyDetailsActivity.class,
                waitForStart(SystemNotifyDetailsActivity.class)).setup().get();
        // Reading through the decor view searches the whole window of the detail screen.
        View page = d.getWindow().getDecorView();
        assertEquals("欢迎使用小苑", text(page, R.id.tv_title));
        assertEquals("09:00:00", text(page, R.id.tv_time_left));
        assertEquals("2025.01.01", text(page, R.id.tv_time_right));
        assertEquals(View.VISIBLE, d.findViewById(R.id.img_pic).getVisibility());
    }
}
