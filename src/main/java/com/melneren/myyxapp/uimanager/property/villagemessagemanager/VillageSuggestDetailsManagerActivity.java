/*
 * Shows one village suggestion to a manager: its author, text, pictures and counters, a paged list
 * of comments, and a best comment that is fetched separately. It also sends the manager's actions
 * to the server. The suggestion arrives as a serialized bean in the intent; initView draws it,
 * sets up paging and loads the first comment page, and onResume fetches the best comment again.
 * Each action sends one OkGo request tagged with the activity; on errno 0 it edits the shared
 * bean, bestCommentBean or adapter in place and redraws only the affected views. Each popup is
 * kept as a helper object plus its PopupWindow so that onKeyDown can close whichever one is
 * showing.
 */
package com.melneren.myyxapp.uimanager.property.villagemessagemanager;

import android.graphics.Color;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.jwenfeng.library.pulltorefresh.BaseRefreshListener;
import com.jwenfeng.library.pulltorefresh.PullToRefreshLayout;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.DeleteRequest;
import com.lzy.okgo.request.GetRequest;
import com.lzy.okgo.request.PostRequest;
import com.lzy.okgo.request.PutRequest;
import com.melneren.myyxapp.R;
import com.melneren.myyxapp.adapter.CommtentListManagerAdapter;
import com.melneren.myyxapp.base.BaseTitleActivity;
import com.melneren.myyxapp.config.GetApiJsonUtils;
import com.melneren.myyxapp.config.HttpAddress;
import com.melneren.myyxapp.entity.BaseBean;
import com.melneren.myyxapp.entity.BestCommentBean;
import com.melneren.myyxapp.entity.CommentListBean;
import com.melneren.myyxapp.entity.VillageSuggestBean;
import com.melneren.myyxapp.http.ResponseDataModel;
import com.melneren.myyxapp.http.callback.DialogCallback;
import com.melneren.myyxapp.http.callback.JsonCallback;
import com.melneren.myyxapp.listener.DoubleClickListener;
import com.melneren.myyxapp.uiuser.my.userinfo.UserInfoActivity;
import com.melneren.myyxapp.utils.Apputils;
import com.melneren.myyxapp.utils.DensityUtil;
import com.melneren.myyxapp.utils.GlideUtils;
import com.melneren.myyxapp.utils.ToastUtils;
import com.melneren.myyxapp.view.CircleImageView;
import com.melneren.myyxapp.view.PicGroupLayoutGroup;
import com.melneren.myyxapp.view.RoundImageView;
import com.melneren.myyxapp.view.pop.AdviceManagerLongClickPop;
import com.melneren.myyxapp.view.pop.DelectCommtentPop;
import com.melneren.myyxapp.view.pop.MessageManagerLongClickPop;
import com.melneren.myyxapp.view.pop.SubmitCommtentPop;
import com.melneren.myyxapp.view.showpic.PictureBean;
import com.melneren.myyxapp.view.showpic.PictureBrowsing;

import java.util.ArrayList;
import java.util.List;

/**
 * Implements the adapter's ClikcItemCallback so that like, reply, long-press and avatar taps on
 * list rows come back to this activity, which already holds the suggestion, the best comment and
 * the popup fields those actions need.
 */
public class VillageSuggestDetailsManagerActivity extends BaseTitleActivity implements CommtentListManagerAdapter.ClikcItemCallback {
    private PullToRefreshLayout refresh;
    private RecyclerView rv_comment;
    private LinearLayout ll_null_data;
    private PictureBrowsing pictureBrowsing;
    /**
     * Village id read from the intent in initView and sent with the manager-only requests: delete
     * comment, set best, accept, delete suggestion and mute. getStringExtra replaces the ""
     * default with null when the extra is missing.
     */
    private String villageId = "";
    /**
     * The suggestion shown on this screen. After a successful request its follow, like, comment
     * and accept flags and counters are changed locally, so from then on it is the screen's own
     * record rather than a server copy.
     */
    private VillageSuggestBean.RowsBean bean;
    /**
     * Stays null until the first comment page loads successfully, so every later use checks for
     * null first.
     */
    private CommtentListManagerAdapter commtentListAdapter;
    /**
     * One-based page index for the comment list. A refresh resets it to 1, and loadMore raises it
     * before the request is sent.
     */
    private int pageNum = 1;
    /**
     * Each popup pairs a helper object with the PopupWindow its showPop returns; onKeyDown needs
     * both to tell whether the popup is showing and to close it.
     */
    private SubmitCommtentPop submitCommtentPop;
    private DelectCommtentPop delectCommtentPop;
    private MessageManagerLongClickPop messageManagerLongClickPop;
    private PopupWindow popSubmitCommtent, popDelectCommtent, popMessageManagerLongClick, popAdviceManagerLongClickPop;
    private LinearLayout ll_comment_layout;
    private ImageView img_deal_advice;
    private PicGroupLayoutGroup group_pic;
    /**
     * Picture sizes for one, two, and three-or-more images, computed once in initView and shared
     * by every view that addGroupPic creates.
     */
    private ViewGroup.LayoutParams vpSingleImg, vpTwoImg, vpThreeImg;
    private AdviceManagerLongClickPop adviceManagerLongClickPop;


    /**
     * Null until bestSuggest receives data. Like, unlike and delete handlers compare its id with
     * the affected comment's id so the best-comment panel stays in step with the list.
     */
    private BestCommentBean bestCommentBean;
    private TextView tv_name, tv_identity, tv_time, tv_attention, tv_content, tv_attention_num, tv_suggest_use, tv_suggest_comment, tv_suggest_zan, tv_name_good_suggest, tv_good_suggest, tv_good_suggest_time, tv_suggest_good_zan, tv_good_suggest_zan_num;
    private CircleImageView img_user, img_good_comment_user;
    private ImageView img_sex, img_suggest_use, img_suggest_comment, img_suggest_zan, img_suggest_good_zan;
    private LinearLayout ll_suggest_use, ll_suggest_comment, ll_suggest_zan, ll_zan_good_comment, ll_good_commtent;

    @Override
    protected int getViewId() {
        return R.layout.activity_village_suggest_details_manager;
    }

    @Override
    protected void initView() {
        // Both extras are read before anything else, because setSuggestDetailsData and
        // commtentList dereference bean straight away.
        villageId = getIntent().getStringExtra("villageId");
        bean = (VillageSuggestBean.RowsBean) getIntent().getSerializableExtra("suggest_bean");

        // Sizes are in pixels, with dp margins converted through DensityUtil. For a 1080 px screen
        // at density 3, single = 1080 - 99 = 981 and two = (1080 - 120) / 2 - 3 = 477; three =
        // (1080 - 144) / 3 = 312, minus the converted 0.5 dp.
        int maxNum = Apputils.getScreenWidth(this);
        int sizeSingle = maxNum - DensityUtil.dip2px(this, 33);
        vpSingleImg = new ViewGroup.LayoutParams(sizeSingle, sizeSingle);
        int sizeTwo = ((maxNum - DensityUtil.dip2px(this, 40)) / 2) - DensityUtil.dip2px(this, 1);
        vpTwoImg = new ViewGroup.LayoutParams(sizeTwo, sizeTwo);
        int sizeThree = ((maxNum - DensityUtil.dip2px(this, 48)) / 3) - DensityUtil.dip2px(this, 0.5f);
        vpThreeImg = new ViewGroup.LayoutParams(sizeThree, sizeThree);

        // Only ids looked up here are used by the later setup steps, so every view must be found
        // before the three calls at the end of this method.
        refresh = findViewById(R.id.refresh);
        rv_comment = findViewById(R.id.rv_comment);
        img_deal_advice = findViewById(R.id.img_deal_advice);
        // The comment list gets a vertical LinearLayoutManager now, but its adapter is only
        // attached once the first page arrives.
        rv_comment.setLayoutManager(new LinearLayoutManager(this));
        ll_comment_layout = findViewById(R.id.ll_comment_layout);
        ll_null_data = findViewById(R.id.ll_null_data);
        group_pic = findViewById(R.id.group_pic);
        tv_name = findViewById(R.id.tv_name);
        img_user = findViewById(R.id.img_user);
        img_sex = findViewById(R.id.img_sex);
        tv_identity = findViewById(R.id.tv_identity);
        tv_time = findViewById(R.id.tv_time);
        tv_attention = findViewById(R.id.tv_attention);
        tv_content = findViewById(R.id.tv_content);
        tv_attention_num = findViewById(R.id.tv_attention_num);
        ll_suggest_use = findViewById(R.id.ll_suggest_use);
        img_suggest_use = findViewById(R.id.img_suggest_use);
        tv_suggest_use = findViewById(R.id.tv_suggest_use);
        ll_suggest_comment = findViewById(R.id.ll_suggest_comment);
        img_suggest_comment = findViewById(R.id.img_suggest_comment);
        tv_suggest_comment = findViewById(R.id.tv_suggest_comment);
        ll_suggest_zan = findViewById(R.id.ll_suggest_zan);
        img_suggest_zan = findViewById(R.id.img_suggest_zan);
        tv_suggest_zan = findViewById(R.id.tv_suggest_zan);
        ll_good_commtent = findViewById(R.id.ll_good_commtent);
        img_good_comment_user = findViewById(R.id.img_good_comment_user);
        tv_name_good_suggest = findViewById(R.id.tv_name_good_suggest);
        tv_good_suggest = findViewById(R.id.tv_good_suggest);
        tv_good_suggest_time = findViewById(R.id.tv_good_suggest_time);
        img_suggest_good_zan = findViewById(R.id.img_suggest_good_zan);
        tv_suggest_good_zan = findViewById(R.id.tv_suggest_good_zan);
        tv_good_suggest_zan_num = findViewById(R.id.tv_good_suggest_zan_num);
        ll_zan_good_comment = findViewById(R.id.ll_zan_good_comment);
        // The refresh listener is wired before the first page is requested. The suggestion header
        // is drawn from the intent bean without a network call, and commtentList(true) starts at
        // page 1.
        initRefresh();
        setSuggestDetailsData();
        commtentList(true);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The best comment is fetched again each time the activity resumes, not only once in
        // initView, so the panel is redrawn after returning from another screen. This needs bean
        // to be already set from the intent.
        bestSuggest();
    }

    @Override
    protected void click() {
        // Only the accept row is wired here; the other header listeners are attached in
        // setSuggestDetailsData. Accepting has no undo path on this screen.
        ll_suggest_use.setOnClickListener(new DoubleClickListener() {
            @Override
            public void clickCallback() {
                acceptCommtent();
            }
        });
    }

    @Override
    protected String setTitle() {
        return null;
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // On a back key press, the popups are checked in a fixed order, and only the first one
        // that is showing is closed.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            // Dismissing also clears both references, so the next back press falls through to the
            // next popup or to the default behavior; returning true consumes the key.
            if (submitCommtentPop != null && popSubmitCommtent != null && popSubmitCommtent.isShowing()) {
                submitCommtentPop.dismissPop();
                popSubmitCommtent = null;
                submitCommtentPop = null;
                return true;
            }
            if (delectCommtentPop != null && popDelectCommtent != null && popDelectCommtent.isShowing()) {
                delectCommtentPop.dismissPop();
                popDelectCommtent = null;
                delectCommtentPop = null;
                return true;
            }
            if (messageManagerLongClickPop != null && popMessageManagerLongClick != null && popMessageManagerLongClick.isShowing()) {
                messageManagerLongClickPop.dismissPop();
                popMessageManagerLongClick = null;
                messageManagerLongClickPop = null;
                return true;
            }
            // The picture viewer has no separate PopupWindow field, so it is checked only through
            // its own isShowing.
            if (pictureBrowsing != null && pictureBrowsing.isShowing()) {
                pictureBrowsing.dismiss();
                pictureBrowsing = null;
                return true;
            }
            // The manage-suggestion popup is checked last. A confirmation opened from it is found
            // earlier through the delete-popup fields, so back closes that confirmation first.
            if (adviceManagerLongClickPop != null && popAdviceManagerLongClickPop != null && popAdviceManagerLongClickPop.isShowing()) {
                adviceManagerLongClickPop.dismissPop();
                popAdviceManagerLongClickPop = null;
                adviceManagerLongClickPop = null;
                return true;
            }
        }
        // Other keys, and back presses with no popup showing, go to the base class.
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected boolean useBlackTitleBarColor() {
        return true;
    }

    /**
     * 关注用户
     */
    private void followUser(String userId) {
        // Follow, like and their undo all use COMMTENT_SUGGEST_SUBMIT. POST adds the relation and
        // DELETE removes it, and getLikeJson's second argument ("user", "advice" or "comment")
        // selects what the id refers to.
        PostRequest<ResponseDataModel<BaseBean>> request = OkGo.<ResponseDataModel<BaseBean>>post(HttpAddress.COMMTENT_SUGGEST_SUBMIT)
                .tag(this)
                .<ResponseDataModel<BaseBean>>upJson(GetApiJsonUtils.getLikeJson(userId, "user"));
        request.execute(new JsonCallback<ResponseDataModel<BaseBean>>() {
            @Override
            public void onSuccess(Response<ResponseDataModel<BaseBean>> response) {
                // The result is checked with errno, where 0 means success; any other value shows
                // the server's errmsg.
                if (response.body() != null && response.body().errno == 0) {
                    ToastUtils.showShort("关注成功");
                    // The follow state is set locally rather than fetched again, and the button is
                    // redrawn with the same rules setSuggestDetailsData uses.
                    bean.user.followed = true;
                    // For the user's own suggestion the button stays hidden. Otherwise its label,
                    // text color and background all switch on followed.
                    if (bean.user.isMe) {
                        tv_attention.setVisibility(View.GONE);
                    } else {
                        tv_attention.setVisibility(View.VISIBLE);
                        tv_attention.setText(bean.user.followed ? "已关注" : "关注");
                        tv_attention.setTextColor(Color.parseColor(bean.user.followed ? "#ffffff" : "#8cc63f"));
                        tv_attention.setBackground(getResources().getDrawable(bean.user.followed ? R.drawable.shape_6_corner_8cc63f : R.drawable.shape_6_stroke_8cc63f));
                    }
                } else {
                    Apputils.toastApiError(response.body().errmsg);
                }
            }

            @Override
            public void onError(Response<ResponseDataModel<BaseBean>> response) {
                // Network or parse failures show a toast through toastApiError(null), and nothing
                // local changes.
                Apputils.toastApiError(null);
            }
        });
    }


    /**
     * 取消关注用户
     */
    private void cancelUser(String userId) {
        // Same endpoint and body as followUser, but a DELETE request, which clears the follow
        // relation.
        DeleteRequest<ResponseDataModel<BaseBean>> delete = OkGo.<ResponseDataModel<BaseBean>>delete(HttpAddress.COMMTENT_SUGGEST_SUBMIT)
                .tag(this)
                .<ResponseDataModel<BaseBean>>upJson(GetApiJsonUtils.getLikeJson(userId, "user"));
        delete.execute(new JsonCallback<ResponseDataModel<BaseBean>>() {
            @Override
            public void onSuccess(Response<ResponseDataModel<BaseBean>> response) {
                if (response.body() != null && response.body().errno == 0) {
                    ToastUtils.showShort("取消关注成功");
                    // Clears followed and redraws the button, which now shows the unfollowed label
                    // on the stroke background.
                    bean.user.followed = false;
                    if (bean.user.isMe) {
                        tv_attention.setVisibility(View.GONE);
                    } else {
                        tv_attention.setVisibility(View.VISIBLE);
                        tv_attention.setText(bean.user.followed ? "已关注" : "关注");
                        tv_attention.setTextColor(Color.parseColor(bean.user.followed ? "#ffffff" : "#8cc63f"));
                        tv_attention.setBackground(getResources().getDrawable(bean.user.followed ? R.drawable.shape_6_corner_8cc63f : R.drawable.shape_6_stroke_8cc63f));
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
     * 对建议点赞
     */
    private void followAdvice(String adviceId) {
        // Likes the suggestion itself, using the "advice" kind in the like body.
        PostRequest<ResponseDataModel<BaseBean>> request = OkGo.<ResponseDataModel<BaseBean>>post(HttpAddress.COMMTENT_SUGGEST_SUBMIT)
                .tag(this)
                .<ResponseDataModel<BaseBean>>upJson(GetApiJsonUtils.getLikeJson(adviceId, "advice"));
        request.execute(new JsonCallback<ResponseDataModel<BaseBean>>() {
            @Override
            public void onSuccess(Response<ResponseDataModel<BaseBean>> response) {
                if (response.body() != null && response.body().errno == 0) {
                    // The count is kept locally. For example, likes 4 becomes 5 and the label
                    // reads 点赞 5, with the liked icon and color.
                    bean.liked = true;
                    bean.likes++;
                    img_suggest_zan.setImageResource(bean.liked ? R.mipmap.img_zan_ok : R.mipmap.img_zan);
                    tv_suggest_zan.setTextColor(Color.parseColor(bean.liked ? "#ff5300" : "#707070"));
                    tv_suggest_zan.setText("点赞 " + bean.likes);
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
     * 取消点赞
     */
    private void cancelAdvice(String adviceId) {
        // Removes the suggestion like with a DELETE on the same endpoint.
        DeleteRequest<ResponseDataModel<BaseBean>> delete = OkGo.<ResponseDataModel<BaseBean>>delete(HttpAddress.COMMTENT_SUGGEST_SUBMIT)
                .tag(this)
                .<ResponseDataModel<BaseBean>>upJson(GetApiJsonUtils.getLikeJson(adviceId, "advice"));
        delete.execute(new JsonCallback<ResponseDataModel<BaseBean>>() {
            @Override
            public void onSuccess(Response<ResponseDataModel<BaseBean>> response) {
                if (response.body() != null && response.body().errno == 0) {
                    // Likes 5 becomes 4 and the icon returns to the neutral image and #707070
                    // color.
                    bean.liked = false;
                    bean.likes--;
                    img_suggest_zan.setImageResource(bean.liked ? R.mipmap.img_zan_ok : R.mipmap.img_zan);
                    tv_suggest_zan.setTextColor(Color.parseColor(bean.liked ? "#ff5300" : "#707070"));
                    tv_suggest_zan.setText("点赞 " + bean.likes);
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
     * 对建议进行评论
     */
    private void submitComment(String valueId, String comment, String userId) {
        // Posts a new top-level comment on the suggestion. isSpliceUrl(true) makes OkGo also
        // append any params to the URL of this body request, and the JSON body carries the text,
        // the type value "3", the suggestion id and the author id.
        PostRequest<ResponseDataModel<BaseBean>> request = OkGo.<ResponseDataModel<BaseBean>>post(HttpAddress.COMMENT_SUBMIT)
                .tag(this)
                .isSpliceUrl(true)
                .<ResponseDataModel<BaseBean>>upJson(GetApiJsonUtils.getSubmitSuggestJson(comment, "3", valueId, userId));
        request.execute(new JsonCallback<ResponseDataModel<BaseBean>>() {
            @Override
            public void onSuccess(Response<ResponseDataModel<BaseBean>> response) {
                if (response.body() != null && response.body().errno == 0) {
                    ToastUtils.showShort("评论成功");
                    // After success the commented flag and counter are updated locally, and the
                    // list is then reloaded from page 1 so the new comment shows up in server
                    // order.
                    bean.commented = true;
                    bean.comments++;
                    img_suggest_comment.setImageResource(bean.commented ? R.mipmap.img_commtent_ok : R.mipmap.img_commtent);
                    tv_suggest_comment.setTextColor(Color.parseColor(bean.commented ? "#ff9900" : "#707070"));
                    tv_suggest_comment.setText("评论 " + bean.comments);
                    commtentList(true);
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
     * 获取评论列表
     */
    final void commtentList(boolean isNeedRefresh) {
        // When a refresh is requested, the page index is reset to 1 before the request is built,
        // so the request sends page 1 whatever page the list had reached.
        if (isNeedRefresh) {
            pageNum = 1;
        }
        // Fetches one page of comments for this suggestion, with the page size from Apputils and
        // the same type value "3" used for posting and for the best-comment query.
        GetRequest<ResponseDataModel<CommentListBean>> request = OkGo.<ResponseDataModel<CommentListBean>>get(HttpAddress.COMMENT_LIST)
                .tag(this)
                .params("pageNum", pageNum)
                .params("pageSize", Apputils.PAGE_SIZE)
                .params("type", "3")
                .params("valueId", bean.id);
        // Uses DialogCallback built with the activity instead of JsonCallback. The isNeedRefresh
        // value captured here decides both how rows are merged and whether a failure rolls the
        // page back.
        request.execute(new DialogCallback<ResponseDataModel<CommentListBean>>(this) {
            @Override
            public void onSuccess(Response<ResponseDataModel<CommentListBean>> response) {
                // Both pull-to-refresh indicators are stopped on every response, success or
                // failure, because either a refresh or a load-more could have started this
                // request.
                refresh.finishRefresh();
                refresh.finishLoadMore();
                if (response.body() != null && response.body().errno == 0) {
                    // The adapter is created lazily on the first successful page, starting empty,
                    // and registers this activity as its click callback before being attached.
                    if (commtentListAdapter == null) {
                        commtentListAdapter = new CommtentListManagerAdapter(VillageSuggestDetailsManagerActivity.this, new ArrayList<>());
                        commtentListAdapter.setClikcItemCallback(VillageSuggestDetailsManagerActivity.this);
                        rv_comment.setAdapter(commtentListAdapter);
                    }
                    // The new rows are passed to refreshData along with isNeedRefresh, which
                    // decides whether they replace or extend the current list.
                    commtentListAdapter.refreshData(response.body().data.rows, isNeedRefresh);
                    // The list section and the empty placeholder are toggled by the adapter's
                    // count after merging; one is always shown and the other hidden.
                    ll_comment_layout.setVisibility(commtentListAdapter.getItemCount() > 0 ? View.VISIBLE : View.GONE);
                    ll_null_data.setVisibility(commtentListAdapter.getItemCount() > 0 ? View.GONE : View.VISIBLE);
                } else {
                    Apputils.toastApiError(response.body().errmsg);
                    if (!isNeedRefresh) {
                        // Rolls back the increment from loadMore. For example, page 2 becomes 3 on
                        // loadMore and back to 2 on failure, so the next pull asks for page 3
                        // again.
                        pageNum--;
                    }
                }
            }

            @Override
            public void onError(Response<ResponseDataModel<CommentListBean>> response) {
                refresh.finishRefresh();
                refresh.finishLoadMore();
                // The same rollback applies on network failure; refresh requests skip it because
                // they already set page 1.
                if (!isNeedRefresh) {
                    pageNum--;
                }
                Apputils.toastApiError(null);
            }
        });
    }


    /**
     * 获取最优评论
     */
    private void bestSuggest() {
        // Fetches the suggestion's single best comment. A null data field means none has been
        // chosen, and the panel is then hidden.
        GetRequest<ResponseDataModel<BestCommentBean>> request = OkGo.<ResponseDataModel<BestCommentBean>>get(HttpAddress.COMMENT_BEST)
                .tag(this)
                .params("type", "3")
                .params("valueId", bean.id);
        request.execute(new JsonCallback<ResponseDataModel<BestCommentBean>>() {
            @Override
            public void onSuccess(Response<ResponseDataModel<BestCommentBean>> response) {
                if (response.body() != null && response.body().errno == 0) {
                    // The fetched bean is kept as the shared best comment; the like handlers below
                    // and the list callbacks compare against its id.
                    bestCommentBean = response.body().data;
                    if (bestCommentBean != null) {
                        ll_good_commtent.setVisibility(View.VISIBLE);
                        GlideUtils.glideUserPicError(getApplicationContext(), bestCommentBean.user.avatar, img_good_comment_user);
                        // The listeners are attached again on every fetch. They read the
                        // bestCommentBean field when clicked, not the value present at fetch time,
                        // so they always act on the latest best comment.
                        img_good_comment_user.setOnClickListener(new DoubleClickListener() {
                            @Override
                            public void clickCallback() {
                                if (!Apputils.isEmpty(bestCommentBean.user.id)) {
                                    lookUserIcon(bestCommentBean.user.id);
                                }
                            }
                        });
                        // The nickname goes through Apputils.getNiceName here, while the header in
                        // setSuggestDetailsData shows its nickname as it is.
                        tv_name_good_suggest.setText(Apputils.getNiceName(bestCommentBean.user.nickname));
                        tv_good_suggest.setText(bestCommentBean.content);
                        tv_good_suggest_time.setText(bestCommentBean.addTime);
                        img_suggest_good_zan.setImageResource(bestCommentBean.liked ? R.mipmap.img_zan_ok : R.mipmap.img_zan);
                        tv_suggest_good_zan.setTextColor(Color.parseColor(bestCommentBean.liked ? "#ff5300" : "#707070"));
                        tv_good_suggest_zan_num.setTextColor(Color.parseColor(bestCommentBean.liked ? "#ff5300" : "#707070"));
                        tv_good_suggest_zan_num.setText(String.valueOf(bestCommentBean.likes));
                        ll_zan_good_comment.setOnClickListener(new DoubleClickListener() {
                            @Override
                            public void clickCallback() {
                                // The toggle follows the current liked flag, so the same tap
                                // alternates between like and unlike as each request succeeds.
                                if (bestCommentBean.liked) {
                                    cancelBsetCommtent(bestCommentBean.id);
                                } else {
                                    followBsetCommtent(bestCommentBean.id);
                                }
                            }
                        });
                    } else {
                        ll_good_commtent.setVisibility(View.GONE);
                    }
                } else {
                    Apputils.toastApiError(response.body().errmsg);
                }
            }

            @Override
            public void onError(Response<ResponseDataModel<BestCommentBean>> response) {
                Apputils.toastApiError(null);
            }
        });
    }


    /**
     * 最优评论点赞
     */
    private void followBsetCommtent(String best_comment_id) {
        // Likes the best comment by id with the "comment" kind, the same request followCommtent
        // sends for a list row.
        PostRequest<ResponseDataModel<BaseBean>> request = OkGo.<ResponseDataModel<BaseBean>>post(HttpAddress.COMMTENT_SUGGEST_SUBMIT)
                .tag(this)
                .<ResponseDataModel<BaseBean>>upJson(GetApiJsonUtils.getLikeJson(best_comment_id, "comment"));
        request.execute(new JsonCallback<ResponseDataModel<BaseBean>>() {
            @Override
            public void onSuccess(Response<ResponseDataModel<BaseBean>> response) {
                if (response.body() != null && response.body().errno == 0) {
                    // The local count goes up by one, and the panel's icon, label color, number
                    // color and number are redrawn together.
                    bestCommentBean.liked = true;
                    bestCommentBean.likes++;
                    img_suggest_good_zan.setImageResource(bestCommentBean.liked ? R.mipmap.img_zan_ok : R.mipmap.img_zan);
                    tv_suggest_good_zan.setTextColor(Color.parseColor(bestCommentBean.liked ? "#ff5300" : "#707070"));
                    tv_good_suggest_zan_num.setTextColor(Color.parseColor(bestCommentBean.liked ? "#ff5300" : "#707070"));
                    tv_good_suggest_zan_num.setText(String.valueOf(bestCommentBean.likes));
                    // The same comment in the list is updated by id, because the panel has no row
                    // position; this is skipped before the list has loaded.
                    if (commtentListAdapter != null) {
                        commtentListAdapter.refreshItemLikeFromBest(true, best_comment_id);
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
     *
     * 取消最优评论点赞
     */
    private void cancelBsetCommtent(String best_comment_id) {
        // Removes the best-comment like with a DELETE on the same endpoint.
        DeleteRequest<ResponseDataModel<BaseBean>> delete = OkGo.<ResponseDataModel<BaseBean>>delete(HttpAddress.COMMTENT_SUGGEST_SUBMIT)
                .tag(this)
                .<ResponseDataModel<BaseBean>>upJson(GetApiJsonUtils.getLikeJson(best_comment_id, "comment"));
        delete.execute(new JsonCallback<ResponseDataModel<BaseBean>>() {
            @Override
            public void onSuccess(Response<ResponseDataModel<BaseBean>> response) {
                if (response.body() != null && response.body().errno == 0) {
                    // Likes go down by one, and the matching list row is updated through
                    // refreshItemLikeFromBest(false, id).
                    bestCommentBean.liked = false;
                    bestCommentBean.likes--;
                    img_suggest_good_zan.setImageResource(bestCommentBean.liked ? R.mipmap.img_zan_ok : R.mipmap.img_zan);
                    tv_suggest_good_zan.setTextColor(Color.parseColor(bestCommentBean.liked ? "#ff5300" : "#707070"));
                    tv_good_suggest_zan_num.setTextColor(Color.parseColor(bestCommentBean.liked ? "#ff5300" : "#707070"));
                    tv_good_suggest_zan_num.setText(String.valueOf(bestCommentBean.likes));
                    if (commtentListAdapter != null) {
                        commtentListAdapter.refreshItemLikeFromBest(false, best_comment_id);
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
     *
     * 点赞某个评论
     */
    private void followCommtent(String commtenId, int position) {
        // Likes a list comment and updates its row by adapter position once the server confirms.
        PostRequest<ResponseDataModel<BaseBean>> request = OkGo.<ResponseDataModel<BaseBean>>post(HttpAddress.COMMTENT_SUGGEST_SUBMIT)
                .tag(this)
                .<ResponseDataModel<BaseBean>>upJson(GetApiJsonUtils.getLikeJson(commtenId, "comment"));
        request.execute(new JsonCallback<ResponseDataModel<BaseBean>>() {
            @Override
            public void onSuccess(Response<ResponseDataModel<BaseBean>> response) {
                if (response.body() != null && response.body().errno == 0) {
                    if (commtentListAdapter != null) {
                        commtentListAdapter.refreshItemLike(true, position);
                    }
                    // If the liked row is also the best comment, the panel is updated too, so both
                    // views show the same count. For example, the best comment with 3 likes, liked
                    // from the list, shows 4 in both places.
                    if (bestCommentBean != null && bestCommentBean.id.equals(commtenId)) {
                        bestCommentBean.liked = true;
                        bestCommentBean.likes++;
                        img_suggest_good_zan.setImageResource(bestCommentBean.liked ? R.mipmap.img_zan_ok : R.mipmap.img_zan);
                        tv_suggest_good_zan.setTextColor(Color.parseColor(bestCommentBean.liked ? "#ff5300" : "#707070"));
                        tv_good_suggest_zan_num.setTextColor(Color.parseColor(bestCommentBean.liked ? "#ff5300" : "#707070"));
                        tv_good_suggest_zan_num.setText(String.valueOf(bestCommentBean.likes));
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
     *
     * 取消点赞某个评论
     */
    private void cancelCommtent(String commtenId, int position) {
        // Unlikes a list comment by position. The mirror update below keeps the best-comment panel
        // in step when the ids match.
        DeleteRequest<ResponseDataModel<BaseBean>> delete = OkGo.<ResponseDataModel<BaseBean>>delete(HttpAddress.COMMTENT_SUGGEST_SUBMIT)
                .tag(this)
                .<ResponseDataModel<BaseBean>>upJson(GetApiJsonUtils.getLikeJson(commtenId, "comment"));
        delete.execute(new JsonCallback<ResponseDataModel<BaseBean>>() {
            @Override
            public void onSuccess(Response<ResponseDataModel<BaseBean>> response) {
                if (response.body() != null && response.body().errno == 0) {
                    if (commtentListAdapter != null) {
                        commtentListAdapter.refreshItemLike(false, position);
                    }
                    // The mirror check compares ids, so a best comment whose id differs from the
                    // row's leaves the panel unchanged.
                    if (bestCommentBean != null && bestCommentBean.id.equals(commtenId)) {
                        bestCommentBean.liked = false;
                        bestCommentBean.likes--;
                        img_suggest_good_zan.setImageResource(bestCommentBean.liked ? R.mipmap.img_zan_ok : R.mipmap.img_zan);
                        tv_suggest_good_zan.setTextColor(Color.parseColor(bestCommentBean.liked ? "#ff5300" : "#707070"));
                        tv_good_suggest_zan_num.setTextColor(Color.parseColor(bestCommentBean.liked ? "#ff5300" : "#707070"));
                        tv_good_suggest_zan_num.setText(String.valueOf(bestCommentBean.likes));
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
     * 回复评论
     */
    private void commentOtherSuggest(String commentId, String userId, String valueId) {
        // Opens the comment input popup, and the network call runs only when the popup hands back
        // the entered text. Both references are stored so that back can close the popup.
        submitCommtentPop = new SubmitCommtentPop(activity);
        popSubmitCommtent = submitCommtentPop.showPop(comment -> {
            // Inside the lambda, this is the activity, so the tag and the DialogCallback both get
            // the activity. The JSON names the comment being replied to, its author, the type
            // value "3" and the suggestion id.
            PostRequest<ResponseDataModel<BaseBean>> request = OkGo.<ResponseDataModel<BaseBean>>post(HttpAddress.COMMENT_SUBMIT)
                    .tag(this)
                    .isSpliceUrl(true)
                    .<ResponseDataModel<BaseBean>>upJson(GetApiJsonUtils.getCommentUserJson(comment, commentId, userId, "3", valueId));
            request.execute(new DialogCallback<ResponseDataModel<BaseBean>>(this) {
                @Override
                public void onSuccess(Response<ResponseDataModel<BaseBean>> response) {
                    if (response.body() != null && response.body().errno == 0) {
                        ToastUtils.showShort("评论成功");
                        // A reply only reloads the list from page 1; unlike submitComment, it
                        // leaves the suggestion's comment counter unchanged.
                        commtentList(true);
                    } else {
                        Apputils.toastApiError(response.body().errmsg);
                    }
                }

                @Override
                public void onError(Response<ResponseDataModel<BaseBean>> response) {
                    Apputils.toastApiError(null);
                }
            });
        });
    }

    /**
     * 设置点赞评论
     */
    @Override
    public void clickLike(boolean isFollow, String commtentId, int position) {
        // isFollow comes from the row and selects the like or unlike request; position is passed
        // through so the success handler can update that row.
        if (isFollow) {
            followCommtent(commtentId, position);
        } else {
            cancelCommtent(commtentId, position);
        }
    }


    /**
     * 回复其他人评论
     */
    @Override
    public void clickComtent(String commentId, String userId, String valueId) {
        // The ids come from the tapped row and go to the reply popup unchanged.
        commentOtherSuggest(commentId, userId, valueId);
    }

    @Override
    public void commentLongClick(int pos, String commentId, String userId) {
        // A long press on a row opens the manage menu. Mute and delete ask for confirmation first,
        // but the best action runs at once.
        messageManagerLongClickPop = new MessageManagerLongClickPop(this);
        popMessageManagerLongClick = messageManagerLongClickPop.showPop(new MessageManagerLongClickPop.ClickCallback() {
            @Override
            public void forbiden() {
                delectCommtentPop = new DelectCommtentPop(VillageSuggestDetailsManagerActivity.this);
                // The confirmation reuses the delete-popup fields, so onKeyDown can close it;
                // confirming mutes the row's author, not the suggestion's author.
                popDelectCommtent = delectCommtentPop.showPop("禁言后三天内此用户不能在小区建议内发表言论。", () -> forbidenSpeck(userId));
            }

            @Override
            public void delect() {
                delectCommtentPop = new DelectCommtentPop(VillageSuggestDetailsManagerActivity.this);
                // Deleting needs both the row position for the adapter and the comment id for the
                // server; both are captured from this long press.
                popDelectCommtent = delectCommtentPop.showPop("是否删除本条评论？", new DelectCommtentPop.ClickCallback() {
                    @Override
                    public void clickCallback() {
                        delectCommtent(pos, commentId);
                    }
                });
            }

            @Override
            public void good() {
                bestCommtent(pos, commentId);
            }
        });
    }


    @Override
    public void lookUserIcon(String userId) {
        // Opens the user profile screen, passing the id under the key userId.
        Bundle bundle = new Bundle();
        bundle.putString("userId", userId);
        Apputils.changeAct(bundle, this, UserInfoActivity.class);
    }

    /**
     * 一次查看所有图片
     */
    private void lookAllImg(int pos, List<String> listPic) {
        // Each URL is wrapped in a PictureBean in order, so pos, the index of the tapped picture,
        // points at the same image in the viewer.
        List<PictureBean> list = new ArrayList<>();
        for (int i = 0; i < listPic.size(); i++) {
            list.add(new PictureBean(listPic.get(i)));
        }
        // The viewer is shown over the window's decor view and kept in a field so the back key can
        // close it.
        pictureBrowsing = new PictureBrowsing(this, getWindow().getDecorView(), list, pos);
        pictureBrowsing.show();
    }

    private void initRefresh() {
        // Load-more is turned on permanently, and both gestures go through commtentList.
        refresh.setCanLoadMore(true);
        refresh.setRefreshListener(new BaseRefreshListener() {
            @Override
            public void refresh() {
                commtentList(true);
            }

            @Override
            public void loadMore() {
                // pageNum is incremented here, before the request, and is rolled back if the
                // request fails.
                pageNum++;
                commtentList(false);
            }
        });
    }


    /**
     * 删除评论
     */
    private void delectCommtent(int pos, String commentId) {
        // The comment id is sent both as a URL suffix and as a parameter, together with the
        // village id.
        DeleteRequest<ResponseDataModel<BaseBean>> delete = OkGo.<ResponseDataModel<BaseBean>>delete(HttpAddress.DELECT_COMMTENT_MANAGER + commentId)
                .tag(this)
                .params("id", commentId)
                .params("villageId", villageId);
        delete.execute(new JsonCallback<ResponseDataModel<BaseBean>>() {
            @Override
            public void onSuccess(Response<ResponseDataModel<BaseBean>> response) {
                if (response.body() != null && response.body().errno == 0) {
                    // The local updates run only when the adapter exists, since the row to remove
                    // is found through it.
                    if (commtentListAdapter != null) {
                        ToastUtils.showShort("删除成功");
                        // The suggestion's comment counter drops by one. For example, 评论 5 becomes
                        // 评论 4.
                        bean.comments--;
                        bean.commented = false;
                        img_suggest_comment.setImageResource(bean.commented ? R.mipmap.img_commtent_ok : R.mipmap.img_commtent);
                        tv_suggest_comment.setTextColor(Color.parseColor(bean.commented ? "#ff9900" : "#707070"));
                        tv_suggest_comment.setText("评论 " + bean.comments);
                        // If the deleted comment was the best one, the panel is hidden;
                        // bestCommentBean itself stays set until the next bestSuggest call.
                        if (bestCommentBean != null && bestCommentBean.id.equals(commentId)) {
                            ll_good_commtent.setVisibility(View.GONE);
                        }
                        // The row is removed by the position captured at the long press, and then
                        // the list section and placeholder are toggled by the new count, as in
                        // commtentList.
                        commtentListAdapter.delectItem(pos);
                        ll_comment_layout.setVisibility(commtentListAdapter.getItemCount() > 0 ? View.VISIBLE : View.GONE);
                        ll_null_data.setVisibility(commtentListAdapter.getItemCount() > 0 ? View.GONE : View.VISIBLE);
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
     * 设置最优评论
     */
    private void bestCommtent(int pos, String commentId) {
        // PUT to BEST_COMMENT plus the id plus "/best". With isSpliceUrl(true), the id and village
        // id params are also added to the URL.
        PutRequest<ResponseDataModel<BaseBean>> request = OkGo.<ResponseDataModel<BaseBean>>put(HttpAddress.BEST_COMMENT + commentId + "/best")
                .tag(this)
                .isSpliceUrl(true)
                .params("id", commentId)
                .params("villageId", villageId);
        request.execute(new JsonCallback<ResponseDataModel<BaseBean>>() {

            @Override
            public void onSuccess(Response<ResponseDataModel<BaseBean>> response) {
                if (response.body() != null && response.body().errno == 0) {
                    ToastUtils.showShort("设置最优评论成功");
                    // The panel is redrawn by fetching the best comment again from the server
                    // instead of copying the row's data.
                    bestSuggest();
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
     * 设置意见被采纳
     */
    private void acceptCommtent() {
        // PUT to USE_COMMENT plus the suggestion id plus "/accept", with the id and village id
        // also added to the URL.
        PutRequest<ResponseDataModel<BaseBean>> request = OkGo.<ResponseDataModel<BaseBean>>put(HttpAddress.USE_COMMENT + bean.id + "/accept")
                .tag(this)
                .isSpliceUrl(true)
                .params("id", bean.id)
                .params("villageId", villageId);
        request.execute(new JsonCallback<ResponseDataModel<BaseBean>>() {
            @Override
            public void onSuccess(Response<ResponseDataModel<BaseBean>> response) {
                if (response.body() != null && response.body().errno == 0) {
                    ToastUtils.showShort("意见已被采纳");
                    // Only sets accepted to true; the row's icon, color and label switch to their
                    // accepted forms.
                    bean.accepted = true;
                    img_suggest_use.setImageResource(bean.accepted ? R.mipmap.img_suggest_use_ok : R.mipmap.img_suggest_use_no);
                    tv_suggest_use.setTextColor(Color.parseColor(bean.accepted ? "#8cc63f" : "#707070"));
                    tv_suggest_use.setText(bean.accepted ? "已采纳" : "未采纳");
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
     */
    private void delectMyAdvice(String adviceId) {
        // Deletes the whole suggestion using its id as both path suffix and parameter.
        DeleteRequest<ResponseDataModel<BaseBean>> delete = OkGo.<ResponseDataModel<BaseBean>>delete(HttpAddress.DELECT_ADVICE_MANAGER + adviceId)
                .tag(this)
                .params("id", adviceId)
                .params("villageId", villageId);
        delete.execute(new JsonCallback<ResponseDataModel<BaseBean>>() {
            @Override
            public void onSuccess(Response<ResponseDataModel<BaseBean>> response) {
                if (response.body() != null && response.body().errno == 0) {
                    ToastUtils.showShort("建议删除成功");
                    // On success the screen closes through finishSelf, since there is nothing left
                    // to show.
                    finishSelf();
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
        // The village id is sent both as a URL parameter, through isSpliceUrl, and inside the JSON
        // body built for the user id.
        PostRequest<ResponseDataModel<BaseBean>> request = OkGo.<ResponseDataModel<BaseBean>>post(HttpAddress.FORBIDEN_SPECK)
                .tag(this)
                .isSpliceUrl(true)
                .params("villageId", villageId)
                .<ResponseDataModel<BaseBean>>upJson(GetApiJsonUtils.forbidenSpeckBean(userId, villageId));
        request.execute(new JsonCallback<ResponseDataModel<BaseBean>>() {
            @Override
            public void onSuccess(Response<ResponseDataModel<BaseBean>> response) {
                if (response.body() != null && response.body().errno == 0) {
                    // Success shows only a toast; nothing on this screen changes.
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


    /**
     * 设置建议详情
     */
    private void setSuggestDetailsData() {
        // Draws the header from the intent bean alone, with no request; every later update changes
        // individual views rather than calling this again.
        GlideUtils.glideUserPicError(getApplicationContext(), bean.user.avatar, img_user);
        img_user.setOnClickListener(new DoubleClickListener() {
            @Override
            public void clickCallback() {
                if (!Apputils.isEmpty(bean.user.id)) {
                    lookUserIcon(bean.user.id);
                }
            }
        });
        tv_name.setText(bean.user.nickname);
        // Gender code 0 hides the icon, 1 shows img_men, and any other value shows img_women.
        if (bean.user.gender.code == 0) {
            img_sex.setVisibility(View.GONE);
        } else {
            img_sex.setVisibility(View.VISIBLE);
            img_sex.setImageResource(bean.user.gender.code == 1 ? R.mipmap.img_men : R.mipmap.img_women);
        }
        // The identity label is shown only when a role object is present.
        if (bean.user.role != null) {
            tv_identity.setText(bean.user.role.label);
            tv_identity.setVisibility(View.VISIBLE);
        } else {
            tv_identity.setVisibility(View.GONE);
        }
        tv_time.setText(bean.createdAt);
        tv_attention_num.setText(bean.user.fans + "人关注");
        tv_content.setText(bean.content);
        // Pictures are rebuilt from bean.pics; a null or empty list hides the group.
        addGroupPic(group_pic, bean.pics);
        // Same visibility and styling rules as the follow success handlers, applied here from the
        // bean's first values.
        if (bean.user.isMe) {
            tv_attention.setVisibility(View.GONE);
        } else {
            tv_attention.setVisibility(View.VISIBLE);
            tv_attention.setText(bean.user.followed ? "已关注" : "关注");
            tv_attention.setTextColor(Color.parseColor(bean.user.followed ? "#ffffff" : "#8cc63f"));
            tv_attention.setBackground(getResources().getDrawable(bean.user.followed ? R.drawable.shape_6_corner_8cc63f : R.drawable.shape_6_stroke_8cc63f));
        }
        tv_attention.setOnClickListener(new DoubleClickListener() {
            @Override
            public void clickCallback() {
                // Follows only when not yet followed and not the user's own suggestion; every
                // other case sends the unfollow request.
                if (!bean.user.followed && !bean.user.isMe) {
                    followUser(bean.user.id);
                } else {
                    cancelUser(bean.user.id);
                }
            }
        });
        img_suggest_use.setImageResource(bean.accepted ? R.mipmap.img_suggest_use_ok : R.mipmap.img_suggest_use_no);
        tv_suggest_use.setTextColor(Color.parseColor(bean.accepted ? "#8cc63f" : "#707070"));
        tv_suggest_use.setText(bean.accepted ? "已采纳" : "未采纳");
        img_suggest_comment.setImageResource(bean.commented ? R.mipmap.img_commtent_ok : R.mipmap.img_commtent);
        tv_suggest_comment.setTextColor(Color.parseColor(bean.commented ? "#ff9900" : "#707070"));
        tv_suggest_comment.setText("评论 " + bean.comments);
        // Tapping the comment row opens the input popup for a new top-level comment on this
        // suggestion.
        ll_suggest_comment.setOnClickListener(new DoubleClickListener() {
            @Override
            public void clickCallback() {
                showCommentPop(bean.id, bean.user.id);
            }
        });
        img_suggest_zan.setImageResource(bean.liked ? R.mipmap.img_zan_ok : R.mipmap.img_zan);
        tv_suggest_zan.setTextColor(Color.parseColor(bean.liked ? "#ff5300" : "#707070"));
        tv_suggest_zan.setText("点赞 " + bean.likes);
        ll_suggest_zan.setOnClickListener(new DoubleClickListener() {
            @Override
            public void clickCallback() {
                // Chooses like or unlike from the current liked flag, which the success handlers
                // keep up to date.
                if (!bean.liked) {
                    followAdvice(bean.id);
                } else {
                    cancelAdvice(bean.id);
                }
            }
        });
        // The manage button is always shown on this screen.
        img_deal_advice.setVisibility(View.VISIBLE);
        img_deal_advice.setOnClickListener(new DoubleClickListener() {
            @Override
            public void clickCallback() {
                // Sets the static needRefreshList flag on VillageMessageManagerActivity as soon as
                // the menu opens, before any action is chosen.
                VillageMessageManagerActivity.needRefreshList = true;
                adviceManagerLongClickPop = new AdviceManagerLongClickPop(VillageSuggestDetailsManagerActivity.this);
                popAdviceManagerLongClickPop = adviceManagerLongClickPop.showPop(new AdviceManagerLongClickPop.ClickCallback() {
                    @Override
                    public void forbiden() {
                        delectCommtentPop = new DelectCommtentPop(VillageSuggestDetailsManagerActivity.this);
                        // The mute confirmation here targets the suggestion's author,
                        // bean.user.id, whereas the row menu targets the comment's author.
                        popDelectCommtent = delectCommtentPop.showPop("禁言后三天内此用户不能在小区建议内发表言论。", () -> forbidenSpeck(bean.user.id));
                    }

                    @Override
                    public void delect() {
                        delectCommtentPop = new DelectCommtentPop(VillageSuggestDetailsManagerActivity.this);
                        popDelectCommtent = delectCommtentPop.showPop("是否删除本条建议？", new DelectCommtentPop.ClickCallback() {
                            @Override
                            public void clickCallback() {
                                delectMyAdvice(bean.id);
                            }
                        });
                    }
                });
            }
        });
    }

    private void addGroupPic(PicGroupLayoutGroup group, List<String> list) {
        // Any views from an earlier call are removed first, so calling this again does not stack
        // pictures.
        if (group.getChildCount() > 0) {
            group.removeAllViews();
        }
        if (list == null || list.size() <= 0) {
            group.setVisibility(View.GONE);
            return;
        }
        // The count passed to setNeedLineRightNeedSpace is capped at three. For example, 2
        // pictures pass 2, and 5 pictures pass 3.
        int max = list.size() < 3 ? list.size() : 3;
        group.setNeedLineRightNeedSpace(false, max);
        group.setVisibility(View.VISIBLE);
        // Every picture gets a view, not just the first three. The size depends on the total: 1
        // picture uses vpSingleImg, 2 use vpTwoImg, and 3 or more all use vpThreeImg.
        for (int i = 0; i < list.size(); i++) {
            RoundImageView roundImageView = new RoundImageView(this);
            GlideUtils.glideThreadBg(getApplicationContext(), list.get(i), roundImageView);
            roundImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            if (list.size() == 1) {
                group.addView(roundImageView, vpSingleImg);
            } else if (list.size() == 2) {
                group.addView(roundImageView, vpTwoImg);
            } else {
                group.addView(roundImageView, vpThreeImg);
            }
            // finalI copies the loop index, since the anonymous listener can only capture a final
            // or effectively final local; a tap then opens the viewer at that picture.
            int finalI = i;
            roundImageView.setOnClickListener(new DoubleClickListener() {
                @Override
                public void clickCallback() {
                    lookAllImg(finalI, list);
                }
            });
        }
    }


    /**
     * 弹出评论建议弹框
     */
    private void showCommentPop(String id, String userId) {
        // Stores both popup references for back handling, and passes the entered text to
        // submitComment with the suggestion id and its author's id.
        submitCommtentPop = new SubmitCommtentPop(activity);
        popSubmitCommtent = submitCommtentPop.showPop(comment -> {
            submitComment(id, comment, userId);
        });
    }


}
