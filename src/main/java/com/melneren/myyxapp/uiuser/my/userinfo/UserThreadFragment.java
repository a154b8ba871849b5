/*
 * Shows a paged list of one user's suggestions inside UserInfoActivity, reading the viewed user,
 * the village ids and the visibility flags from that host activity. initViews attaches a scroll
 * listener, and loadData starts a refresh from page 1. Scrolling to the bottom requests the next
 * page, with pageNum and isRefreshIng shared between the listener and the response callbacks. Taps
 * in VillageMyMessageAdapter come back through ClickCallback and become like, follow, comment or
 * delete requests whose results update single rows. dismissPop lets the host close whichever popup
 * is open.
 */
package com.melneren.myyxapp.uiuser.my.userinfo;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;
import com.melneren.myyxapp.R;
import com.melneren.myyxapp.adapter.VillageMyMessageAdapter;
import com.melneren.myyxapp.base.BaseLazyLoadFragment;
import com.melneren.myyxapp.config.GetApiJsonUtils;
import com.melneren.myyxapp.config.HttpAddress;
import com.melneren.myyxapp.entity.BaseBean;
import com.melneren.myyxapp.entity.VillageSuggestBean;
import com.melneren.myyxapp.http.ResponseDataModel;
import com.melneren.myyxapp.http.callback.DialogCallback;
import com.melneren.myyxapp.http.callback.JsonCallback;
import com.melneren.myyxapp.uiuser.village.VillageFragment;
import com.melneren.myyxapp.utils.Apputils;
import com.melneren.myyxapp.utils.ToastUtils;
import com.melneren.myyxapp.view.pop.DelectCommtentPop;
import com.melneren.myyxapp.view.pop.SubmitCommtentPop;
import com.melneren.myyxapp.view.showpic.PictureBean;
import com.melneren.myyxapp.view.showpic.PictureBrowsing;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的帖子 --- 建议列表
 */
public class UserThreadFragment extends BaseLazyLoadFragment implements VillageMyMessageAdapter.ClickCallback {

    /**
     * 建议评论
     */
    private SubmitCommtentPop submitCommtentPop;
    /**
     * Returned by SubmitCommtentPop.showPop and kept together with it, so dismissPop can check
     * isShowing and close the comment popup.
     */
    private PopupWindow popSubmitCommtent;

    /**
     * 删除建议
     */
    private DelectCommtentPop delectCommtentPop;
    /**
     * Window of the delete-confirmation popup, held for the same isShowing check in dismissPop.
     */
    private PopupWindow popDelectCommtent;
    /**
     * Image viewer currently shown, if any; set in lookAllImg and cleared in dismissPop.
     */
    private PictureBrowsing pictureBrowsing;

    /**
     * 1-based page being requested. A scroll raises it before the request, and endPageLoad lowers
     * it again when that request fails.
     */
    private int pageNum = 1;
    /**
     * True from the moment a scroll asks for the next page until its response arrives, so repeated
     * scroll events don't stack requests.
     */
    private boolean isRefreshIng = false;

    /**
     * 没有数据时显示的布局
     */
    private LinearLayout ll_null_layout;

    /**
     * Both views are toggled by item count, so either the list or ll_null_layout is visible after
     * a load.
     */
    private RecyclerView rv;
    /**
     * Stays null until the first successful list response creates it, which is why the row-update
     * callbacks check it first.
     */
    private VillageMyMessageAdapter villageMyMessageAdapter;

    /**
     * Android recreates fragments through this no-argument constructor, so values must come
     * through arguments rather than constructor parameters.
     */
    public UserThreadFragment() {
        // Required empty public constructor
    }


    public static UserThreadFragment newInstance() {
        UserThreadFragment fragment = new UserThreadFragment();
        Bundle args = new Bundle();
        // The Bundle is empty, and the fragment reads everything it needs from UserInfoActivity
        // instead.
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public int getLayoutId() {
        // The layout must contain views with ids rv and ll_null_layout, which initViews looks up.
        return R.layout.fragment_user_thread;
    }

    @Override
    public void initViews(Bundle savedInstanceState, View view) {
        ll_null_layout = view.findViewById(R.id.ll_null_layout);
        // rv must be assigned before loadMoreData, which adds its scroll listener to it.
        rv = view.findViewById(R.id.rv);
        rv.setLayoutManager(new LinearLayoutManager(getContext()));
        loadMoreData();
    }

    @Override
    public void initClick() {
    }

    @Override
    public void loadData() {
        // The fetch runs only once the base class has set isLoadDataCompleted, and it always runs
        // as a refresh.
        if (isLoadDataCompleted) {
            getVillageSuggestList(true);
        }
    }

    public void loadMoreData() {
        rv.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                // The isRefreshIng check keeps a burst of onScrolled calls at the bottom from
                // asking for several pages. For example, pageNum 2 becomes 3 once, and further
                // events are ignored until the response clears the flag.
                boolean isSlidBottom = Apputils.isSlideToBottom(recyclerView);
                if (isSlidBottom && !isRefreshIng) {
                    pageNum++;
                    isRefreshIng = true;
                    getVillageSuggestList(false);
                }
            }

            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);

            }
        });
    }

    @Override
    public void clickLike(boolean isFollow, String articleId, int position) {
        // position is passed on so that, after the server confirms, only that row's like state
        // changes.
        if (isFollow)
            followCommtent(articleId, position);
        else
            cancelCommtent(articleId, position);
    }

    @Override
    public void clickAttention(boolean isAttention, String id) {
        if (isAttention)
            followUser(id);
        else cancelUser(id);
    }

    @Override
    public void clickComtent(String articleId, int itemPosition, String id) {
        // The third argument, id, becomes the userNickName parameter of showCommentPop.
        showCommentPop(articleId, itemPosition, id);
    }

    @Override
    public void lookUserIcon(String id) {
        Bundle bundle = new Bundle();
        bundle.putString("userId", id);
        // Opens another UserInfoActivity for the tapped user, passed as the "userId" extra.
        Apputils.changeAct(bundle, getActivity(), UserInfoActivity.class);
    }

    @Override
    public void lookAllImg(int position, List<String> images) {
        //查看完整图片
        List<PictureBean> lookImgs = new ArrayList<>();
        // Each image URL is wrapped in a PictureBean, and position chooses which one the viewer
        // opens on.
        for (int i = 0; i < images.size(); i++) {
            lookImgs.add(new PictureBean(images.get(i)));
        }

        // The viewer is anchored to the activity's decor view and stored so dismissPop can close
        // it.
        pictureBrowsing = new PictureBrowsing(getContext(), getActivity().getWindow().getDecorView(), lookImgs, position);
        pictureBrowsing.show();
    }

    @Override
    public void delectAdvice(String id, int position) {
        delectCommtentPop = new DelectCommtentPop(getContext());
        // The deletion request is sent only when the confirm callback fires, and the returned
        // window is kept for dismissPop.
        popDelectCommtent = delectCommtentPop.showPop("是否删除本条建议？", new DelectCommtentPop.ClickCallback() {
            @Override
            public void clickCallback() {
                delectMyAdvice(id, position);
            }
        });
    }

    //显示建议评论pop
    private void showCommentPop(String adviceId, int itemPositon, String userNickName) {
        submitCommtentPop = new SubmitCommtentPop(getContext());
        // The lambda receives the text typed in the popup and submits it against the suggestion at
        // itemPositon.
        popSubmitCommtent = submitCommtentPop.showPop(content -> {
            submitComment(adviceId, itemPositon, content, userNickName);
        });
    }

    /**
     * 获取指定用户的建议列表
     */
    private void getVillageSuggestList(boolean isRefresh) {
        //如果是自己 并且 自己村ID为空则不刷新数据
        if (((UserInfoActivity) getActivity()).isSelfUserId) {
            // When the profile is the user's own, nothing is fetched if the global current village
            // id is empty or the host's needHideSuggest is set.
            if (Apputils.isEmpty(VillageFragment.getCurrentVillageId())) {
                Log.e("getVillageSuggestList: ", "1");
                return;
            }

            if (((UserInfoActivity) getActivity()).needHideSuggest) {
                Log.e("getVillageSuggestList: ", "2");
                return;
            }
        }

        // For any profile, a request needs the viewed user's userVillageCurrentId, which is also
        // sent as villageId.
        if (Apputils.isEmpty(((UserInfoActivity) getActivity()).userVillageCurrentId)) {
            Log.e("getVillageSuggestList: ", "3");
            return;
        }

        Log.e("getVillageSuggestList: ", "4");

        if (isRefresh) {
            // A refresh always starts again at page 1. An append keeps the pageNum the scroll
            // listener already raised.
            pageNum = 1;
        }

        String id = ((UserInfoActivity) getActivity()).userId;
        String villageId = ((UserInfoActivity) getActivity()).userVillageCurrentId;

        // The user id is both part of the path and sent as the id parameter. The tag lets OkGo
        // match requests to this fragment.
        OkGo.<ResponseDataModel<VillageSuggestBean>>get(HttpAddress.USER_SUGGEST_LIST + id + "/advice")
                .tag(this)
                .params("pageNum", pageNum)
                .params("pageSize", Apputils.PAGE_SIZE)
                .params("id", id)
                .params("villageId", villageId)
                .execute(new DialogCallback<ResponseDataModel<VillageSuggestBean>>(getActivity()) {
                    @Override
                    public void onSuccess(Response<ResponseDataModel<VillageSuggestBean>> response) {
                        // The flag is cleared on every success callback, whatever errno is, so
                        // scrolling can ask for a page again.
                        UserThreadFragment.this.isRefreshIng = false;
                        // errno 0 marks success, and any other value takes the error branch.
                        if (response.body() != null && response.body().errno == 0) {
                            if (UserThreadFragment.this.villageMyMessageAdapter == null) {
                                // The adapter is built once with an empty list, the viewed user's
                                // village id and this fragment as its ClickCallback. Later pages
                                // go through refreshData.
                                UserThreadFragment.this.villageMyMessageAdapter = new VillageMyMessageAdapter(getContext(), ((UserInfoActivity) getActivity()).userVillageCurrentId, new ArrayList<>(), UserThreadFragment.this);
                                UserThreadFragment.this.rv.setAdapter(UserThreadFragment.this.villageMyMessageAdapter);
                            }
                            // isRefresh is passed along so a full load can be told apart from an
                            // appended page.
                            UserThreadFragment.this.villageMyMessageAdapter.refreshData(response.body().data.rows, isRefresh);
                            // After every successful load, the list and the empty layout swap by
                            // item count: 0 items shows ll_null_layout, 1 or more shows rv.
                            UserThreadFragment.this.rv.setVisibility(UserThreadFragment.this.villageMyMessageAdapter.getItemCount() > 0 ? View.VISIBLE : View.GONE);
                            UserThreadFragment.this.ll_null_layout.setVisibility(UserThreadFragment.this.villageMyMessageAdapter.getItemCount() > 0 ? View.GONE : View.VISIBLE);
                        } else {
                            Apputils.toastApiError(response.body().errmsg);
                            // Undoes the page step of a failed append. Without this, the next
                            // scroll would skip the page that failed.
                            UserThreadFragment.this.endPageLoad(isRefresh);
                        }
                    }

                    @Override
                    public void onError(Response<ResponseDataModel<VillageSuggestBean>> response) {
                        // A transport failure gets the same page rollback as a server error before
                        // the generic toast.
                        UserThreadFragment.this.endPageLoad(isRefresh);
                        Apputils.toastApiError(null);
                    }
                });
    }


    /**
     * Clears the in-flight flag and, for a failed append only, steps pageNum back. For example, a
     * failed request for page 3 leaves pageNum at 2, so the next scroll asks for 3 again. A failed
     * refresh keeps pageNum at 1.
     */
    private void endPageLoad(boolean isRefresh) {
        isRefreshIng = false;
        if (!isRefresh && pageNum > 1) {
            pageNum--;
        }
    }

    //提交点赞状态
    private void followCommtent(String relationId, int position) {
        // Liking is a POST of a like JSON with relation type "advice". Unliking sends the same
        // body to the same address with DELETE.
        OkGo.<ResponseDataModel<BaseBean>>post(HttpAddress.COMMTENT_SUGGEST_SUBMIT)
                .tag(this)
                .upJson(GetApiJsonUtils.getLikeJson(relationId, "advice"))
                .execute(new JsonCallback<ResponseDataModel<BaseBean>>() {
                    @Override
                    public void onSuccess(Response<ResponseDataModel<BaseBean>> response) {
                        if (response.body() != null && response.body().errno == 0) {
                            // The row is updated only after the server confirms, so a failed call
                            // leaves the displayed like state unchanged.
                            if (villageMyMessageAdapter != null) {
                                villageMyMessageAdapter.refreshItemLike(true, position);
                            }
                        } else
                            Apputils.toastApiError(response.body().errmsg);

                    }

                    @Override
                    public void onError(Response<ResponseDataModel<BaseBean>> response) {
                        Apputils.toastApiError(null);
                    }
                });
    }

    //提交取消点赞状态
    private void cancelCommtent(String relationId, int position) {
        // Mirrors followCommtent with DELETE, and on success clears the like on the row at
        // position.
        OkGo.<ResponseDataModel<BaseBean>>delete(HttpAddress.COMMTENT_SUGGEST_SUBMIT)
                .tag(this)
                .upJson(GetApiJsonUtils.getLikeJson(relationId, "advice"))
                .execute(new JsonCallback<ResponseDataModel<BaseBean>>() {
                    @Override
                    public void onSuccess(Response<ResponseDataModel<BaseBean>> response) {
                        if (response.body() != null && response.body().errno == 0) {
                            if (villageMyMessageAdapter != null) {
                                villageMyMessageAdapter.refreshItemLike(false, position);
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

    //提交评论内容
    private void submitComment(String adviceId, int itemPositon, String content, String userNickName) {
        // The JSON body from getSubmitSuggestJson carries the content, the suggestion id and the
        // nickname. DialogCallback shows its dialog, tied to the activity, for the request.
        OkGo.<ResponseDataModel<BaseBean>>post(HttpAddress.COMMENT_SUBMIT)
                .tag(this)
                .isSpliceUrl(true)
                .upJson(GetApiJsonUtils.getSubmitSuggestJson(content, "3", adviceId, userNickName))
                .execute(new DialogCallback<ResponseDataModel<BaseBean>>(getActivity()) {
                    @Override
                    public void onSuccess(Response<ResponseDataModel<BaseBean>> response) {
                        if (response.body() != null && response.body().errno == 0) {
                            ToastUtils.showShort("评论成功");
                            if (villageMyMessageAdapter != null) {
                                // Only the row's comment display is updated, and the list is not
                                // reloaded.
                                villageMyMessageAdapter.refreshItemCommtent(itemPositon);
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

    //提交关注状态
    private void followUser(String userId) {
        // Following uses the same endpoint as liking, with relation type "user" and the user id as
        // relation id.
        OkGo.<ResponseDataModel<BaseBean>>post(HttpAddress.COMMTENT_SUGGEST_SUBMIT)
                .tag(this)
                .upJson(GetApiJsonUtils.getLikeJson(userId, "user"))
                .execute(new JsonCallback<ResponseDataModel<BaseBean>>() {
                    @Override
                    public void onSuccess(Response<ResponseDataModel<BaseBean>> response) {
                        if (response.body() != null && response.body().errno == 0) {
                            if (villageMyMessageAdapter != null) {
                                ToastUtils.showShort("关注成功");
                                // Updates the follow state by user id, not by position, so the
                                // adapter decides which rows change.
                                villageMyMessageAdapter.refreshItemAttention(true, userId);
                            }
                        } else
                            Apputils.toastApiError(response.body().errmsg);

                    }

                    @Override
                    public void onError(Response<ResponseDataModel<BaseBean>> response) {
                        Apputils.toastApiError(null);
                    }
                });
    }

    //提交取消关注状态
    private void cancelUser(String userId) {
        // Unfollowing sends the same "user" body with DELETE, and on success clears the follow
        // state for that user id.
        OkGo.<ResponseDataModel<BaseBean>>delete(HttpAddress.COMMTENT_SUGGEST_SUBMIT)
                .tag(this)
                .upJson(GetApiJsonUtils.getLikeJson(userId, "user"))
                .execute(new JsonCallback<ResponseDataModel<BaseBean>>() {
                    @Override
                    public void onSuccess(Response<ResponseDataModel<BaseBean>> response) {
                        if (response.body() != null && response.body().errno == 0) {
                            ToastUtils.showShort("取消关注成功");
                            if (villageMyMessageAdapter != null) {
                                villageMyMessageAdapter.refreshItemAttention(false, userId);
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

    //删除自己的建议
    private void delectMyAdvice(String id, int poistion) {
        // The suggestion id is both appended to the path and sent as the id parameter.
        OkGo.<ResponseDataModel<BaseBean>>delete(HttpAddress.DELECT_ADVICE + id)
                .tag(this)
                .params("id", id)
                .execute(new JsonCallback<ResponseDataModel<BaseBean>>() {
                    @Override
                    public void onSuccess(Response<ResponseDataModel<BaseBean>> response) {
                        if (response.body() != null && response.body().errno == 0) {
                            ToastUtils.showShort("建议删除成功");
                            if (villageMyMessageAdapter != null) {
                                // The row is removed locally at poistion, and the list and empty
                                // layout are toggled again from the new count.
                                villageMyMessageAdapter.delectItem(poistion);
                            }
                            UserThreadFragment.this.rv.setVisibility(UserThreadFragment.this.villageMyMessageAdapter.getItemCount() > 0 ? View.VISIBLE : View.GONE);
                            UserThreadFragment.this.ll_null_layout.setVisibility(UserThreadFragment.this.villageMyMessageAdapter.getItemCount() > 0 ? View.GONE : View.VISIBLE);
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
     * Closes at most one popup per call, checking in this order: comment, image viewer, delete
     * confirmation. It returns true if one was closed and false if none was showing. The
     * references are cleared so later calls skip that popup.
     */
    public boolean dismissPop() {
        if (submitCommtentPop != null && popSubmitCommtent != null && popSubmitCommtent.isShowing()) {
            submitCommtentPop.dismissPop();
            popSubmitCommtent = null;
            submitCommtentPop = null;
            return true;
        }

        //查看大图
        if (pictureBrowsing != null && pictureBrowsing.isShowing()) {
            pictureBrowsing.dismiss();
            pictureBrowsing = null;
            return true;
        }

        //删除建议
        if (delectCommtentPop != null && popDelectCommtent != null && popDelectCommtent.isShowing()) {
            delectCommtentPop.dismissPop();
            popDelectCommtent = null;
            delectCommtentPop = null;
            return true;
        }

        // No popup of this fragment was showing, so the caller handles the event itself.
        return false;
    }

}
