/*
 * Shows a shop's reviews in three rating bands (good, middle, bad), with pull-to-refresh and
 * load-more paging. At startup three count requests fill the band labels. The list itself is
 * loaded by getServiceComment, which runs on resume, on each band tap and on each refresh gesture.
 * Tapping a band changes the shared scoresCurrent field. Each list request records its band and
 * page when it starts, so a reply for a band the user has since left is dropped, and a failed page
 * rolls back only the load-more that advanced it. The adapter is built on the first successful
 * reply; its image callback opens a picture viewer, which the back key closes first.
 */
package com.melneren.myyxapp.uiuser.homeservice;

import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.jwenfeng.library.pulltorefresh.BaseRefreshListener;
import com.jwenfeng.library.pulltorefresh.PullToRefreshLayout;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;
import com.melneren.myyxapp.R;
import com.melneren.myyxapp.adapter.ServiceShopommentAdapter;
import com.melneren.myyxapp.base.BaseTitleActivity;
import com.melneren.myyxapp.config.HttpAddress;
import com.melneren.myyxapp.entity.ShopCommentBean;
import com.melneren.myyxapp.http.ResponseDataModel;
import com.melneren.myyxapp.http.callback.JsonCallback;
import com.melneren.myyxapp.listener.DoubleClickListener;
import com.melneren.myyxapp.uimanager.homeservice.HomeServiceActivity;
import com.melneren.myyxapp.utils.Apputils;
import com.melneren.myyxapp.view.showpic.PictureBean;
import com.melneren.myyxapp.view.showpic.PictureBrowsing;

import java.util.ArrayList;
import java.util.List;

public class ServiceShopCommentActivity extends BaseTitleActivity {
    /**
     * Value sent as the scores parameter: a comma-separated list of the star ratings in a band, so
     * the good band asks for 4 and 5 stars.
     */
    public static final String GOOD_COMMENT = "4,5";
    public static final String CENTER_COMMENT = "3";
    public static final String BAD_COMMENT = "1,2";
    //好评中评差评分别对应到4,5,3,1,2
    public static final String SHOPID = "shopid";
    private RecyclerView rv;
    private LinearLayout ll_null_layout;
    private PullToRefreshLayout refresh;
    private ServiceShopommentAdapter serviceShopommentAdapter;
    /**
     * 1-based page index, shared by every list request: refresh sets it to 1, loadMore adds one,
     * and a failed load-more takes that step back.
     */
    private int pageNum = 1;//页码
    private String shopId = "";//店铺id
    private TextView tv_good_num;
    private TextView tv_center_num;
    private TextView tv_bad_num;
    private LinearLayout ll_good;
    private LinearLayout ll_center;
    private LinearLayout ll_bad;
    /**
     * Band the list currently shows. getServiceComment reads it when a request starts and again
     * when the reply arrives, to detect stale replies.
     */
    private String scoresCurrent=GOOD_COMMENT;
    /**
     * Set only while a viewer opened from the adapter callback exists; onKeyDown clears it on
     * back.
     */
    private PictureBrowsing pictureBrowsing;

    @Override
    protected int getViewId() {
        return R.layout.activity_service_shop_comment;
    }

    @Override
    protected void initView() {
        // The intent extra wins; the static id is used only when no extra with this key was
        // passed.
        if (getIntent() != null && getIntent().getExtras() != null && getIntent().getExtras().containsKey(SHOPID)) {
            shopId = getIntent().getExtras().getString(SHOPID);
        }else {
            shopId= HomeServiceActivity.shopId;
        }
        rv = (RecyclerView) findViewById(R.id.rv);
        rv.setLayoutManager(new LinearLayoutManager(this));
        refresh = (PullToRefreshLayout) findViewById(R.id.refresh);
        ll_null_layout = (LinearLayout) findViewById(R.id.ll_null_layout);
        ll_good = (LinearLayout) findViewById(R.id.ll_good);
        ll_center = (LinearLayout) findViewById(R.id.ll_center);
        ll_bad = (LinearLayout) findViewById(R.id.ll_bad);
        tv_good_num = (TextView) findViewById(R.id.tv_good_num);
        tv_center_num = (TextView) findViewById(R.id.tv_center_num);
        tv_bad_num = (TextView) findViewById(R.id.tv_bad_num);
        // Only the refresh listener is set here; the list's first page comes from onResume.
        initRefresh();
        //获取好评中评差评数量
        getServiceCommentNum(GOOD_COMMENT);
        // The three count requests run independently, and each callback picks its label by its own
        // scores argument, so the order in which they return does not matter.
        getServiceCommentNum(CENTER_COMMENT);
        getServiceCommentNum(BAD_COMMENT);
    }

    @Override
    protected void click() {
        // Each band tap switches the filter and reloads from page 1; the reply also updates that
        // band's count label.
        ll_good.setOnClickListener(new DoubleClickListener() {
            @Override
            public void clickCallback() {
                scoresCurrent=GOOD_COMMENT;
                getServiceComment(true);
            }
        });

        ll_center.setOnClickListener(new DoubleClickListener() {
            @Override
            public void clickCallback() {
                scoresCurrent=CENTER_COMMENT;
                getServiceComment(true);
            }
        });

        ll_bad.setOnClickListener(new DoubleClickListener() {
            @Override
            public void clickCallback() {
                scoresCurrent=BAD_COMMENT;
                getServiceComment(true);
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloads page 1 of the band in scoresCurrent each time the screen comes back to the
        // front, so the chosen band is kept across trips away.
        getServiceComment(true);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back first closes an open picture viewer and consumes the event; with no viewer it falls
        // through to the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            //判断当前显示的是不是图片查看器
            if (pictureBrowsing != null && pictureBrowsing.isShowing()) {
                pictureBrowsing.dismiss();
                // Cleared so the next back press reaches the default handling.
                pictureBrowsing = null;
                return true;
            }
            return super.onKeyDown(keyCode, event);
        }
        return super.onKeyDown(keyCode, event);
    }

    private void initRefresh() {
        refresh.setCanLoadMore(true);
        refresh.setRefreshListener(new BaseRefreshListener() {
            @Override
            public void refresh() {
                getServiceComment(true);
            }

            @Override
            public void loadMore() {
                // The page is advanced before the request. If the request fails, getServiceComment
                // undoes the step. Example: showing page 2, a pull-up sets pageNum to 3; on error
                // it returns to 2, so the next pull asks for page 3 again.
                pageNum++;
                getServiceComment(false);
            }
        });
    }

    /**
     * 只获取评价的数量
     * @param scores
     */
    private void getServiceCommentNum(final String scores) {
        // Uses the list endpoint only for its totalCount; the rows are ignored. On a non-zero
        // errno or an error, the label keeps its layout text.
        OkGo.<ResponseDataModel<ShopCommentBean>>get(HttpAddress.SHOP_SERVICE_COMMENT).tag(this)
                .params("scores",scores)
                .params("shopId", shopId)
                .params("pageNum", pageNum)
                .params("pageSize", Apputils.PAGE_SIZE)
                .execute(new JsonCallback<ResponseDataModel<ShopCommentBean>>() {
                    @Override
                    public void onSuccess(final Response<ResponseDataModel<ShopCommentBean>> response) {
                        if (response.body() != null && response.body().errno == 0) {
                                // Any scores value other than the good or middle constant updates
                                // the bad label.
                                if (scores.equals(GOOD_COMMENT)){
                                    tv_good_num.setText("好评 " + response.body().data.totalCount);
                                }else if (scores.equals(CENTER_COMMENT)){
                                    tv_center_num.setText("中评 " + response.body().data.totalCount);
                                }else {
                                    tv_bad_num.setText("差评 " + response.body().data.totalCount);
                                }
                        }
                    }

                    @Override
                    public void onError(final Response<ResponseDataModel<ShopCommentBean>> response) {
                    }
                });
    }

    private void getServiceComment(final boolean isRefresh) {
        if (isRefresh) {
            pageNum = 1;
        }
        // Snapshot of the request's band and page. Example: the user taps bad while a good request
        // is in flight; the good reply arrives with requestScores "4,5" against scoresCurrent
        // "1,2" and is dropped.
        final String requestScores = scoresCurrent;
        final int requestPage = pageNum;
        OkGo.<ResponseDataModel<ShopCommentBean>>get(HttpAddress.SHOP_SERVICE_COMMENT).tag(this)
                .params("scores",scoresCurrent)
                .params("shopId", shopId)
                .params("pageNum", pageNum)
                .params("pageSize", Apputils.PAGE_SIZE)
                .execute(new JsonCallback<ResponseDataModel<ShopCommentBean>>() {
                    @Override
                    public void onSuccess(final Response<ResponseDataModel<ShopCommentBean>> response) {
                        // The spinners are stopped before the stale check, so a dropped reply
                        // still ends the refresh or load-more indicator.
                        refresh.finishRefresh();
                        refresh.finishLoadMore();
                        if (!requestScores.equals(scoresCurrent)) {
                            return;
                        }
                        if (response.body() != null && response.body().errno == 0) {
                                // The list reply carries the band's totalCount too, so the
                                // matching count label is refreshed along with the rows.
                                if (scoresCurrent.equals(GOOD_COMMENT)){
                                    tv_good_num.setText("好评 " + response.body().data.totalCount);
                                }else if (scoresCurrent.equals(CENTER_COMMENT)){
                                    tv_center_num.setText("中评 " + response.body().data.totalCount);
                                }else {
                                    tv_bad_num.setText("差评 " + response.body().data.totalCount);
                                }
                            // Built once, on the first successful reply, with an empty list. Its
                            // image callback wraps each URL in a PictureBean and opens the viewer
                            // at the tapped position.
                            if (serviceShopommentAdapter == null) {
                                serviceShopommentAdapter = new ServiceShopommentAdapter(ServiceShopCommentActivity.this, new ArrayList<>(), new ServiceShopommentAdapter.ClickCallBack() {
                                    @Override
                                    public void lookAllImg(int position, List<String> URLs) {
                                        List<PictureBean> twoPicBeans = new ArrayList<>();
                                        for (int i = 0; i < URLs.size(); i++) {
                                            twoPicBeans.add(new PictureBean(URLs.get(i)));
                                        }
                                        pictureBrowsing = new PictureBrowsing(ServiceShopCommentActivity.this, getWindow().getDecorView(), twoPicBeans, position);
                                        pictureBrowsing.show();
                                    }
                                });
                                rv.setAdapter(serviceShopommentAdapter);
                            }
                            // The same flag that reset pageNum tells refreshData whether this is a
                            // page-1 reload or a further page.
                            serviceShopommentAdapter.refreshData(response.body().data.rows, isRefresh);
                            // The decision uses the adapter's count after the update: no items
                            // shows the empty placeholder and hides the refresh layout.
                            refresh.setVisibility(serviceShopommentAdapter.getItemCount() > 0 ? View.VISIBLE : View.GONE);
                            ll_null_layout.setVisibility(serviceShopommentAdapter.getItemCount() > 0 ? View.GONE : View.VISIBLE);
                        }else{
                            Apputils.toastApiError(response.body() != null ? response.body().errmsg : null);
                            // Rolls back only a load-more, and only if pageNum has not moved since
                            // this request began, so a later refresh or load-more is not undone.
                            // The stale check above already ensures the band still matches.
                            if (!isRefresh && pageNum == requestPage) {
                                pageNum--;
                            }
                        }
                    }

                    @Override
                    public void onError(final Response<ResponseDataModel<ShopCommentBean>> response) {
                        refresh.finishRefresh();
                        refresh.finishLoadMore();
                        // onError has no early stale return, so the band check is repeated here
                        // before applying the same rollback rule.
                        if (!isRefresh && requestScores.equals(scoresCurrent) && pageNum == requestPage) {
                            pageNum--;
                        }
                        Apputils.toastApiError(null);

                    }
                });
    }


    @Override
    protected boolean useBlackTitleBarColor() {
        return true;
    }

    @Override
    protected String setTitle() {
        return "全部评价";
    }
}
