/*
 * Lists one village's sub-administrator accounts in a paged pull-to-refresh list and lets the user
 * add, edit or delete them. Every onResume reloads page 1, so changes made on the add and setting
 * screens show up once they close. Pull-down also reloads page 1, while pull-up raises pageNum
 * before fetching the next page. The adapter is built on the first successful response. Editing
 * hands data over through the static fields villageId and clickData, which
 * VillageCodeSettingActivity reads. Deleting opens a confirmation popup whose callback sends a
 * DELETE request and removes the row locally.
 */
package com.melneren.myyxapp.uimanager.property.managerlogincode;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.jwenfeng.library.pulltorefresh.BaseRefreshListener;
import com.jwenfeng.library.pulltorefresh.PullToRefreshLayout;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;
import com.melneren.myyxapp.R;
import com.melneren.myyxapp.adapter.VillagerCodeManagerAdapter;
import com.melneren.myyxapp.base.BaseTitleActivity;
import com.melneren.myyxapp.config.HttpAddress;
import com.melneren.myyxapp.entity.BaseBean;
import com.melneren.myyxapp.entity.SonCodeListBean;
import com.melneren.myyxapp.http.ResponseDataModel;
import com.melneren.myyxapp.http.callback.DialogCallback;
import com.melneren.myyxapp.http.callback.JsonCallback;
import com.melneren.myyxapp.listener.DoubleClickListener;
import com.melneren.myyxapp.utils.Apputils;
import com.melneren.myyxapp.utils.DensityUtil;
import com.melneren.myyxapp.utils.ToastUtils;
import com.melneren.myyxapp.utils.rv.RvItemHeight;
import com.melneren.myyxapp.view.DelectVillageCodeManagerPop;

import java.util.ArrayList;

public class VillageCodeManagerActivity extends BaseTitleActivity {

    private RecyclerView rv;
    private PullToRefreshLayout refresh;
    private VillagerCodeManagerAdapter villagerCodeManagerAdapter;
    /**
     * Raised by loadMore before each next-page request and lowered again if that request fails, so
     * the following pull retries the same page.
     */
    private int pageNum = 1;//默认为1
    /**
     * The popup helper and the window it returned are both kept so the back key can tell whether
     * the delete popup is open and close it.
     */
    private DelectVillageCodeManagerPop delectVillageCodeManagerPop;
    private PopupWindow popDelectVillageCodeManager;
    private TextView tv_add;
    private LinearLayout ll_null_layout;

    //小区id
    public static String villageId = "";
    //小区名字
    public static String name = "";
    //点击的item， 编辑用
    public static SonCodeListBean.RowsBean clickData;



    @Override
    protected void initView() {
        // Overwrites the static villageId, which the delete request and VillageCodeSettingActivity
        // both read.
        villageId= getIntent().getStringExtra("villageId");
        refresh = findViewById(R.id.refresh);
        ll_null_layout = findViewById(R.id.ll_null_layout);
        tv_add = findViewById(R.id.tv_add);
        rv = findViewById(R.id.rv);
        rv.setLayoutManager(new LinearLayoutManager(this));
        rv.addItemDecoration(new RvItemHeight(0, 0, 0, DensityUtil.dip2px(this, 12)));
        initRefresh();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on first display and on every return from another screen; no other code starts the
        // initial load.
        getVillageCodeData(true);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        //点击手机自带返回键
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            // While the delete popup is showing, back closes it, clears both references and
            // returns true so the activity stays open; otherwise default back handling applies.
            if (delectVillageCodeManagerPop != null && popDelectVillageCodeManager != null && popDelectVillageCodeManager.isShowing()) {
                delectVillageCodeManagerPop.dismissPop();
                popDelectVillageCodeManager = null;
                delectVillageCodeManagerPop = null;
                return true;
            }
            return super.onKeyDown(keyCode, event);
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    @Override
    protected void click() {
        //添加子管理员
        tv_add.setOnClickListener(new DoubleClickListener() {
            @Override
            public void clickCallback() {
                // The key "villageId" matches the one AddNewVillageCodeActivity reads with
                // getStringExtra.
                Bundle bundle = new Bundle();
                bundle.putString("villageId", villageId);
                changeAct(bundle, AddNewVillageCodeActivity.class);
            }
        });

    }

    /**
     * isRefresh true resets pageNum to 1; the flag is also passed to the adapter's refreshData
     * along with the fetched rows.
     */
    private void getVillageCodeData(boolean isRefresh) {
        if (isRefresh) {
            pageNum = 1;
        }
        OkGo.<ResponseDataModel<SonCodeListBean>>get(HttpAddress.SON_MANAGER_LIST)
                .tag(this)
                .params("pageNum", pageNum)
                .params("pageSize", Apputils.PAGE_SIZE)
                .params("villageId", villageId)
                .execute(new DialogCallback<ResponseDataModel<SonCodeListBean>>(activity) {
                    @Override
                    public void onSuccess(Response<ResponseDataModel<SonCodeListBean>> response) {
                        // Both finish calls run on every response, so the spinner stops whichever
                        // gesture (pull-down or pull-up) started the request.
                        refresh.finishRefresh();
                        refresh.finishLoadMore();
                        if (response.body() != null && response.body().errno == 0) {
                            // The adapter is created once, from an empty list, on the first
                            // success, and its callbacks are registered then; later responses only
                            // feed it rows.
                            if (villagerCodeManagerAdapter == null) {
                                villagerCodeManagerAdapter = new VillagerCodeManagerAdapter(VillageCodeManagerActivity.this, new ArrayList<>());
                                villagerCodeManagerAdapter.setClickCallback(new VillagerCodeManagerAdapter.ClickCallback() {
                                    @Override
                                    public void delect(String id, int position) {
                                        showVillageManagerDelect(id, position);
                                    }

                                    @Override
                                    public void setting(SonCodeListBean.RowsBean bean) {
                                        // clickData must be set before the setting screen starts
                                        // because that screen reads it in initView.
                                        clickData = bean;
                                        changeAct(null, VillageCodeSettingActivity.class);
                                    }
                                });
                                rv.setAdapter(villagerCodeManagerAdapter);
                            }
                            villagerCodeManagerAdapter.refreshData(response.body().data.rows, isRefresh);
                            // An empty adapter hides the list and shows the placeholder; for
                            // example, a village with no sub-accounts gets zero rows on page 1 and
                            // only ll_null_layout is visible.
                            refresh.setVisibility(villagerCodeManagerAdapter.getItemCount() > 0 ? View.VISIBLE : View.GONE);
                            ll_null_layout.setVisibility(villagerCodeManagerAdapter.getItemCount() > 0 ? View.GONE : View.VISIBLE);


                        } else {
                            // Only a failed load-more undoes its increment: a pull-up moves
                            // pageNum from 2 to 3, and a failure puts it back to 2. A failed
                            // refresh leaves it at 1.
                            if (!isRefresh) {
                                pageNum--;
                            }
                            Apputils.toastApiError(response.body() != null ? response.body().errmsg : null);
                        }
                    }

                    @Override
                    public void onError(Response<ResponseDataModel<SonCodeListBean>> response) {
                        refresh.finishRefresh();
                        refresh.finishLoadMore();
                        if (!isRefresh) {
                            pageNum--;
                        }
                        Apputils.toastApiError(null);
                    }
                });
    }

    private void delectSonCode(String id, int position) {
        // The account id is appended to the URL path and is also sent, with villageId, as a query
        // parameter because of isSpliceUrl(true).
        OkGo.<ResponseDataModel<BaseBean>>delete(HttpAddress.DELECT_SON_CODE + id)
                .tag(this)
                .isSpliceUrl(true)
                .params("id", id)
                .params("villageId", villageId)
                .execute(new JsonCallback<ResponseDataModel<BaseBean>>() {
                    @Override
                    public void onSuccess(Response<ResponseDataModel<BaseBean>> response) {
                        if (response.body() != null && response.body().errno == 0) {
                            ToastUtils.showShort("子账号删除成功");
                            // The count returned after removing the row at the position captured
                            // when the popup opened decides, as with getItemCount above, whether
                            // the list or the empty placeholder shows.
                            int data = villagerCodeManagerAdapter.delectItem(position);
                            refresh.setVisibility(data > 0 ? View.VISIBLE : View.GONE);
                            ll_null_layout.setVisibility(data > 0 ? View.GONE : View.VISIBLE);


                        } else {
                            Apputils.toastApiError(response.body() != null ? response.body().errmsg : null);
                        }
                    }

                    @Override
                    public void onError(Response<ResponseDataModel<BaseBean>> response) {
                        Apputils.toastApiError(null);
                    }
                });
    }


    private void initRefresh() {
        // Enables pull-up; without it loadMore is never triggered and only page 1 is shown.
        refresh.setCanLoadMore(true);
        refresh.setRefreshListener(new BaseRefreshListener() {
            @Override
            public void refresh() {
                getVillageCodeData(true);
            }

            @Override
            public void loadMore() {
                // Incremented before the request so the callbacks can roll it back on failure.
                pageNum++;
                getVillageCodeData(false);
            }
        });

    }


    /**
     * 功能：删除pop
     */
    private void showVillageManagerDelect(String id, int position) {
        // A new popup is created each time and stored so onKeyDown can dismiss it; confirming in
        // it runs the delete for the captured id and position.
        delectVillageCodeManagerPop = new DelectVillageCodeManagerPop(this);
        popDelectVillageCodeManager = delectVillageCodeManagerPop.showPop(new DelectVillageCodeManagerPop.ClickCallback() {
            @Override
            public void clickCallback() {
                delectSonCode(id, position);
            }
        });
    }


    @Override
    protected int getViewId() {
        return R.layout.activity_village_code_manager;
    }

    @Override
    protected String setTitle() {
        return "账号管理";
    }

    @Override
    protected boolean useBlackTitleBarColor() {
        return true;
    }
}
