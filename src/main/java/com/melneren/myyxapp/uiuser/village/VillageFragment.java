/*
 * Shows the user's home village screen and gates the village functions behind the user's
 * membership state. Data and control flow in this order: getJoinedVillage decides whether the user
 * belongs to a village. On success it fills the static dataBean and three flags, then starts
 * independent requests for ads, the notice marquee and the village permission switches. Function
 * taps arrive either from a sticky EventBus event or from marquee clicks, and both pass through
 * judgeHasAuth before anything opens. initViews must run before loadData, because it registers the
 * bus subscriber and sets up pull-to-refresh, which later re-runs getJoinedVillage. dismissPop
 * lets the host close whichever popup this screen has open.
 */
package com.melneren.myyxapp.uiuser.village;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewpager.widget.ViewPager;

import com.gongwen.marqueen.MarqueeView;
import com.gongwen.marqueen.util.OnItemClickListener;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.GetRequest;
import com.melneren.myyxapp.R;
import com.melneren.myyxapp.base.BaseLazyLoadFragment;
import com.melneren.myyxapp.config.HttpAddress;
import com.melneren.myyxapp.entity.AllActivityBean;
import com.melneren.myyxapp.entity.FunctionClickBean;
import com.melneren.myyxapp.entity.GetJoinedVillageBean;
import com.melneren.myyxapp.entity.NotifyDataBean;
import com.melneren.myyxapp.entity.VillageDetailsBean;
import com.melneren.myyxapp.http.ResponseDataModel;
import com.melneren.myyxapp.http.callback.DialogCallback;
import com.melneren.myyxapp.http.callback.JsonCallback;
import com.melneren.myyxapp.listener.DoubleClickListener;
import com.melneren.myyxapp.listener.MyFragmentPagerAdapter;
import com.melneren.myyxapp.uiuser.MainActivity;
import com.melneren.myyxapp.uiuser.homeservice.UserHomeServiceActivity;
import com.melneren.myyxapp.uiuser.other.WebActivity;
import com.melneren.myyxapp.uiuser.village.bindaddress.BindVillageIdentidyActivity;
import com.melneren.myyxapp.uiuser.village.bindaddress.JoinVillageActivity;
import com.melneren.myyxapp.uiuser.village.myaddress.MyJoinAddressActivity;
import com.melneren.myyxapp.uiuser.village.myaddress.MyJoinVillageActivity;
import com.melneren.myyxapp.uiuser.village.recovergrabge.RecoverGrabgeActivity;
import com.melneren.myyxapp.uiuser.village.villagefunction.notify.ActivityNotifyActivity;
import com.melneren.myyxapp.uiuser.village.villagefunction.notify.NotifyDetailsActivity;
import com.melneren.myyxapp.uiuser.village.zxing.HomeZxingActivity;
import com.melneren.myyxapp.utils.Apputils;
import com.melneren.myyxapp.utils.DensityUtil;
import com.melneren.myyxapp.utils.ToastUtils;
import com.melneren.myyxapp.view.BannerView;
import com.melneren.myyxapp.view.RoundImageView;
import com.melneren.myyxapp.view.marquee.NotifyMarqueeBean;
import com.melneren.myyxapp.view.marquee.NotifyMarqueeView;
import com.melneren.myyxapp.view.pop.KnowContentPop;
import com.melneren.myyxapp.view.pop.ShowLineTypePop;
import com.melneren.myyxapp.view.pop.VillagePolicePop;
import com.melneren.myyxapp.view.pop.newuser.NewUserAwardPop;
import com.melneren.myyxapp.view.pop.noauth.HostAuthingPop;
import com.melneren.myyxapp.view.pop.noauth.NoAuthVillagePop;
import com.melneren.myyxapp.view.pop.noauth.NoJoinVillagePop;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class VillageFragment extends BaseLazyLoadFragment {

    private BannerView banner;
    private SwipeRefreshLayout refresh;
    /**
     * Guards pull-to-refresh. The refresh listener sets it, and stopRefresh clears it on both
     * success and error of getJoinedVillage, so a second pull before the response arrives starts
     * no second request.
     */
    private boolean mIsRefreshing = false;
    private MarqueeView marquee;
    private ImageView img_sign;
    private RelativeLayout rl_notify;
    private ImageView img_zxing;
    private TextView tv_identity;
    private RelativeLayout rl_identity;
    private RelativeLayout rl_get_grabge;
    private RelativeLayout rl_recover_phone;
    private RelativeLayout rl_recover_electrical;
    private TextView tv_village_name;
    private ImageView img_change_village;
    private ViewPager vp_function;
    private LinearLayout layout_points_group;
    private ImageView img_old_change_new;
    private RelativeLayout rl_user_notify;
    private RelativeLayout rl_change_new;
    private LinearLayout ll_address;
    private RelativeLayout ll_home_help;


    private boolean hasJoinVillage = false;//当前是否加入小区
    private boolean hasVillageAuth = false;//当前是否有小区实名
    /**
     * True only when both the role code and the status code are 0. judgeHasAuth checks it after
     * the join and real-name flags, so it matters only for users who have already joined and are
     * verified.
     */
    private boolean isHostAuthing =false;//当前是否房主审核中
    /**
     * Static, so it is shared by all instances and read by getCurrentVillageId. It holds the first
     * joined village from the last successful fetch. The "not joined" branch clears it, so no
     * earlier account's village stays.
     */
    public static GetJoinedVillageBean dataBean;
    /**
     * Each popup helper is kept together with the PopupWindow its showPop returned, because
     * dismissPop needs both to be non-null and the window to be showing before it closes that
     * pair.
     */
    private NoJoinVillagePop noJoinVillagePop;//没有加入小区提示
    private PopupWindow popNoJoinVillage;
    private NoAuthVillagePop noAuthVillagePop;//未实名确认提示
    private PopupWindow popNoAuthVillage;
    private HostAuthingPop hostAuthingPop;
    private PopupWindow popHostAuthing;

    /**
     * Indicator dot sizes built in initVillage: an unselected dot is 4x4 dp and the selected dot
     * is a 14x4 dp bar, both with a 4 dp left margin.
     */
    private LinearLayout.LayoutParams paramsNormal;
    private LinearLayout.LayoutParams paramsSelect;
    private int selectRes = R.drawable.img_select_blue;
    private int unSelcetRes = R.drawable.img_graw;
    private KnowContentPop knowContentPop;
    private PopupWindow popKnowContent;
    /**
     * Stays null until getVillageInfo succeeds with non-null options; after that it is never null,
     * because a missing switcher is replaced by a default instance. clickItemFunction reads it
     * inside its try block.
     */
    private VillageDetailsBean.OptionsBean.SwitcherBean permissBean;
    /**
     * Comes from the same village-details response as permissBean. showLineType checks it for null
     * and for an empty mobile or id before it dials or chats.
     */
    private VillageDetailsBean.PropertyManagerBean propertyManagerBean;
    private ShowLineTypePop showLineTypePop;
    private PopupWindow popShowLineType;
    private VillagePolicePop villagePolicePop;
    private PopupWindow popVillagePolice;


    @Override
    public void initViews(Bundle savedInstanceState, View view) {
        // The subscriber is sticky, so registering here delivers the last posted FunctionClickBean
        // at once, possibly before getJoinedVillage has set the permission flags. The matching
        // unregister is in onDestroy.
        EventBus.getDefault().register(this);

        banner = view.findViewById(R.id.banner);
        refresh = view.findViewById(R.id.refresh);
        marquee = view.findViewById(R.id.marquee);
        img_sign = view.findViewById(R.id.img_sign);
        rl_notify = view.findViewById(R.id.rl_notify);
        img_zxing = view.findViewById(R.id.img_zxing);
        tv_identity = view.findViewById(R.id.tv_identity);
        rl_identity = view.findViewById(R.id.rl_identity);
        rl_get_grabge = view.findViewById(R.id.rl_get_grabge);
        rl_recover_phone = view.findViewById(R.id.rl_recover_phone);
        rl_recover_electrical = view.findViewById(R.id.rl_recover_electrical);
        tv_village_name = view.findViewById(R.id.tv_village_name);
        img_change_village = view.findViewById(R.id.img_change_village);
        vp_function = view.findViewById(R.id.vp_function);
        layout_points_group = view.findViewById(R.id.layout_points_group);
        img_old_change_new = view.findViewById(R.id.img_old_change_new);
        rl_user_notify = view.findViewById(R.id.rl_user_notify);
        rl_change_new = view.findViewById(R.id.rl_change_new);
        ll_address = view.findViewById(R.id.ll_address);
        ll_home_help = view.findViewById(R.id.ll_home_help);

        // Must run after the refresh view is looked up, since initRefresh attaches its listener to
        // it directly.
        initRefresh();
    }

    @Override
    public void loadData() {
        // isLoadDataCompleted comes from the base class; until it is true nothing is fetched.
        // Later calls are cheap for initVillage, which returns once the pager has an adapter, but
        // they fetch the joined village again every time.
        if (!isLoadDataCompleted) {
            return;
        }
        initVillage();
        getJoinedVillage();
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_village;
    }

    @Override
    public void initClick() {

        img_change_village.setOnClickListener(new DoubleClickListener() {
            @Override
            public void clickCallback() {
                changeAct(null, MyJoinVillageActivity.class);
            }
        });

        img_zxing.setOnClickListener(new DoubleClickListener() {
            @Override
            public void clickCallback() {
                changeAct(null, HomeZxingActivity.class);
            }
        });

        img_old_change_new.setOnClickListener(new DoubleClickListener() {
            @Override
            public void clickCallback() {
                ToastUtils.showShort("敬请期待");
            }
        });

        rl_change_new.setOnClickListener(new DoubleClickListener() {
            @Override
            public void clickCallback() {
                ToastUtils.showShort("敬请期待");
            }
        });

        ll_address.setOnClickListener(new DoubleClickListener() {
            @Override
            public void clickCallback() {
                changeAct(null, MyJoinAddressActivity.class);
            }
        });

        rl_user_notify.setOnClickListener(new DoubleClickListener() {
            @Override
            public void clickCallback() {
                Apputils.changeAct(getActivity(), ActivityNotifyActivity.class);
            }
        });

        rl_get_grabge.setOnClickListener(new DoubleClickListener() {
            @Override
            public void clickCallback() {
                // This tap does not pass through judgeHasAuth, so when no village is joined the
                // activity receives the empty string from getCurrentVillageId.
                Bundle bundle = new Bundle();
                bundle.putString("villageId", getCurrentVillageId());
                changeAct(bundle, RecoverGrabgeActivity.class);
            }
        });

        ll_home_help.setOnClickListener(new DoubleClickListener() {
            @Override
            public void clickCallback() {
                Apputils.changeAct(getActivity(), UserHomeServiceActivity.class);
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregistered in onDestroy rather than when the view is destroyed, which pairs with the
        // register call in initViews for the fragment's whole life.
        EventBus.getDefault().unregister(this);
    }

    /*首页服务点击项*/
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onFunctionClickEvent(FunctionClickBean funClickBean) {
        // A null bean or an empty function name is ignored. Every other name is handed to
        // clickItemFunction, which applies the membership gate.
        if (funClickBean == null || Apputils.isEmpty(funClickBean.functionString)) {
            return;
        }
        clickItemFunction(funClickBean.functionString);

    }


    /*判断用户是否已经加入了小区，并进行后续相关业务请求*/
    private void getJoinedVillage() {

        // Every request in this class is tagged with the fragment, so OkGo can cancel them as a
        // group by tag.
        GetRequest request = OkGo.get(HttpAddress.HAS_JOINED_VILLAGE).tag(this);

        request.execute(new DialogCallback<ResponseDataModel<List<GetJoinedVillageBean>>>(getActivity()) {
            @Override
            public void onSuccess(Response<ResponseDataModel<List<GetJoinedVillageBean>>> response) {
                // Stopped first, so the refresh spinner ends even when the API returns an error
                // code and the method returns early.
                stopRefresh();
                if (response.body() == null || response.body().errno != 0) {
                    Apputils.toastApiError(response.body().errmsg);
                    return;
                }
                // When the user has joined several villages, only the first entry in the list is
                // used.
                if (response.body().data != null && response.body().data.size() != 0) {//加入了小区
                    hasJoinVillage = true;
                    dataBean = response.body().data.get(0);
                    tv_village_name.setText(dataBean.villageName);
                    rl_identity.setVisibility(View.VISIBLE);
                    tv_identity.setText(dataBean.role.label);
                    // Any role label other than the exact literal "游客" counts as verified, so a
                    // label with different text or spacing is treated as verified too.
                    hasVillageAuth = !dataBean.role.label.equals("游客");//是否有实名
                    // For example, role code 0 with status code 1 gives false, and the user is not
                    // blocked by the host-review popup.
                    isHostAuthing = (dataBean.role.code == 0 && dataBean.status.code == 0);//是否有房主审核中
                    // The three follow-up requests run in parallel and finish in any order, so a
                    // function tap may arrive before permissBean or propertyManagerBean has been
                    // filled.
                    getHomeActivity(false, String.valueOf(dataBean.villageId));
                    getVillageNotify(dataBean.villageId);//获取公告
                    getVillageInfo(dataBean.villageId);//检查物业权限
                } else {//未加入小区
                    // Only the join, dataBean and real-name state is reset. permissBean and
                    // propertyManagerBean keep whatever an earlier fetch stored. isHostAuthing is
                    // left as it was, but judgeHasAuth never reaches it while hasJoinVillage is
                    // false.
                    hasJoinVillage = false;
                    dataBean = null;
                    hasVillageAuth = false;
                    rl_identity.setVisibility(View.GONE);
                    tv_village_name.setText("暂未加入小区");
                    rl_notify.setVisibility(View.GONE);
                    getHomeActivity(true, null);//获取首页活动

                }


            }

            @Override
            public void onError(Response<ResponseDataModel<List<GetJoinedVillageBean>>> response) {
                // Network or parse failure: a generic error toast is shown and the spinner is
                // stopped, and the previous flags and dataBean are kept.
                Apputils.toastApiError(null);
                stopRefresh();
            }
        });
    }

    /*首页活动信息*/
    private void getHomeActivity(boolean noVillage, String vilageId) {
        // When no village is joined, villageId is sent as an empty string, so the server returns
        // ads that are not tied to any village.
        GetRequest request = OkGo.get(HttpAddress.HOME_ACTIVITY)
                .tag(this)
                .params("villageId", noVillage ? "" : vilageId);

        request.execute(new JsonCallback<ResponseDataModel<AllActivityBean>>() {
            @Override
            public void onSuccess(Response<ResponseDataModel<AllActivityBean>> response) {
                if (response.body() == null || response.body().errno != 0) {
                    Apputils.toastApiError(response.body().errmsg);
                    return;
                }
                // initBanner handles null data and a null ads list itself; initActivity is called
                // after it and iterates data.ads directly.
                initBanner(response.body().data);
                initActivity(response.body().data);
            }

            @Override
            public void onError(Response<ResponseDataModel<AllActivityBean>> response) {
                Apputils.toastApiError(null);
            }
        });
    }

    /*获取当前小区小区民警信息*/
    private void getPoliceInfo(int vilageId) {
        // The village id is sent both in the path and as the id parameter. The same details
        // endpoint as getVillageInfo is requested again on every police tap, and only the first
        // police entry is shown.
        GetRequest<ResponseDataModel<VillageDetailsBean>> request = OkGo.<ResponseDataModel<VillageDetailsBean>>get(HttpAddress.VILLIAGE_DETAILS + vilageId)
                .tag(this)
                .params("id", vilageId);
        request.execute(new JsonCallback<ResponseDataModel<VillageDetailsBean>>() {
            @Override
            public void onSuccess(Response<ResponseDataModel<VillageDetailsBean>> response) {
                if (response.body() == null || response.body().errno != 0) {
                    ToastUtils.showShort(response.body().errmsg);
                    return;
                }
                // data.options is read without a null check; only a null or empty police list
                // leads to the "not set" toast.
                if (response.body().data.options.polices == null || response.body().data.options.polices.size() <= 0) {
                    ToastUtils.showShort("小区暂未设置小区民警信息");
                    return;
                }
                showPolicePop(response.body().data.options.polices.get(0));
            }

            @Override
            public void onError(Response<ResponseDataModel<VillageDetailsBean>> response) {
                Apputils.toastApiError(null);
            }
        });

    }

    /*小区公告获取*/
    private void getVillageNotify(int villageId) {
        // Only the first page is requested, with PAGE_SIZE_SMALL rows, so the marquee shows at
        // most that many notices.
        GetRequest<ResponseDataModel<NotifyDataBean>> requestNotify = OkGo.<ResponseDataModel<NotifyDataBean>>get(HttpAddress.NOTIFY_LIST)
                .tag(this)
                .params("pageNum", 1)
                .params("pageSize", Apputils.PAGE_SIZE_SMALL)
                .params("villageId", villageId);
        requestNotify.execute(new DialogCallback<ResponseDataModel<NotifyDataBean>>(getActivity()) {
            @Override
            public void onSuccess(Response<ResponseDataModel<NotifyDataBean>> response) {
                if (response.body() == null || response.body().errno != 0) {
                    Apputils.toastApiError(response.body().errmsg);
                    return;
                }
                initMarquee(response.body().data.rows);
            }

            @Override
            public void onError(Response<ResponseDataModel<NotifyDataBean>> response) {
                Apputils.toastApiError(null);
            }
        });


    }

    /*获取当前小区功能权限及物业管理员信息*/
    private void getVillageInfo(int vilageId) {

        GetRequest<ResponseDataModel<VillageDetailsBean>> request = OkGo.<ResponseDataModel<VillageDetailsBean>>get(HttpAddress.VILLIAGE_DETAILS + vilageId)
                .tag(this)
                .params("id", vilageId);
        request.execute(new JsonCallback<ResponseDataModel<VillageDetailsBean>>() {
            @Override
            public void onSuccess(Response<ResponseDataModel<VillageDetailsBean>> response) {
                if (response.body() == null || response.body().errno != 0) {
                    ToastUtils.showShort(response.body().errmsg);
                    return;
                }
                // When options is null, permissBean and propertyManagerBean keep their earlier
                // values, which are null on the first load.
                if (response.body().data.options != null) {
                    permissBean = response.body().data.options.switcher;
                    propertyManagerBean = response.body().data.propertyManager;
                    if (permissBean == null) {
                        permissBean = new VillageDetailsBean.OptionsBean.SwitcherBean();
                    }
                }

            }

            @Override
            public void onError(Response<ResponseDataModel<VillageDetailsBean>> response) {
                Apputils.toastApiError(null);
            }
        });

    }


    /**
     * Only ads with position code 1 and picture type 1 go into the banner. For example, with three
     * ads of which one has picture type 0, two are shown here, and the third is left for
     * initActivity to show as a popup.
     */
    private void initBanner(AllActivityBean data) {
        if (data == null || data.ads == null || data.ads.size() == 0) {
            banner.setVisibility(View.GONE);
            return;
        }

        // Hidden before filtering, so the banner stays hidden when ads exist but none of them
        // match.
        banner.setVisibility(View.GONE);
        List<AllActivityBean.AdsBean> datas = new ArrayList<>();
        for (int i = 0; i < data.ads.size(); i++) {
            if (data.ads.get(i).position.code == 1 && data.ads.get(i).picType.code == 1) {
                datas.add(data.ads.get(i));
            }
        }

        if (datas.size() > 0) {
            banner.setVisibility(View.VISIBLE);
            // The rotation delay is 3000, which BannerView receives as its delay time.
            banner.delayTime(3000)
                    .build(datas);
        }

    }

    /**
     * Popups are shown for ads with position code 1 and picture type 0. The ad id is put into
     * MainActivity.activityMapHasShow before the dialog is shown, so each id pops up only while
     * the map does not yet hold it. Several matching ads each open their own dialog under the same
     * tag.
     */
    private void initActivity(AllActivityBean data) {
        for (int i = 0; i < data.ads.size(); i++) {
            if (data.ads.get(i).position.code == 1 && data.ads.get(i).picType.code == 0
                    && !MainActivity.activityMapHasShow.containsKey(data.ads.get(i).id)) {
                MainActivity.activityMapHasShow.put(data.ads.get(i).id, data.ads.get(i).name);
                NewUserAwardPop popNew = new NewUserAwardPop();
                popNew.setDate(data.ads.get(i));
                popNew.show(getFragmentManager(), "homeactivity");
            }
        }
    }

    private void initMarquee(List<NotifyDataBean.RowsBean> listNotifyData) {
        if (listNotifyData == null || listNotifyData.size() == 0) {
            rl_notify.setVisibility(View.GONE);
            return;
        }

        List<NotifyMarqueeBean> list = new ArrayList<>();

        for (int i = 0; i < listNotifyData.size(); i++) {
            // Built one-to-one and in the same order as listNotifyData, so the click handler can
            // use mPosition to index both lists.
            list.add(new NotifyMarqueeBean(listNotifyData.get(i).id, listNotifyData.get(i).title,
                    listNotifyData.get(i).type.code, listNotifyData.get(i).link));
        }

        if (list.size() == 0) {
            rl_notify.setVisibility(View.GONE);
        } else {
            rl_notify.setVisibility(View.VISIBLE);

            NotifyMarqueeView mMarqueeFactory = new NotifyMarqueeView(getActivity());
            mMarqueeFactory.setData(list);
            marquee.setMarqueeFactory(mMarqueeFactory);
            marquee.startFlipping();
            marquee.setOnItemClickListener(new OnItemClickListener() {
                @Override
                public void onItemClickListener(View mView, Object mData, int mPosition) {
                    // Notice details are gated the same way as function taps; the label passed
                    // here appears only in the not-joined popup.
                    if (!judgeHasAuth("查看通知详情")) {
                        return;
                    }
                    // A notice with a link opens in WebActivity with its title and URL. Otherwise
                    // the type code and the raw row go to NotifyDetailsActivity.
                    if (!Apputils.isEmpty(list.get(mPosition).linkUrl)) {

                        Intent intent = new Intent(getActivity(), WebActivity.class);
                        intent.putExtra("title", list.get(mPosition).title);
                        intent.putExtra("url", list.get(mPosition).linkUrl);
                        getActivity().startActivity(intent);
                    } else {
                        Bundle bundle = new Bundle();
                        bundle.putString("type", list.get(mPosition).typeCode);
                        bundle.putSerializable("notify_bean", (Serializable) listNotifyData.get(mPosition));
                        Apputils.changeAct(bundle, getActivity(), NotifyDetailsActivity.class);
                    }
                }
            });
        }

    }

    /**
     * Runs at most once per pager, because after the adapter is set, later loadData calls return
     * here.
     */
    private void initVillage() {
        if (vp_function.getAdapter() != null) {
            return;
        }


        paramsNormal = new LinearLayout.LayoutParams(DensityUtil.dip2px(getContext(), 4), DensityUtil.dip2px(getContext(), 4));
        paramsSelect = new LinearLayout.LayoutParams(DensityUtil.dip2px(getContext(), 14), DensityUtil.dip2px(getContext(), 4));
        paramsNormal.leftMargin = DensityUtil.dip2px(getContext(), 4);
        paramsSelect.leftMargin = DensityUtil.dip2px(getContext(), 4);

        List<Fragment> list = new ArrayList<>();


        // All function names are passed as one comma-separated string to a single
        // HomeFunctionFragment, so the pager has exactly one page.
        String allFunction = "小区通知,物业报修,小区建议,投诉举报,客人到访,呼叫保安,小区民警,失物招领";

        list.add(HomeFunctionFragment.newInstance(allFunction));


        // Equals 1 here, so one dot is created, and the dot row is hidden below.
        int itemNum = list.size();

        //根据加载的数据动态创建指示点
        for (int i = 0; i < itemNum; i++) {
            RoundImageView imageView = new RoundImageView(getContext());
            // The first dot gets a 4 dp corner radius and the others 6 dp, the same rule
            // onPageSelected applies to selected and unselected dots.
            imageView.setRoundPx(DensityUtil.dip2px(context, i == 0 ? 4 : 6));
            imageView.setImageResource(unSelcetRes);
            imageView.setLayoutParams(paramsNormal);
            imageView.setEnabled(false);
            //把动态创建的imageView添加到layout里面
            layout_points_group.addView(imageView);
        }

        //默认进来选中第一个点
        ((RoundImageView) layout_points_group.getChildAt(0)).setImageResource(selectRes);
        ((RoundImageView) layout_points_group.getChildAt(0)).setLayoutParams(paramsSelect);


        layout_points_group.setVisibility(View.GONE);
        vp_function.setVisibility(View.VISIBLE);
        MyFragmentPagerAdapter pagerAdapter = new MyFragmentPagerAdapter(getChildFragmentManager(), list);
        // With the limit equal to the page count, every page stays alive as the user swipes.
        vp_function.setOffscreenPageLimit(itemNum);
        vp_function.setAdapter(pagerAdapter);
        vp_function.addOnPageChangeListener(
                new ViewPager.OnPageChangeListener() {
                    @Override
                    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                    }

                    @Override
                    public void onPageSelected(int position) {
                        //获取当前被选中的item位置，
                        final int selectItemPosition = position % itemNum;

                        //把当前位置的点设置为选中样式，其它的设置为未选中样式
                        for (int i = 0; i < layout_points_group.getChildCount(); i++) {
                            ((RoundImageView) (layout_points_group.getChildAt(i))).setImageResource(unSelcetRes);
                            ((RoundImageView) (layout_points_group.getChildAt(i))).setLayoutParams(paramsNormal);
                            ((RoundImageView) (layout_points_group.getChildAt(i))).setRoundPx(DensityUtil.dip2px(context, 6));
                        }

                        ((RoundImageView) (layout_points_group.getChildAt(selectItemPosition))).setImageResource(selectRes);
                        ((RoundImageView) (layout_points_group.getChildAt(selectItemPosition))).setLayoutParams(paramsSelect);
                        ((RoundImageView) (layout_points_group.getChildAt(selectItemPosition))).setRoundPx(DensityUtil.dip2px(context, 4));

                    }

                    @Override
                    public void onPageScrollStateChanged(int state) {
                    }
                });
    }

    private void showPolicePop(VillageDetailsBean.OptionsBean.PolicesBean policesBean) {
        villagePolicePop = new VillagePolicePop(getActivity());
        // The returned window is kept so dismissPop can close the police popup.
        popVillagePolice = villagePolicePop.showPop(policesBean);
    }


    /**
     * Returns an empty string when no village is loaded or the id is 0; otherwise the decimal id,
     * so villageId 1024 gives "1024". Because it is static, it reads whichever instance's fetch
     * set dataBean last.
     */
    public static String getCurrentVillageId() {
        if (dataBean == null || dataBean.villageId == 0) {
            return "";
        } else {
            return String.valueOf(dataBean.villageId);
        }
    }

    public static VillageFragment newInstance() {
        VillageFragment fragment = new VillageFragment();

        return fragment;
    }

    private void initRefresh() {
        refresh.setColorSchemeResources(R.color.color_8cc63f);
        //下拉刷新设置监听
        refresh.setOnRefreshListener(() -> {
            if (mIsRefreshing) return;
            mIsRefreshing = true;
            getJoinedVillage();

        });
    }

    private void stopRefresh() {
        mIsRefreshing = false;
        // The null check on refresh allows the method to be called safely from a response that
        // arrives after the view was torn down.
        if (refresh != null && refresh.isRefreshing()) {
            refresh.setRefreshing(false);
        }
    }


    /*跳转功能信息点击*/
    private void clickItemFunction(String function) {
        // Any exception thrown in the block below is caught and ignored, so a tap made before
        // dataBean or permissBean is available does nothing.
        if (!judgeHasAuth(function)) {
            return;
        }
        try {
            if (function.equals("小区民警")) {
                // Police info is fetched only when the village's police switch is on; otherwise a
                // "not enabled" popup shows instead.
                if (permissBean.police) {
                    getPoliceInfo(dataBean.villageId);
                } else {
                    knowContentPop = new KnowContentPop(getActivity());
                    popKnowContent = knowContentPop.showPop("您所在小区暂未开通\n“小区民警”功能。");
                }
            } else {
                // goVillageFunction returns a non-empty name when the function is switched off for
                // this village, and that name is put into the "not enabled" message. An empty
                // result means it handled the tap itself.
                String newString = Apputils.goVillageFunction(getActivity(), function, true, dataBean.villageId, dataBean.roomNo,
                        dataBean.villageName, permissBean);

                if (!Apputils.isEmpty(newString)) {
                    knowContentPop = new KnowContentPop(getActivity());
                    popKnowContent = knowContentPop.showPop("您所在小区暂未开通\n“" + newString + "”功能。");
                }

            }
        } catch (Exception ex) {

        }

    }

    /*判断当前用户是否有权限进入功能，或有权限弹出提示信息*/
    private boolean judgeHasAuth(String type) {
        // The checks run in a fixed order: joined, then real-name verified, then host review
        // pending. The first one that fails shows its own popup and returns false, so at most one
        // popup opens per call.
        if (!hasJoinVillage) {
            noJoinVillagePop = new NoJoinVillagePop(getActivity());
            popNoJoinVillage = noJoinVillagePop.showPop(type, () -> changeAct(null, JoinVillageActivity.class));
            return false;
        }
        if (!hasVillageAuth) {
            noAuthVillagePop = new NoAuthVillagePop(getActivity());
            popNoAuthVillage = noAuthVillagePop.showPop(() -> {
                Bundle bundle = new Bundle();
                // dataBean is non-null here, because hasJoinVillage is set true only in the same
                // branch that assigns dataBean.
                bundle.putString("villageId", String.valueOf(dataBean.villageId));
                changeAct(bundle, BindVillageIdentidyActivity.class);
            });
            return false;
        }
        if (isHostAuthing) {
            hostAuthingPop = new HostAuthingPop(getActivity());
            popHostAuthing = hostAuthingPop.showPop(() -> {
                //弹框，选择 线上信息审核和联系物业
                showLineType();
            });
            return false;
        }

        return true;
    }

    /**
     * Both choices need propertyManagerBean from getVillageInfo. The phone choice checks for a
     * mobile number and the chat choice checks for an id, and either one falls back to a
     * network-error toast.
     */
    private void showLineType() {
        showLineTypePop = new ShowLineTypePop(getActivity());
        popShowLineType = showLineTypePop.showPop(new ShowLineTypePop.ClickCallback() {
            @Override
            public void phone() {
                if (propertyManagerBean == null || Apputils.isEmpty(propertyManagerBean.mobile)) {
                    ToastUtils.showShort("网络异常，暂未查询到小区管理员信息");
                    return;
                }
                Apputils.callPhone(getActivity(), propertyManagerBean.mobile);
            }

            @Override
            public void chat() {
                if (propertyManagerBean == null || Apputils.isEmpty(propertyManagerBean.id)) {
                    ToastUtils.showShort("网络异常，暂未查询到小区管理员信息");
                    return;
                }
                Apputils.startChat(propertyManagerBean.id);
            }
        });
    }

    /**
     * Closes at most one popup per call and returns true if it did, or false if none was showing.
     * The line-type popup is checked first because the host-review popup opens it, so the one
     * opened last closes first. Both references of the closed pair are cleared so a later check
     * will not find it again.
     */
    public boolean dismissPop() {

        if (showLineTypePop != null && popShowLineType != null && popShowLineType.isShowing()) {
            showLineTypePop.dismissPop();
            popShowLineType = null;
            showLineTypePop = null;
            return true;
        }
        if (noJoinVillagePop != null && popNoJoinVillage != null && popNoJoinVillage.isShowing()) {
            noJoinVillagePop.dismissPop();
            popNoJoinVillage = null;
            noJoinVillagePop = null;
            return true;
        }


        if (noAuthVillagePop != null && popNoAuthVillage != null && popNoAuthVillage.isShowing()) {
            noAuthVillagePop.dismissPop();
            popNoAuthVillage = null;
            noAuthVillagePop = null;
            return true;
        }

        if (hostAuthingPop != null && popHostAuthing != null && popHostAuthing.isShowing()) {
            hostAuthingPop.dismissPop();
            popHostAuthing = null;
            hostAuthingPop = null;
            return true;
        }

        if (villagePolicePop != null && popVillagePolice != null && popVillagePolice.isShowing()) {
            villagePolicePop.dismissPop();
            popVillagePolice = null;
            villagePolicePop = null;
            return true;
        }

        if (knowContentPop != null && popKnowContent != null && popKnowContent.isShowing()) {
            knowContentPop.dismissPop();
            popKnowContent = null;
            knowContentPop = null;
            return true;
        }

        return false;
    }
}
