/*
 * Exercises the village suggestions board: an author's own actions on a suggestion, posting a new
 * one, and the comment thread of its detail screen. board logs in the given resident, opens the
 * board and waits for rows. It returns the controller so a test can pause and resume the board to
 * reload it. comment and confirmPop act on the most recent popup, and call sends requests straight
 * to the server, either to prepare data as the manager or to check what remains afterwards. row
 * looks up views by adapter position, so it returns null for positions that are not laid out.
 */
package com.melneren.myyxapp.uiuser.village.villagefunction.villagemessage;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.melneren.myyxapp.R;
import com.melneren.myyxapp.StandInTest;
import com.melneren.myyxapp.config.HttpAddress;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J23–J25: the village suggestions board, posting a suggestion, and a suggestion's comment thread. */
@RunWith(RobolectricTestRunner.class)
public class SuggestionBoardTest extends StandInTest {

    /** The board for village 1 as the 小区建议 tile opens it, for the given resident. */
    private static ActivityController<VillageMessageActivity> board(String mobile) throws Exception {
        loginAs(mobile);
        Intent i = new Intent(RuntimeEnvironment.getApplication(), VillageMessageActivity.class)
                .putExtra("villageId", "1").putExtra("roomNo", "").putExtra("villageName", "西湖花苑");
        ActivityController<VillageMessageActivity> c = Robolectric.buildActivity(VillageMessageActivity.class, i).setup();
        RecyclerView rv = c.get().findViewById(R.id.rv_suggest);
        // Waiting until the list has an adapter and child views means row(...) can find position 0
        // right after this returns.
        waitUntil("the suggestions", () -> rv.getAdapter() != null && rv.getChildCount() > 0);
        return c;
    }

    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    private static View row(Activity act, int list, int i) {
        // findViewByPosition returns null when that position has no view laid out.
        return ((RecyclerView) act.findViewById(list)).getLayoutManager().findViewByPosition(i);
    }

    /** Types into the open comment pop and sends it. */
    private static void comment(String words) {
        PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ((EditText) pop.getContentView().findViewById(R.id.et_commtent)).setText(words);
        tap(pop.getContentView().findViewById(R.id.tvv_submit));
    }

    private static void confirmPop() {
        tap(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.tv_true));
    }

    private static String call(String verb, String url, String token, String json) throws Exception {
        Request.Builder b = new Request.Builder().url(url).header("Authorization", "Bearer " + token);
        // A body is attached only for non-null json, so a call with null json goes out as the
        // builder's default GET whatever verb is passed.
        if (json != null) b.method(verb, RequestBody.create(MediaType.parse("application/json"), json));
        return new OkHttpClient().newCall(b.build()).execute().body().string();
    }

    @Test
    public void j23_authorLikesCommentsAndDeletesOwnSuggestion() throws Exception {
        VillageMessageActivity act = board("13800000001").get();
        View r = row(act, R.id.rv_suggest, 0);
        assertEquals("建议在中心花园增加几张长椅，方便老人休息。", text(r, R.id.tv_content));
        // The author sees the delete icon on their own suggestion and no follow button.
        assertEquals(View.VISIBLE, r.findViewById(R.id.img_deal_advice).getVisibility());
        assertEquals(View.GONE, r.findViewById(R.id.tv_attention).getVisibility());

        tap(r.findViewById(R.id.ll_suggest_zan));
        // The like is confirmed once the count label reads 1 on the row found again.
        waitUntil("the like", () -> "点赞 1".equals(text(row(act, R.id.rv_suggest, 0), R.id.tv_suggest_zan)));

        tap(row(act, R.id.rv_suggest, 0).findViewById(R.id.ll_suggest_comment));
        comment("附议，最好带靠背");
        waitUntil("the comment", () -> "评论成功".equals(ShadowToast.getTextOfLatestToast()));
        // The count is 2 after one new comment, so the seeded suggestion already had one.
        assertEquals("评论 2", text(row(act, R.id.rv_suggest, 0), R.id.tv_suggest_comment));

        tap(row(act, R.id.rv_suggest, 0).findViewById(R.id.img_deal_advice));
        confirmPop();
        waitUntil("the delete", () -> "建议删除成功".equals(ShadowToast.getTextOfLatestToast()));
        // After the confirmed delete, both the adapter and the server's totalCount are empty.
        assertEquals(0, ((RecyclerView) act.findViewById(R.id.rv_suggest)).getAdapter().getItemCount());
        String left = call("GET", HttpAddress.SUGGEST_LIST + "?villageId=1", loginAs("13800000001"), null);
        assertEquals(0, new JSONObject(left).getJSONObject("data").getInt("totalCount"));
    }

    @Test
    public void j24_postedSuggestionNeedsTextAndTopsTheBoard() throws Exception {
        // A different resident opens the board, so the new post is theirs and the board then holds
        // two suggestions.
        ActivityController<VillageMessageActivity> c = board("13800000007");
        tap(c.get().findViewById(R.id.ll_submit_suggest));
        Intent open = waitForStart(SubmitSuggestActivity.class);
        // The submit form receives the board's village id through its extras.
        assertEquals("1", open.getStringExtra("villageId"));
        SubmitSuggestActivity form = Robolectric.buildActivity(SubmitSuggestActivity.class, open).setup().get();

        tap(form.findViewById(R.id.tv_sumbit));
        assertEquals("请填写您的建议", ShadowToast.getTextOfLatestToast());
        ((EditText) form.findViewById(R.id.et_content)).setText("地下车库照明太暗");
        tap(form.findViewById(R.id.tv_sumbit));
        waitUntil("the post", () -> "提交成功".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(form.isFinishing());

        // Pausing and resuming the board is what makes it reload, after which the new suggestion
        // is at position 0.
        c.pause().resume();
        waitUntil("the board to reload", () -> ((RecyclerView) c.get().findViewById(R.id.rv_suggest)).getAdapter().getItemCount() == 2);
        View top = row(c.get(), R.id.rv_suggest, 0);
        assertEquals("地下车库照明太暗", text(top, R.id.tv_content));
        assertEquals("周助理", text(top, R.id.tv_name));
    }

    @Test
    public void j25_detailShowsBestCommentAndAResidentRepliesFollowsAndDeletesOwnReply() throws Exception {
        String manager = loginAs("13800000003");
        // As the manager, the test marks the suggestion accepted and one comment best before the
        // resident opens the detail.
        call("PUT", HttpAddress.USE_COMMENT + "1001/accept", manager, "{}");
        call("PUT", HttpAddress.BEST_COMMENT + "1051/best", manager, "{}");

        VillageMessageActivity list = board("13800000007").get();
        tap(row(list, R.id.rv_suggest, 0).findViewById(R.id.ll_layout));
        VillageSuggestDetailsActivity act = Robolectric.buildActivity(VillageSuggestDetailsActivity.class,
                waitForStart(VillageSuggestDetailsActivity.class)).setup().get();
        // The comment list and the best-comment block load separately, so the wait covers both.
        waitUntil("the comments", () -> row(act, R.id.rv_comment, 0) != null
                && act.findViewById(R.id.ll_good_commtent).getVisibility() == View.VISIBLE);
        assertEquals("已采纳", text(act.getWindow().getDecorView(), R.id.tv_suggest_use));
        // This resident is not the author, so the detail hides the delete icon.
        assertEquals(View.GONE, act.findViewById(R.id.img_deal_advice).getVisibility());
        assertEquals("收到，物业正在评估。", text(act.getWindow().getDecorView(), R.id.tv_good_suggest));
        // The first comment carries the manager badge.
        assertEquals(View.VISIBLE, row(act, R.id.rv_comment, 0).findViewById(R.id.img_manager).getVisibility());

        tap(act.findViewById(R.id.tv_attention));
        waitUntil("the follow", () -> "已关注".equals(text(act.getWindow().getDecorView(), R.id.tv_attention)));

        tap(row(act, R.id.rv_comment, 0).findViewById(R.id.ll_suggest_comment));
        comment("谢谢物业");
        // The reply is added as a new item, which brings the thread to two.
        waitUntil("the reply to show", () -> ((RecyclerView) act.findViewById(R.id.rv_comment)).getAdapter().getItemCount() == 2);
        View reply = row(act, R.id.rv_comment, 0);
        // The reply takes position 0 and is shown prefixed with the name of the person replied to.
        assertEquals("回复 王经理 : 谢谢物业", text(reply, R.id.tv_good_suggest));

        // A long press on one's own reply opens the confirm popup, and confirming removes it,
        // leaving one comment.
        reply.findViewById(R.id.ll_layout).performLongClick();
        confirmPop();
        waitUntil("the delete", () -> "删除成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(1, ((RecyclerView) act.findViewById(R.id.rv_comment)).getAdapter().getItemCount());
    }
}
