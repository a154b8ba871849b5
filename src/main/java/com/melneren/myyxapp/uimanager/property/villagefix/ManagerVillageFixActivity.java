/*
 * Shows one village's repair requests as a paged list, which the user can filter, contact the
 * requester from, browse images in, and mark as resolved. initView reads villageId from the intent
 * and loads page 1. Pull-to-refresh and filter changes reload from page 1, while load-more moves
 * pageNum forward and moves it back if the request fails. The list adapter is built once, on the
 * first successful response. Its callbacks send row actions to showLineType, PictureBrowsing and
 * finishFixOrder. onKeyDown uses the popup and browser fields so that a back press closes
 * whichever overlay is open.
 */
package com.melneren.myyxapp.uimanager.property.villagefix;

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
import com.melneren.myyxapp.adapter.ManagerVillagerFixAdapter;
import com.melneren.myyxapp.base.BaseTitleActivity;
import com.melneren.myyxapp.config.GetApiJsonUtils;
import com.melneren.myyxapp.config.HttpAddress;
import com.melneren.myyxapp.entity.BaseBean;
import com.melneren.myyxapp.entity.VillageFixBean;
import com.melneren.myyxapp.http.ResponseDataModel;
import com.melneren.myyxapp.http.callback.DialogCallback;
import com.melneren.myyxapp.http.callback.JsonCallback;
import com.melneren.myyxapp.listener.DoubleClickListener;
import com.melneren.myyxapp.utils.Apputils;
import com.melneren.myyxapp.utils.ToastUtils;
import com.melneren.myyxapp.view.pop.ScreenVillageFixPop;
import com.melneren.myyxapp.view.pop.ShowLineTypePop;
import com.melneren.myyxapp.view.showpic.PictureBean;
import com.melneren.myyxapp.view.showpic.PictureBrowsing;

import java.util.ArrayList;
import java.util.List;

/**
 * 功能描述： 小区报修管理
 */
public class ManagerVillageFixActivity extends BaseTitleActivity {

    private LinearLayout ll_screen;
    private PullToRefreshLayout refresh;
    private RecyclerView rv_villager_fix;
    private ManagerVillagerFixAdapter managerVillagerFixAdapter;
    private ScreenVillageFixPop screenVillageFixPop;
    private ShowLineTypePop showLineTypePop;
    private PopupWindow popScreenVillageFix;
    private PopupWindow popShowLineType;
    /**
     * Read from the intent in initView and sent with both the list request and the resolve
     * request.
     */
    private String villageId = "";
    private LinearLayout ll_null_layout;
    /**
     * Page index starting at 1. Refresh sets it to 1 and load-more increments it before the
     * request. A failed load-more decrements it, so after page 2 a failed attempt at 3 returns it
     * to 2 and the next load-more asks for page 3 again.
     */
    private int pageNum = 1;
    /**
     * Held so that onKeyDown can dismiss the image browser and clear it.
     */
    private PictureBrowsing pictureBrowsing;
    @Override
    protected boolean useBlackTitleBarColor() {
        return true;
    }
    /**
     * Current filter choices, empty at start; showScreenFixPop passes them back into the filter
     * popup so it reopens with the current choices.
     */
    private String type = "";
    private String typeUser = "";
    private String status = "";
    @Override
    protected void initView() {
        villageId = getIntent().getStringExtra("villageId");
        ll_screen = findViewById(R.id.ll_screen);
        ll_screen.setVisibility(View.VISIBLE);
        refresh =  findViewById(R.id.refresh);
        rv_villager_fix =  findViewById(R.id.rv_villager_fix);
        rv_villager_fix.setLayoutManager(new LinearLayoutManager(activity));
        ll_null_layout =  findViewById(R.id.ll_null_layout);
        initRefresh();
        getVillageFixData(true);
    }

    @Override
    protected void click() {

        ll_screen.setOnClickListener(new DoubleClickListener() {
            @Override
            public void clickCallback() {
                showScreenFixPop();
            }
        });
    }
    /**
     * Back press closes at most one overlay, checked in the order filter popup, contact popup,
     * image browser, and nulls its fields so later checks see it closed. Returning true consumes
     * the key; otherwise the default back handling runs.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            if(screenVillageFixPop != null && popScreenVillageFix != null && popScreenVillageFix.isShowing()) {
                screenVillageFixPop.dismissPop();
                popScreenVillageFix = null;
                screenVillageFixPop = null;
                return true;
            }else  if(showLineTypePop != null && popShowLineType != null && popShowLineType.isShowing()) {
                showLineTypePop.dismissPop();
                popShowLineType = null;
                showLineTypePop = null;
                return true;
            }else  if(pictureBrowsing != null && pictureBrowsing.isShowing()) {
                pictureBrowsing.dismiss();
                pictureBrowsing = null;
                return true;
            }else {
                return super.onKeyDown(keyCode, event);
            }
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    private void initRefresh() {
        refresh.setCanLoadMore(true);
        refresh.setRefreshListener(new BaseRefreshListener() {
            @Override
            public void refresh() {
                getVillageFixData(true);
            }

            @Override
            public void loadMore() {
                // Incremented before the request because getVillageFixData(false) reads pageNum as
                // the page to fetch.
                pageNum++;
                getVillageFixData(false);
            }
        });
    }

    private void showScreenFixPop() {
        // A new popup is created on each tap and stored so that onKeyDown can close it.
        screenVillageFixPop = new ScreenVillageFixPop(this);
        popScreenVillageFix = screenVillageFixPop.showPop(this.type, this.typeUser, this.status,new ScreenVillageFixPop.ClickCallback() {
            @Override
            public void screenData(String type, String type_user, String status) {
                ManagerVillageFixActivity.this.type = type;
                ManagerVillageFixActivity.this.typeUser = type_user;
                ManagerVillageFixActivity.this.status = status;
                getVillageFixData(true);
            }
        });
    }

    /**
     * phone and userId come from the adapter's line callback for the tapped row.
     */
    private void showLineType(final String phone, final String userId) {
        showLineTypePop = new ShowLineTypePop(this);
        popShowLineType = showLineTypePop.showPop(new ShowLineTypePop.ClickCallback() {
            @Override
            public void phone() {
                Apputils.callPhone(ManagerVillageFixActivity.this,phone);
            }

            @Override
            public void chat() {
                Apputils.startChat(userId);
            }
        });
    }

    @Override
    protected int getViewId() {
        return R.layout.activity_manager_village_fix;
    }
    /**
     * isrefresh true fetches page 1, and false fetches the current pageNum. The flag is also
     * passed to the adapter's refreshData and decides whether a failure rolls pageNum back.
     */
    private void getVillageFixData(final boolean isrefresh) {
        if(isrefresh) {
            pageNum = 1;
        }
        OkGo.<ResponseDataModel<VillageFixBean>>get(HttpAddress.FIX_MANAGE_LIST )//
                .tag(this)//
                .params("pageNum", pageNum)
                .params("pageSize", Apputils.PAGE_SIZE)
                .params("status", status)
                .params("type", type)
                .params("villageId", villageId)
                .execute(new DialogCallback<ResponseDataModel<VillageFixBean>>(activity) {

                    @Override
                    public void onSuccess(Response<ResponseDataModel<VillageFixBean>> response) {
                        // Both indicators are finished because either gesture may have started
                        // this request.
                        refresh.finishRefresh();
                        refresh.finishLoadMore();
                        if (response.body() != null && response.body().errno == 0) {
                            // Created once with an empty list, which is filled by refreshData
                            // below; later responses reuse this adapter and its callbacks.
                            if(managerVillagerFixAdapter == null) {
                                 managerVillagerFixAdapter = new ManagerVillagerFixAdapter(ManagerVillageFixActivity.this.activity,new ArrayList<>());
                                managerVillagerFixAdapter.setClickCallback(new ManagerVillagerFixAdapter.ClickCallback() {
                                    @Override
                                    public void line(String phone, String userId) {
                                        showLineType(phone,userId);
                                    }

                                    @Override
                                    public void lookAllImg(int position, List<String> imgUrl) {
                                        // Each URL is wrapped in a PictureBean, and the browser
                                        // opens at the tapped position.
                                        List<PictureBean> pictureBeans = new ArrayList<>();
                                        for(int i = 0;i < imgUrl.size();i++) {
                                            pictureBeans.add(new PictureBean(imgUrl.get(i)));
                                        }
                                        pictureBrowsing = new PictureBrowsing(ManagerVillageFixActivity.this,getWindow().getDecorView(), pictureBeans, position);
                                        pictureBrowsing.show();
                                    }

                                    @Override
                                    public void finishFix(String id, int position) {
                                        finishFixOrder(id,position);
                                    }
                                });
                                rv_villager_fix.setAdapter(managerVillagerFixAdapter);
                            }
                            managerVillagerFixAdapter.refreshData(response.body().data.rows,isrefresh);
                            // The list and the empty layout swap according to the adapter's item
                            // count after the update, so a refresh that leaves zero items shows
                            // ll_null_layout.
                            refresh.setVisibility(managerVillagerFixAdapter.getItemCount() > 0 ? View.VISIBLE :View.GONE);
                            ll_null_layout.setVisibility(managerVillagerFixAdapter.getItemCount() > 0 ? View.GONE :View.VISIBLE);
                        } else {
                            // Only load-more advanced pageNum; a refresh already set it to 1.
                            if (!isrefresh) {
                                pageNum--;
                            }
                            // errmsg is passed when a body exists; otherwise null is passed.
                            Apputils.toastApiError(response.body() != null ? response.body().errmsg : null);
                        }
                    }

                    @Override
                    public void onError(Response<ResponseDataModel<VillageFixBean>> response) {
                        refresh.finishRefresh();
                        refresh.finishLoadMore();
                        if (!isrefresh) {
                            pageNum--;
                        }
                        Apputils.toastApiError(null);
                    }
                });
    }

    /**
     * Sends a PUT to FINISH_FIX + id + "/resolve" with id and villageId as query parameters and a
     * JSON body from DealVillageFixBean("", "4"). On success only the row at itemPosition is
     * updated through refreshHasDeal, with no list reload.
     */
    private void finishFixOrder(String id,final int itemPosition) {
        OkGo.<ResponseDataModel<BaseBean>>put(HttpAddress.FINISH_FIX + id + "/resolve" )//
                .tag(this)//
                .isSpliceUrl(true)
                .params("id", id)
                .params("villageId", villageId)
                .upJson(GetApiJsonUtils.DealVillageFixBean("","4"))
                .execute(new JsonCallback<ResponseDataModel<BaseBean>>() {

                    @Override
                    public void onSuccess(Response<ResponseDataModel<BaseBean>> response) {
                        if (response.body() != null && response.body().errno == 0) {
                             ToastUtils.showShort("报修已处理");
                             // Guarded because the adapter exists only after a list response has
                             // succeeded.
                             if(managerVillagerFixAdapter != null) {
                                 managerVillagerFixAdapter.refreshHasDeal(itemPosition);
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
    @Override
    protected String setTitle() {
        return "物业报修";
    }
}
