/*
 * Shows a user profile page, either the signed-in user's own or someone else's, depending on
 * whether the userId extra matches the current user. initView binds the views and sets up
 * pull-to-refresh and the collapsing-title styling; onResume and each pull call lookUserInfo,
 * whose response fills the header and then takes one of two branches. On the user's own page it
 * reveals the edit controls and queries joined villages; on another user's page it shows the
 * follow and chat controls. Both branches end in initBootomVp, which builds the one-tab pager the
 * first time and afterwards only reloads its UserThreadFragment. Follow, unfollow and signature
 * changes are sent to the server, and dataBean keeps the latest profile for the click handlers to
 * read.
 */
package com.melneren.myyxapp.uiuser.my.userinfo;

import android.graphics.Color;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.appbar.AppBarLayout;
import com.jaeger.library.StatusBarUtil;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.DeleteRequest;
import com.lzy.okgo.request.GetRequest;
import com.lzy.okgo.request.PostRequest;
import com.melneren.myyxapp.R;
import com.melneren.myyxapp.adapter.UserInfoTypeAdapter;
import com.melneren.myyxapp.base.BaseTitleActivity;
import com.melneren.myyxapp.config.GetApiJsonUtils;
import com.melneren.myyxapp.config.HttpAddress;
import com.melneren.myyxapp.config.UserUtils;
import com.melneren.myyxapp.entity.BaseBean;
import com.melneren.myyxapp.entity.GetJoinedVillageBean;
import com.melneren.myyxapp.entity.UserInfoBean;
import com.melneren.myyxapp.entity.UserTypeMenuBean;
import com.melneren.myyxapp.http.ResponseDataModel;
import com.melneren.myyxapp.http.callback.JsonCallback;
import com.melneren.myyxapp.listener.DoubleClickListener;
import com.melneren.myyxapp.listener.MyPageChnageListtener;
import com.melneren.myyxapp.uiuser.village.VillageFragment;
import com.melneren.myyxapp.uiuser.village.villagefunction.villagemessage.SubmitSuggestActivity;
import com.melneren.myyxapp.utils.Apputils;
import com.melneren.myyxapp.utils.DensityUtil;
import com.melneren.myyxapp.utils.GlideUtils;
import com.melneren.myyxapp.utils.ToastUtils;
import com.melneren.myyxapp.view.CircleImageView;
import com.melneren.myyxapp.view.DrawSendThreadView;
import com.melneren.myyxapp.view.MyGridView;
import com.melneren.myyxapp.view.VerticalSwipeRefreshLayout;
import com.melneren.myyxapp.view.pop.InputSignContentPop;
import com.melneren.myyxapp.view.showpic.PictureBean;
import com.melneren.myyxapp.view.showpic.PictureBrowsing;

import java.util.ArrayList;
import java.util.List;

/**
 * 描述 : 个人中心详情---我的主页跟他人个人详情
 */
public class UserInfoActivity extends BaseTitleActivity {

    private TextView tv_name; // 名字
    private CircleImageView img_user; // 头像
    private TextView tv_sign; // 个人签名
    private TextView tv_fans_num; // 粉丝
    private TextView tv_likes_num; // 获赞
    private TextView tv_attention_num; // 关注
    private TextView tv_favorites_num; // 收藏
    private TextView tv_village_name; // 归属的小区信息
    private TextView tv_village_name_current; // 当前所在的小区
    private TextView tv_identy; // 当前小区的身份
    private MyGridView gridview_type; // 菜单集合
    private ViewPager vp_info_type; // 滑动的vp
    private AppBarLayout appBarLayout;
    private RelativeLayout rl_title_view;
    private VerticalSwipeRefreshLayout refresh; // 下拉刷新
    private LinearLayout ll_send_thread; // 发布动态布局
    private RelativeLayout rl_attention_layout; // 关注跟私信的布局
    private LinearLayout ll_attention_no, ll_fans; // 关注
    private TextView ll_attention_ok; // 已关注
    private LinearLayout rl_chat_layout; // 聊天
    private RelativeLayout rl_bottom_layout; // 底部的动态按钮
    private ImageView img_edit; // 跳自己的编辑页面
    private ImageView img_sex; // 性别
    private ImageView img_acvter_fix; // 编辑资料
    private ImageView img_my_top_bg; // 个人主页的顶部背景
    private DrawSendThreadView view_draw;
    private TextView tv_white_bg;

    /**
     * Set in initView from the intent extra keyed by USER_ID, then used in the profile URL and as
     * the target of follow, unfollow and chat.
     */
    public String userId = ""; //前去看的用户的id
    /**
     * Null until the first successful lookUserInfo; the follow and unfollow clicks do nothing
     * while it is null.
     */
    private UserInfoBean dataBean; // 用户的详细信息bean
    /**
     * Filled only when the profile response carries non-null settles; otherwise it keeps its
     * previous value.
     */
    public String userVillageCurrentId = ""; // 用户当前的小区id
    private UserInfoTypeAdapter userInfoTypeAdapter;
    /**
     * Updated both by swiping the pager and by tapping the menu grid, so the two stay on the same
     * index.
     */
    private int pagerIndex = 0; //tab的选中下标
    /**
     * Filled only once, in initBootomVp, with a single UserThreadFragment at index 0; onResume,
     * the refresh listener and onKeyDown all read that slot.
     */
    private List<Fragment> fragmentList = new ArrayList<>(); //vpfragment的集合
    private PictureBrowsing pictureBrowsing; //大图
    /**
     * The popup and its helper are kept so the back key can close them; both are set back to null
     * once dismissed.
     */
    private PopupWindow popInputSignContent; //签名的弹框
    private InputSignContentPop inputSignContentPop;
    public final static String USER_ID = "userId"; //userId
    private String userImgUrl = ""; //头像的路径
    /**
     * Defaults to true, so the bottom bar stays hidden unless getJoinedVillage finds a non-visitor
     * membership; it is read only by initBootomVp(true).
     */
    public boolean needHideSuggest = true; //是否需要隐藏底部的发布动态等，true为隐藏，false不隐藏
    /**
     * Computed once in initView, and it picks which lookUserInfo branch runs on every load.
     */
    public boolean isSelfUserId = false; // 是否是自己的id


    @Override
    protected int getViewId() {
        return R.layout.activity_user_info;
    }

    @Override
    protected String setTitle() {
        return "个人主页";
    }

    @Override
    protected boolean useBlackTitleBarColor() {
        return false;
    }

    @Override
    protected void initView() {
        // The launching intent must carry extras, because getExtras() is dereferenced directly.
        userId = getIntent().getExtras().getString(USER_ID);
        isSelfUserId = UserUtils.isSelfUserId(this, userId);
        tv_name = (TextView) findViewById(R.id.tv_name);
        img_user = (CircleImageView) findViewById(R.id.img_user);
        tv_sign = (TextView) findViewById(R.id.tv_sign);
        tv_fans_num = (TextView) findViewById(R.id.tv_fans_num);
        tv_likes_num = (TextView) findViewById(R.id.tv_likes_num);
        tv_attention_num = (TextView) findViewById(R.id.tv_attention_num);
        tv_favorites_num = (TextView) findViewById(R.id.tv_favorites_num);
        tv_village_name = (TextView) findViewById(R.id.tv_village_name);
        tv_identy = (TextView) findViewById(R.id.tv_identy);
        tv_village_name_current = (TextView) findViewById(R.id.tv_village_name_current);
        gridview_type = (MyGridView) findViewById(R.id.gridview_type);
        vp_info_type = (ViewPager) findViewById(R.id.vp_info_type);
        appBarLayout = (AppBarLayout) findViewById(R.id.app_bar);
        rl_title_view = (RelativeLayout) findViewById(R.id.rl_title_view);
        refresh = (VerticalSwipeRefreshLayout) findViewById(R.id.refresh);
        ll_send_thread = (LinearLayout) findViewById(R.id.ll_send_thread);
        rl_attention_layout = (RelativeLayout) findViewById(R.id.rl_attention_layout);
        ll_attention_no = (LinearLayout) findViewById(R.id.ll_attention_no);
        ll_attention_ok = (TextView) findViewById(R.id.ll_attention_ok);
        rl_chat_layout = (LinearLayout) findViewById(R.id.rl_chat_layout);
        img_edit = (ImageView) findViewById(R.id.img_edit);
        img_sex = (ImageView) findViewById(R.id.img_sex);
        img_acvter_fix = (ImageView) findViewById(R.id.img_acvter_fix);
        // Bound here even though the field is declared further down the class; its click listener
        // is attached only on the user's own page.
        ll_attention = (LinearLayout) findViewById(R.id.ll_attention);
        ll_fans = (LinearLayout) findViewById(R.id.ll_fans);
        img_my_top_bg = (ImageView) findViewById(R.id.img_my_top_bg);
        rl_bottom_layout = (RelativeLayout) findViewById(R.id.rl_bottom_layout);
        view_draw = (DrawSendThreadView) findViewById(R.id.view_draw);
        tv_white_bg = (TextView) findViewById(R.id.tv_white_bg);
        // Views must be bound first, because both calls attach listeners to refresh and
        // appBarLayout.
        initRefresh();
        initAlphaTitle();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Every return to the screen, including from EditInfoActivity, re-fetches the whole
        // profile with needPost false.
        lookUserInfo(false);
        // The list stays empty until a profile response has run initBootomVp, so the first resume
        // only requests the profile.
        if (fragmentList.size() > 0) {
            UserThreadFragment userThreadFragment = (UserThreadFragment) fragmentList.get(0);
            userThreadFragment.loadData();
        }
    }

    @Override
    protected void click() {
        // 签名
        tv_sign.setOnClickListener(new DoubleClickListener() {
            @Override
            public void clickCallback() {
                // The input popup opens only while the label shows the placeholder that
                // lookUserInfo sets for the user's own empty intro. A page with a signature, or
                // another user's page showing its he/she text, ignores the tap.
                if (tv_sign.getText().toString().trim().equals("嘿！还没签名，点击填写~")) {
                    inputSignContentPop = new InputSignContentPop(UserInfoActivity.this);
                    // Both the helper and the returned PopupWindow are stored so onKeyDown can
                    // close them on back.
                    popInputSignContent = inputSignContentPop.showPop(new InputSignContentPop.ClikcCallback() {
                        @Override
                        public void inputContentBack(String content) {
                            setUserInfo(content);
                        }
                    });
                }
            }
        });
        // 发动态
        ll_send_thread.setOnClickListener(new DoubleClickListener() {
            @Override
            public void clickCallback() {
                // Posting depends on VillageFragment's static current village, not on the village
                // shown in this profile.
                if (Apputils.isEmpty(VillageFragment.getCurrentVillageId())) {
                    ToastUtils.showShort("您尚未加入小区，暂不能发布小区动态");
                    return;
                }
                Bundle bundle = new Bundle();
                bundle.putString("villageId", VillageFragment.getCurrentVillageId());
                changeAct(bundle, SubmitSuggestActivity.class);
            }
        });

        // 编辑
        img_edit.setOnClickListener(new DoubleClickListener() {
            @Override
            public void clickCallback() {
                Apputils.changeAct(UserInfoActivity.this, EditInfoActivity.class);
            }
        });

        // 查看大图
        img_user.setOnClickListener(new DoubleClickListener() {
            @Override
            public void clickCallback() {
                // userImgUrl is set by lookUserInfo, so nothing opens before the profile loads or
                // when the avatar is empty.
                if (!Apputils.isEmpty(userImgUrl)) {
                    List<PictureBean> list = new ArrayList<>();
                    list.add(new PictureBean(userImgUrl));
                    // Builds a one-image list at index 0 and anchors the viewer to the window's
                    // decor view.
                    pictureBrowsing = new PictureBrowsing(UserInfoActivity.this, getWindow().getDecorView(), list, 0);
                    pictureBrowsing.show();
                }
            }
        });

        // 编辑资料
        img_acvter_fix.setOnClickListener(new DoubleClickListener() {
            @Override
            public void clickCallback() {
                Apputils.changeAct(UserInfoActivity.this, EditInfoActivity.class);
            }
        });

        // 关注
        ll_attention_no.setOnClickListener(new DoubleClickListener() {
            @Override
            public void clickCallback() {
                // Both guards must pass, so a tap before the profile arrives, or on a button whose
                // state is out of date, sends no request.
                if (dataBean != null) {
                    if (!dataBean.hasFollowed) {
                        followUser(userId);
                    }
                }
            }
        });

        // 取消关注
        ll_attention_ok.setOnClickListener(new DoubleClickListener() {
            @Override
            public void clickCallback() {
                if (dataBean != null) {
                    if (dataBean.hasFollowed) {
                        cancelUser(userId);
                    }
                }

            }
        });

        // 聊天
        rl_chat_layout.setOnClickListener(new DoubleClickListener() {
            @Override
            public void clickCallback() {
                // Reads the showPrivateChat option from the loaded profile before opening a chat
                // with userId.
                if (!dataBean.options.showPrivateChat) {
                    ToastUtils.showShort("抱歉，该用户已关闭私聊功能");
                    return;
                }
                Apputils.startChat(userId);
            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back closes overlays in a fixed order: the fragment's popup, then the signature popup,
        // then the picture viewer. Each returns true to consume the key, and default back handling
        // runs only when none is open.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            if (fragmentList.size() > 0 && fragmentList.get(0) instanceof UserThreadFragment) {
                UserThreadFragment userThreadFragment = (UserThreadFragment) fragmentList.get(0);
                if (userThreadFragment.dismissPop()) {
                    return true;
                }
            }

            // 签名的弹框
            if (inputSignContentPop != null && popInputSignContent != null && popInputSignContent.isShowing()) {
                inputSignContentPop.dismissPop();
                // Clearing both references makes the next back press skip this branch.
                popInputSignContent = null;
                inputSignContentPop = null;
                return true;
            }

            // 大图
            if (pictureBrowsing != null && pictureBrowsing.isShowing()) {
                pictureBrowsing.dismiss();
                pictureBrowsing = null;
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    private LinearLayout ll_attention;

    /**
     * 请求个人某个小区内的个人详情
     */
    private void lookUserInfo(boolean needPost) {
        // userId goes into the path and is also sent as the id query parameter; tag(this) groups
        // the request under this activity in OkGo.
        GetRequest<ResponseDataModel<UserInfoBean>> request =
                OkGo.<ResponseDataModel<UserInfoBean>>get(HttpAddress.LOOK_USER_INFO + userId + "/profile").tag(this);
        request.params("id", userId);
        request.execute(new JsonCallback<ResponseDataModel<UserInfoBean>>() {
                            @Override
                            public void onSuccess(Response<ResponseDataModel<UserInfoBean>> response) {
                                // The spinner stops first, whatever the response holds.
                                stopRefresh();
                                if (response.body() != null && response.body().errno == 0) {
                                    dataBean = response.body().data;
                                    // needPost is true only after a follow or unfollow succeeds.
                                    // In that case only the two follow buttons are flipped, and
                                    // the header, listeners and pager are left as they were.
                                    if (needPost) {
                                        ll_attention_no.setVisibility(dataBean.hasFollowed ? View.GONE : View.VISIBLE);
                                        ll_attention_ok.setVisibility(dataBean.hasFollowed ? View.VISIBLE : View.GONE);
                                    } else {
                                        // Empty URLs skip the Glide load and leave the current
                                        // image in place.
                                        if (!Apputils.isEmpty(dataBean.avatar)) {
                                            GlideUtils.glideUserPicError(
                                                    UserInfoActivity.this,
                                                    dataBean.avatar,
                                                    img_user);
                                        }

                                        if (!Apputils.isEmpty(dataBean.bg)) {
                                            GlideUtils.glideInfoBgPicError(
                                                    UserInfoActivity.this,
                                                    dataBean.bg,
                                                    img_my_top_bg);
                                        }

                                        userImgUrl = dataBean.avatar;
                                        // 1:男 2:女
                                        if (dataBean.gender.code == 1) {
                                            img_sex.setImageResource(R.mipmap.img_man);
                                            img_sex.setVisibility(View.VISIBLE);
                                        } else if (dataBean.gender.code == 2) {
                                            img_sex.setImageResource(R.mipmap.img_women);
                                            img_sex.setVisibility(View.VISIBLE);
                                        } else {
                                            img_sex.setVisibility(View.INVISIBLE);
                                        }

                                        tv_name.setText(dataBean.nickname);
                                        tv_attention_num.setText(String.valueOf(dataBean.follows));
                                        tv_fans_num.setText(String.valueOf(dataBean.fans));
                                        tv_likes_num.setText(String.valueOf(dataBean.likes));
                                        tv_favorites_num.setText(String.valueOf(dataBean.favorites));

                                        // With null settles, the three village labels and
                                        // userVillageCurrentId keep their previous contents.
                                        if (dataBean.settles != null) {
                                            tv_village_name.setText(Apputils.getVillageNameAppend(dataBean.settles));
                                            // The same helper gives the current village's name
                                            // when passed true and the user's identity there when
                                            // passed false.
                                            tv_village_name_current.setText(Apputils.getVillageNameCurrent(dataBean.settles, true));
                                            tv_identy.setText(Apputils.getVillageNameCurrent(dataBean.settles, false));
                                            userVillageCurrentId = Apputils.getVillageIdCurrent(dataBean.settles);
                                        }


                                        // Listeners for the following and fan lists are attached
                                        // again on every full load, replacing the previous ones.
                                        if (isSelfUserId) { // 自己的主页
                                            rl_attention_layout.setVisibility(View.GONE);
                                            rl_chat_layout.setVisibility(View.GONE);
                                            img_edit.setVisibility(View.VISIBLE);
                                            img_acvter_fix.setVisibility(View.VISIBLE);
                                            tv_sign.setText(Apputils.isEmpty(dataBean.intro) ? "嘿！还没签名，点击填写~" : dataBean.intro);
                                            ll_attention.setOnClickListener(new DoubleClickListener() {
                                                @Override
                                                public void clickCallback() { // 我的关注
                                                    Apputils.changeAct(UserInfoActivity.this, MyAttentionActivity.class);
                                                }
                                            });
                                            ll_fans.setOnClickListener(new DoubleClickListener() {
                                                @Override
                                                public void clickCallback() { // 我的粉丝
                                                    Apputils.changeAct(UserInfoActivity.this, MyFansActivity.class);
                                                }
                                            });
                                            // 请求我的小区，区分关联小区与游客
                                            getJoinedVillage();
                                        } else { // 他人主页
                                            img_acvter_fix.setVisibility(View.GONE);
                                            // An empty intro falls back to gender-based text: code
                                            // 2 picks the "her" wording and every other code the
                                            // "him" wording.
                                            tv_sign.setText(Apputils.isEmpty(dataBean.intro) ?
                                                    ((dataBean.gender.code == 2 ? "嘿！她" : "嘿！他") + "还没设置签名~")
                                                    : dataBean.intro);

                                            img_edit.setVisibility(View.GONE);
                                            // Shows the bottom bar with follow and chat, hides the
                                            // post button and its drawn background, and swaps in
                                            // the bar's layout params.
                                            rl_bottom_layout.setVisibility(View.VISIBLE);
                                            Apputils.setMarginBottom(refresh, false);
                                            view_draw.setVisibility(View.GONE);
                                            ll_send_thread.setVisibility(View.GONE);
                                            tv_white_bg.setVisibility(View.VISIBLE);
                                            rl_bottom_layout.setLayoutParams(Apputils.getUserInfoActBottomLp());

                                            rl_attention_layout.setVisibility(View.VISIBLE);
                                            ll_attention_no.setVisibility(dataBean.hasFollowed ? View.GONE : View.VISIBLE);
                                            ll_attention_ok.setVisibility(dataBean.hasFollowed ? View.VISIBLE : View.GONE);
                                            // When showSettle is false, the labels filled from
                                            // settles above are replaced by the privacy notice,
                                            // while userVillageCurrentId still holds the value
                                            // taken from settles.
                                            if (!dataBean.options.showSettle) {
                                                tv_village_name.setText("该用户不对外展示入驻信息");
                                                tv_village_name_current.setText("该用户不对外展示入驻信息");
                                                tv_identy.setText("该用户不对外展示入驻信息");
                                            }
                                            rl_chat_layout.setVisibility(View.VISIBLE);
                                            // Passing false keeps the bottom bar shown as set
                                            // above, instead of applying needHideSuggest.
                                            initBootomVp(false);
                                        }
                                    }
                                } else {
                                    // Shows the server's errmsg, or null when the body is missing.
                                    Apputils.toastApiError(response.body() != null ? response.body().errmsg : null);
                                }
                            }

                            @Override
                            public void onError(Response<ResponseDataModel<UserInfoBean>> response) {
                                // On a network failure the spinner stops and a generic toast
                                // shows; the views keep their contents.
                                stopRefresh();
                                Apputils.toastApiError(null);
                            }
                        }

                );
    }

    /**
     * 点击加关注
     */
    private void followUser(String followId) {
        // Follows by posting the JSON from getLikeJson with type "user"; on success it re-fetches
        // with needPost true so only the follow buttons update.
        PostRequest<ResponseDataModel<BaseBean>> params = OkGo.<ResponseDataModel<BaseBean>>post(HttpAddress.COMMTENT_SUGGEST_SUBMIT).tag(this)
                .upJson(GetApiJsonUtils.getLikeJson(followId, "user"));
        params.execute(new JsonCallback<ResponseDataModel<BaseBean>>() {
                           @Override
                           public void onSuccess(Response<ResponseDataModel<BaseBean>> response) {
                               if (response.body() != null && response.body().errno == 0) {
                                   ToastUtils.showShort("关注成功");
                                   lookUserInfo(true);
                               } else {
                                   Apputils.toastApiError(response.body() != null ? response.body().errmsg : null);
                               }
                           }

                           @Override
                           public void onError(Response<ResponseDataModel<BaseBean>> response) {
                               Apputils.toastApiError(null);
                           }
                       }

        );
    }

    /**
     * 取消关注
     */
    private void cancelUser(String cancelId) {
        // Unfollows by sending the same JSON body as a DELETE to the same endpoint, then refreshes
        // the follow buttons the same way followUser does.
        DeleteRequest<ResponseDataModel<BaseBean>> params = OkGo.<ResponseDataModel<BaseBean>>delete(HttpAddress.COMMTENT_SUGGEST_SUBMIT).tag(this)
                .upJson(GetApiJsonUtils.getLikeJson(cancelId, "user"));
        params.execute(new JsonCallback<ResponseDataModel<BaseBean>>() {
                           @Override
                           public void onSuccess(Response<ResponseDataModel<BaseBean>> response) {
                               if (response.body() != null && response.body().errno == 0) {
                                   ToastUtils.showShort("取消关注成功");
                                   lookUserInfo(true);
                               } else {
                                   Apputils.toastApiError(response.body() != null ? response.body().errmsg : null);
                               }
                           }

                           @Override
                           public void onError(Response<ResponseDataModel<BaseBean>> response) {
                               Apputils.toastApiError(null);
                           }
                       }

        );
    }


    /**
     * 设置个人签名
     */
    private void setUserInfo(String value) {
        // Saves the signature through UPDATE_INFO. On success the label is set to the new text
        // locally, with no profile re-fetch.
        PostRequest<ResponseDataModel<Boolean>> params =
                OkGo.<ResponseDataModel<Boolean>>post(HttpAddress.UPDATE_INFO)
                        .tag(this)
                        .upJson(GetApiJsonUtils.getSignSetJson(value));
        params.execute(new JsonCallback<ResponseDataModel<Boolean>>() {
                           @Override
                           public void onSuccess(Response<ResponseDataModel<Boolean>> response) {
                               if (response.body() != null && response.body().errno == 0) {
                                   ToastUtils.showShort("个人签名设置成功");
                                   // Once this text replaces the placeholder, tapping the label no
                                   // longer opens the popup.
                                   tv_sign.setText(value);
                               } else {
                                   Apputils.toastApiError(response.body() != null ? response.body().errmsg : null);
                               }
                           }

                           @Override
                           public void onError(Response<ResponseDataModel<Boolean>> response) {
                               Apputils.toastApiError(null);
                           }
                       }
        );
    }

    /**
     * 获取身份
     */
    private void getJoinedVillage() {
        GetRequest<ResponseDataModel<List<GetJoinedVillageBean>>> request =
                OkGo.<ResponseDataModel<List<GetJoinedVillageBean>>>get(HttpAddress.HAS_JOINED_VILLAGE)
                        .tag(this);
        request.execute(new JsonCallback<ResponseDataModel<List<GetJoinedVillageBean>>>() {
                            @Override
                            public void onSuccess(Response<ResponseDataModel<List<GetJoinedVillageBean>>> response) {
                                stopRefresh();
                                if (response.body() != null && response.body().errno == 0) {
                                    // A null or empty list counts as a visitor, so the bottom bar
                                    // stays hidden.
                                    if (response.body().data == null || response.body().data.size() == 0) { // 游客
                                        needHideSuggest = true;
                                    } else {
                                        // Only the first joined village is checked.
                                        GetJoinedVillageBean getJoinedVillageBean = response.body().data.get(0);
                                        // The user is treated as a visitor if the role label
                                        // equals the visitor text, or if both role code and status
                                        // code are 0. For example, role 0 with status 0 hides the
                                        // bar; role 0 with status 1 and another label shows it.
                                        if (getJoinedVillageBean.role.label.equals("游客")
                                                || (getJoinedVillageBean.role.code == 0 && getJoinedVillageBean.status.code == 0)) {
                                            needHideSuggest = true;
                                        } else {
                                            needHideSuggest = false;
                                        }
                                    }
                                }
                                // Runs even when errno is non-zero; needHideSuggest then keeps its
                                // previous value, which starts as true.
                                initBootomVp(true);
                            }

                            @Override
                            public void onError(Response<ResponseDataModel<List<GetJoinedVillageBean>>> response) {
                                // A failed request still builds or refreshes the pager, using
                                // whatever needHideSuggest holds.
                                Apputils.toastApiError(null);

                                stopRefresh();
                                initBootomVp(true);
                            }
                        }
        );

    }

    private void initRefresh() {
        if (refresh != null) {
            refresh.setColorSchemeResources(R.color.color_8cc63f);
            // A pull does the same work as onResume: a full profile reload plus a feed reload once
            // the pager exists.
            refresh.setOnRefreshListener(() -> {
                lookUserInfo(false);
                if (fragmentList.size() > 0) {
                    UserThreadFragment userThreadFragment = (UserThreadFragment) fragmentList.get(0);
                    userThreadFragment.loadData();
                }
            });
            appBarLayout.addOnOffsetChangedListener(new AppBarLayout.BaseOnOffsetChangedListener() {
                @Override
                public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
                    // verticalOffset is 0 only when the header is fully expanded. Any scroll, such
                    // as an offset of -40, disables the pull, so swipes move the header instead of
                    // refreshing.
                    refresh.setEnabled(verticalOffset >= 0);
                }
            });
        }
    }


    /**
     * 关闭刷新
     */
    private void stopRefresh() {
        if (refresh != null) {
            // Only a spinner that is running gets stopped.
            if (refresh.isRefreshing()) {
                refresh.setRefreshing(false);
            }
        }
    }


    /**
     * 初始化底部的vp跟menu
     */
    private void initBootomVp(boolean needRefresh) {
        // Only the own-page path passes true. The bottom bar then follows needHideSuggest, and
        // refresh gets its bottom margin only when the bar is shown.
        if (needRefresh) {
            // true为隐藏，false不隐藏
            rl_bottom_layout.setVisibility(needHideSuggest ? View.GONE : View.VISIBLE);
            if (!needHideSuggest) {
                Apputils.setMarginBottom(refresh, true);
            }
        }
        // After the first build this only reloads the feed and returns, so the adapter, listeners,
        // menu and drag callback are set up once.
        if (fragmentList != null && fragmentList.size() > 0) {
            // 刷新数据
            ((UserThreadFragment) fragmentList.get(0)).loadData();
            return;
        }

        // There is one page, matched by the one menu item below.
        fragmentList.add(UserThreadFragment.newInstance());


        FragmentPagerAdapter adapter = new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int pos) {
                return fragmentList.get(pos);
            }

            @Override
            public int getCount() {
                return fragmentList.size();
            }
        };
        vp_info_type.setAdapter(adapter);
        // The offscreen limit equals the page count, here 1, so every page stays alive.
        vp_info_type.setOffscreenPageLimit(fragmentList.size());
        vp_info_type.addOnPageChangeListener(new MyPageChnageListtener() {
            @Override
            protected void select(int position) {
                pagerIndex = position;
                // userInfoTypeAdapter is assigned further down in this same call, before any swipe
                // can trigger this callback.
                userInfoTypeAdapter.updatePositon(pagerIndex);
            }
        });

        List<UserTypeMenuBean> list = new ArrayList<>();
        list.add(new UserTypeMenuBean("动态"));
        // The menu item width of 83.5dp is converted to pixels for the current density.
        userInfoTypeAdapter = new UserInfoTypeAdapter(this, list, DensityUtil.dip2px(this, 83.5f));
        gridview_type.setAdapter(userInfoTypeAdapter);
        // The lambda parameter shadows the field, so this.pagerIndex is needed to store it.
        userInfoTypeAdapter.setClickCallBack(pagerIndex -> {
            this.pagerIndex = pagerIndex;
            vp_info_type.setCurrentItem(pagerIndex);
        });



        // 允许拖动AppBarLayout
        CoordinatorLayout.LayoutParams params = (CoordinatorLayout.LayoutParams) appBarLayout.getLayoutParams();
        AppBarLayout.Behavior behavior = (AppBarLayout.Behavior) params.getBehavior();
        // A DragCallback that always returns true lets touches on the app bar drag it in every
        // state.
        behavior.setDragCallback(
                new AppBarLayout.Behavior.DragCallback() {
                    @Override
                    public boolean canDrag(@NonNull AppBarLayout appBarLayout) {
                        return true;
                    }
                }
        );
    }


    /**
     * 初始化透明度
     */
    private void initAlphaTitle() {
        // The pre-draw listener removes itself on its first call, so the offset listener is added
        // exactly once, after the first layout pass.
        ViewTreeObserver vto = appBarLayout.getViewTreeObserver();
        vto.addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                appBarLayout.getViewTreeObserver().removeOnPreDrawListener(this);
                appBarLayout.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
                    @Override
                    public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
                        // The threshold is 118dp in pixels; at density 3 that is 354. Offsets with
                        // absolute value below 354 keep a transparent bar, white icons and white
                        // title text. Larger offsets switch to a white bar, black icons, light
                        // status mode and the nickname as title.
                        int maxOffset = DensityUtil.dip2px(UserInfoActivity.this, 118);
                        if (Math.abs(verticalOffset) < maxOffset) {
                            StatusBarUtil.setDarkMode(UserInfoActivity.this);
                            rl_title_view.setBackgroundColor(Color.parseColor("#00000000"));
                            // img_back and tv_title_name are inherited from BaseTitleActivity.
                            img_back.setImageResource(R.mipmap.img_white_back);
                            img_edit.setImageResource(R.mipmap.img_info_edit_white);
                            tv_title_name.setText("个人主页");
                            tv_title_name.setTextColor(Color.parseColor("#ffffff"));
                            // The gender icon is hidden while the header is mostly expanded and
                            // set visible once past the threshold.
                            img_sex.setVisibility(View.GONE);
                        } else {
                            StatusBarUtil.setLightMode(UserInfoActivity.this);
                            rl_title_view.setBackgroundColor(Color.parseColor("#ffffff"));
                            img_back.setImageResource(R.mipmap.img_black_back);
                            img_edit.setImageResource(R.mipmap.img_info_eait_black);
                            // The nickname appears as the title only after a profile has loaded;
                            // before that the title text is left as it was.
                            if (dataBean != null) {
                                tv_title_name.setText(dataBean.nickname);
                            }
                            tv_title_name.setTextColor(Color.parseColor("#000000"));
                            img_sex.setVisibility(View.VISIBLE);
                        }
                    }
                });
                // Returning true lets the current frame draw after the listener swap.
                return true;
            }
        });
    }
}
