/*
 * Lets the user search home-service shops near an address and narrow them by sort order, distance
 * and service type. initView reads the address and an optional preselected type from the intent,
 * then starts two requests: one for the full type list, which the type tab needs before it can
 * open, and one for page 1 of shops. The search button, Enter key, history chips, filter pop
 * callbacks and pull-to-refresh all end in getNearbyShop(true), which sends the current keyword
 * plus the ids held in homeServiceScreenBean. Load-more calls it with false. The history panel and
 * the filter pop both sit over the list, and back presses close them first.
 */
package com.melneren.myyxapp.uiuser.homeservice;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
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
import com.melneren.myyxapp.adapter.SearchHomeServiceShopAdapter;
import com.melneren.myyxapp.base.BaseTitleActivity;
import com.melneren.myyxapp.config.ConfigSpUtils;
import com.melneren.myyxapp.config.HttpAddress;
import com.melneren.myyxapp.entity.AllServiceTypeBean;
import com.melneren.myyxapp.entity.HomeServiceScreenBean;
import com.melneren.myyxapp.entity.NearbyHomeServiceShopBean;
import com.melneren.myyxapp.entity.SearchShopBean;
import com.melneren.myyxapp.http.ResponseDataModel;
import com.melneren.myyxapp.http.callback.JsonCallback;
import com.melneren.myyxapp.listener.DoubleClickListener;
import com.melneren.myyxapp.utils.Apputils;
import com.melneren.myyxapp.utils.DensityUtil;
import com.melneren.myyxapp.utils.MyTextWatch;
import com.melneren.myyxapp.utils.SpSaveUtil;
import com.melneren.myyxapp.utils.ToastUtils;
import com.melneren.myyxapp.view.PicGroupLayoutGroup;
import com.melneren.myyxapp.view.pop.HomeServiceScreenPop;

import java.util.ArrayList;
import java.util.List;

/**
 * @ClassName: HomeServiceSearchActivity
 * @Description: 家政服务搜索页面
 */
public class HomeServiceSearchActivity extends BaseTitleActivity {
    @Override
    protected int getViewId() {
        return R.layout.activity_home_service_search;
    }
    @Override
    protected String setTitle() {
        return "";
    }
    @Override
    protected boolean useBlackTitleBarColor() {
        return true;
    }

    /**
     * Second-level service type passed in by startAct; each stays null when the caller omits the
     * extra, since getStringExtra returns null for a missing key.
     */
    private String twoLeavlId="",twoLeavlName="";

    private EditText et_search;
    private LinearLayout ll_suggrst,ll_distance,ll_type;
    private TextView tv_suggest,tv_distance,tv_type;

    private HomeServiceScreenPop homeServiceScreenPop;
    private ImageView img_suggest_angel,img_distance_angel,img_type_angel;
    /**
     * Intent extra keys written by startAct and read back in initView.
     */
    public static final String ADDRESSID = "addressId";
    public static final String TWO_LEAVLID = "two_leavlid";
    public static final String TWO_LEAVLNAME = "two_leavlname";

    /**
     * Window returned by the latest showPop call; onKeyDown dismisses it on back and then clears
     * it along with homeServiceScreenPop.
     */
    private PopupWindow popHomeServiceScreen;

    private LinearLayout ll_his_layout,ll_delect_his,ll_null_search;
    private TextView tv_his_bg;
    private PicGroupLayoutGroup grouphis;
    private TextView tv_search;
    private ImageView img_delect;
    /**
     * Filter state sent with every shop request (sorting, distance and type ids); each filter pop
     * receives it through showPop.
     */
    private HomeServiceScreenBean homeServiceScreenBean;
    private PullToRefreshLayout refresh;
    private SearchHomeServiceShopAdapter searchHomeServiceShopAdapter;
    /**
     * Page number for the next shop request; it is reset to 1 on refresh, raised before a
     * load-more and rolled back if that load fails.
     */
    private int pageNum = 1;
    /**
     * Rows gathered over all loaded pages; the adapter receives a copy after each successful
     * reply.
     */
    private List<NearbyHomeServiceShopBean> shopList = new ArrayList<>();

    private RecyclerView rv_shop;
    private LinearLayout ll_null_layout;

    /**
     * Full service-type list for the type tab; it stays null until getAllType succeeds, and while
     * it is null the type tab shows a toast instead of opening.
     */
    private List<AllServiceTypeBean> listAllType;

    /**
     * Address id sent with each shop request and passed on to shop details; taken from the intent.
     */
    private String addressId= "";

    @Override
    protected void initView() {
        addressId = getIntent().getStringExtra(ADDRESSID);
        twoLeavlId = getIntent().getStringExtra(HomeServiceSearchActivity.TWO_LEAVLID);
        twoLeavlName = getIntent().getStringExtra(HomeServiceSearchActivity.TWO_LEAVLNAME);

        homeServiceScreenBean = new HomeServiceScreenBean();
        // Seeds the filter with the type chosen on the previous screen, so the first page load is
        // already limited to it.
        homeServiceScreenBean.showServiceTypeId = twoLeavlId;
        homeServiceScreenBean.showServiceTypeName = twoLeavlName;

        tv_type = findViewById(R.id.tv_type);
        // Highlights the type tab only when a type name came in; otherwise the tab keeps its
        // layout default.
        if(!Apputils.isEmpty(homeServiceScreenBean.showServiceTypeName)) {
            tv_type.setTextColor(Color.BLACK);
            tv_type.getPaint().setFakeBoldText(true);
            tv_type.setText(homeServiceScreenBean.showServiceTypeName);
        }

        rv_shop = findViewById(R.id.rv_shop);
        rv_shop.setLayoutManager(new LinearLayoutManager(this));

        refresh = findViewById(R.id.refresh);

        tv_his_bg = findViewById(R.id.tv_his_bg);
        ll_null_layout = findViewById(R.id.ll_null_layout);

        et_search = findViewById(R.id.et_search);
        ll_suggrst = findViewById(R.id.ll_suggrst);
        ll_distance = findViewById(R.id.ll_distance);
        ll_type = findViewById(R.id.ll_type);
        tv_suggest = findViewById(R.id.tv_suggest);
        tv_distance = findViewById(R.id.tv_distance);
        ll_his_layout = findViewById(R.id.ll_his_layout);
        ll_delect_his = findViewById(R.id.ll_delect_his);
        grouphis = findViewById(R.id.grouphis);
        tv_search = findViewById(R.id.tv_search);
        ll_null_search = findViewById(R.id.ll_null_search);
        img_delect = findViewById(R.id.img_delect);
        img_suggest_angel = findViewById(R.id.img_suggest_angel);
        img_distance_angel = findViewById(R.id.img_distance_angel);
        img_type_angel = findViewById(R.id.img_type_angel);

        // The refresh listener is set before the first load; getAllType and page 1 of shops then
        // run concurrently, and their replies may arrive in either order.
        initRefresh();
        getAllType();
        getNearbyShop(true);
    }

    @Override
    protected void click() {
        // Each tab maps to a screenPop index: 0 for sort, 1 for distance, 2 for type.
        ll_suggrst.setOnClickListener(new DoubleClickListener() {
            @Override
            public void clickCallback() {
                screenPop(0);
            }
        });
        ll_distance.setOnClickListener(new DoubleClickListener() {
            @Override
            public void clickCallback() {
                screenPop(1);
            }
        });
        ll_type.setOnClickListener(new DoubleClickListener() {
            @Override
            public void clickCallback() {
                // listAllType is null before getAllType succeeds or after it fails, so the type
                // pop would have nothing to show.
                if(listAllType == null){
                    ToastUtils.showShort("网络异常，暂未获取到家政服务类型");
                    return;
                }
                screenPop(2);
            }
        });

        et_search.addTextChangedListener(new MyTextWatch(){
            @Override
            public void textChange(String text) {
                // Whitespace-only text counts as empty, so for example "  " hides the clear icon.
                boolean canDelect = false;
                if(et_search.getText().toString().trim().length()>0) canDelect = true;
                img_delect.setVisibility(canDelect?View.VISIBLE:View.GONE);
            }
        });
        img_delect.setOnClickListener(new DoubleClickListener() {
            @Override
            public void clickCallback() {
                et_search.setText("");
            }
        });
        // Each touch opens the history panel and rebuilds its chips from storage, so they include
        // searches saved since the last touch; returning false lets the EditText still handle the
        // touch itself (cursor, keyboard).
        et_search.setOnTouchListener((view, event) -> {
            et_search.setFocusable(true);
            et_search.requestFocus();
            ll_his_layout.setVisibility(View.VISIBLE);
            initSearchLayoutGroup(this);
            return false;
        });
        // Writes an empty string for the history key, then rebuilds the panel from ConfigSpUtils.
        ll_delect_his.setOnClickListener(new DoubleClickListener() {
            @Override
            public void clickCallback() {
                SpSaveUtil.putString(HomeServiceSearchActivity.this, "homeservice_his","");
                initSearchLayoutGroup(HomeServiceSearchActivity.this);
            }
        });
        tv_search.setOnClickListener(new DoubleClickListener() {
            @Override
            public void clickCallback() {
                // An empty or blank keyword is refused with a toast; otherwise the panel closes,
                // the keyword is saved to history and page 1 is reloaded.
                if(Apputils.isEmpty(et_search.getText().toString().trim())){
                    showToast("请输入搜索内容");
                    return;
                }
                ll_his_layout.setVisibility(View.GONE);
                Apputils.hideKeyboard(HomeServiceSearchActivity.this,et_search);
                Apputils.saveHomeServiceSearchHis(HomeServiceSearchActivity.this,et_search.getText().toString().trim());
                getNearbyShop(true);
            }
        });
        // Tapping the dimmed area behind the history panel closes the panel without searching.
        tv_his_bg.setOnClickListener(new DoubleClickListener() {
            @Override
            public void clickCallback() {
                Apputils.hideKeyboard(HomeServiceSearchActivity.this,et_search);
                ll_his_layout.setVisibility(View.GONE);
            }
        });

        // The title-bar back arrow closes the history panel first and leaves the screen only when
        // the panel is already hidden.
        img_back.setOnClickListener(new DoubleClickListener() {
            @Override
            public void clickCallback() {
                if(ll_his_layout.getVisibility() == View.VISIBLE){
                    Apputils.hideKeyboard(HomeServiceSearchActivity.this,et_search);
                    ll_his_layout.setVisibility(View.GONE);
                }else{
                    finishSelf();
                }
            }
        });
    }

    /**
     * Back-key order: an open history panel is hidden first; otherwise an open filter pop is
     * dismissed and both pop references are dropped; only then does the default back handling run.
     * Each handled case returns true, so the activity stays open.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            if (ll_his_layout.getVisibility()==View.VISIBLE) {
                Apputils.hideKeyboard(HomeServiceSearchActivity.this,et_search);
                ll_his_layout.setVisibility(View.GONE);

                return true;
            }else{
                if(homeServiceScreenPop!=null) {
                    if (popHomeServiceScreen != null && popHomeServiceScreen.isShowing()) {
                        homeServiceScreenPop.dismissPop();
                        popHomeServiceScreen = null;
                        homeServiceScreenPop = null;
                        return true;
                    }
                }
            }

            return super.onKeyDown(keyCode, event);
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Any Enter key release that reaches the activity runs the same search as the search
        // button, and the event is consumed even when the keyword is blank.
        if (event.getKeyCode() == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_UP) {
            if(Apputils.isEmpty(et_search.getText().toString().trim())){
                showToast("请输入搜索内容");
                return true;
            }
            ll_his_layout.setVisibility(View.GONE);
            Apputils.hideKeyboard(HomeServiceSearchActivity.this,et_search);
            Apputils.saveHomeServiceSearchHis(HomeServiceSearchActivity.this,et_search.getText().toString().trim());
            getNearbyShop(true);
            return true;
        }
        return super.dispatchKeyEvent(event);
    }

    /**
     * Opens the search screen; typeID and typeName preset the type filter, and addressId scopes
     * the shop query.
     */
    public static void startAct(Activity activity, String typeID, String typeName, String addressId){
        Intent intent = new Intent();
        intent.setClass(activity,HomeServiceSearchActivity.class);
        intent.putExtra(HomeServiceSearchActivity.TWO_LEAVLID,typeID);
        intent.putExtra(HomeServiceSearchActivity.TWO_LEAVLNAME,typeName);
        intent.putExtra(ADDRESSID,addressId);
        activity.startActivity(intent);
    }

    private void initRefresh(){
        // Pull-down reloads page 1; pull-up asks for the next page, which is appended to shopList.
        refresh.setCanLoadMore(true);
        refresh.setRefreshListener(new BaseRefreshListener() {
            @Override
            public void refresh() {
                getNearbyShop(true);
            }
            @Override
            public void loadMore() {
                // The page number is raised before the request so that getNearbyShop(false)
                // fetches the following page; the failure paths undo this.
                pageNum++;
                getNearbyShop(false);
            }
        });
    }

    /**
     * Builds a new pop each time a tab opens. Only the tapped tab's arrow flips up, and popDismiss
     * turns all three back down. Each filter callback bolds its tab label with the chosen name and
     * reloads page 1 with the current filter.
     */
    private void screenPop(int index){
        homeServiceScreenPop = new HomeServiceScreenPop(this);
        if(index == 0) img_suggest_angel.setImageResource(R.mipmap.img_up_16);
        else if(index == 1) img_distance_angel.setImageResource(R.mipmap.img_up_16);
        else if(index == 2) {
            img_type_angel.setImageResource(R.mipmap.img_up_16);
            // Only the type pop receives the category list, taken from listAllType, which the type
            // tab has already checked for null.
            homeServiceScreenPop.setServiceType(listAllType);
        }
        popHomeServiceScreen = homeServiceScreenPop.showPop(index,homeServiceScreenBean ,new HomeServiceScreenPop.RefreshCallback() {
            @Override
            public void refreshSuggest(HomeServiceScreenBean homeServiceScreenBean) {
                tv_suggest.setTextColor(Color.BLACK);
                tv_suggest.getPaint().setFakeBoldText(true);
                tv_suggest.setText(homeServiceScreenBean.showSuggestName);
                getNearbyShop(true);
            }
            @Override
            public void refreshDistance(HomeServiceScreenBean homeServiceScreenBean) {
                tv_distance.setTextColor(Color.BLACK);
                tv_distance.getPaint().setFakeBoldText(true);
                tv_distance.setText(homeServiceScreenBean.showDistanceTypeName);
                getNearbyShop(true);
            }
            @Override
            public void refreshServiceType(HomeServiceScreenBean homeServiceScreenBean) {
                tv_type.setTextColor(Color.BLACK);
                tv_type.getPaint().setFakeBoldText(true);
                tv_type.setText(homeServiceScreenBean.showServiceTypeName);
                getNearbyShop(true);
            }
            @Override
            public void refreshWord(String word) {
                getNearbyShop(true);
            }
            @Override
            public void popDismiss() {
                img_suggest_angel.setImageResource(R.mipmap.img_down_16);
                img_distance_angel.setImageResource(R.mipmap.img_down_16);
                img_type_angel.setImageResource(R.mipmap.img_down_16);
            }
        });
    }

    /**
     * Rebuilds the history chips from the stored string, whose entries are separated by "&"; an
     * empty store shows the no-history hint instead.
     */
    private void initSearchLayoutGroup(Context context){
        if(grouphis.getChildCount()>0) grouphis.removeAllViews();
        if(Apputils.isEmpty(ConfigSpUtils.getHomeServiceSearchHis(context))){
            ll_null_search.setVisibility(View.VISIBLE);
            return;
        }
        String senserLocalWord = ConfigSpUtils.getHomeServiceSearchHis(context);
        // String.split keeps inner empty entries and drops trailing ones, so "a&&b" gives
        // ["a","","b"]; the empty entry is skipped below.
        String[] selfArr = senserLocalWord.split("&");
        ll_null_search.setVisibility(View.GONE);
        for(int i = 0;i<selfArr.length;i++){
            if("".equals(selfArr[i]))continue;
            // The cap is by position in the split array, empty entries included, so at most 16
            // chips (indexes 0 to 15) are shown.
            if(i>15)continue;
            TextView textView = Apputils.creatTextview(context,selfArr[i],12,13,context.getResources().getColor(R.color.color_7f7f7f),R.drawable.shape_4_corner_f6f6f6);
            ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,DensityUtil.dip2px(context,32));
            grouphis.addView(textView, lp);
            // The loop index is copied into an effectively final local so the listener can read
            // it.
            int finalI = i;
            // Tapping a chip fills the box with that word, closes the panel, saves the word to
            // history and reloads page 1 for it.
            textView.setOnClickListener(new DoubleClickListener() {
                @Override
                public void clickCallback() {
                    et_search.setText(selfArr[finalI]);
                    ll_his_layout.setVisibility(View.GONE);
                    Apputils.hideKeyboard(context,et_search);
                    Apputils.saveHomeServiceSearchHis(context,selfArr[finalI]);
                    getNearbyShop(true);
                }
            });
        }
    }

    /**
     * Sends the current address, filter ids, trimmed keyword and page number. With isRefresh true
     * it restarts at page 1 and replaces the list; with false it appends the next page. Example:
     * if a load-more raised pageNum to 2 and then fails, pageNum goes back to 1, so the next
     * pull-up asks for page 2 again.
     */
    private void getNearbyShop(boolean isRefresh) {
        if (isRefresh) {
            pageNum = 1;
        }
        OkGo.<ResponseDataModel<SearchShopBean>>get(HttpAddress.SHOP_LIST)
                .tag(this)
                .params("addressId",addressId)      //地址id
                .params("sorting",homeServiceScreenBean.showSuggestId)  //排序方式
                .params("distance",homeServiceScreenBean.showDistanceTypeId)  //距离
                .params("level2Ids",homeServiceScreenBean.showServiceTypeId)   //类型
                .params("term",et_search.getText().toString().trim())           //关键字
                .params("pageNum",pageNum)
                .params("pageSize",Apputils.PAGE_SIZE)
                .execute(new JsonCallback<ResponseDataModel<SearchShopBean>>() {
                    @Override
                    public void onSuccess(Response<ResponseDataModel<SearchShopBean>> response) {
                        // Both spinners are stopped whatever the outcome, since this call can
                        // follow either gesture.
                        refresh.finishRefresh();
                        refresh.finishLoadMore();
                        // A missing body or a nonzero errno counts as failure: the server message,
                        // if any, is shown as a toast and a load-more page number is rolled back.
                        if (response.body() == null || response.body().errno!=0) {
                            Apputils.toastApiError(response.body() == null ? null : response.body().errmsg);
                            if (!isRefresh && pageNum > 1) pageNum--;
                            return;
                        }
                        // The adapter is created on the first successful reply and reused after
                        // that; its item click hides the history panel and opens the tapped shop's
                        // details for the same address.
                        if(searchHomeServiceShopAdapter==null){
                            searchHomeServiceShopAdapter = new SearchHomeServiceShopAdapter(HomeServiceSearchActivity.this,new ArrayList<>());
                            searchHomeServiceShopAdapter.setCliclCallback(((shopId,shopAddress) -> {
                                ll_his_layout.setVisibility(View.GONE);
                                Apputils.hideKeyboard(HomeServiceSearchActivity.this,et_search);
                                ShopDetailsActivity.startAct(HomeServiceSearchActivity.this.activity,shopId,addressId);
                            }));
                            rv_shop.setAdapter(searchHomeServiceShopAdapter);
                        }
                        // A refresh replaces the list; a load-more appends to it.
                        if (isRefresh) shopList.clear();
                        shopList.addAll(response.body().data.rows);
                        searchHomeServiceShopAdapter.refreshData(new ArrayList<>(shopList));
                        // An empty result hides the list and shows the empty-state layout in its
                        // place.
                        refresh.setVisibility(searchHomeServiceShopAdapter.getItemCount()>0?View.VISIBLE:View.GONE);
                        ll_null_layout.setVisibility(searchHomeServiceShopAdapter.getItemCount()>0?View.GONE:View.VISIBLE);
                    }
                    @Override
                    public void onError(Response<ResponseDataModel<SearchShopBean>> response) {
                        refresh.finishRefresh();
                        refresh.finishLoadMore();
                        // A network error undoes the load-more page increment, as onSuccess does
                        // on failure.
                        if (!isRefresh && pageNum > 1) pageNum--;
                        Apputils.toastApiError(null);
                    }
                });
    }

    /**
     * Loads every service type with empty id, level and name parameters; on success it only sets
     * listAllType, which lets the type tab open.
     */
    private void getAllType() {
        OkGo.<ResponseDataModel<List<AllServiceTypeBean>>>get(HttpAddress.ALL_SERVICE_TYPE)
                .tag(this)
                .params("id","")
                .params("level","")
                .params("name","")
                .execute(new JsonCallback<ResponseDataModel<List<AllServiceTypeBean>>>() {
                    @Override
                    public void onSuccess(Response<ResponseDataModel<List<AllServiceTypeBean>>> response) {
                        if (response.body() == null || response.body().errno!=0) {
                            Apputils.toastApiError(response.body() == null ? null : response.body().errmsg);
                            return;
                        }

                        listAllType = response.body().data;
                    }
                    @Override
                    public void onError(Response<ResponseDataModel<List<AllServiceTypeBean>>> response) {
                        Apputils.toastApiError(null);
                    }
                });
    }
}
