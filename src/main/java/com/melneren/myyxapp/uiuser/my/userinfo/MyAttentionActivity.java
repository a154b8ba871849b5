/*
 * Shows a paged list of the users the current user follows, and lets the user unfollow any of
 * them. initView sets up the list and pull-to-refresh, then loads page one. Refresh and load-more
 * both go through getMyAttention, which sends pageNum and the page size as GET parameters and
 * creates the adapter on the first successful reply. The adapter reports unfollow taps to
 * cancelUser with a user id and row position, and a successful DELETE removes that row. After each
 * change to the rows, the refresh layout and the empty-state layout swap visibility depending on
 * whether any rows remain.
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
import com.melneren.myyxapp.R;
import com.melneren.myyxapp.adapter.MyAttentionAdapter;
import com.melneren.myyxapp.base.BaseTitleActivity;
import com.melneren.myyxapp.config.GetApiJsonUtils;
import com.melneren.myyxapp.config.HttpAddress;
import com.melneren.myyxapp.entity.BaseBean;
import com.melneren.myyxapp.entity.MyAttentionBean;
import com.melneren.myyxapp.http.ResponseDataModel;
import com.melneren.myyxapp.http.callback.JsonCallback;
import com.melneren.myyxapp.utils.Apputils;
import com.melneren.myyxapp.utils.ToastUtils;

import java.util.ArrayList;

/**
 * 我的关注
 */
public class MyAttentionActivity extends BaseTitleActivity {

    private RecyclerView rv;
    /**
     * Null until the first successful page arrives; getMyAttention creates it once and later
     * replies reuse it.
     */
    private MyAttentionAdapter myAttentionAdapter;

    private PullToRefreshLayout refresh;

    /**
     * Pages are 1-based. A refresh resets this to 1, and each load-more raises it before the
     * request goes out and lowers it again if that request fails.
     */
    private int pageNum = 1;
    /**
     * Shown in place of the list whenever the adapter holds no rows.
     */
    private LinearLayout ll_null_layout;

    @Override
    protected int getViewId() {
        return R.layout.activity_my_attention;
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
        // Loads page one as a refresh, which also creates the adapter if the reply succeeds.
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
                // Raised before the request so the call asks for the next page: after page 2 has
                // loaded, pageNum becomes 3 and page 3 is requested.
                pageNum++;
                getMyAttention(false);
            }
        });
    }

    private void getMyAttention(boolean isRefresh) {
        // A refresh always restarts from page 1, however far load-more has moved the counter.
        if (isRefresh) pageNum = 1;
        OkGo.<ResponseDataModel<MyAttentionBean>>get(HttpAddress.MY_ATTENTIOM)
                .tag(this)
                .params("pageNum", pageNum)
                .params("pageSize", Apputils.PAGE_SIZE)
                .execute(new JsonCallback<ResponseDataModel<MyAttentionBean>>() {
                    @Override
                    public void onSuccess(Response<ResponseDataModel<MyAttentionBean>> response) {
                        // Both spinners are stopped whichever gesture started the request, and
                        // before the body is checked, so a refused reply still ends the animation.
                        refresh.finishRefresh();
                        refresh.finishLoadMore();
                        // Success needs a non-null body with errno 0; any other errno, or a null
                        // body, goes to the else branch.
                        if (response.body() != null && response.body().errno == 0) {
                            if (myAttentionAdapter == null) {
                                myAttentionAdapter = new MyAttentionAdapter(MyAttentionActivity.this, new ArrayList<>(), new MyAttentionAdapter.ClickCallBack() {
                                    @Override
                                    public void cancelAttention(String toUserId, int pos) {
                                        cancelUser(toUserId, pos);
                                    }
                                });
                                rv.setAdapter(myAttentionAdapter);
                            }
                            // Passes the rows and the isRefresh flag to the adapter, which decides
                            // how they join the list it already holds.
                            myAttentionAdapter.refreshData(response.body().data.rows, isRefresh);
                            // With zero rows the list is hidden and the empty layout shown; with
                            // one or more rows it is the reverse.
                            refresh.setVisibility(myAttentionAdapter.getItemCount() > 0 ? View.VISIBLE : View.GONE);
                            ll_null_layout.setVisibility(myAttentionAdapter.getItemCount() > 0 ? View.GONE : View.VISIBLE);

                        } else {
                            // Undoes the load-more step: if page 3 was refused, pageNum falls back
                            // to 2, so the next load-more asks for page 3 again. A refresh left it
                            // at 1, so there is nothing to undo.
                            if (!isRefresh) pageNum--;
                            Apputils.toastApiError(response.body() != null ? response.body().errmsg : null);
                        }
                    }

                    @Override
                    public void onError(Response<ResponseDataModel<MyAttentionBean>> response) {
                        // A request that fails outright gets the same page rollback as a server
                        // refusal, but there is no server message to show.
                        if (!isRefresh) pageNum--;
                        refresh.finishRefresh();
                        refresh.finishLoadMore();
                        Apputils.toastApiError(null);
                    }
                });
    }

    //取消关注
    private void cancelUser(String toUserId, final int pos) {
        // DELETE carrying the JSON built from the user id and the fixed type "user"; pos is the
        // row the adapter reported when the button was tapped.
        DeleteRequest<ResponseDataModel<BaseBean>> delete = OkGo.<ResponseDataModel<BaseBean>>delete(HttpAddress.COMMTENT_SUGGEST_SUBMIT)
                .tag(this)
                .upJson(GetApiJsonUtils.getLikeJson(toUserId, "user"));

        delete.execute(new JsonCallback<ResponseDataModel<BaseBean>>() {
            @Override
            public void onSuccess(Response<ResponseDataModel<BaseBean>> response) {
                if (response.body() != null && response.body().errno == 0) {
                    ToastUtils.showShort("\u53d6\u6d88\u5173\u6ce8\u6210\u529f");
                    if (myAttentionAdapter != null) {
                        // The row is removed locally only after the server confirms. The
                        // empty-state check then runs again, since this may have been the last
                        // row.
                        myAttentionAdapter.delectItem(pos);
                        refresh.setVisibility(myAttentionAdapter.getItemCount() > 0 ? View.VISIBLE : View.GONE);
                        ll_null_layout.setVisibility(myAttentionAdapter.getItemCount() > 0 ? View.GONE : View.VISIBLE);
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
        return "\u6211\u7684\u5173\u6ce8";
    }
}
