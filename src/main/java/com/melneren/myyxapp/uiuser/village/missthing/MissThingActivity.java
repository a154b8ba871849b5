/*
 * Shows a paged list of lost-and-found entries for one village, with a side drawer that filters
 * them by kind and a popup that deletes an entry. Opening or resuming the screen, pulling to
 * refresh and confirming a filter all call getMissData(true), which restarts at page 1. Load-more
 * raises pageNum first and lowers it again if that page fails. The adapter is built on the first
 * successful response, and its item callback opens a confirmation popup that leads to
 * delectMySubmit. The filter is picked in two steps: the tags on tv_lost and tv_get hold the
 * pending choice, and only the confirm button copies it into type.
 */
package com.melneren.myyxapp.uiuser.village.missthing;

import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.jwenfeng.library.pulltorefresh.BaseRefreshListener;
import com.jwenfeng.library.pulltorefresh.PullToRefreshLayout;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;
import com.melneren.myyxapp.R;
import com.melneren.myyxapp.adapter.MissThingAdapter;
import com.melneren.myyxapp.base.BaseTitleActivity;
import com.melneren.myyxapp.config.HttpAddress;
import com.melneren.myyxapp.entity.BaseBean;
import com.melneren.myyxapp.entity.MissThingListBean;
import com.melneren.myyxapp.http.ResponseDataModel;
import com.melneren.myyxapp.http.callback.DialogCallback;
import com.melneren.myyxapp.http.callback.JsonCallback;
import com.melneren.myyxapp.listener.DoubleClickListener;
import com.melneren.myyxapp.listener.DrawerListener;
import com.melneren.myyxapp.utils.Apputils;
import com.melneren.myyxapp.utils.ToastUtils;
import com.melneren.myyxapp.view.pop.DelectCommtentPop;

import java.util.ArrayList;

public class MissThingActivity extends BaseTitleActivity {

    private DrawerLayout drawer;

    private LinearLayout ll_screen;
    private LinearLayout ll_submit;
    private PullToRefreshLayout refresh;
    private RecyclerView rv_order;
    private TextView tv_lost;
    private TextView tv_get;
    private TextView tv_true;
    private TextView tv_cancel;
    private LinearLayout ll_null_layout;
    /**
     * Window returned by delectCommtentPop.showPop; onKeyDown checks both to decide whether back
     * should close the delete popup.
     */
    private PopupWindow popDelectCommtent;

    /**
     * One-based page number sent with each request; reset to 1 for a fresh load, raised by
     * load-more and lowered again when that load fails, so it always names the last page actually
     * loaded.
     */
    private int pageNum = 1;
    /**
     * Confirmed filter sent as the type parameter; "0" comes from tv_lost and "1" from tv_get, and
     * once set this code never clears it back to empty.
     */
    private String type = "";
    /**
     * getStringExtra yields null when the extra is absent, which replaces this empty default.
     */
    private String villageId="";

    /**
     * Stays null until the first successful list response builds it.
     */
    private MissThingAdapter missThingAdapter;



    private DelectCommtentPop delectCommtentPop;


    @Override
    protected boolean useBlackTitleBarColor() {
        return true;
    }

    @Override
    protected String setTitle() {
        return "失物招领";
    }

    @Override
    protected int getViewId() {
        return R.layout.activity_miss_thing;
    }


    @Override
    protected void initView() {
        villageId=getIntent().getStringExtra("villageId");

        drawer = findViewById(R.id.drawer);
        ll_screen = findViewById(R.id.ll_screen);
        ll_screen.setVisibility(View.VISIBLE);
        ll_submit = findViewById(R.id.ll_submit);
        refresh = findViewById(R.id.refresh);
        rv_order = findViewById(R.id.rv_order);
        tv_true = findViewById(R.id.tv_true);
        tv_cancel = findViewById(R.id.tv_cancel);
        tv_get = findViewById(R.id.tv_get);
        tv_lost = findViewById(R.id.tv_lost);

        rv_order.setLayoutManager(new LinearLayoutManager(this));

        ll_null_layout = findViewById(R.id.ll_null_layout);

        // Listeners are attached here, so pulls and load-more work once the view is set up.
        initRefresh();

    }

    @Override
    protected void onResume() {
        super.onResume();

        // Runs on every resume, including the return from SubmitMissThingActivity, so a newly
        // posted entry shows up without a manual refresh.
        getMissData(true);
    }

    @Override
    protected void click() {

        ll_submit.setOnClickListener(new DoubleClickListener() {
            @Override
            public void clickCallback() {
                Bundle bundle=new Bundle();
                bundle.putString("villageId",villageId);
                // The village id is passed on so the new entry is posted under the same village
                // this list shows.
                changeAct(bundle,SubmitMissThingActivity.class);
            }
        });

        ll_screen.setOnClickListener(new DoubleClickListener() {
            @Override
            public void clickCallback() {
                drawer.openDrawer(Gravity.END);
            }
        });

        tv_lost.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only stages the choice in the view tags and swaps backgrounds; no request is
                // made until tv_true is tapped.
                tv_lost.setTag(true);
                tv_get.setTag(false);

                tv_lost.setBackground(getResources().getDrawable(R.drawable.shape_8_corner_ebf5ee));
                tv_get.setBackground(getResources().getDrawable(R.drawable.shape_8_stroke_ff9900));
            }
        });

        tv_get.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tv_lost.setTag(false);
                tv_get.setTag(true);

                tv_lost.setBackground(getResources().getDrawable(R.drawable.shape_8_stroke_8cc63f));
                tv_get.setBackground(getResources().getDrawable(R.drawable.shape_8_corner_f7f3e7));
            }
        });

        tv_cancel.setOnClickListener(new DoubleClickListener() {
            @Override
            public void clickCallback() {
                drawer.closeDrawer(Gravity.END);
            }
        });

        tv_true.setOnClickListener(new DoubleClickListener() {
            @Override
            public void clickCallback() {
                // If neither tag holds TRUE, for example when the drawer is confirmed with no tap,
                // Boolean.TRUE.equals fails for both and type keeps its previous value.
                if (Boolean.TRUE.equals(tv_lost.getTag())) {
                    type="0";
                }
                if (Boolean.TRUE.equals(tv_get.getTag())) {
                    type="1";
                }

                drawer.closeDrawer(Gravity.END);

                // A changed filter must restart at page 1, otherwise pages from the old and new
                // filter would mix.
                getMissData(true);
            }
        });


        drawer.addDrawerListener(new DrawerListener() {
            @Override
            public void close() {
                // Resets the staged tags and backgrounds to the confirmed type, throwing away any
                // unconfirmed tap. Example: type is "0", the user taps tv_get and then cancels, so
                // tv_lost gets tag true again and tv_get gets false.
                tv_lost.setTag(type.equals("0"));
                tv_get.setTag(type.equals("1"));

                tv_lost.setBackground(getResources().getDrawable(type.equals("0") ? R.drawable.shape_8_corner_ebf5ee : R.drawable.shape_8_stroke_8cc63f));
                tv_get.setBackground(getResources().getDrawable(type.equals("1") ? R.drawable.shape_8_corner_f7f3e7 : R.drawable.shape_8_stroke_ff9900));
            }

            @Override
            public void open() {

            }
        });

    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            // Back first closes an open delete popup and clears both references, so a second back
            // press leaves the screen.
            if (delectCommtentPop != null && popDelectCommtent != null && popDelectCommtent.isShowing()) {
                delectCommtentPop.dismissPop();
                popDelectCommtent = null;
                delectCommtentPop = null;
                return true;
            }
            else {
                return super.onKeyDown(keyCode, event);
            }
        } else
            return super.onKeyDown(keyCode, event);
    }



    private void initRefresh() {
        refresh.setCanLoadMore(true);
        refresh.setRefreshListener(new BaseRefreshListener() {
            @Override
            public void refresh() {
                getMissData(true);
            }

            @Override
            public void loadMore() {
                // The page is raised before the request; getMissData(false) lowers it if the
                // request fails.
                pageNum++;
                getMissData(false);
            }
        });
    }

    /**
     * isFresh resets the page to 1 and is passed to the adapter's refreshData. status is always
     * sent as 1, and type and villageId are sent as they stand.
     */
    private void getMissData(boolean isFresh) {

        if (isFresh) pageNum=1;
        OkGo.<ResponseDataModel<MissThingListBean>>get(HttpAddress.LOST_THING_LIST).tag(this)
                .params("pageNum", pageNum)
                .params("pageSize", Apputils.PAGE_SIZE)
                .params("villageId", villageId)
                .params("status", 1)
                .params("type", type)
                .execute(new DialogCallback<ResponseDataModel<MissThingListBean>>(this) {
                    @Override
                    public void onSuccess(Response<ResponseDataModel<MissThingListBean>> response) {
                        // Both are called because the same callback serves pull-to-refresh and
                        // load-more, and only one of them is running.
                        refresh.finishRefresh();
                        refresh.finishLoadMore();
                        if (response.body() != null && response.body().errno == 0) {
                            if (missThingAdapter == null) {
                                missThingAdapter = new MissThingAdapter(MissThingActivity.this, new ArrayList<>());
                                // The callback receives the row's id and position, which the
                                // confirm lambda passes on to delectMySubmit.
                                missThingAdapter.setClickCallback((id, pos) -> {
                                    delectCommtentPop = new DelectCommtentPop(MissThingActivity.this);
                                    popDelectCommtent = delectCommtentPop.showPop("是否删除本条失物招领数据？", () -> delectMySubmit(id, pos));
                                });
                                rv_order.setAdapter(missThingAdapter);
                            }

                            missThingAdapter.refreshData(response.body().data.rows, isFresh);
                            // With no rows, the refresh layout is hidden entirely and the empty
                            // layout is shown in its place.
                            refresh.setVisibility(missThingAdapter.getItemCount() > 0 ? View.VISIBLE : View.GONE);
                            ll_null_layout.setVisibility(missThingAdapter.getItemCount() > 0 ? View.GONE : View.VISIBLE);


                        }
                        else {
                            // Example: loading page 3 fails, pageNum drops back to 2, and the next
                            // load-more asks for page 3 again.
                            if (!isFresh) pageNum--;
                            Apputils.toastApiError(response.body() != null ? response.body().errmsg : null);
                        }
                    }


                    @Override
                    public void onError(Response<ResponseDataModel<MissThingListBean>> response) {
                        refresh.finishRefresh();
                        refresh.finishLoadMore();
                        if (!isFresh) pageNum--;
                        Apputils.toastApiError(null);
                    }
                });

    }

    /**
     * Sends a DELETE with the id both appended to the URL and as a parameter. On success it
     * removes only the row at pos instead of reloading, then applies the same empty-list check as
     * getMissData.
     */
    private void delectMySubmit(String id, int pos) {


        OkGo.<ResponseDataModel<BaseBean>>delete(HttpAddress.DELECT_LOST + id).tag(this)
                .params("id", id)
                .execute(new JsonCallback<ResponseDataModel<BaseBean>>() {
                    @Override
                    public void onSuccess(Response<ResponseDataModel<BaseBean>> response) {
                        if (response.body() != null && response.body().errno == 0) {
                            ToastUtils.showShort("建议删除成功");
                            if(missThingAdapter!=null){
                                missThingAdapter.delectItem(pos);

                                // Deleting the last row switches to the empty layout.
                                refresh.setVisibility(missThingAdapter.getItemCount() > 0 ? View.VISIBLE : View.GONE);
                                ll_null_layout.setVisibility(missThingAdapter.getItemCount() > 0 ? View.GONE : View.VISIBLE);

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


}
