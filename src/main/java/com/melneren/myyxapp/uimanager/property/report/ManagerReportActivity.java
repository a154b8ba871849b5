/*
 * Shows a paged, filterable list of complaint reports for one village and lets a manager mark a
 * report resolved, call or chat with its submitter, and browse its images. initView reads the
 * village id, sets up pull-to-refresh and loads page 1. Refreshes, load-more gestures and filter
 * changes all go through getVillageReportData, which reads the shared pageNum, role, type and
 * status fields as query state. The adapter is built on the first successful load, and its
 * callbacks open the contact popup or the image browser, or send the resolve request. onKeyDown
 * closes whichever of these overlays is open before the back key reaches the base class.
 */
package com.melneren.myyxapp.uimanager.property.report;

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
import com.melneren.myyxapp.adapter.ManagerReportAdapter;
import com.melneren.myyxapp.base.BaseTitleActivity;
import com.melneren.myyxapp.config.GetApiJsonUtils;
import com.melneren.myyxapp.config.HttpAddress;
import com.melneren.myyxapp.entity.BaseBean;
import com.melneren.myyxapp.entity.ManagerReportBean;
import com.melneren.myyxapp.http.ResponseDataModel;
import com.melneren.myyxapp.http.callback.DialogCallback;
import com.melneren.myyxapp.http.callback.JsonCallback;
import com.melneren.myyxapp.listener.DoubleClickListener;
import com.melneren.myyxapp.utils.Apputils;
import com.melneren.myyxapp.utils.ToastUtils;
import com.melneren.myyxapp.view.pop.ScreenReportPop;
import com.melneren.myyxapp.view.pop.ShowLineTypePop;
import com.melneren.myyxapp.view.showpic.PictureBean;
import com.melneren.myyxapp.view.showpic.PictureBrowsing;

import java.util.ArrayList;
import java.util.List;

public class ManagerReportActivity extends BaseTitleActivity {

    private LinearLayout ll_screen;
    private PullToRefreshLayout refresh;
    private RecyclerView rv_report;
    private LinearLayout ll_null_layout;

    /**
     * Replaced in initView by the "villageId" intent extra, which is null if the starting intent
     * lacks it; the value is sent unchanged with both the list and the resolve requests.
     */
    private String villageId = "";
    /**
     * Next page to request: set to 1 on every refresh, raised by load-more before the request and
     * lowered again if that request fails. So after page 3 has loaded, a failed load-more goes 3
     * to 4 and back to 3, and the next swipe asks for page 4 again.
     */
    private int pageNum = 1;
    /**
     * Filter values chosen in ScreenReportPop; all three start empty and are sent as query
     * parameters on every list request, including the first.
     */
    private String role = "";
    private String type = "";
    private String status = "";

    /**
     * Null until the first successful list response, then built once and kept, so its click
     * callbacks are attached only one time.
     */
    private ManagerReportAdapter managerReportAdapter;

    /**
     * Each popup helper is kept with the PopupWindow it returned so onKeyDown can test isShowing
     * and close it; both are nulled together after a back press.
     */
    private ScreenReportPop screenReportPop;
    private PopupWindow popScreenReport;
    private ShowLineTypePop showLineTypePop;
    private PopupWindow popShowLineType;

    private PictureBrowsing pictureBrowsing;

    @Override
    protected int getViewId() {
        return R.layout.activity_manager_report;
    }

    @Override
    protected boolean useBlackTitleBarColor() {
        return true;
    }

    @Override
    protected String setTitle() {
        return "投诉举报";
    }

    @Override
    protected void initView() {
        villageId = getIntent().getStringExtra("villageId");

        ll_screen = findViewById(R.id.ll_screen);
        ll_screen.setVisibility(View.VISIBLE);

        refresh = findViewById(R.id.refresh);

        rv_report = findViewById(R.id.rv_report);
        rv_report.setLayoutManager(new LinearLayoutManager(activity));

        ll_null_layout =findViewById(R.id.ll_null_layout);

        initRefresh();

        getVillageReportData(true);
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

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only a back key-down is handled here. The three checks run in order, and each one that
        // finds its overlay showing closes just that overlay and consumes the event, so stacked
        // overlays need one back press each.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {//点击返回按钮，关闭当前弹框
            if (screenReportPop != null && popScreenReport != null && popScreenReport.isShowing()) {
                screenReportPop.dismissPop();
                popScreenReport = null;
                screenReportPop = null;
                return true;
            }
            if (showLineTypePop != null && popShowLineType != null && popShowLineType.isShowing()) {
                showLineTypePop.dismissPop();
                popShowLineType = null;
                showLineTypePop = null;
                return true;
            }

            if (pictureBrowsing != null && pictureBrowsing.isShowing()) {
                pictureBrowsing.dismiss();
                pictureBrowsing = null;
                return true;
            }
            // With no overlay open, back falls through to the base class.
            return super.onKeyDown(keyCode, event);
        }
        return super.onKeyDown(keyCode, event);
    }

    private void initRefresh() {
        // Enables load-more gestures; each one advances pageNum before fetching, while a pull-down
        // refresh reloads from page 1.
        refresh.setCanLoadMore(true);
        refresh.setRefreshListener(new BaseRefreshListener() {
            @Override
            public void refresh() {
                getVillageReportData(true);
            }

            @Override
            public void loadMore() {
                pageNum++;
                getVillageReportData(false);
            }
        });
    }

    /**
     * 显示筛选弹框
     */
    private void showScreenFixPop() {
        // A new popup is built on every tap, replacing the earlier references; the current type,
        // role and status are passed in so it can start from the active filter.
        screenReportPop = new ScreenReportPop(this);
        popScreenReport = screenReportPop.showPop(type, role, status, new ScreenReportPop.ClickCallback() {
            @Override
            public void screenData(String type, String role, String status) {
                // The fields are updated before the reload because getVillageReportData reads them
                // when it builds the query; isRefresh true makes the filtered results start over
                // at page 1.
                ManagerReportActivity.this.type = type;
                ManagerReportActivity.this.role = role;
                ManagerReportActivity.this.status = status;
                getVillageReportData(true);
            }
        });
    }

    private void showLineType(String phone, String userId, String userName) {
        showLineTypePop = new ShowLineTypePop(this);
        popShowLineType = showLineTypePop.showPop(new ShowLineTypePop.ClickCallback() {
            @Override
            public void phone() {
                Apputils.callPhone(ManagerReportActivity.this, phone);
            }

            @Override
            public void chat() {
                Apputils.startChat(userId);
            }
        });
    }

    /**
     * isRefresh true means start at page 1; false means fetch pageNum as already raised by
     * loadMore.
     */
    private void getVillageReportData(boolean isRefresh) {

        if (isRefresh) {
            pageNum = 1;
        }

        OkGo.<ResponseDataModel<ManagerReportBean>>get(HttpAddress.REPORT_LIST)
                .tag(this)
                .params("pageNum", pageNum)
                .params("pageSize", Apputils.PAGE_SIZE)
                .params("villageId", villageId)
                .params("role", role)
                .params("type", type)
                .params("status", status)
                .execute(new DialogCallback<ResponseDataModel<ManagerReportBean>>(activity) {
                    @Override
                    public void onSuccess(final Response<ResponseDataModel<ManagerReportBean>> response) {
                        // The callback is shared by refresh and load-more, so both indicators are
                        // ended and whichever one is running stops.
                        refresh.finishRefresh();
                        refresh.finishLoadMore();
                        // errno 0 marks success; any other value, or a null body, takes the error
                        // branch, which shows the server's errmsg when there is one.
                        if (response.body() != null && response.body().errno == 0) {
                            if (managerReportAdapter == null) {
                                managerReportAdapter = new ManagerReportAdapter(activity, new ArrayList<>());
                                managerReportAdapter.setClickCallback(new ManagerReportAdapter.ClickCallback() {
                                    @Override
                                    public void line(String phone, String userId, String userName) {//拨打电话或聊天
                                        showLineType(phone, userId, userName);
                                    }

                                    @Override
                                    public void lookAllImg(int position, List<String> list) {

                                        List<PictureBean> newList = new ArrayList<>();
                                        for (int i = 0; i < list.size(); i++) {
                                            newList.add(new PictureBean(list.get(i)));
                                        }
                                        // position is the index of the tapped image, so the viewer
                                        // opens on that image; the URL strings are first wrapped
                                        // into PictureBean objects.
                                        pictureBrowsing = new PictureBrowsing(ManagerReportActivity.this, getWindow().getDecorView(), newList, position);
                                        pictureBrowsing.show();
                                    }

                                    @Override
                                    public void finishReport(String reportId, int position) {//处理事件
                                        finishReportOrder(reportId, position);
                                    }
                                });
                                rv_report.setAdapter(managerReportAdapter);
                            }

                            // The new rows are passed together with isRefresh, so the adapter
                            // receives the same first-page or next-page choice made above.
                            managerReportAdapter.refreshData(response.body().data.rows, isRefresh);

                            // Judged on the adapter's total count, not on this page's rows: with
                            // zero items the list is hidden and the empty layout shown, with one
                            // or more it is the reverse.
                            refresh.setVisibility(managerReportAdapter.getItemCount() > 0 ? View.VISIBLE : View.GONE);
                            ll_null_layout.setVisibility(managerReportAdapter.getItemCount() > 0 ? View.GONE : View.VISIBLE);
                        } else {
                            Apputils.toastApiError(response.body() != null ? response.body().errmsg : null);
                            // A failed load-more gives back the page it claimed so the next
                            // attempt retries it; a refresh leaves pageNum at 1.
                            if (!isRefresh) {
                                pageNum--;
                            }
                        }
                    }

                    @Override
                    public void onError(Response<ResponseDataModel<ManagerReportBean>> response) {
                        refresh.finishRefresh();
                        refresh.finishLoadMore();
                        if (!isRefresh) {
                            pageNum--;
                        }
                        Apputils.toastApiError(null);
                    }
                });
    }

    private void finishReportOrder(String reportId, final int position) {
        // Resolves one report with a PUT to DEAL_REPORT followed by the id and "/resolve";
        // isSpliceUrl(true) makes OkGo put id and villageId into the URL query, since the body
        // carries the JSON from GetApiJsonUtils.DealVillageFixBean.
        OkGo.<ResponseDataModel<BaseBean>>put(HttpAddress.DEAL_REPORT + reportId + "/resolve")
                .tag(this)
                .isSpliceUrl(true)
                .params("id", reportId)
                .params("villageId", villageId)
                .upJson(GetApiJsonUtils.DealVillageFixBean("", "4"))
                .execute(new JsonCallback<ResponseDataModel<BaseBean>>() {
                    @Override
                    public void onSuccess(Response<ResponseDataModel<BaseBean>> response) {
                        if (response.body() != null && response.body().errno == 0) {
                            ToastUtils.showShort("投诉已处理");
                            // position was captured when the row was tapped, so only that row is
                            // marked handled in place and the list is not reloaded.
                            if (managerReportAdapter != null) {
                                managerReportAdapter.refreshHasDeal(position);
                            }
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
}
