/*
 * Lists security-call requests for one village page by page, filtered by a single status, and lets
 * a manager mark one handled, contact its sender or view its images. initView, pull-to-refresh,
 * load-more and the status filter all call getVillageSafeData, which reads the shared pageNum,
 * status and villageId fields. The adapter is made on the first good response, and its callbacks
 * lead to showLineType, the picture browser and finishSafeOrder. Back presses close an open popup
 * or the picture browser before the default handling.
 */
package com.melneren.myyxapp.uimanager.property.safe;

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
import com.melneren.myyxapp.adapter.ManagerSafeAdapter;
import com.melneren.myyxapp.base.BaseTitleActivity;
import com.melneren.myyxapp.config.HttpAddress;
import com.melneren.myyxapp.entity.BaseBean;
import com.melneren.myyxapp.entity.SafeBean;
import com.melneren.myyxapp.http.ResponseDataModel;
import com.melneren.myyxapp.http.callback.DialogCallback;
import com.melneren.myyxapp.http.callback.JsonCallback;
import com.melneren.myyxapp.listener.DoubleClickListener;
import com.melneren.myyxapp.utils.Apputils;
import com.melneren.myyxapp.utils.ToastUtils;
import com.melneren.myyxapp.view.pop.ScreenSafePop;
import com.melneren.myyxapp.view.pop.ShowLineTypePop;
import com.melneren.myyxapp.view.showpic.PictureBean;
import com.melneren.myyxapp.view.showpic.PictureBrowsing;

import java.util.ArrayList;
import java.util.List;

public class ManageSafeActivity extends BaseTitleActivity {

    private LinearLayout ll_screen;
    private PullToRefreshLayout refresh;
    private RecyclerView rv;
    private LinearLayout ll_null_layout;

    /**
     * Overwritten from the "villageId" intent extra in initView, and null if that extra is
     * missing; it is sent with every list and resolve request.
     */
    private String villageId = "";
    /**
     * Current filter from ScreenSafePop; it stays empty until one is picked and is sent as it
     * stands.
     */
    private String status = "";
    /**
     * Next page to fetch: reset to 1 by a refresh, incremented before a load-more and decremented
     * if that fails. So a failed request for page 2 leaves 1, and the next load-more asks for page
     * 2 again.
     */
    private int pageNum = 1;

    /**
     * Built once in the first successful response; later responses only feed it rows.
     */
    private ManagerSafeAdapter managerSafeAdapter;

    /**
     * Each popup helper is kept with its window; onKeyDown needs both to be non-null and the
     * window showing before it closes them.
     */
    private ScreenSafePop screenSafePop;
    private PopupWindow popScreenSafe;
    private ShowLineTypePop showLineTypePop;
    private PopupWindow popShowLineType;

    private PictureBrowsing pictureBrowsing;

    @Override
    protected int getViewId() {
        return R.layout.activity_manage_safe;
    }

    @Override
    protected boolean useBlackTitleBarColor() {
        return true;
    }

    @Override
    protected String setTitle() {
        return "呼叫保安";
    }

    @Override
    protected void initView() {
        villageId = getIntent().getStringExtra("villageId");

        ll_screen = findViewById(R.id.ll_screen);
        ll_screen.setVisibility(View.VISIBLE);

        refresh = findViewById(R.id.refresh);

        rv = findViewById(R.id.rv);
        rv.setLayoutManager(new LinearLayoutManager(activity));

        ll_null_layout =findViewById(R.id.ll_null_layout);

        initRefresh();

        getVillageSafeData(true);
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
        // Closes at most one overlay per back key-down, checking the filter popup, then the
        // contact popup, then the image viewer. A closed overlay's fields are nulled, so the next
        // press moves on to the next check.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {//点击返回按钮，关闭当前弹框
            if (screenSafePop != null && popScreenSafe != null && popScreenSafe.isShowing()) {
                screenSafePop.dismissPop();
                popScreenSafe = null;
                screenSafePop = null;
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
            // Nothing is open, so the base class handles back as usual.
            return super.onKeyDown(keyCode, event);
        }
        return super.onKeyDown(keyCode, event);
    }

    private void initRefresh() {
        // Load-more raises pageNum and requests the next page, while a pull-down refresh starts
        // again from page 1.
        refresh.setCanLoadMore(true);
        refresh.setRefreshListener(new BaseRefreshListener() {
            @Override
            public void refresh() {
                getVillageSafeData(true);
            }

            @Override
            public void loadMore() {
                pageNum++;
                getVillageSafeData(false);
            }
        });
    }

    /**
     * 显示筛选弹框
     */
    private void showScreenFixPop() {
        // The popup is built anew on each tap and is not given the current status; its callback
        // stores the picked value and reloads from page 1.
        screenSafePop = new ScreenSafePop(this);
        popScreenSafe = screenSafePop.showPop(new ScreenSafePop.ClickCallback() {
            @Override
            public void screenData(String status) {
                ManageSafeActivity.this.status = status;
                // status must be set before this call because the request reads the field when it
                // builds its parameters.
                getVillageSafeData(true);
            }
        });
    }

    private void showLineType(String phone, String userId) {
        showLineTypePop = new ShowLineTypePop(this);
        popShowLineType = showLineTypePop.showPop(new ShowLineTypePop.ClickCallback() {
            @Override
            public void phone() {
                Apputils.callPhone(ManageSafeActivity.this, phone);
            }

            @Override
            public void chat() {
                Apputils.startChat(userId);
            }
        });
    }

    private void getVillageSafeData(boolean isRefresh) {

        // Only a refresh resets the page; a load-more uses the pageNum already raised by the
        // listener.
        if (isRefresh) {
            pageNum = 1;
        }

        OkGo.<ResponseDataModel<SafeBean>>get(HttpAddress.SAFE_LIST)
                .tag(this)
                .params("pageNum", pageNum)
                .params("pageSize", Apputils.PAGE_SIZE)
                .params("status", status)
                .params("villageId", villageId)
                .execute(new DialogCallback<ResponseDataModel<SafeBean>>(activity) {
                    @Override
                    public void onSuccess(final Response<ResponseDataModel<SafeBean>> response) {
                        // The same callback serves both gestures, so both indicators are stopped
                        // whichever one started the request.
                        refresh.finishRefresh();
                        refresh.finishLoadMore();
                        // Success needs a body with errno 0; a null body or any other errno shows
                        // the error toast, with the server's errmsg when present.
                        if (response.body() != null && response.body().errno == 0) {
                            if (managerSafeAdapter == null) {
                                managerSafeAdapter = new ManagerSafeAdapter(activity, new ArrayList<>());
                                managerSafeAdapter.setClickCallback(new ManagerSafeAdapter.ClickCallback() {
                                    @Override
                                    public void line(String phone, String userId) {//拨打电话或聊天
                                        showLineType(phone, userId);
                                    }

                                    @Override
                                    public void lookAllImg(int position, List<String> list) {

                                        List<PictureBean> newList = new ArrayList<>();
                                        for (int i = 0; i < list.size(); i++) {
                                            newList.add(new PictureBean(list.get(i)));
                                        }
                                        // The viewer opens at the tapped image's index over the
                                        // window's decor view, using the URLs wrapped as
                                        // PictureBean.
                                        pictureBrowsing = new PictureBrowsing(ManageSafeActivity.this, getWindow().getDecorView(), newList, position);
                                        pictureBrowsing.show();
                                    }

                                    @Override
                                    public void finishReport(String reportId, int position) {//处理事件
                                        finishSafeOrder(reportId, position);
                                    }
                                });
                                rv.setAdapter(managerSafeAdapter);
                            }

                            // The rows go to the adapter with isRefresh, so it gets the same
                            // first-page or next-page choice made above.
                            managerSafeAdapter.refreshData(response.body().data.rows, isRefresh);

                            // For example, a refresh that returns no rows leaves a count of 0,
                            // which hides the list and shows the empty layout.
                            refresh.setVisibility(managerSafeAdapter.getItemCount() > 0 ? View.VISIBLE : View.GONE);
                            ll_null_layout.setVisibility(managerSafeAdapter.getItemCount() > 0 ? View.GONE : View.VISIBLE);
                        } else {
                            // A failed load-more hands back the page it claimed, so the same page
                            // is asked for next time.
                            if (!isRefresh) pageNum--;
                            Apputils.toastApiError(response.body() != null ? response.body().errmsg : null);
                        }
                    }

                    @Override
                    public void onError(Response<ResponseDataModel<SafeBean>> response) {
                        // A transport failure undoes the load-more page step in the same way
                        // before the indicators are stopped.
                        if (!isRefresh) pageNum--;
                        refresh.finishRefresh();
                        refresh.finishLoadMore();
                        Apputils.toastApiError(null);
                    }
                });
    }

    private void finishSafeOrder(String reportId, final int position) {
        // PUT to SAFE_LIST_DEAL plus the id and "/resolve" with no JSON body; isSpliceUrl(true)
        // still places id and villageId in the URL query.
        OkGo.<ResponseDataModel<BaseBean>>put(HttpAddress.SAFE_LIST_DEAL + reportId + "/resolve")
                .tag(this)
                .isSpliceUrl(true)
                .params("id", reportId)
                .params("villageId", villageId)
                .execute(new JsonCallback<ResponseDataModel<BaseBean>>() {
                    @Override
                    public void onSuccess(Response<ResponseDataModel<BaseBean>> response) {
                        // Only the tapped row, found by the position captured at click time, is
                        // marked handled; the list itself is not fetched again.
                        if (response.body() != null && response.body().errno == 0) {
                            ToastUtils.showShort("已处理");
                            if (managerSafeAdapter != null) {
                                managerSafeAdapter.refreshHasDeal(position);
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
