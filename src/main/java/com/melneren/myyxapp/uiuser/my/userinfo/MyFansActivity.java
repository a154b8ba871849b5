/*
 * Shows a paged list of the current user's fans and lets the user follow or unfollow each one.
 * initView loads page one, refresh restarts at page one, and load-more advances pageNum.
 * getMyAttention sends pageNum and the page size as GET parameters and builds the adapter on the
 * first good reply. The adapter's two callbacks lead to followUser, a POST, and cancelUser, a
 * DELETE; both send the same JSON body to the same address and differ only in HTTP method. A
 * successful unfollow removes the row, while a successful follow only asks the adapter to redraw
 * that row.
 */
package com.melneren.myyxapp.uiuser.my.userinfo;

import android.view.View;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.jwenfeng.library.pulltorefresh.BaseRefreshListener;
import com.jwenfeng.library.pulltorefresh.PullToRefreshLayout;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.DeleteRequest;
import com.lzy.okgo.request.PostRequest;
import com.melneren.myyxapp.R;
import com.melneren.myyxapp.adapter.MyFansAdapter;
import com.melneren.myyxapp.base.BaseTitleActivity;
import com.melneren.myyxapp.config.GetApiJsonUtils;
import com.melneren.myyxapp.config.HttpAddress;
import com.melneren.myyxapp.entity.BaseBean;
import com.melneren.myyxapp.entity.MyFansBean;
import com.melneren.myyxapp.http.ResponseDataModel;
import com.melneren.myyxapp.http.callback.JsonCallback;
import com.melneren.myyxapp.utils.Apputils;
import com.melneren.myyxapp.utils.ToastUtils;

import java.util.ArrayList;

public class MyFansActivity extends BaseTitleActivity {

    private RecyclerView rv;
    /**
     * Null until the first successful page arrives; it is created once and reused for every later
     * page.
     */
    private MyFansAdapter myFansAdapter;

    private PullToRefreshLayout refresh;

    /**
     * Pages are 1-based. A refresh resets this to 1, and load-more raises it first and lowers it
     * again if that request fails.
     */
    private int pageNum = 1;
    /**
     * Shown in place of the list whenever the adapter holds no rows.
     */
    private LinearLayout ll_null_layout;

    @Override
    protected int getViewId() {
        return R.layout.activity_my_fans;
    }

    @Override
    protected void click() {

    }

    @Override
    protected void initView() {

        rv = findViewById(R.id.rv);
        rv.setLayoutManager(new LinearLayoutManager(this));
        refresh = findViewById(R.id.refresh);
        ll_null_layout = findViewById(R.id.ll_null_layout);
        initRefresh();
        // Starts with a refresh of page one, which fetches the fans list and builds the adapter on
        // success.
        getMyAttention(true);

    }

    private void initRefresh() {
        refresh.setCanLoadMore(true);

        refresh.setRefreshListener(new BaseRefreshListener() {
            @Override
            public void refresh() {

                getMyAttention(true);
            }

            @Override
            public void loadMore() {
                // Raised before the request so the call sends the next page, for example 3 after
                // page 2 has loaded.
                pageNum++;
                getMyAttention(false);
            }
        });
    }

    private void getMyAttention(boolean isRefresh) {
        // A refresh always restarts from page 1, whatever load-more had raised the counter to.
        if (isRefresh) pageNum = 1;
        OkGo.<ResponseDataModel<MyFansBean>>get(HttpAddress.MY_FANS)
                .tag(this)
                .params("pageNum", pageNum)
                .params("pageSize", Apputils.PAGE_SIZE)
                .execute(new JsonCallback<ResponseDataModel<MyFansBean>>() {
                    @Override
                    public void onSuccess(Response<ResponseDataModel<MyFansBean>> response) {
                        // Both spinners stop before the body is checked, so a refused reply still
                        // ends the animation.
                        refresh.finishRefresh();
                        refresh.finishLoadMore();
                        // Only a non-null body with errno 0 counts as success; anything else rolls
                        // back and shows the server message if there is one.
                        if (response.body() != null && response.body().errno == 0) {
                            if (myFansAdapter == null) {
                                // The adapter gets two callbacks, one for unfollowing a fan and
                                // one for following a fan back. Each carries the user id and the
                                // row position at tap time.
                                myFansAdapter = new MyFansAdapter(MyFansActivity.this, new ArrayList<>(), new MyFansAdapter.ClickCallBack() {
                                    @Override
                                    public void cancelAttention(String toUserId, int pos) {
                                        cancelUser(toUserId, pos);
                                    }

                                    @Override
                                    public void attention(String toUserId, int pos) {

                                        followUser(toUserId, pos);

                                    }
                                });
                                rv.setAdapter(myFansAdapter);
                            }

                            // Hands the rows and the isRefresh flag to the adapter, which decides
                            // whether they start the list or join it.
                            myFansAdapter.refreshData(response.body().data.rows, isRefresh);
                            // Zero rows hides the list and shows the empty layout; one or more
                            // rows does the reverse.
                            refresh.setVisibility(myFansAdapter.getItemCount() > 0 ? View.VISIBLE : View.GONE);
                            ll_null_layout.setVisibility(myFansAdapter.getItemCount() > 0 ? View.GONE : View.VISIBLE);

                        } else {
                            // Rolls back a refused load-more: if page 4 was refused, pageNum
                            // returns to 3, so the next load-more asks for page 4 again. A refresh
                            // stays at 1.
                            if (!isRefresh) pageNum--;
                            Apputils.toastApiError(response.body() != null ? response.body().errmsg : null);
                        }
                    }

                    @Override
                    public void onError(Response<ResponseDataModel<MyFansBean>> response) {
                        refresh.finishRefresh();
                        refresh.finishLoadMore();
                        // An outright failure gets the same rollback as a refusal, and the toast
                        // has no server message.
                        if (!isRefresh) pageNum--;
                        Apputils.toastApiError(null);
                    }
                });
    }

    //取消关注
    private void cancelUser(String toUserId, final int pos) {
        // DELETE with the JSON built from the user id and the fixed type "user".
        DeleteRequest<ResponseDataModel<BaseBean>> delete = OkGo.<ResponseDataModel<BaseBean>>delete(HttpAddress.COMMTENT_SUGGEST_SUBMIT)
                .tag(this)
                .upJson(GetApiJsonUtils.getLikeJson(toUserId, "user"));

        delete.execute(new JsonCallback<ResponseDataModel<BaseBean>>() {
            @Override
            public void onSuccess(Response<ResponseDataModel<BaseBean>> response) {
                if (response.body() != null && response.body().errno == 0) {
                    ToastUtils.showShort("\u53d6\u6d88\u5173\u6ce8\u6210\u529f");
                    if (myFansAdapter != null) {
                        // The row is dropped only after the server confirms, and the empty-state
                        // check repeats since the list may now be empty.
                        myFansAdapter.delectItem(pos);
                        refresh.setVisibility(myFansAdapter.getItemCount() > 0 ? View.VISIBLE : View.GONE);
                        ll_null_layout.setVisibility(myFansAdapter.getItemCount() > 0 ? View.GONE : View.VISIBLE);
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

    //关注
    private void followUser(String toUserId, final int pos) {
        // POST to the same address with the same body as the unfollow DELETE; only the HTTP method
        // tells the two actions apart.
        PostRequest<ResponseDataModel<BaseBean>> delete = OkGo.<ResponseDataModel<BaseBean>>post(HttpAddress.COMMTENT_SUGGEST_SUBMIT)
                .tag(this)
                .upJson(GetApiJsonUtils.getLikeJson(toUserId, "user"));

        delete.execute(new JsonCallback<ResponseDataModel<BaseBean>>() {
            @Override
            public void onSuccess(Response<ResponseDataModel<BaseBean>> response) {
                if (response.body() != null && response.body().errno == 0) {

                    // The toast and the row update run only while the adapter exists. Unlike an
                    // unfollow, the row is kept and only redrawn at pos, so the row count and the
                    // empty-state layout do not change.
                    if (myFansAdapter != null) {
                        ToastUtils.showShort("\u5173\u6ce8\u6210\u529f");
                        myFansAdapter.refreshItemAttention(pos);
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


    @Override
    protected boolean useBlackTitleBarColor() {
        return true;
    }

    @Override
    protected String setTitle() {
        return "\u6211\u7684\u7c89\u4e1d";
    }
}
