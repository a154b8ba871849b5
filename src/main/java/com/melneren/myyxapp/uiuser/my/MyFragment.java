/*
 * Builds the signed-in user's profile page. After the views are bound and the listeners attached,
 * loadData sends requests for the user's identities, profile data and app update info, each tagged
 * with this fragment, and fills the views from their callbacks. The profile response is kept in
 * the static myDataBean, which several click handlers check first, so they show a toast until a
 * load has succeeded. The identity list in listPermiss decides whether the identity switch icon is
 * visible and feeds the popup that opens role-specific screens. Saving a signature posts it and
 * then reloads the profile, so the intro area moves from its add row to its edit row.
 */
package com.melneren.myyxapp.uiuser.my;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.GetRequest;
import com.lzy.okgo.request.PostRequest;
import com.melneren.myyxapp.R;
import com.melneren.myyxapp.base.BaseLazyLoadFragment;
import com.melneren.myyxapp.config.GetApiJsonUtils;
import com.melneren.myyxapp.config.HttpAddress;
import com.melneren.myyxapp.entity.CheckUpdateBean;
import com.melneren.myyxapp.entity.MyDataBean;
import com.melneren.myyxapp.entity.MyIdentyBean;
import com.melneren.myyxapp.http.ResponseDataModel;
import com.melneren.myyxapp.http.callback.DialogCallback;
import com.melneren.myyxapp.http.callback.JsonCallback;
import com.melneren.myyxapp.listener.DoubleClickListener;
import com.melneren.myyxapp.uimanager.destorycard.DestoryCardActivity;
import com.melneren.myyxapp.uimanager.godoor.GoDoorActivity;
import com.melneren.myyxapp.uimanager.homeservice.HomeServiceActivity;
import com.melneren.myyxapp.uimanager.property.HomePropertyActivity;
import com.melneren.myyxapp.uimanager.recovery.GoDoorRecoveryActivity;
import com.melneren.myyxapp.uiuser.MainActivity;
import com.melneren.myyxapp.uiuser.jfshop.JfShopActivity;
import com.melneren.myyxapp.uiuser.my.chat.MyMessageActivity;
import com.melneren.myyxapp.uiuser.my.notify.SystemNotifyActivity;
import com.melneren.myyxapp.uiuser.my.userinfo.MyAttentionActivity;
import com.melneren.myyxapp.uiuser.my.userinfo.MyFansActivity;
import com.melneren.myyxapp.uiuser.my.userinfo.UserInfoActivity;
import com.melneren.myyxapp.uiuser.my.userinfo.sc.MyScActivity;
import com.melneren.myyxapp.uiuser.village.VillageFragment;
import com.melneren.myyxapp.uiuser.village.myaddress.MyJoinAddressActivity;
import com.melneren.myyxapp.uiuser.village.myaddress.MyJoinVillageActivity;
import com.melneren.myyxapp.utils.Apputils;
import com.melneren.myyxapp.utils.GlideUtils;
import com.melneren.myyxapp.utils.ToastUtils;
import com.melneren.myyxapp.utils.im.ImHelper;
import com.melneren.myyxapp.view.CircleImageView;
import com.melneren.myyxapp.view.pop.ChangeMoreIdentidyPop;
import com.melneren.myyxapp.view.pop.InputSignContentPop;

import java.io.Serializable;
import java.util.List;

/**
 * Fills in the BaseLazyLoadFragment hooks getLayoutId, initViews, initClick and loadData; loadData
 * does nothing until the inherited isLoadDataCompleted flag is true.
 */
public class MyFragment extends BaseLazyLoadFragment {


    private TextView tv_id;
    private ImageView img_sex;
    private LinearLayout ll_setting;
    private TextView tv_sign_in;
    private TextView tv_name;
    private TextView tv_collect;
    private CircleImageView img_user;
    private TextView tv_id_copy;
    private TextView tv_jf_num;
    private TextView tv_fans_num;
    private LinearLayout ll_sign_in;
    private RelativeLayout rl_self_info;
    private TextView tv_collect_num;
    private TextView tv_attention_num;
    private ImageView img_system_notify;
    private ImageView img_change_identidy;
    private TextView tv_self_introduce;
    private LinearLayout ll_add_self_introduce;
    private LinearLayout ll_edit_self_introduce;
    private LinearLayout ll_my_attention;
    private LinearLayout ll_my_fans;
    private LinearLayout ll_auth;
    private LinearLayout ll_my;
    private LinearLayout ll_line_kf;
    private TextView tv_chat_num;
    private LinearLayout ll_host_manager;
    private LinearLayout ll_my_village;
    private LinearLayout ll_share_app;
    private TextView tv_version;
    private RelativeLayout rl_quan;
    /**
     * This popup window and the InputSignContentPop that made it are set together by both
     * signature click handlers and cleared together by disMissPop.
     */
    private PopupWindow popInputSignContent;
    private InputSignContentPop inputSignContentPop;
    /**
     * Static, so it outlives this instance and is seen by any code reading MyFragment.myDataBean.
     * It stays null until the first successful profile response and is replaced on each later one.
     */
    public static MyDataBean myDataBean;
    private TextView tv_gp_num;
    private TextView tv_next_leavl;
    private RelativeLayout rl_jf_shop;

    /**
     * Takes no arguments, so the fragment is created without a Bundle.
     */
    public static MyFragment newInstance(){
        return new MyFragment();
    }

    /**
     * The base class inflates this layout, and initViews looks up every id below in it.
     */
    @Override
    public int getLayoutId() {
        return R.layout.fragment_my;
    }

    /**
     * Each findViewById result is cast to the field's type, so the layout must declare these ids
     * with matching view classes or the cast fails.
     */
    @Override
    public void initViews(Bundle savedInstanceState, View contentView) {
        tv_id = (TextView) contentView.findViewById(R.id.tv_id);
        img_sex = (ImageView) contentView.findViewById(R.id.img_sex);
        ll_setting = (LinearLayout) contentView.findViewById(R.id.ll_setting);
        tv_sign_in = (TextView) contentView.findViewById(R.id.tv_sign_in);
        tv_name = (TextView) contentView.findViewById(R.id.tv_name);
        tv_collect = (TextView) contentView.findViewById(R.id.tv_collect);
        img_user = (CircleImageView) contentView.findViewById(R.id.img_user);
        tv_id_copy = (TextView) contentView.findViewById(R.id.tv_id_copy);
        tv_jf_num = (TextView) contentView.findViewById(R.id.tv_jf_num);
        tv_fans_num = (TextView) contentView.findViewById(R.id.tv_fans_num);
        ll_sign_in = (LinearLayout) contentView.findViewById(R.id.ll_sign_in);
        rl_self_info = (RelativeLayout) contentView.findViewById(R.id.rl_self_info);
        tv_collect_num = (TextView) contentView.findViewById(R.id.tv_collect_num);
        tv_attention_num = (TextView) contentView.findViewById(R.id.tv_attention_num);
        img_system_notify = (ImageView) contentView.findViewById(R.id.img_system_notify);
        img_change_identidy = (ImageView) contentView.findViewById(R.id.img_change_identidy);
        tv_self_introduce = (TextView) contentView.findViewById(R.id.tv_self_introduce);
        ll_add_self_introduce = (LinearLayout) contentView.findViewById(R.id.ll_add_self_introduce);
        ll_edit_self_introduce = (LinearLayout) contentView.findViewById(R.id.ll_edit_self_introduce);
        ll_share_app = (LinearLayout) contentView.findViewById(R.id.ll_share_app);
        ll_my_attention = (LinearLayout) contentView.findViewById(R.id.ll_my_attention);
        ll_my_fans = (LinearLayout) contentView.findViewById(R.id.ll_my_fans);
        ll_auth = (LinearLayout) contentView.findViewById(R.id.ll_auth);
        ll_my = (LinearLayout) contentView.findViewById(R.id.ll_my);
        ll_line_kf = (LinearLayout) contentView.findViewById(R.id.ll_line_kf);
        tv_chat_num = (TextView) contentView.findViewById(R.id.tv_chat_num);
        ll_host_manager = (LinearLayout) contentView.findViewById(R.id.ll_host_manager);
        ll_my_village = (LinearLayout) contentView.findViewById(R.id.ll_my_village);
        rl_jf_shop = (RelativeLayout) contentView.findViewById(R.id.rl_jf_shop);
        tv_version = (TextView) contentView.findViewById(R.id.tv_version);
        rl_quan = (RelativeLayout) contentView.findViewById(R.id.rl_quan);

        rl_quan = (RelativeLayout) contentView.findViewById(R.id.rl_quan);
        tv_gp_num = (TextView) contentView.findViewById(R.id.tv_gp_num);
        tv_next_leavl = (TextView) contentView.findViewById(R.id.tv_next_leavl);

        // Always passes true here, so the sign-in badge gets white text and the gradient
        // background. No call in this class passes false.
        todayHasSign(true);
    }

    /**
     * Null until myIdentify succeeds, then replaced by each successful response. It is handed to
     * the identity popup as is.
     */
    private List<MyIdentyBean> listPermiss;
    @Override
    public void initClick() {
        // Each handler below is a DoubleClickListener whose clickCallback holds the action for its
        // view.
        img_system_notify.setOnClickListener(new DoubleClickListener() {
            @Override
            public void clickCallback() {
                Apputils.changeAct(getActivity(),SystemNotifyActivity.class);
            }
        });

        ll_setting.setOnClickListener(new DoubleClickListener() {
            @Override
            public void clickCallback() {
                changeAct(null,SettingActivity.class);
            }
        });

        img_change_identidy.setOnClickListener(new DoubleClickListener() {
            @Override
            public void clickCallback() {
                changeIdentidyPop();
            }
        });

        // Opening the profile and copying the id both need the user id from myDataBean, so they
        // show a network-error toast until the profile has loaded.
        rl_self_info.setOnClickListener(new DoubleClickListener() {
            @Override
            public void clickCallback() {
                if(myDataBean == null) {
                    ToastUtils.showShort("网络异常，暂未获取到用户数据");
                    return;
                }
                Bundle bundle = new Bundle();
                bundle.putString("userId",myDataBean.id);
                Apputils.changeAct(bundle,getActivity(), UserInfoActivity.class);
            }
        });

        tv_id_copy.setOnClickListener(new DoubleClickListener() {
            @Override
            public void clickCallback() {
                if(myDataBean == null) {
                    ToastUtils.showShort("网络异常，暂未获取到用户数据");
                    return;
                }
                Apputils.fzContent(getActivity(),myDataBean.id);
            }
        });

        // Opens a new signature popup each time. Both the popup and its window are kept in fields
        // so disMissPop can close them. The entered text is saved through setUserSignInfo.
        ll_edit_self_introduce.setOnClickListener(new DoubleClickListener() {
            @Override
            public void clickCallback() {
                inputSignContentPop = new InputSignContentPop(getActivity());
                popInputSignContent = inputSignContentPop.showPop(new InputSignContentPop.ClikcCallback() {
                    @Override
                    public void inputContentBack(String signContent) {
                        setUserSignInfo(signContent,"个人签名设置成功");
                    }
                });
            }
        });

        // Same action as the edit row above. myData shows only one of the two rows, depending on
        // whether an intro exists.
        ll_add_self_introduce.setOnClickListener(new DoubleClickListener() {
            @Override
            public void clickCallback() {
                inputSignContentPop = new InputSignContentPop(getActivity());
                popInputSignContent = inputSignContentPop.showPop(new InputSignContentPop.ClikcCallback() {
                    @Override
                    public void inputContentBack(String signContent) {
                        setUserSignInfo(signContent,"个人签名设置成功");
                    }
                });
            }
        });

        rl_jf_shop.setOnClickListener(new DoubleClickListener() {
            @Override
            public void clickCallback() {
                Apputils.changeAct(getActivity(),JfShopActivity.class);
            }
        });

        // This and the share row only show a toast and open no screen.
        rl_quan.setOnClickListener(new DoubleClickListener() {
            @Override
            public void clickCallback() {
                ToastUtils.showShort("敬请期待");
            }
        });

        ll_share_app.setOnClickListener(new DoubleClickListener() {
            @Override
            public void clickCallback() {
                ToastUtils.showShort("分享h5");
            }
        });

        ll_my_attention.setOnClickListener(new DoubleClickListener() {
            @Override
            public void clickCallback() {
                Apputils.changeAct(getActivity(), MyAttentionActivity.class);
            }
        });

        ll_my_fans.setOnClickListener(new DoubleClickListener() {
            @Override
            public void clickCallback() {
                Apputils.changeAct(getActivity(), MyFansActivity.class);
            }
        });

        tv_collect.setOnClickListener(new DoubleClickListener() {
            @Override
            public void clickCallback() {
                Apputils.changeAct(getActivity(), MyScActivity.class);
            }
        });

        ll_my_village.setOnClickListener(new DoubleClickListener() {
            @Override
            public void clickCallback() {
                changeAct(null, MyJoinVillageActivity.class);
            }
        });

        ll_auth.setOnClickListener(new DoubleClickListener() {
            @Override
            public void clickCallback() {
                changeAct(null, MyJoinAddressActivity.class);
            }
        });

        ll_my.setOnClickListener(new DoubleClickListener() {
            @Override
            public void clickCallback() {
                changeAct(null, MyMessageActivity.class);
            }
        });

        // The chat target is the cs id inside the profile data, so this also waits for myDataBean.
        ll_line_kf.setOnClickListener(new DoubleClickListener() {
            @Override
            public void clickCallback() {
                if(myDataBean == null) {
                    ToastUtils.showShort("网络异常，暂未获取到客服数据");
                    return;
                }
                Apputils.startChat(myDataBean.cs.id);
            }
        });

        ll_host_manager.setOnClickListener(new DoubleClickListener() {
            @Override
            public void clickCallback() {
                ToastUtils.showShort("小区尚未开通小区管家助手，暂不能使用此功能");
            }
        });
    }

    /**
     * Posts JSON built from the text to UPDATE_INFO. When errno is 0 it shows successContent and
     * calls myData, so the intro text and the add or edit row reflect the new signature. A
     * non-zero errno passes the server message to toastApiError, and a missing body or a transport
     * error passes null.
     */
    private void setUserSignInfo(String signContent, final String successContent) {
        PostRequest<ResponseDataModel<Boolean>> postRequest = OkGo.<ResponseDataModel<Boolean>>post(HttpAddress.UPDATE_INFO)
                .tag(this);

        postRequest.upJson(GetApiJsonUtils.getSignSetJson(signContent))
                .execute(new JsonCallback<ResponseDataModel<Boolean>>() {
                    @Override
                    public void onSuccess(Response<ResponseDataModel<Boolean>> response) {
                        if(response.body() != null && response.body().errno == 0) {
                            ToastUtils.showShort(successContent);
                            myData();
                        }else {
                            Apputils.toastApiError(response.body() == null ? null : response.body().errmsg);
                        }
                    }

                    @Override
                    public void onError(Response<ResponseDataModel<Boolean>> response) {
                        Apputils.toastApiError(null);
                    }
                });
    }

    /**
     * Returns at once unless the base class has set isLoadDataCompleted. Otherwise it starts three
     * independent requests whose callbacks can finish in any order, and it refreshes IM user info
     * and the unread count on tv_chat_num.
     */
    @Override
    public void loadData() {
        if(!isLoadDataCompleted) return;
        myIdentify();
        myData();
        ImHelper.saveAllUserInfo();
        Apputils.setChatNum(tv_chat_num);
        checkNeedUpdate();
    }

    /**
     * Asks for the identities in the village returned by VillageFragment.getCurrentVillageId.
     */
    private void myIdentify() {
        GetRequest<ResponseDataModel<List<MyIdentyBean>>> getRequest = OkGo.<ResponseDataModel<List<MyIdentyBean>>>get(HttpAddress.MY_IDENTIDY)
                .tag(this)
                .params("villageId", VillageFragment.getCurrentVillageId());
        getRequest.execute(new JsonCallback<ResponseDataModel<List<MyIdentyBean>>>() {
            @Override
            public void onSuccess(Response<ResponseDataModel<List<MyIdentyBean>>> response) {
                // The switch icon is shown only for a non-empty list. For example, a list of two
                // items makes it visible, while null or empty hides it with GONE. Errors are
                // ignored, so the previous list and icon state remain.
                if(response.body() != null && response.body().errno == 0) {
                    listPermiss = response.body().data;
                    img_change_identidy.setVisibility(listPermiss != null && listPermiss.size()>0 ? View.VISIBLE : View.GONE);
                }
            }

            @Override
            public void onError(Response<ResponseDataModel<List<MyIdentyBean>>> response) {

            }
        });
    }

    /**
     * Unlike the other requests, this one uses a DialogCallback built on the host activity. It is
     * also called again after a signature is saved.
     */
    private void myData() {
        GetRequest<ResponseDataModel<MyDataBean>> getRequest = OkGo.<ResponseDataModel<MyDataBean>>get(HttpAddress.MY_DATA)
                .tag(this);
        getRequest.execute(new DialogCallback<ResponseDataModel<MyDataBean>>(getActivity()) {
            @Override
            public void onSuccess(Response<ResponseDataModel<MyDataBean>> response) {
                if(response.body() != null && response.body().errno == 0) {
                    // The later steps read fields of data directly, so a successful response is
                    // expected to carry a profile.
                    myDataBean = response.body().data;

                    GlideUtils.glideUserPicError(getActivity(),myDataBean.avatar,img_user);
                    tv_name.setText(myDataBean.nickname);

                    tv_gp_num.setText("绿能值："+Apputils.subZeroAndDot(String.valueOf(myDataBean.gp)));
                    tv_jf_num.setText("积分："+Apputils.subZeroAndDot(String.valueOf(Apputils.multiplyOrDivide(myDataBean.credits,"100",false))));

                    // Steps left to the next level, counted from a fixed 2000. For example, gp
                    // 1500 gives 500.0, which subZeroAndDot formats before display.
                    double nextLeavl = 2000.0-myDataBean.gp;
                    tv_next_leavl.setText("距离升级："+Apputils.subZeroAndDot(String.valueOf(nextLeavl)));

                    // Code 1 and code 2 pick the two sex icons. Any other code uses INVISIBLE,
                    // which keeps the icon's space in the layout, unlike GONE.
                    if(myDataBean.gender.code == 1) {
                        img_sex.setVisibility(View.VISIBLE);
                        img_sex.setImageResource(R.mipmap.img_man);
                    }else if(myDataBean.gender.code == 2) {
                        img_sex.setVisibility(View.VISIBLE);
                        img_sex.setImageResource(R.mipmap.img_women);
                    }else {
                        img_sex.setVisibility(View.INVISIBLE);
                    }

                    tv_id.setText("小苑id："+myDataBean.id);

                    tv_attention_num.setText(String.valueOf(myDataBean.follows));
                    tv_fans_num.setText(String.valueOf(myDataBean.fans));

                    // An empty intro shows only the add row. Otherwise the intro text and the edit
                    // row are shown and the add row is hidden, so only one entry point is visible
                    // at a time.
                    if(Apputils.isEmpty(myDataBean.intro)) {
                        ll_add_self_introduce.setVisibility(View.VISIBLE);
                        tv_self_introduce.setVisibility(View.GONE);
                        ll_edit_self_introduce.setVisibility(View.GONE);
                    }else {
                        ll_add_self_introduce.setVisibility(View.GONE);
                        tv_self_introduce.setVisibility(View.VISIBLE);
                        tv_self_introduce.setText(myDataBean.intro);
                        ll_edit_self_introduce.setVisibility(View.VISIBLE);
                    }

                }else {
                    // Same error handling as setUserSignInfo: the server message when there is a
                    // body, otherwise null.
                    Apputils.toastApiError(response.body() == null ? null : response.body().errmsg);
                }
            }

            @Override
            public void onError(Response<ResponseDataModel<MyDataBean>> response) {
                Apputils.toastApiError(null);
            }
        });
    }

    /**
     * Sets the version label to one of three states: the installed version with no data, an orange
     * update prompt, or the installed version when nothing newer is offered.
     */
    private void checkNeedUpdate() {
        GetRequest<ResponseDataModel<CheckUpdateBean>> getRequest = OkGo.<ResponseDataModel<CheckUpdateBean>>get(HttpAddress.CHECK_UPDATE)
                .tag(this);
        getRequest.execute(new JsonCallback<ResponseDataModel<CheckUpdateBean>>() {
            @Override
            public void onSuccess(Response<ResponseDataModel<CheckUpdateBean>> response) {
                if(response.body() != null && response.body().errno == 0) {
                    // With no data or an empty version string, the label shows the installed
                    // version name in grey. Setting a click listener that does nothing replaces
                    // any update listener left from an earlier load.
                    if(response.body().data == null || Apputils.isEmpty(response.body().data.version)) {
                        tv_version.setText("版本 "+Apputils.getAppVersionName(getContext()));
                        tv_version.setTextColor(Color.parseColor("#999999"));
                        tv_version.setOnClickListener(new DoubleClickListener() {
                            @Override
                            public void clickCallback() {

                            }
                        });
                        return;
                    }

                    // The versions are compared as strings for equality, not by order, so any
                    // difference from the installed name offers an update if a download link
                    // exists. Otherwise the installed version is shown in grey, as above.
                    if(!Apputils.getAppVersionName(getContext()).equals(response.body().data.version) && !Apputils.isEmpty(response.body().data.download)) {
                        // Tapping hands the whole CheckUpdateBean to MainActivity.updatApk. The
                        // cast requires this fragment to be hosted by MainActivity.
                        tv_version.setText("点我更新");
                        tv_version.setTextColor(Color.parseColor("#ff5300"));
                        tv_version.setOnClickListener(new DoubleClickListener() {
                            @Override
                            public void clickCallback() {
                                ((MainActivity)getActivity()).updatApk(response.body().data);
                            }
                        });
                        return;
                    }

                    // Reached when the names are equal or the download link is empty. This resets
                    // the label to grey and sets a no-op listener, as in the no-data case.
                    tv_version.setText("版本 "+Apputils.getAppVersionName(getContext()));
                    tv_version.setTextColor(Color.parseColor("#999999"));
                    tv_version.setOnClickListener(new DoubleClickListener() {
                        @Override
                        public void clickCallback() {

                        }
                    });

                }else {
                    // A missing body or a non-zero errno is reported like the other requests. The
                    // label keeps whatever state it had before.
                    Apputils.toastApiError(response.body() == null ? null : response.body().errmsg);
                }
            }

            @Override
            public void onError(Response<ResponseDataModel<CheckUpdateBean>> response) {
                Apputils.toastApiError(null);
            }
        });
    }

    /**
     * True gives white text on the gradient drawable. False gives #8CC63F text on the other
     * drawable. getActivity must be non-null when this is called, as it is during initViews.
     */
    private void todayHasSign(boolean todayHasSign) {
        tv_sign_in.setTextColor(Color.parseColor(todayHasSign ? "#ffffff" : "#8CC63F"));
        ll_sign_in.setBackground(getActivity().getResources().getDrawable(todayHasSign ? R.drawable.shape_green_grident_sign_bg : R.drawable.shape_13_stroke_8cc63f_solid_tran));
    }

    /**
     * A new popup is built on every tap and shown through getFragmentManager with the tag
     * "changeidenty". Its callbacks send each kind of identity to its own screen.
     */
    private ChangeMoreIdentidyPop changeMoreIdentidyPop;
    private void changeIdentidyPop() {
        changeMoreIdentidyPop = new ChangeMoreIdentidyPop();
        changeMoreIdentidyPop.showPop(listPermiss, new ChangeMoreIdentidyPop.ClickCallback() {
            @Override
            public void publicize() {
                changeAct(null, GoDoorActivity.class);
            }

            // property and propertySon put the same keys into the Bundle and differ only in
            // isFather: true here, false below. The menus list is cast to Serializable, so the
            // list the popup hands over must be Serializable at runtime.
            @Override
            public void property(String village_id,String manager_type,String roleCode, List<MyIdentyBean.MenusBean> menus) {
                Bundle bundle = new Bundle();
                bundle.putString("villageId",village_id);
                bundle.putString("manager_type",manager_type);
                bundle.putString("role_code",roleCode);
                bundle.putBoolean("isFather",true);
                bundle.putSerializable("menu", (Serializable) menus);
                changeAct(bundle, HomePropertyActivity.class);
            }

            @Override
            public void propertySon(String village_id,String manager_type,String roleCode, List<MyIdentyBean.MenusBean> menus) {
                Bundle bundle = new Bundle();
                bundle.putString("villageId",village_id);
                bundle.putString("manager_type",manager_type);
                bundle.putString("role_code",roleCode);
                bundle.putBoolean("isFather",false);
                bundle.putSerializable("menu", (Serializable) menus);
                changeAct(bundle, HomePropertyActivity.class);
            }

            // This screen reads "roleCode", while the property screens read "role_code", so each
            // receiving activity must use the key spelled as it is here.
            @Override
            public void recovery(String roleCode,String village_id) {
                Bundle bundle = new Bundle();
                bundle.putString("roleCode",roleCode);
                bundle.putString("villageId",village_id);
                changeAct(bundle, GoDoorRecoveryActivity.class);
            }

            // This and exChangePurchase pass the whole MyIdentyBean under "bean" instead of
            // separate fields.
            @Override
            public void homeService(MyIdentyBean myIdentyBean) {
                Bundle bundle = new Bundle();
                bundle.putSerializable("bean",myIdentyBean);
                Apputils.changeAct(bundle,getActivity(),HomeServiceActivity.class);
            }

            @Override
            public void exChangePurchase(MyIdentyBean myIdentyBean) {
                Bundle bundle = new Bundle();
                bundle.putSerializable("bean",myIdentyBean);
                Apputils.changeAct(bundle,getActivity(), DestoryCardActivity.class);
            }
        }).show(getFragmentManager(),"changeidenty");
    }

    /**
     * Closes the signature popup and clears both fields only while it is showing, then returns
     * true. In every other case it returns false and changes nothing, so the caller can tell
     * whether a popup was closed.
     */
    public boolean disMissPop() {
        if(inputSignContentPop != null && popInputSignContent != null && popInputSignContent.isShowing()) {
            inputSignContentPop.dismissPop();
            popInputSignContent = null;
            inputSignContentPop = null;
            return true;
        }
        return false;
    }
}
