/*
 * Shows one village suggestion passed in through the intent, with its author, text, pictures,
 * accept state, comment and like counters, a paged comment list and a highlighted best comment.
 * initView reads the suggestion, computes picture tile sizes, binds the views, wires
 * pull-to-refresh, fills the header and loads comment page 1, while onResume asks the server for
 * the best comment each time the screen resumes. Each follow, like, comment or delete goes out
 * through OkGo and, on success, edits the shared suggestion or best-comment object in place and
 * redraws only the affected views. Like state is mirrored between the best comment and its
 * matching row in the list, and the popups are held in fields so the back key can close them.
 */
package com.melneren.myyxapp.uiuser.village.villagefunction.villagemessage;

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
import com.melneren.myyxapp.R;
import com.melneren.myyxapp.adapter.CommtentListAdapter;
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
import com.melneren.myyxapp.view.pop.DelectCommtentPop;
import com.melneren.myyxapp.view.pop.SubmitCommtentPop;
import com.melneren.myyxapp.view.showpic.PictureBean;
import com.melneren.myyxapp.view.showpic.PictureBrowsing;

import java.util.ArrayList;
import java.util.List;

/**
 * Implements the adapter's callback so taps on a comment row (like, reply, delete, avatar) come
 * back to this screen, which does the network work and then tells the adapter what changed.
 */
public class VillageSuggestDetailsActivity extends BaseTitleActivity implements CommtentListAdapter.ClikcItemCallback {

    private RecyclerView rv_comment;
    private LinearLayout ll_null_data, ll_comment_layout;
    /**
     * Full-screen picture viewer opened by lookAllImg; kept so the back key can close it, and
     * cleared to null once it has been dismissed.
     */
    private PictureBrowsing pictureBrowsing;
    /**
     * Window returned by DelectCommtentPop.showPop; it is only treated as open when both it and
     * delectCommtentPop are non-null and it reports isShowing.
     */
    private PopupWindow popDelectCommtent;
    /**
     * Pixel sizes of one picture tile, computed once in initView; addGroupPic picks one of these
     * three by picture count.
     */
    private ViewGroup.LayoutParams vpSingleImg;
    private ViewGroup.LayoutParams vpTwoImg;
    private ViewGroup.LayoutParams vpThreeImg;
    private TextView tv_name, tv_identity, tv_time, tv_attention, tv_content, tv_attention_num
            , tv_suggest_use, tv_suggest_comment, tv_suggest_zan, tv_name_good_suggest, tv_good_suggest
            , tv_good_suggest_time, tv_suggest_good_zan, tv_good_suggest_zan_num;
    private CircleImageView img_user, img_good_comment_user;
    private PicGroupLayoutGroup group_pic;
    private ImageView img_sex, img_suggest_use, img_suggest_comment, img_suggest_zan, img_suggest_good_zan, img_deal_advice;
    private LinearLayout ll_suggest_use, ll_suggest_comment, ll_suggest_zan, ll_good_commtent, ll_zan_good_comment;
    private CommtentListAdapter commtentListAdapter;
    private String villageId = "";
    /**
     * 1-based page of the comment list. loadMore increments it before the request, a refresh
     * resets it to 1, and a failed load-more steps it back so the same page is asked for again.
     */
    private int pageNum = 1;
    /**
     * The suggestion being shown. Its counters and flags (liked, likes, commented, comments,
     * user.followed) are edited in place after each successful action, and the views are redrawn
     * from it, so the header never reloads from the server.
     */
    private VillageSuggestBean.RowsBean bean;
    private PullToRefreshLayout refresh;
    //弹出框
    private DelectCommtentPop delectCommtentPop;
    /**
     * Comment input popup and the window it returns; both are set by showCommentPop and
     * commentOtherSuggest and cleared by the back key.
     */
    private SubmitCommtentPop submitCommtentPop;
    private PopupWindow popSubmitCommtent;
    //最优评论
    private BestCommentBean bestCommentBean;

    @Override
    protected void initView() {
        // Both values come from the launching intent; bean is dereferenced a few lines below, so
        // the caller must supply a "suggest_bean" extra.
        villageId = getIntent().getStringExtra("villageId");
        bean = (VillageSuggestBean.RowsBean) getIntent().getSerializableExtra("suggest_bean");
        int widthPx = Apputils.getScreenWidth(this);
        // A single picture is a square of screen width minus 33 dp; on a 1080 px screen where
        // dip2px(this, 33) returns 99, that is a 981 px square.
        int viewpagerSingle = widthPx - DensityUtil.dip2px(this, 33);
        vpSingleImg = new ViewGroup.LayoutParams(viewpagerSingle, viewpagerSingle);
        // Two pictures share the width left after 40 dp, less one more dp each; on a 1080 px
        // screen where dip2px gives 120 and 3, that is (1080 - 120) / 2 - 3 = 477 px.
        int viewpagerTow = (widthPx - DensityUtil.dip2px(this, 40)) / 2 - DensityUtil.dip2px(this, 1);
        vpTwoImg = new ViewGroup.LayoutParams(viewpagerTow, viewpagerTow);
        // Three or more pictures split the width left after 48 dp into thirds, less half a dp
        // each; with dip2px giving 144, this is (1080 - 144) / 3 = 312 px minus that half-dp
        // amount.
        int viewpagerThree = (widthPx - DensityUtil.dip2px(this, 48)) / 3 - DensityUtil.dip2px(this, 0.5f);
        vpThreeImg = new ViewGroup.LayoutParams(viewpagerThree, viewpagerThree);
        refresh = findViewById(R.id.refresh);
        img_deal_advice = findViewById(R.id.img_deal_advice);
        // The delete-suggestion button is shown only when the signed-in user wrote this
        // suggestion.
        img_deal_advice.setVisibility(bean.user.isMe ? View.VISIBLE : View.GONE);
        rv_comment = findViewById(R.id.rv_comment);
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
        //最佳评论
        ll_good_commtent = findViewById(R.id.ll_good_commtent);
        img_good_comment_user = findViewById(R.id.img_good_comment_user);
        tv_name_good_suggest = findViewById(R.id.tv_name_good_suggest);
        tv_good_suggest = findViewById(R.id.tv_good_suggest);
        tv_good_suggest_time = findViewById(R.id.tv_good_suggest_time);
        img_suggest_good_zan = findViewById(R.id.img_suggest_good_zan);
        tv_suggest_good_zan = findViewById(R.id.tv_suggest_good_zan);
        tv_good_suggest_zan_num = findViewById(R.id.tv_good_suggest_zan_num);
        ll_zan_good_comment = findViewById(R.id.ll_zan_good_comment);

        // The refresh listener is attached before the first load, and the header is filled
        // straight from the intent bean, so only the comment list needs a request here.
        initRefresh();
        setSuggestDetailsData();
        commtentList(true);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, so the best comment is queried again and its view and click
        // listeners are rebound each time the screen comes back to the front.
        bestSuggest();
    }

    @Override
    protected void click() {
        // Tapping the delete icon first asks for confirmation in a popup; only the confirm
        // callback sends the delete request for this suggestion.
        img_deal_advice.setOnClickListener(new DoubleClickListener() {

            @Override
            public void clickCallback() {
                delectCommtentPop = new DelectCommtentPop(VillageSuggestDetailsActivity.this);
                popDelectCommtent = delectCommtentPop.showPop("是否删除本条建议？", new DelectCommtentPop.ClickCallback() {

                    @Override
                    public void clickCallback() {
                        delectMyAdvice(bean.id);
                    }
                });
            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only a back key press is handled here; any other key or action goes straight to the base
        // class.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            // Open overlays are closed one per press, in this order: comment input, delete
            // confirm, picture viewer. The first one found is dismissed and its fields cleared,
            // and the press is consumed; if none is open, the press goes on to the normal back
            // handling.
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
            if (pictureBrowsing != null && pictureBrowsing.isShowing()) {
                pictureBrowsing.dismiss();
                pictureBrowsing = null;
                return true;
            }
            return super.onKeyDown(keyCode, event);
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected int getViewId() {
        return R.layout.activity_village_suggest_details;
    }

    @Override
    protected String setTitle() {
        return null;
    }

    @Override
    protected boolean useBlackTitleBarColor() {
        return true;
    }


    /**
     * =====================================网络请求========================================
     */

    /***
     * 关注
     */
    private void followUser(String userid) {
        // Follows the suggestion's author with a POST to the shared like endpoint; getLikeJson(id,
        // "user") marks the target as a user, as "advice" and "comment" do for the other like
        // calls.
        PostRequest baseLinkRequest = OkGo.post(HttpAddress.COMMTENT_SUGGEST_SUBMIT).tag(this);
        baseLinkRequest.upJson(GetApiJsonUtils.getLikeJson(userid, "user")).execute(new JsonCallback<ResponseDataModel<BaseBean>>() {
            @Override
            public void onSuccess(Response<ResponseDataModel<BaseBean>> response) {
                // An empty body or a non-zero errno counts as failure: the server message is shown
                // and no local state is changed.
                if (response.body() == null || response.body().errno != 0) {
                    Apputils.toastApiError(response.body().errmsg);
                    return;
                }
                ToastUtils.showShort("关注成功");
                // Marks the author as followed and redraws the follow button the same way
                // setSuggestDetailsData does: hidden for the user's own suggestion, otherwise the
                // followed label with the filled background.
                bean.user.followed = true;
                if (bean.user.isMe) {
                    tv_attention.setVisibility(View.GONE);
                } else {
                    tv_attention.setVisibility(View.VISIBLE);
                    tv_attention.setText(bean.user.followed ? "已关注" : "关注");
                    tv_attention.setTextColor(Color.parseColor(bean.user.followed ? "#ffffff" : "#8cc63f"));
                    tv_attention.setBackground(getResources().getDrawable(bean.user.followed ? R.drawable.shape_6_corner_8cc63f : R.drawable.shape_6_stroke_8cc63f));
                }
            }

            @Override
            public void onError(Response<ResponseDataModel<BaseBean>> response) {
                Apputils.toastApiError(null);
            }
        });
    }

    /***
     * 删除意见建议
     */
    private void delectMyAdvice(String id) {
        // Deletes this suggestion; the id goes both at the end of the URL path and as an "id"
        // parameter.
        DeleteRequest<ResponseDataModel<BaseBean>> baseLinkRequest = OkGo.<ResponseDataModel<BaseBean>>delete(HttpAddress.DELECT_ADVICE + id).tag(this);
        baseLinkRequest.params("id", id).execute(new JsonCallback<ResponseDataModel<BaseBean>>() {
            @Override
            public void onSuccess(Response<ResponseDataModel<BaseBean>> response) {
                if (response.body() == null || response.body().errno != 0) {
                    Apputils.toastApiError(response.body().errmsg);
                    return;
                }
                ToastUtils.showShort("建议删除成功");
                // Sets a static flag on VillageMessageActivity before this screen closes, so that
                // screen can see that its list should be reloaded.
                VillageMessageActivity.needRefreshList = true;
                finishSelf();
            }

            @Override
            public void onError(Response<ResponseDataModel<BaseBean>> response) {
                Apputils.toastApiError(null);
            }
        });
    }

    /***
     * 取消关注
     */
    private void cancelUser(String userid) {
        // Unfollows the author by sending the same "user" JSON body as followUser, but as a DELETE
        // to the same endpoint.
        DeleteRequest baseLinkRequest = OkGo.delete(HttpAddress.COMMTENT_SUGGEST_SUBMIT).tag(this);
        baseLinkRequest.upJson(GetApiJsonUtils.getLikeJson(userid, "user")).execute(new JsonCallback<ResponseDataModel<BaseBean>>() {
            @Override
            public void onSuccess(Response<ResponseDataModel<BaseBean>> response) {
                if (response.body() == null || response.body().errno != 0) {
                    Apputils.toastApiError(response.body().errmsg);
                    return;
                }
                ToastUtils.showShort("取消关注成功");
                // Clears the followed flag and redraws the button, so it goes back to the "关注"
                // label with the outlined background.
                bean.user.followed = false;
                if (bean.user.isMe) {
                    tv_attention.setVisibility(View.GONE);
                } else {
                    tv_attention.setVisibility(View.VISIBLE);
                    tv_attention.setText(bean.user.followed ? "已关注" : "关注");
                    tv_attention.setTextColor(Color.parseColor(bean.user.followed ? "#ffffff" : "#8cc63f"));
                    tv_attention.setBackground(getResources().getDrawable(bean.user.followed ? R.drawable.shape_6_corner_8cc63f : R.drawable.shape_6_stroke_8cc63f));
                }
            }

            @Override
            public void onError(Response<ResponseDataModel<BaseBean>> response) {
                Apputils.toastApiError(null);
            }
        });
    }

    /***
     * 点赞
     */
    private void followAdvice(String adid) {
        // Likes the suggestion with a POST to the like endpoint; the count is only changed after
        // the server reports success.
        PostRequest baseLinkRequest = OkGo.post(HttpAddress.COMMTENT_SUGGEST_SUBMIT).tag(this);
        baseLinkRequest.upJson(GetApiJsonUtils.getLikeJson(adid, "advice")).execute(new JsonCallback<ResponseDataModel<BaseBean>>() {
            @Override
            public void onSuccess(Response<ResponseDataModel<BaseBean>> response) {
                if (response.body() == null || response.body().errno != 0) {
                    Apputils.toastApiError(response.body().errmsg);
                    return;
                }
                // Sets liked and adds one to the local count rather than reloading; for example, 4
                // likes becomes 5 and the label becomes "点赞 5" drawn in the liked colour.
                bean.liked = true;
                bean.likes++;
                img_suggest_zan.setImageResource(bean.liked ? R.mipmap.img_zan_ok : R.mipmap.img_zan);
                tv_suggest_zan.setTextColor(Color.parseColor(bean.liked ? "#ff5300" : "#707070"));
                tv_suggest_zan.setText("点赞 " + bean.likes);
            }

            @Override
            public void onError(Response<ResponseDataModel<BaseBean>> response) {
                Apputils.toastApiError(null);
            }
        });
    }

    /***
     * 取消点赞
     */
    private void cancelAdvice(String adid) {
        // Removes the like with a DELETE carrying the same "advice" body as followAdvice.
        DeleteRequest baseLinkRequest = OkGo.delete(HttpAddress.COMMTENT_SUGGEST_SUBMIT).tag(this);
        baseLinkRequest.upJson(GetApiJsonUtils.getLikeJson(adid, "advice")).execute(new JsonCallback<ResponseDataModel<BaseBean>>() {
            @Override
            public void onSuccess(Response<ResponseDataModel<BaseBean>> response) {
                if (response.body() == null || response.body().errno != 0) {
                    Apputils.toastApiError(response.body().errmsg);
                    return;
                }
                // Clears liked and takes one from the local count; 5 becomes 4, and the icon and
                // text go back to the unliked look.
                bean.liked = false;
                bean.likes--;
                img_suggest_zan.setImageResource(bean.liked ? R.mipmap.img_zan_ok : R.mipmap.img_zan);
                tv_suggest_zan.setTextColor(Color.parseColor(bean.liked ? "#ff5300" : "#707070"));
                tv_suggest_zan.setText("点赞 " + bean.likes);
            }

            @Override
            public void onError(Response<ResponseDataModel<BaseBean>> response) {
                Apputils.toastApiError(null);
            }
        });
    }

    /***
     * 发布评论
     */
    private void submitComment(String valueId, String commtent, String userid) {
        // Posts a top-level comment on the suggestion. isSpliceUrl(true) tells OkGo to keep any
        // query params in the URL while the JSON goes in the body.
        PostRequest<ResponseDataModel<BaseBean>> baseLinkRequest = OkGo.<ResponseDataModel<BaseBean>>post(HttpAddress.COMMENT_SUBMIT).tag(this).isSpliceUrl(true);
        // Type "3" is the same code that commtentList and bestSuggest send, so the new comment is
        // filed under the list this screen reads.
        baseLinkRequest.upJson(GetApiJsonUtils.getSubmitSuggestJson(commtent, "3", valueId, userid)).execute(new JsonCallback<ResponseDataModel<BaseBean>>() {
            @Override
            public void onSuccess(Response<ResponseDataModel<BaseBean>> response) {
                if (response.body() == null || response.body().errno != 0) {
                    Apputils.toastApiError(response.body().errmsg);
                    return;
                }
                ToastUtils.showShort("评论成功");
                // Marks the suggestion as commented and adds one to the comment count in the
                // header, then reloads page 1 so the new comment shows in the list.
                bean.commented = true;
                bean.comments++;
                img_suggest_comment.setImageResource(bean.commented ? R.mipmap.img_commtent_ok : R.mipmap.img_commtent);
                tv_suggest_comment.setTextColor(Color.parseColor(bean.commented ? "#ff9900" : "#707070"));
                tv_suggest_comment.setText("评论 " + bean.comments);
                //顺便刷新列表
                commtentList(true);
            }

            @Override
            public void onError(Response<ResponseDataModel<BaseBean>> response) {
                Apputils.toastApiError(null);
            }
        });
    }

    /***
     * 评论列表
     * isRefresh true表示刷新 否则加载更多
     */
    final void commtentList(boolean isRefresh) {
        // A refresh always starts from page 1. A load-more relies on the caller having already
        // incremented pageNum.
        if (isRefresh) {
            pageNum = 1;
        }
        // Asks for one page of comments of type "3" for this suggestion, with the page size shared
        // by the app through Apputils.PAGE_SIZE.
        GetRequest<ResponseDataModel<CommentListBean>> request = OkGo.<ResponseDataModel<CommentListBean>>get(HttpAddress.COMMENT_LIST).tag(this)
                .params("pageNum", pageNum)
                .params("pageSize", Apputils.PAGE_SIZE)
                .params("type", "3")
                .params("valueId", bean.id);
        request.execute(new DialogCallback<ResponseDataModel<CommentListBean>>(this) {
            @Override
            public void onSuccess(Response<ResponseDataModel<CommentListBean>> response) {
                // Both spinners are stopped before the result is checked, so the pull-to-refresh
                // layout never stays stuck in a loading state, whatever the response.
                refresh.finishRefresh();
                refresh.finishLoadMore();
                if (response.body() == null || response.body().errno != 0) {
                    Apputils.toastApiError(response.body().errmsg);
                    // A failed load-more puts pageNum back; for example, a failed request for page
                    // 3 leaves pageNum at 2, so the next pull asks for page 3 again.
                    if (!isRefresh) {
                        pageNum--;
                    }
                    return;
                }
                // The adapter is created on the first successful response, and this activity is
                // set as its row callback; later pages reuse the same adapter.
                if (commtentListAdapter == null) {
                    commtentListAdapter = new CommtentListAdapter(VillageSuggestDetailsActivity.this, new ArrayList<>());
                    commtentListAdapter.setClikcItemCallback(VillageSuggestDetailsActivity.this);
                    rv_comment.setAdapter(commtentListAdapter);
                }
                // isRefresh is passed on so the adapter can tell a first page apart from a
                // following page.
                commtentListAdapter.refreshData(response.body().data.rows, isRefresh);
                // The comment block and the empty-state view are toggled from the adapter's item
                // count, so exactly one of them is visible after each load.
                ll_comment_layout.setVisibility(commtentListAdapter.getItemCount() > 0 ? View.VISIBLE : View.GONE);
                ll_null_data.setVisibility(commtentListAdapter.getItemCount() > 0 ? View.GONE : View.VISIBLE);
            }

            @Override
            public void onError(Response<ResponseDataModel<CommentListBean>> response) {
                // Same rollback as the error branch of onSuccess, done before the spinners are
                // stopped.
                if (!isRefresh) {
                    pageNum--;
                }
                refresh.finishRefresh();
                refresh.finishLoadMore();
                Apputils.toastApiError(null);
            }
        });
    }

    /***
     * 查询最佳评论
     */
    private void bestSuggest() {
        // Fetches the single best comment for this suggestion, using the same type "3" and value
        // id as the list.
        GetRequest<ResponseDataModel<BestCommentBean>> request = OkGo.<ResponseDataModel<BestCommentBean>>get(HttpAddress.COMMENT_BEST).tag(this)
                .params("type", "3")
                .params("valueId", bean.id);
        request.execute(new JsonCallback<ResponseDataModel<BestCommentBean>>() {
            @Override
            public void onSuccess(Response<ResponseDataModel<BestCommentBean>> response) {
                if (response.body() == null || response.body().errno != 0) {
                    Apputils.toastApiError(response.body().errmsg);
                    return;
                }
                // The server signals that there is no best comment with null data, which hides the
                // whole best-comment block.
                bestCommentBean = response.body().data;
                if (bestCommentBean == null) {
                    ll_good_commtent.setVisibility(View.GONE);
                } else {
                    ll_good_commtent.setVisibility(View.VISIBLE);
                    GlideUtils.glideUserPicError(getApplicationContext(), bestCommentBean.user.avatar, img_good_comment_user);
                    // Tapping the best commenter's avatar opens that user's profile, but only when
                    // the user id is not empty.
                    img_good_comment_user.setOnClickListener(new DoubleClickListener() {

                        @Override
                        public void clickCallback() {
                            if (!Apputils.isEmpty(bestCommentBean.user.id)) {
                                lookUserIcon(bestCommentBean.user.id);
                            }
                        }
                    });
                    tv_name_good_suggest.setText(Apputils.getNiceName(bestCommentBean.user.nickname));
                    tv_good_suggest.setText(bestCommentBean.content);
                    tv_good_suggest_time.setText(bestCommentBean.addTime);
                    img_suggest_good_zan.setImageResource(bestCommentBean.liked ? R.mipmap.img_zan_ok : R.mipmap.img_zan);
                    tv_suggest_good_zan.setTextColor(Color.parseColor(bestCommentBean.liked ? "#ff5300" : "#707070"));
                    tv_good_suggest_zan_num.setTextColor(Color.parseColor(bestCommentBean.liked ? "#ff5300" : "#707070"));
                    tv_good_suggest_zan_num.setText(String.valueOf(bestCommentBean.likes));
                    // The like toggle reads bestCommentBean at tap time, so it always works on the
                    // latest result from bestSuggest, even after the field was replaced on a later
                    // resume.
                    ll_zan_good_comment.setOnClickListener(new DoubleClickListener() {

                        @Override
                        public void clickCallback() {
                            if (bestCommentBean.liked) {
                                cancelBsetCommtent(bestCommentBean.id);
                            } else {
                                followBsetCommtent(bestCommentBean.id);
                            }
                        }
                    });
                }
            }

            @Override
            public void onError(Response<ResponseDataModel<BestCommentBean>> response) {
                Apputils.toastApiError(null);
            }
        });
    }

    /***
     * 点赞最优评论
     */
    private void followBsetCommtent(String valueid) {
        // Likes the best comment, then updates both its own view and the matching row in the list.
        PostRequest baseLinkRequest = OkGo.post(HttpAddress.COMMTENT_SUGGEST_SUBMIT).tag(this);
        baseLinkRequest.upJson(GetApiJsonUtils.getLikeJson(valueid, "comment")).execute(new JsonCallback<ResponseDataModel<BaseBean>>() {
            @Override
            public void onSuccess(Response<ResponseDataModel<BaseBean>> response) {
                if (response.body() == null || response.body().errno != 0) {
                    Apputils.toastApiError(response.body().errmsg);
                    return;
                }
                // The count rises locally; for example, 7 becomes 8 and the number and label turn
                // to the liked colour.
                bestCommentBean.liked = true;
                bestCommentBean.likes++;
                img_suggest_good_zan.setImageResource(bestCommentBean.liked ? R.mipmap.img_zan_ok : R.mipmap.img_zan);
                tv_suggest_good_zan.setTextColor(Color.parseColor(bestCommentBean.liked ? "#ff5300" : "#707070"));
                tv_good_suggest_zan_num.setTextColor(Color.parseColor(bestCommentBean.liked ? "#ff5300" : "#707070"));
                tv_good_suggest_zan_num.setText(String.valueOf(bestCommentBean.likes));
                // The best comment can also appear as an ordinary row, so the adapter is told by
                // id to set the same liked state there; the adapter does not exist until the first
                // list page has loaded.
                if (commtentListAdapter != null) {
                    commtentListAdapter.refreshItemLikeFromBest(true, valueid);
                }
            }

            @Override
            public void onError(Response<ResponseDataModel<BaseBean>> response) {
                Apputils.toastApiError(null);
            }
        });
    }

    /***
     * 取消点赞最优评论
     */
    private void cancelBsetCommtent(String valueid) {
        // Removes the like from the best comment with a DELETE using the same "comment" JSON body.
        DeleteRequest baseLinkRequest = OkGo.delete(HttpAddress.COMMTENT_SUGGEST_SUBMIT).tag(this);
        baseLinkRequest.upJson(GetApiJsonUtils.getLikeJson(valueid, "comment")).execute(new JsonCallback<ResponseDataModel<BaseBean>>() {
            @Override
            public void onSuccess(Response<ResponseDataModel<BaseBean>> response) {
                if (response.body() == null || response.body().errno != 0) {
                    Apputils.toastApiError(response.body().errmsg);
                    return;
                }
                bestCommentBean.liked = false;
                bestCommentBean.likes--;
                img_suggest_good_zan.setImageResource(bestCommentBean.liked ? R.mipmap.img_zan_ok : R.mipmap.img_zan);
                tv_suggest_good_zan.setTextColor(Color.parseColor(bestCommentBean.liked ? "#ff5300" : "#707070"));
                tv_good_suggest_zan_num.setTextColor(Color.parseColor(bestCommentBean.liked ? "#ff5300" : "#707070"));
                tv_good_suggest_zan_num.setText(String.valueOf(bestCommentBean.likes));
                // The same id-based mirroring into the list as in followBsetCommtent, this time
                // with false.
                if (commtentListAdapter != null) {
                    commtentListAdapter.refreshItemLikeFromBest(false, valueid);
                }
            }

            @Override
            public void onError(Response<ResponseDataModel<BaseBean>> response) {
                Apputils.toastApiError(null);
            }
        });
    }

    /***
     * 点赞其他评论
     */
    private void followCommtent(String commtentid, final int position) {
        // Likes an ordinary comment row; position is the adapter index passed in by the row
        // callback and is used as-is when the reply arrives.
        PostRequest baseLinkRequest = OkGo.post(HttpAddress.COMMTENT_SUGGEST_SUBMIT).tag(this);
        baseLinkRequest.upJson(GetApiJsonUtils.getLikeJson(commtentid, "comment")).execute(new JsonCallback<ResponseDataModel<BaseBean>>() {
            @Override
            public void onSuccess(Response<ResponseDataModel<BaseBean>> response) {
                if (response.body() == null || response.body().errno != 0) {
                    Apputils.toastApiError(response.body().errmsg);
                    return;
                }
                if (commtentListAdapter != null) {
                    commtentListAdapter.refreshItemLike(true, position);
                }
                // If the liked row is the same comment as the best comment, the best-comment view
                // is updated too, so both places show the same state.
                if (bestCommentBean != null && bestCommentBean.id.equals(commtentid)) {
                    bestCommentBean.liked = true;
                    bestCommentBean.likes++;
                    img_suggest_good_zan.setImageResource(bestCommentBean.liked ? R.mipmap.img_zan_ok : R.mipmap.img_zan);
                    tv_suggest_good_zan.setTextColor(Color.parseColor(bestCommentBean.liked ? "#ff5300" : "#707070"));
                    tv_good_suggest_zan_num.setTextColor(Color.parseColor(bestCommentBean.liked ? "#ff5300" : "#707070"));
                    tv_good_suggest_zan_num.setText(String.valueOf(bestCommentBean.likes));
                }
            }

            @Override
            public void onError(Response<ResponseDataModel<BaseBean>> response) {
                Apputils.toastApiError(null);
            }
        });
    }

    /***
     * 取消点赞评论
     */
    private void cancelCommtent(String commtentid, final int position) {
        // Unlike for a comment row; it mirrors cancelCommtent's logic with liked set to false and
        // the count reduced by one.
        DeleteRequest baseLinkRequest = OkGo.delete(HttpAddress.COMMTENT_SUGGEST_SUBMIT).tag(this);
        baseLinkRequest.upJson(GetApiJsonUtils.getLikeJson(commtentid, "comment")).execute(new JsonCallback<ResponseDataModel<BaseBean>>() {
            @Override
            public void onSuccess(Response<ResponseDataModel<BaseBean>> response) {
                if (response.body() == null || response.body().errno != 0) {
                    Apputils.toastApiError(response.body().errmsg);
                    return;
                }
                if (commtentListAdapter != null) {
                    commtentListAdapter.refreshItemLike(false, position);
                }
                // Same id match as in followCommtent, this time clearing the like on the best
                // comment and taking one from its count.
                if (bestCommentBean != null && bestCommentBean.id.equals(commtentid)) {
                    bestCommentBean.liked = false;
                    bestCommentBean.likes--;
                    img_suggest_good_zan.setImageResource(bestCommentBean.liked ? R.mipmap.img_zan_ok : R.mipmap.img_zan);
                    tv_suggest_good_zan.setTextColor(Color.parseColor(bestCommentBean.liked ? "#ff5300" : "#707070"));
                    tv_good_suggest_zan_num.setTextColor(Color.parseColor(bestCommentBean.liked ? "#ff5300" : "#707070"));
                    tv_good_suggest_zan_num.setText(String.valueOf(bestCommentBean.likes));
                }
            }

            @Override
            public void onError(Response<ResponseDataModel<BaseBean>> response) {
                Apputils.toastApiError(null);
            }
        });
    }


    /***
     * 评论别人的评论
     */
    private void commentOtherSuggest(String valueId, String replyid, String commtentType) {
        // Opens the comment input for a reply; the request is built only once the popup returns
        // the typed text.
        submitCommtentPop = new SubmitCommtentPop(activity);
        popSubmitCommtent = submitCommtentPop.showPop(new SubmitCommtentPop.ClikcCallback() {

            @Override
            public void commtent(String comemtStr) {
                // The activity is named explicitly as the tag and dialog owner because `this`
                // inside the anonymous callback is the callback, not the activity.
                PostRequest<ResponseDataModel<BaseBean>> baseLinkRequest = OkGo.<ResponseDataModel<BaseBean>>post(HttpAddress.COMMENT_SUBMIT).tag(VillageSuggestDetailsActivity.this).isSpliceUrl(true);
                // Unlike submitComment, a reply leaves the header's comment count and commented
                // flag as they are and only reloads the list from page 1.
                baseLinkRequest.upJson(GetApiJsonUtils.getCommentUserJson(comemtStr, valueId, replyid, "3", commtentType)).execute(new DialogCallback<ResponseDataModel<BaseBean>>(VillageSuggestDetailsActivity.this) {
                    @Override
                    public void onSuccess(Response<ResponseDataModel<BaseBean>> response) {
                        if (response.body() == null || response.body().errno != 0) {
                            Apputils.toastApiError(response.body().errmsg);
                            return;
                        }
                        ToastUtils.showShort("评论成功");
                        //顺便刷新列表
                        commtentList(true);
                    }

                    @Override
                    public void onError(Response<ResponseDataModel<BaseBean>> response) {
                        Apputils.toastApiError(null);
                    }
                });
            }
        });
    }

    /***
     * 删除评论的评论
     */
    private void delectCommtent(final int position, String reviewid) {
        // Deletes one comment by id, sent both in the path and as an "id" parameter; position is
        // the adapter index of the row to remove.
        DeleteRequest<ResponseDataModel<BaseBean>> baseLinkRequest = OkGo.<ResponseDataModel<BaseBean>>delete(HttpAddress.DELECT_COMMTENT + reviewid).tag(this);
        baseLinkRequest.params("id", reviewid).execute(new JsonCallback<ResponseDataModel<BaseBean>>() {
            @Override
            public void onSuccess(Response<ResponseDataModel<BaseBean>> response) {
                if (response.body() == null || response.body().errno != 0) {
                    Apputils.toastApiError(response.body().errmsg);
                    return;
                }
                // The local update happens only while the adapter exists; without it the server
                // delete still happens, but no toast is shown and no view changes.
                if (commtentListAdapter != null) {
                    ToastUtils.showShort("删除成功");
                    // One is taken from the header count, for example 3 becomes 2, and commented
                    // is cleared whatever other comments the user still has.
                    bean.comments--;
                    bean.commented = false;
                    img_suggest_comment.setImageResource(bean.commented ? R.mipmap.img_commtent_ok : R.mipmap.img_commtent);
                    tv_suggest_comment.setTextColor(Color.parseColor(bean.commented ? "#ff9900" : "#707070"));
                    tv_suggest_comment.setText("评论 " + bean.comments);
                    // If the deleted comment was the best comment, its block is hidden at once
                    // instead of waiting for the next resume.
                    if (bestCommentBean != null && bestCommentBean.id.equals(reviewid)) {
                        ll_good_commtent.setVisibility(View.GONE);
                    }
                    // The row is removed by position, and then the list or the empty-state view is
                    // shown according to the new item count.
                    commtentListAdapter.delectItem(position);
                    ll_comment_layout.setVisibility(commtentListAdapter.getItemCount() > 0 ? View.VISIBLE : View.GONE);
                    ll_null_data.setVisibility(commtentListAdapter.getItemCount() > 0 ? View.GONE : View.VISIBLE);
                }
            }

            @Override
            public void onError(Response<ResponseDataModel<BaseBean>> response) {
                Apputils.toastApiError(null);
            }
        });
    }

    @Override
    public void clickLike(boolean isFollow, String commentId, int position) {
        // The row sends the desired new state: true means add a like, false means remove it.
        if (isFollow) {
            followCommtent(commentId, position);
        } else {
            cancelCommtent(commentId, position);
        }
    }

    @Override
    public void clickComtent(String commentId, String userId, String valueId) {
        // The three arguments are forwarded to commentOtherSuggest in the same order, so they
        // arrive there as valueId, replyid and commtentType.
        commentOtherSuggest(commentId, userId, valueId);
    }

    @Override
    public void delectComtent(final int position, final String commtentId) {
        // A delete from a row also goes through the confirmation popup; only the confirm callback
        // sends the request.
        delectCommtentPop = new DelectCommtentPop(VillageSuggestDetailsActivity.this);
        popDelectCommtent = delectCommtentPop.showPop("是否删除本条评论？", new DelectCommtentPop.ClickCallback() {

            @Override
            public void clickCallback() {
                delectCommtent(position, commtentId);
            }
        });
    }

    @Override
    public void lookUserIcon(String userId) {
        // Opens the profile screen with the user id in the bundle under "userId"; this is used for
        // both row avatars and header avatars.
        Bundle bundle = new Bundle();
        bundle.putString("userId", userId);
        Apputils.changeAct(bundle, VillageSuggestDetailsActivity.this, UserInfoActivity.class);
    }

    /**
     * Wraps each picture URL in a PictureBean and opens the viewer over the window's decor view at
     * the tapped index; for example, tapping the second of three pictures opens the viewer at
     * position 1.
     */
    private void lookAllImg(int position, List<String> listBean) {
        //使用图片浏览
        List<PictureBean> listPicture = new ArrayList<>();
        for (int i = 0; i < listBean.size(); i++) {
            PictureBean pictureBean = new PictureBean(listBean.get(i));
            listPicture.add(pictureBean);
        }
        pictureBrowsing = new PictureBrowsing(VillageSuggestDetailsActivity.this, getWindow().getDecorView(), listPicture, position);
        pictureBrowsing.show();
    }

    //初始化刷新事件
    private void initRefresh() {
        // Load-more stays enabled whatever the previous page returned.
        refresh.setCanLoadMore(true);
        refresh.setRefreshListener(new BaseRefreshListener() {
            @Override
            public void refresh() {
                commtentList(true);
            }

            @Override
            public void loadMore() {
                // pageNum is raised before the request, and commtentList(false) lowers it again if
                // the request fails.
                pageNum++;
                commtentList(false);
            }
        });
    }

    /***
     * 设置意见信息
     */
    private void setSuggestDetailsData() {
        // Fills the header from the intent bean alone and wires all header buttons; it is called
        // once, from initView.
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
        // Gender code 0 hides the icon, code 1 shows the men icon, and any other code shows the
        // women icon.
        if (bean.user.gender.code == 0) {
            img_sex.setVisibility(View.GONE);
        } else {
            img_sex.setVisibility(View.VISIBLE);
            img_sex.setImageResource(bean.user.gender.code == 1 ? R.mipmap.img_men : R.mipmap.img_women);
        }
        // The identity label is shown only when the author has a role, using that role's label
        // text.
        if (bean.user.role != null) {
            tv_identity.setText(bean.user.role.label);
            tv_identity.setVisibility(View.VISIBLE);
        } else {
            tv_identity.setVisibility(View.GONE);
        }
        tv_time.setText(bean.createdAt);
        // The follower count is shown as given; following or unfollowing here does not change it.
        tv_attention_num.setText(bean.user.fans + "人关注");
        tv_content.setText(bean.content);
        addGroupPic(group_pic, bean.pics);
        // The follow button is hidden for the signed-in user's own suggestion; otherwise its text,
        // colour and background follow the followed flag.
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
                // A tap when the author is already followed, or is the signed-in user, sends an
                // unfollow; any other tap sends a follow. The button is then redrawn in the
                // success callback.
                if (bean.user.followed || bean.user.isMe) {
                    cancelUser(bean.user.id);
                } else {
                    followUser(bean.user.id);
                }
            }
        });

        //采不采纳
        img_suggest_use.setImageResource(bean.accepted ? R.mipmap.img_suggest_use_ok : R.mipmap.img_suggest_use_no);
        // The accepted state is only displayed; there is no click handling for it on this screen.
        tv_suggest_use.setTextColor(Color.parseColor(bean.accepted ? "#8cc63f" : "#707070"));
        tv_suggest_use.setText(bean.accepted ? "已采纳" : "未采纳");
        //评论
        img_suggest_comment.setImageResource(bean.commented ? R.mipmap.img_commtent_ok : R.mipmap.img_commtent);
        tv_suggest_comment.setTextColor(Color.parseColor(bean.commented ? "#ff9900" : "#707070"));
        tv_suggest_comment.setText("评论 " + bean.comments);
        // Tapping the comment counter opens the input popup for a top-level comment, with the
        // suggestion id as the value and the author's id as the reply target.
        ll_suggest_comment.setOnClickListener(new DoubleClickListener() {

            @Override
            public void clickCallback() {
                showCommentPop(bean.id, bean.user.id);
            }
        });
        //点赞
        img_suggest_zan.setImageResource(bean.liked ? R.mipmap.img_zan_ok : R.mipmap.img_zan);
        tv_suggest_zan.setTextColor(Color.parseColor(bean.liked ? "#ff5300" : "#707070"));
        tv_suggest_zan.setText("点赞 " + bean.likes);
        // The like toggle reads bean.liked at tap time, so after a successful like the next tap
        // sends the unlike.
        ll_suggest_zan.setOnClickListener(new DoubleClickListener() {

            @Override
            public void clickCallback() {
                if (bean.liked) {
                    cancelAdvice(bean.id);
                } else {
                    followAdvice(bean.id);
                }
            }
        });
    }

    /***
     * 添加图片集合
     */
    private void addGroupPic(PicGroupLayoutGroup group_pic, List<String> listPics) {
        // Any pictures from an earlier call are removed first, so calling this again does not add
        // the pictures twice.
        if (group_pic.getChildCount() > 0) {
            group_pic.removeAllViews();
        }
        // A null or empty list hides the picture group and adds no views.
        if (listPics == null || listPics.size() <= 0) {
            group_pic.setVisibility(View.GONE);
            return;
        }
        // The second argument is the picture count capped at 3: two pictures pass 2, and five
        // pictures pass 3.
        group_pic.setNeedLineRightNeedSpace(false, listPics.size() < 3 ? listPics.size() : 3);
        group_pic.setVisibility(View.VISIBLE);
        for (int i = 0; i < listPics.size(); i++) {
            RoundImageView img_icon = new RoundImageView(VillageSuggestDetailsActivity.this);
            GlideUtils.glideThreadBg(getApplicationContext(), listPics.get(i), img_icon);
            img_icon.setScaleType(ImageView.ScaleType.CENTER_CROP);
            // The tile size is chosen by how many pictures there are, not by the index: with four
            // pictures, all four use the three-per-row size.
            if (listPics.size() == 1) {
                group_pic.addView(img_icon, vpSingleImg);
            } else if (listPics.size() == 2) {
                group_pic.addView(img_icon, vpTwoImg);
            } else {
                group_pic.addView(img_icon, vpThreeImg);
            }
            // The loop index is copied into a final local so that each tile's listener opens the
            // viewer at its own picture.
            final int index = i;
            img_icon.setOnClickListener(new DoubleClickListener() {

                @Override
                public void clickCallback() {
                    lookAllImg(index, listPics);
                }
            });
        }
    }

    /***
     * 弹出评论文案输入
     */
    private void showCommentPop(String valueId, String replyId) {
        // Opens the input popup for a top-level comment; the typed text is passed to submitComment
        // together with the ids captured here.
        submitCommtentPop = new SubmitCommtentPop(activity);
        popSubmitCommtent = submitCommtentPop.showPop(new SubmitCommtentPop.ClikcCallback() {

            @Override
            public void commtent(String comemtStr) {
                submitComment(valueId, comemtStr, replyId);
            }
        });
    }
}
