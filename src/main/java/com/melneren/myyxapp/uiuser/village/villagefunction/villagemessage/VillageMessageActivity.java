/*
 * Shows the paged list of suggestions for one village, whose id arrives as the "villageId" intent
 * extra, with pull-to-refresh and load-more. The adapter reports taps back through ClickCallback:
 * likes, follows, comments, image viewing, user profiles and deleting one's own suggestion. Each
 * action sends an OkGo request tagged with this activity, and on success the adapter is patched in
 * place by row position or user id instead of reloading. The static needRefreshList flag decides
 * whether onResume reloads page 1. The popup fields let the back key close an open popup before
 * leaving the screen.
 */
package com.melneren.myyxapp.uiuser.village.villagefunction.villagemessage;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.jwenfeng.library.pulltorefresh.BaseRefreshListener;
import com.jwenfeng.library.pulltorefresh.PullToRefreshLayout;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;
import com.melneren.myyxapp.R;
import com.melneren.myyxapp.adapter.VillageMessageAdapter;
import com.melneren.myyxapp.base.BaseTitleActivity;
import com.melneren.myyxapp.config.GetApiJsonUtils;
import com.melneren.myyxapp.config.HttpAddress;
import com.melneren.myyxapp.entity.BaseBean;
import com.melneren.myyxapp.entity.VillageSuggestBean;
import com.melneren.myyxapp.http.ResponseDataModel;
import com.melneren.myyxapp.http.callback.DialogCallback;
import com.melneren.myyxapp.http.callback.JsonCallback;
import com.melneren.myyxapp.listener.DoubleClickListener;
import com.melneren.myyxapp.uiuser.my.userinfo.UserInfoActivity;
import com.melneren.myyxapp.utils.Apputils;
import com.melneren.myyxapp.utils.ToastUtils;
import com.melneren.myyxapp.view.pop.DelectCommtentPop;
import com.melneren.myyxapp.view.pop.SubmitCommtentPop;
import com.melneren.myyxapp.view.showpic.PictureBean;
import com.melneren.myyxapp.view.showpic.PictureBrowsing;

import java.util.ArrayList;
import java.util.List;

/**
 * 小区留言
 */
public class VillageMessageActivity extends BaseTitleActivity implements VillageMessageAdapter.ClickCallback {

    /**
     * Pull-to-refresh container around the list; it is hidden with GONE when the list is empty,
     * and ll_null_layout is shown instead.
     */
    private PullToRefreshLayout refresh;
    private RecyclerView rv_suggest;
    /**
     * Created lazily on the first successful list response, so every request callback null-checks
     * it before patching rows.
     */
    private VillageMessageAdapter villageMessageAdapter;
    private LinearLayout ll_null_layout;
    /**
     * Replaced in initView by the intent extra, so it is null if the extra was not supplied.
     */
    private String villageId = "";
    private LinearLayout ll_submit_suggest;
    /**
     * One-based page index sent to the list API; loadMore raises it before the request, and a
     * failed load-more lowers it again.
     */
    private int pageNum = 1;
    /**
     * Static, so it is shared by all instances and can be set by other classes to make the next
     * onResume reload page 1.
     */
    public static boolean needRefreshList = true;

    @Override
    protected int getViewId() {
        return R.layout.activity_village_message;
    }

    @Override
    protected String setTitle() {
        return "小区建议";
    }

    @Override
    protected boolean useBlackTitleBarColor() {
        return true;
    }

    @Override
    protected void initView() {
        // Reset on every creation so a new instance loads its list on the first resume, even if an
        // earlier instance left the flag false.
        needRefreshList = true;
        villageId = getIntent().getStringExtra("villageId");
        refresh = findViewById(R.id.refresh);
        rv_suggest = findViewById(R.id.rv_suggest);
        rv_suggest.setLayoutManager(new LinearLayoutManager(activity));
        ll_null_layout = findViewById(R.id.ll_null_layout);
        ll_submit_suggest = findViewById(R.id.ll_submit_suggest);
        // Must run after refresh has been looked up, because it installs listeners on that view.
        initRefresh();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The flag is cleared as soon as the request starts, not when it succeeds, so a failed
        // load is not retried on a later resume unless the flag is set again.
        if (needRefreshList){
            getVillageSuggestList(true);
            needRefreshList = false;
        }
    }

    @Override
    protected void click() {
        ll_submit_suggest.setOnClickListener(new DoubleClickListener() {
            @Override
            public void clickCallback() {
                // Forwards the current village id so the submit screen posts to the same village.
                Bundle bundle = new Bundle();
                bundle.putString("villageId", String.valueOf(villageId));
                changeAct(bundle, SubmitSuggestActivity.class);
            }
        });
    }

    /**
     * These references stay set while a popup is open so onKeyDown can find and close it; they are
     * cleared when back closes the popup.
     */
    private DelectCommtentPop delectCommtentPop;
    private PopupWindow popDelectCommtent;
    private SubmitCommtentPop submitCommtentPop;
    private PopupWindow popSubmitCommtent;
    private PictureBrowsing pictureBrowsing;

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is checked in a fixed order: comment input, then picture browser, then delete
        // confirmation. The first one showing is dismissed and its fields nulled, and true is
        // returned so the activity stays open. Otherwise the default back handling runs.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            if (submitCommtentPop != null && popSubmitCommtent != null && popSubmitCommtent.isShowing()) {
                submitCommtentPop.dismissPop();
                popSubmitCommtent = null;
                submitCommtentPop = null;
                return true;
            } else if (pictureBrowsing != null && pictureBrowsing.isShowing()) {
                pictureBrowsing.dismiss();
                pictureBrowsing = null;
                return true;
            } else if (delectCommtentPop != null && popDelectCommtent != null && popDelectCommtent.isShowing()) {
                delectCommtentPop.dismissPop();
                popDelectCommtent = null;
                delectCommtentPop = null;
                return true;
            }
            return super.onKeyDown(keyCode, event);
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void clickLike(boolean isLike, String id, int position) {
        if (isLike) {
            followCommtent(id, position);
        } else {
            cancelCommtent(id, position);
        }
    }

    @Override
    public void clickAttention(boolean isAttention, String userId) {
        if (isAttention) {
            followUser(userId);
        } else {
            cancelUser(userId);
        }
    }

    @Override
    public void clickComtent(String id, int position, String replyUserId) {
        showCommentPop(id, position, replyUserId);
    }

    @Override
    public void lookUserIcon(String userId) {
        Bundle bundle = new Bundle();
        bundle.putString("userId", userId);
        Apputils.changeAct(bundle, VillageMessageActivity.this, UserInfoActivity.class);
    }

    @Override
    public void lookAllImg(int position, List<String> pictures) {
        List<PictureBean> pictureBeans = new ArrayList<>();
        for (int i = 0; i < pictures.size(); i++) {
            pictureBeans.add(new PictureBean(pictures.get(i)));
        }
        pictureBrowsing = new PictureBrowsing(VillageMessageActivity.this, getWindow().getDecorView(), pictureBeans, position);
        pictureBrowsing.show();
    }

    @Override
    public void delectAdvice(String id, int positions) {
        // The delete request is sent only from the confirm callback; closing the dialog sends
        // nothing.
        delectCommtentPop = new DelectCommtentPop(VillageMessageActivity.this);
        popDelectCommtent = delectCommtentPop.showPop("是否删除本条建议？", new DelectCommtentPop.ClickCallback() {
            @Override
            public void clickCallback() {
                delectMyAdvice(id, positions);
            }
        });
    }

    /**
     * A refresh always asks for page 1, while load-more relies on initRefresh having already
     * raised pageNum. Example: pages 1 to 3 are shown, loadMore sets pageNum to 4; if that call
     * fails, pageNum returns to 3 so the next loadMore asks for page 4 again.
     */
    private void getVillageSuggestList(boolean isRefresh) {
        if (isRefresh) {
            pageNum = 1;
        }
        OkGo.<ResponseDataModel<VillageSuggestBean>>get(HttpAddress.SUGGEST_LIST)
                .tag(this)
                .params("pageNum", pageNum)
                .params("pageSize", Apputils.PAGE_SIZE)
                .params("villageId", villageId)
                .execute(new DialogCallback<ResponseDataModel<VillageSuggestBean>>(this) {
                    @Override
                    public void onSuccess(Response<ResponseDataModel<VillageSuggestBean>> response) {
                        // Both indicators are stopped whichever gesture started the request, so
                        // neither spinner is left running.
                        refresh.finishRefresh();
                        refresh.finishLoadMore();
                        // A missing body or a nonzero errno counts as failure. The server's errmsg
                        // is shown when there is a body, and a load-more failure rolls the page
                        // back.
                        if (response.body() == null || response.body().errno != 0) {
                            Apputils.toastApiError(response.body() != null ? response.body().errmsg : null);
                            if (!isRefresh) {
                                pageNum--;
                            }
                            return;
                        }
                        if (villageMessageAdapter == null) {
                            // The adapter starts with an empty list and this activity as its
                            // callback; rows come only from refreshData.
                            villageMessageAdapter = new VillageMessageAdapter(VillageMessageActivity.this, villageId, new ArrayList<>(), VillageMessageActivity.this);
                            rv_suggest.setAdapter(villageMessageAdapter);
                        }
                        // isRefresh tells the adapter whether these rows are page 1 or a following
                        // page.
                        villageMessageAdapter.refreshData(response.body().data.rows, isRefresh);
                        // Visibility follows the adapter's total count, not this page's size, so
                        // an empty later page keeps the list visible.
                        refresh.setVisibility(villageMessageAdapter.getItemCount() > 0 ? View.VISIBLE : View.GONE);
                        ll_null_layout.setVisibility(villageMessageAdapter.getItemCount() > 0 ? View.GONE : View.VISIBLE);
                    }

                    @Override
                    public void onError(Response<ResponseDataModel<VillageSuggestBean>> response) {
                        refresh.finishRefresh();
                        refresh.finishLoadMore();
                        Apputils.toastApiError(null);
                        if (!isRefresh) {
                            pageNum--;
                        }
                    }
                });
    }

    /**
     * The heart in the row changes only after the server confirms the like. The row is picked by
     * the position captured when it was tapped.
     */
    private void followCommtent(String id, int positon) {
        OkGo.<ResponseDataModel<BaseBean>>post(HttpAddress.COMMTENT_SUGGEST_SUBMIT)
                .tag(this)
                .upJson(GetApiJsonUtils.getLikeJson(id, "advice"))
                .execute(new JsonCallback<ResponseDataModel<BaseBean>>() {
                    @Override
                    public void onSuccess(Response<ResponseDataModel<BaseBean>> response) {
                        if (response.body() == null || response.body().errno != 0) {
                            Apputils.toastApiError(response.body() != null ? response.body().errmsg : null);
                            return;
                        }
                        if (villageMessageAdapter != null) {
                            villageMessageAdapter.refreshItemLike(true, positon);
                        }
                    }

                    @Override
                    public void onError(Response<ResponseDataModel<BaseBean>> response) {
                        Apputils.toastApiError(null);
                    }
                });
    }

    /**
     * Mirrors followCommtent with DELETE, and on success clears the like at the same position.
     */
    private void cancelCommtent(String id, int positon) {
        OkGo.<ResponseDataModel<BaseBean>>delete(HttpAddress.COMMTENT_SUGGEST_SUBMIT)
                .tag(this)
                .upJson(GetApiJsonUtils.getLikeJson(id, "advice"))
                .execute(new JsonCallback<ResponseDataModel<BaseBean>>() {
                    @Override
                    public void onSuccess(Response<ResponseDataModel<BaseBean>> response) {
                        if (response.body() == null || response.body().errno != 0) {
                            Apputils.toastApiError(response.body() != null ? response.body().errmsg : null);
                            return;
                        }
                        if (villageMessageAdapter != null) {
                            villageMessageAdapter.refreshItemLike(false, positon);
                        }
                    }

                    @Override
                    public void onError(Response<ResponseDataModel<BaseBean>> response) {
                        Apputils.toastApiError(null);
                    }
                });
    }

    /**
     * Runs when the comment popup returns its text. The body carries the content, the fixed type
     * argument "3", the suggestion id and the reply target. On success the adapter updates the
     * comment state of that row.
     */
    private void submitComment(String id, int position, String content, String replyUserId) {
        OkGo.<ResponseDataModel<BaseBean>>post(HttpAddress.COMMENT_SUBMIT)
                .tag(this)
                .isSpliceUrl(true)
                .upJson(GetApiJsonUtils.getSubmitSuggestJson(content, "3", id, replyUserId))
                .execute(new DialogCallback<ResponseDataModel<BaseBean>>(this) {
                    @Override
                    public void onSuccess(Response<ResponseDataModel<BaseBean>> response) {
                        if (response.body() == null || response.body().errno != 0) {
                            Apputils.toastApiError(response.body() != null ? response.body().errmsg : null);
                            return;
                        }
                        ToastUtils.showShort("评论成功");
                        if (villageMessageAdapter != null) {
                            villageMessageAdapter.refreshItemCommtent(position);
                        }
                    }

                    @Override
                    public void onError(Response<ResponseDataModel<BaseBean>> response) {
                        Apputils.toastApiError(null);
                    }
                });
    }

    /**
     * Follows the author with a POST of a "user"-typed like body; the success toast appears only
     * when the adapter exists.
     */
    private void followUser(String id) {
        OkGo.<ResponseDataModel<BaseBean>>post(HttpAddress.COMMTENT_SUGGEST_SUBMIT)
                .tag(this)
                .upJson(GetApiJsonUtils.getLikeJson(id, "user"))
                .execute(new JsonCallback<ResponseDataModel<BaseBean>>() {
                    @Override
                    public void onSuccess(Response<ResponseDataModel<BaseBean>> response) {
                        if (response.body() == null || response.body().errno != 0) {
                            Apputils.toastApiError(response.body() != null ? response.body().errmsg : null);
                            return;
                        }
                        if (villageMessageAdapter != null) {
                            ToastUtils.showShort("关注成功");
                            // Attention state is updated by user id rather than row position.
                            villageMessageAdapter.refreshItemAttention(true, id);
                        }
                    }

                    @Override
                    public void onError(Response<ResponseDataModel<BaseBean>> response) {
                        Apputils.toastApiError(null);
                    }
                });
    }

    /**
     * Unfollows with a DELETE of the same body. Unlike followUser, the toast shows even when there
     * is no adapter.
     */
    private void cancelUser(String id) {
        OkGo.<ResponseDataModel<BaseBean>>delete(HttpAddress.COMMTENT_SUGGEST_SUBMIT)
                .tag(this)
                .upJson(GetApiJsonUtils.getLikeJson(id, "user"))
                .execute(new JsonCallback<ResponseDataModel<BaseBean>>() {
                    @Override
                    public void onSuccess(Response<ResponseDataModel<BaseBean>> response) {
                        if (response.body() == null || response.body().errno != 0) {
                            Apputils.toastApiError(response.body() != null ? response.body().errmsg : null);
                            return;
                        }
                        ToastUtils.showShort("取消关注成功");
                        if (villageMessageAdapter != null) {
                            villageMessageAdapter.refreshItemAttention(false, id);
                        }
                    }

                    @Override
                    public void onError(Response<ResponseDataModel<BaseBean>> response) {
                        Apputils.toastApiError(null);
                    }
                });
    }

    private void delectMyAdvice(String id, int position) {
        // The suggestion id is both appended to the delete URL and sent as an "id" parameter.
        OkGo.<ResponseDataModel<BaseBean>>delete(HttpAddress.DELECT_ADVICE + id)
                .tag(this)
                .params("id", id)
                .execute(new JsonCallback<ResponseDataModel<BaseBean>>() {
                    @Override
                    public void onSuccess(Response<ResponseDataModel<BaseBean>> response) {
                        if (response.body() == null || response.body().errno != 0) {
                            Apputils.toastApiError(response.body() != null ? response.body().errmsg : null);
                            return;
                        }
                        ToastUtils.showShort("建议删除成功");
                        if (villageMessageAdapter != null) {
                            // The row is removed by the position passed when the delete dialog
                            // opened.
                            villageMessageAdapter.delectItem(position);
                        }
                    }

                    @Override
                    public void onError(Response<ResponseDataModel<BaseBean>> response) {
                        Apputils.toastApiError(null);
                    }
                });
    }

    private void initRefresh() {
        // Turns on load-more. Refresh restarts at page 1, and loadMore raises pageNum before
        // fetching so the next page is requested.
        refresh.setCanLoadMore(true);
        refresh.setRefreshListener(new BaseRefreshListener() {
            @Override
            public void refresh() {
                getVillageSuggestList(true);
            }

            @Override
            public void loadMore() {
                ++pageNum;
                getVillageSuggestList(false);
            }
        });
    }

    private void showCommentPop(String id, int position, String replyUserId) {
        // The lambda receives the text typed in the popup and sends it with the suggestion id, row
        // position and reply target captured here. Both popup objects are stored so onKeyDown can
        // close the input.
        submitCommtentPop = new SubmitCommtentPop(activity);
        popSubmitCommtent = submitCommtentPop.showPop(content -> submitComment(id, position, content, replyUserId));
    }
}
