/*
 * Shows one village's suggestion list to a manager and carries out the manager's actions on it.
 * The list is paged, with pull-to-refresh and load-more. The adapter calls back into this activity
 * for likes, follows, comments, accepting, picture viewing and long-press handling. Each action
 * sends an OkGo request tagged with this activity, and only on a successful errno the adapter's
 * matching row or user is updated. Shared state is the page counter, the village id and the popup
 * references, which the back-key handler dismisses. The static refresh flag makes the first
 * onResume, or any resume after it is set again, reload page 1.
 */
package com.melneren.myyxapp.uimanager.property.villagemessagemanager;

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
import com.melneren.myyxapp.adapter.VillageMessageManagerAdapter;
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
import com.melneren.myyxapp.view.pop.AdviceManagerLongClickPop;
import com.melneren.myyxapp.view.pop.DelectCommtentPop;
import com.melneren.myyxapp.view.pop.SubmitCommtentPop;
import com.melneren.myyxapp.view.showpic.PictureBean;
import com.melneren.myyxapp.view.showpic.PictureBrowsing;

import java.util.ArrayList;
import java.util.List;

/**
 * 小区建议
 */
public class VillageMessageManagerActivity extends BaseTitleActivity implements VillageMessageManagerAdapter.ClickCallback {

    @Override
    protected int getViewId() {
        return R.layout.activity_village_message_manager;
    }

    @Override
    protected String setTitle() {
        return "小区建议";
    }

    @Override
    protected boolean useBlackTitleBarColor() {
        return true;
    }

    /**
     * Read from the launching intent in initView and sent with the list, accept, delete and mute
     * requests; also given to the adapter and to the submit screen.
     */
    private String villageId = "";
    private VillageMessageManagerAdapter villageMessageAdapter;
    private RecyclerView rv_suggest;
    /**
     * One-based page index. A refresh resets it to 1 and load-more increments it before
     * requesting. A failed load-more decrements it again, so at page 2 a failed request for page 3
     * leaves it at 2 and the next load-more asks for page 3 again.
     */
    private int pageNum = 1;
    private PullToRefreshLayout refresh;
    private LinearLayout ll_null_layout;
    private LinearLayout ll_submit_suggest;
    /**
     * Set by lookAllImg and kept so the back key can close the browser; nulled once dismissed.
     */
    private PictureBrowsing pictureBrowsing;
    //是否需要刷新数据
    public static boolean needRefreshList = true;


    @Override
    protected void initView() {
        // The flag is static and shared by every instance, so it is set to true here to make sure
        // the first onResume of this instance loads page 1 even if an earlier instance left it
        // false.
        needRefreshList = true;
        villageId = getIntent().getStringExtra("villageId");

        refresh = findViewById(R.id.refresh);
        rv_suggest = findViewById(R.id.rv_suggest);
        rv_suggest.setLayoutManager(new LinearLayoutManager(activity));
        ll_null_layout = findViewById(R.id.ll_null_layout);
        ll_submit_suggest = findViewById(R.id.ll_submit_suggest);
        // Must run after refresh is looked up, since initRefresh installs its listener on that
        // view.
        initRefresh();
    }

    @Override
    protected void onResume() {
        super.onResume();
        //用户发表了建议 刷新数据
        if (needRefreshList) {
            getVillageSuggestList(true);
            needRefreshList = false;
        }
    }

    @Override
    protected void click() {
        ll_submit_suggest.setOnClickListener(new DoubleClickListener() {
            @Override
            public void clickCallback() {
                //跳到提交建议
                Bundle bundle = new Bundle();
                // Passes the same village id so the submit screen posts into this village.
                bundle.putString("villageId", String.valueOf(villageId));
                changeAct(bundle, SubmitSuggestManagerActivity.class);
            }
        });
    }

    /**
     * 监听返回键的处理
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only a back key-down is handled here. It closes at most one popup per press, checked in
        // this order: comment input, picture browser, confirm dialog, long-press menu. The event
        // is consumed whenever a popup is closed. For example, after choosing delete from the
        // long-press menu the confirm dialog is checked first, so the first back press closes it
        // and the second closes the menu. Nulling both references keeps later presses from finding
        // a dismissed popup.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getAction() == KeyEvent.ACTION_DOWN)) {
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
            } else if (adviceManagerLongClickPop != null && popAdviceManagerLongClickPop != null && popAdviceManagerLongClickPop.isShowing()) {
                adviceManagerLongClickPop.dismissPop();
                popAdviceManagerLongClickPop = null;
                adviceManagerLongClickPop = null;
                return true;
            } else {
                // No tracked popup is showing, so the default back handling applies.
                return super.onKeyDown(keyCode, event);
            }
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    /**
     * 点赞
     *
     * @param isLike
     * @param commentId
     */
    @Override
    public void clickLike(boolean isLike, String commentId, int position) {
        // Liking and unliking hit the same endpoint with the same JSON; only the HTTP method
        // differs (POST versus DELETE).
        if (isLike) {
            followCommtent(commentId, position);
        } else {
            cancelCommtent(commentId, position);
        }
    }

    /**
     * 关注
     *
     * @param isAttention
     * @param userId
     */
    @Override
    public void clickAttention(boolean isAttention, String userId) {
        // Follows reuse the like endpoint with the type "user" instead of "advice", again POST to
        // follow and DELETE to unfollow.
        if (isAttention) {
            followUser(userId);
        } else {
            cancelUser(userId);
        }
    }

    /**
     * 评论
     *
     * @param commentId
     * @param position
     */
    @Override
    public void clickComtent(String commentId, int position, String userId) {
        showCommentPop(commentId, position, userId);
    }

    /**
     * 查看用户头像
     *
     * @param userId
     */
    @Override
    public void lookUserIcon(String userId) {
        // Opens the profile screen for the tapped author through Apputils rather than the base
        // class's changeAct.
        Bundle bundle = new Bundle();
        bundle.putString("userId", userId);
        Apputils.changeAct(bundle, this, UserInfoActivity.class);
    }


    /**
     * 查看图片
     * @param position
     * @param picList
     */
    @Override
    public void lookAllImg(int position, List<String> picList) {
        // Wraps each URL in a PictureBean in the same order, so position still indexes the picture
        // the user tapped and becomes the browser's starting page.
        List<PictureBean> pictures = new ArrayList<>();
        for (int i = 0; i < picList.size(); i++) {
            pictures.add(new PictureBean(picList.get(i)));
        }
        // Anchored to the window's decor view; the reference is stored for the back-key handler.
        pictureBrowsing = new PictureBrowsing(this, getWindow().getDecorView(), pictures, position);
        pictureBrowsing.show();
    }

    /**
     * 采纳建议
     *
     * @param adviceId
     * @param position
     */
    @Override
    public void accept(String adviceId, int position) {
        acceptCommtent(adviceId, position);
    }

    /**
     * Each popup helper is paired with the PopupWindow its showPop returned; the back key acts
     * only when both are non-null and the window is showing.
     */
    private AdviceManagerLongClickPop adviceManagerLongClickPop;
    private PopupWindow popAdviceManagerLongClickPop;
    private DelectCommtentPop delectCommtentPop;
    private PopupWindow popDelectCommtent;

    /**
     * 长按处理建议（禁言、删除）
     *
     * @param adviceId
     * @param userId
     * @param positions
     */
    @Override
    public void dealAdvice(String adviceId, String userId, int positions) {
        // A new menu is built on every long press. Either menu choice opens a DelectCommtentPop
        // confirm dialog, and the request is sent only from that dialog's confirm callback.
        adviceManagerLongClickPop = new AdviceManagerLongClickPop(this);
        this.popAdviceManagerLongClickPop = adviceManagerLongClickPop.showPop(new AdviceManagerLongClickPop.ClickCallback() {
            @Override
            public void forbiden() {
                //禁言
                delectCommtentPop = new DelectCommtentPop(VillageMessageManagerActivity.this);
                popDelectCommtent = delectCommtentPop.showPop("禁言后三天内此用户不能在小区建议内发表言论。", () -> {
                    // Muting changes nothing in the list, so no position is passed.
                    forbidenSpeck(userId);
                });
            }

            @Override
            public void delect() {
                //删除
                delectCommtentPop = new DelectCommtentPop(VillageMessageManagerActivity.this);
                popDelectCommtent = delectCommtentPop.showPop("是否删除本条建议？", new DelectCommtentPop.ClickCallback() {
                    @Override
                    public void clickCallback() {
                        delectMyAdvice(adviceId, positions);
                    }
                });
            }
        });
    }

    //获取小区建议列表数据
    private void getVillageSuggestList(boolean isRefresh) {
        // Only a refresh resets the page; for load-more, initRefresh has already incremented
        // pageNum before calling this.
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
                        // Both the refresh and load-more animations are stopped on every outcome,
                        // because this method serves both gestures.
                        refresh.finishRefresh();
                        refresh.finishLoadMore();
                        if (response.body() != null && response.body().errno == 0) {
                            // The adapter is created lazily with an empty list on the first
                            // successful response and then filled through refreshData, with
                            // isRefresh telling it whether this result is page 1.
                            if (villageMessageAdapter == null) {
                                villageMessageAdapter = new VillageMessageManagerAdapter(VillageMessageManagerActivity.this, villageId, new ArrayList<>(), VillageMessageManagerActivity.this);
                                rv_suggest.setAdapter(villageMessageAdapter);
                            }
                            villageMessageAdapter.refreshData(response.body().data.rows, isRefresh);
                            // When the adapter ends up with no items, the refresh layout is hidden
                            // and the empty layout is shown; otherwise the reverse.
                            refresh.setVisibility(villageMessageAdapter.getItemCount() > 0 ? View.VISIBLE : View.GONE);
                            ll_null_layout.setVisibility(villageMessageAdapter.getItemCount() > 0 ? View.GONE : View.VISIBLE);
                        } else {
                            // A failed load-more rolls back the increment made in initRefresh; a
                            // failed refresh leaves pageNum at 1.
                            if (!isRefresh) pageNum -= 1;
                            Apputils.toastApiError(response.body() != null ? response.body().errmsg : null);
                        }
                    }

                    @Override
                    public void onError(Response<ResponseDataModel<VillageSuggestBean>> response) {
                        refresh.finishRefresh();
                        refresh.finishLoadMore();
                        if (!isRefresh) pageNum -= 1;
                        Apputils.toastApiError(null);
                    }
                });
    }

    /**
     * 建议点赞
     *
     * @param commentId
     */
    private void followCommtent(String commentId, int positon) {
        // Uses JsonCallback, not the activity-bound DialogCallback that the list and comment
        // requests use. The body comes from GetApiJsonUtils.getLikeJson with the type "advice".
        OkGo.<ResponseDataModel<BaseBean>>post(HttpAddress.COMMTENT_SUGGEST_SUBMIT)
                .tag(this)
                .upJson(GetApiJsonUtils.getLikeJson(commentId, "advice"))
                .execute(new JsonCallback<ResponseDataModel<BaseBean>>() {
                    @Override
                    public void onSuccess(Response<ResponseDataModel<BaseBean>> response) {
                        if (response.body() != null && response.body().errno == 0) {
                            if (villageMessageAdapter != null) {
                                // The row's like state changes only after the server confirms. The
                                // position is the one captured at click time.
                                villageMessageAdapter.refreshItemLike(true, positon);
                            }
                        } else {
                            Apputils.toastApiError(response.body().errmsg);
                        }
                    }

                    @Override
                    public void onError(Response<ResponseDataModel<BaseBean>> response) {
                        Apputils.toastApiError(null);
                    }
                });
    }

    /**
     * 建议取消点赞
     *
     * @param commentId
     */
    private void cancelCommtent(String commentId, int positon) {
        // Same endpoint and body as followCommtent, sent as DELETE to remove the like.
        OkGo.<ResponseDataModel<BaseBean>>delete(HttpAddress.COMMTENT_SUGGEST_SUBMIT)
                .tag(this)
                .upJson(GetApiJsonUtils.getLikeJson(commentId, "advice"))
                .execute(new JsonCallback<ResponseDataModel<BaseBean>>() {
                    @Override
                    public void onSuccess(Response<ResponseDataModel<BaseBean>> response) {
                        if (response.body() != null && response.body().errno == 0) {
                            if (villageMessageAdapter != null) {
                                villageMessageAdapter.refreshItemLike(false, positon);
                            }
                        } else {
                            Apputils.toastApiError(response.body().errmsg);
                        }
                    }

                    @Override
                    public void onError(Response<ResponseDataModel<BaseBean>> response) {
                        Apputils.toastApiError(null);
                    }
                });
    }


    /**
     * 提交评论
     *
     * @param adviceId
     * @param position
     * @param content
     * @param userId
     */
    private void submitComment(String adviceId, int position, String content, String userId) {
        // isSpliceUrl(true) is the OkGo switch that keeps query params on the URL while a body is
        // uploaded. The JSON is built from the typed content, the literal "3", the advice id and
        // the author's user id.
        OkGo.<ResponseDataModel<BaseBean>>post(HttpAddress.COMMENT_SUBMIT)
                .tag(this)
                .isSpliceUrl(true)
                .upJson(GetApiJsonUtils.getSubmitSuggestJson(content, "3", adviceId, userId))
                .execute(new DialogCallback<ResponseDataModel<BaseBean>>(this) {
                    @Override
                    public void onSuccess(Response<ResponseDataModel<BaseBean>> response) {
                        if (response.body() != null && response.body().errno == 0) {
                            ToastUtils.showShort("评论成功");
                            if (villageMessageAdapter != null) {
                                // Updates only the clicked row's comment data instead of reloading
                                // the list.
                                villageMessageAdapter.refreshItemCommtent(position);
                            }
                        } else {
                            Apputils.toastApiError(response.body().errmsg);
                        }
                    }

                    @Override
                    public void onError(Response<ResponseDataModel<BaseBean>> response) {
                        Apputils.toastApiError(null);
                    }
                });
    }

    /**
     * 关注用户
     *
     * @param userId
     */
    private void followUser(String userId) {
        // Uses the same endpoint as likes, with the user id as the target and the type "user".
        OkGo.<ResponseDataModel<BaseBean>>post(HttpAddress.COMMTENT_SUGGEST_SUBMIT)
                .tag(this)
                .upJson(GetApiJsonUtils.getLikeJson(userId, "user"))
                .execute(new JsonCallback<ResponseDataModel<BaseBean>>() {
                    @Override
                    public void onSuccess(Response<ResponseDataModel<BaseBean>> response) {
                        if (response.body() != null && response.body().errno == 0) {
                            if (villageMessageAdapter != null) {
                                ToastUtils.showShort("关注成功");
                                // The attention state is updated by user id, not by position, so
                                // every row by that author can be refreshed.
                                villageMessageAdapter.refreshItemAttention(true, userId);
                            }
                        } else {
                            Apputils.toastApiError(response.body().errmsg);
                        }
                    }

                    @Override
                    public void onError(Response<ResponseDataModel<BaseBean>> response) {
                        Apputils.toastApiError(null);
                    }
                });
    }

    /**
     * 取消关注用户
     *
     * @param userId
     */
    private void cancelUser(String userId) {
        // DELETE counterpart of followUser on the same endpoint.
        OkGo.<ResponseDataModel<BaseBean>>delete(HttpAddress.COMMTENT_SUGGEST_SUBMIT)
                .tag(this)
                .upJson(GetApiJsonUtils.getLikeJson(userId, "user"))
                .execute(new JsonCallback<ResponseDataModel<BaseBean>>() {
                    @Override
                    public void onSuccess(Response<ResponseDataModel<BaseBean>> response) {
                        if (response.body() != null && response.body().errno == 0) {
                            ToastUtils.showShort("取消关注成功");
                            if (villageMessageAdapter != null) {
                                villageMessageAdapter.refreshItemAttention(false, userId);
                            }
                        } else {
                            Apputils.toastApiError(response.body().errmsg);
                        }
                    }

                    @Override
                    public void onError(Response<ResponseDataModel<BaseBean>> response) {
                        Apputils.toastApiError(null);
                    }
                });
    }

    /**
     * 采纳建议
     *
     * @param adviceId
     * @param position
     */
    private void acceptCommtent(String adviceId, int position) {
        // The advice id appears in the path (USE_COMMENT + id + "/accept"). isSpliceUrl(true) also
        // puts id and villageId on the query string of this PUT.
        OkGo.<ResponseDataModel<BaseBean>>put(HttpAddress.USE_COMMENT + adviceId + "/accept")
                .tag(this)
                .isSpliceUrl(true)
                .params("id", adviceId)
                .params("villageId", villageId)
                .execute(new JsonCallback<ResponseDataModel<BaseBean>>() {
                    @Override
                    public void onSuccess(Response<ResponseDataModel<BaseBean>> response) {
                        if (response.body() != null && response.body().errno == 0) {
                            ToastUtils.showShort("意见已被采纳");
                            // Marks the row at the clicked position as accepted, without
                            // refetching the list.
                            villageMessageAdapter.refreshDataHasAccept(position);
                        } else {
                            Apputils.toastApiError(response.body().errmsg);
                        }
                    }

                    @Override
                    public void onError(Response<ResponseDataModel<BaseBean>> response) {
                        Apputils.toastApiError(null);
                    }
                });
    }

    /**
     * 删除建议
     *
     * @param adviceId
     * @param position
     */
    private void delectMyAdvice(String adviceId, int position) {
        // DELETE to DELECT_ADVICE_MANAGER followed by the advice id, with id and villageId as
        // params.
        OkGo.<ResponseDataModel<BaseBean>>delete(HttpAddress.DELECT_ADVICE_MANAGER + adviceId)
                .tag(this)
                .params("id", adviceId)
                .params("villageId", villageId)
                .execute(new JsonCallback<ResponseDataModel<BaseBean>>() {
                    @Override
                    public void onSuccess(Response<ResponseDataModel<BaseBean>> response) {
                        if (response.body() != null && response.body().errno == 0) {
                            ToastUtils.showShort("建议删除成功");
                            if (villageMessageAdapter != null) {
                                // Removes the row at the position captured when the menu was
                                // opened.
                                villageMessageAdapter.delectItem(position);
                            }
                        } else {
                            Apputils.toastApiError(response.body().errmsg);
                        }
                    }

                    @Override
                    public void onError(Response<ResponseDataModel<BaseBean>> response) {
                        Apputils.toastApiError(null);
                    }
                });
    }

    /**
     * 禁言
     */
    private void forbidenSpeck(String userId) {
        // The village id goes on the URL through isSpliceUrl, and the JSON body from
        // forbidenSpeckBean carries both the user id and the village id.
        OkGo.<ResponseDataModel<BaseBean>>post(HttpAddress.FORBIDEN_SPECK)
                .tag(this)
                .isSpliceUrl(true)
                .params("villageId", villageId)
                .upJson(GetApiJsonUtils.forbidenSpeckBean(userId, villageId))
                .execute(new JsonCallback<ResponseDataModel<BaseBean>>() {
                    @Override
                    public void onSuccess(Response<ResponseDataModel<BaseBean>> response) {
                        if (response.body() != null && response.body().errno == 0) {
                            // Only a toast is shown; the list is not changed.
                            ToastUtils.showShort("禁言成功");
                        } else {
                            Apputils.toastApiError(response.body().errmsg);
                        }
                    }

                    @Override
                    public void onError(Response<ResponseDataModel<BaseBean>> response) {
                        Apputils.toastApiError(null);
                    }
                });
    }


    private void initRefresh() {
        // Load-more is enabled from the start; the listener below drives both gestures through
        // getVillageSuggestList.
        refresh.setCanLoadMore(true);
        refresh.setRefreshListener(new BaseRefreshListener() {
            @Override
            public void refresh() {
                getVillageSuggestList(true);
            }

            @Override
            public void loadMore() {
                // The page is advanced before the request. getVillageSuggestList(false) does not
                // reset it and undoes the step if the request fails.
                pageNum += 1;
                getVillageSuggestList(false);
            }
        });
    }

    /**
     * Set by showCommentPop; the back-key handler checks and clears them.
     */
    private SubmitCommtentPop submitCommtentPop;
    private PopupWindow popSubmitCommtent;

    private void showCommentPop(String adviceId, int position, String userId) {
        submitCommtentPop = new SubmitCommtentPop(activity);
        // The callback receives the typed text and submits it together with the advice id,
        // position and user id captured from clickComtent.
        popSubmitCommtent = submitCommtentPop.showPop(content -> {
            submitComment(adviceId, position, content, userId);
        });
    }

}
