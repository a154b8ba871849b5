/*
 * Loads the villages the user has joined, keeps only those where the user is an authenticated
 * owner, and switches between a placeholder and the owner panel. initView wires the views and runs
 * the first fetch, and pull-to-refresh repeats that fetch. onSuccess stores the full server list,
 * and setVillageData filters it into listHostJoinData, which is the list the selection popup
 * shows. The chosen village is held in currentVillageId and currentVillageRoomNo. Either the first
 * owner entry sets them by default, or the popup sets them when the user makes a pick.
 */
package com.melneren.myyxapp.uiuser.my;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;
import com.melneren.myyxapp.R;
import com.melneren.myyxapp.base.BaseTitleActivity;
import com.melneren.myyxapp.config.HttpAddress;
import com.melneren.myyxapp.entity.GetJoinedVillageBean;
import com.melneren.myyxapp.http.ResponseDataModel;
import com.melneren.myyxapp.http.callback.DialogCallback;
import com.melneren.myyxapp.listener.DoubleClickListener;
import com.melneren.myyxapp.utils.Apputils;
import com.melneren.myyxapp.view.SelectVillageManagerPop;

import java.util.ArrayList;
import java.util.List;

/**
 * 房屋人员管理  activity_manager_host
 */
public class ManagerHostActivity extends BaseTitleActivity
{
  private SwipeRefreshLayout refresh;//下拉刷星件
  /**
   * Set when a pull gesture starts and cleared by stopRefresh in both the success and error
   * callbacks; while it is true, further pulls are ignored.
   */
  private boolean mIsRefreshing = false;
  private LinearLayout ll_no_host, ll_is_host, ll_select_village;//无服务控件，有服务，选择小区
  private RecyclerView rv_data;
  private TextView tv_village;
  private SelectVillageManagerPop selectVillageManagerPop;
  /**
   * Replaced by the response data on each successful call rather than merged, so it always
   * reflects the latest server answer.
   */
  private List<GetJoinedVillageBean> listAllJoinData = new ArrayList<>();
  /**
   * Rebuilt by setVillageData from listAllJoinData and handed to the popup on every tap.
   */
  private List<GetJoinedVillageBean> listHostJoinData = new ArrayList<>();
  /**
   * Stays empty until either the default in setVillageData or a popup pick fills it.
   */
  private String currentVillageId = "";
  private String currentVillageRoomNo = "";//当前房号

  @Override
  protected int getViewId() {
    return R.layout.activity_manager_host;
  }

  @Override
  protected void initView()
  {
    ll_no_host = findViewById(R.id.ll_no_host);
    ll_no_host.setVisibility(View.VISIBLE);
    ll_is_host = findViewById(R.id.ll_is_host);
    ll_is_host.setVisibility(View.GONE);
    ll_select_village = findViewById(R.id.ll_select_village);
    refresh = findViewById(R.id.refresh);
    tv_village = findViewById(R.id.tv_village);
    rv_data = findViewById(R.id.rv_data);
    rv_data.setLayoutManager(new LinearLayoutManager(this));
    initRefresh();
    // The first load does not set mIsRefreshing; later loads come from the refresh listener.
    getJoinedVillage();
  }

  @Override
  protected void click()
  {
    //布局选择框
    ll_select_village.setOnClickListener(new DoubleClickListener() {
      @Override
      public void clickCallback() {
        // A new popup is built on each tap with the current owner list, so it shows data from the
        // latest refresh. Its callback overwrites the id and room and rewrites the label.
        selectVillageManagerPop = new SelectVillageManagerPop();
        selectVillageManagerPop.showPop(listHostJoinData, new SelectVillageManagerPop.ClickCallback() {
          @Override
          public void clickTrue(String name, String id, String roomNum) {//选中
            currentVillageId = id;
            currentVillageRoomNo = roomNum;
            Apputils.setVillageSelectAddressAppend(tv_village, name, currentVillageRoomNo);

          }
        }).show(getSupportFragmentManager(), "showvillage");
      }
    });
    //文字选择框
    tv_village.setOnClickListener(new DoubleClickListener() {
      @Override
      public void clickCallback() {
        // Same behaviour as the row handler above, so tapping the label text also opens the
        // picker.
        selectVillageManagerPop = new SelectVillageManagerPop();
        selectVillageManagerPop.showPop(listHostJoinData, new SelectVillageManagerPop.ClickCallback() {
          @Override
          public void clickTrue(String name, String id, String roomNum) {//选中
            currentVillageId = id;
            currentVillageRoomNo = roomNum;
            Apputils.setVillageSelectAddressAppend(tv_village, name, currentVillageRoomNo);

          }
        }).show(getSupportFragmentManager(), "showvillage");
      }
    });

  }

  @Override
  protected boolean useBlackTitleBarColor() {
    return true;
  }

  @Override
  protected String setTitle() {
    return "房屋人员管理";
  }

  /**
   * 初始化下拉控件
   */
  private void initRefresh() {
    refresh.setColorSchemeResources(R.color.color_8cc63f);
    refresh.setOnRefreshListener(() -> {
      if (mIsRefreshing) {
        return;
      }
      mIsRefreshing = true;
      getJoinedVillage();
    });
  }

  /**
   * 停止下拉刷新动画
   */
  private void stopRefresh() {
    mIsRefreshing = false;
    // Only hides the spinner if it is showing, so calling this after the initial non-pull load
    // leaves the view unchanged.
    if (refresh != null && refresh.isRefreshing())
      refresh.setRefreshing(false);
  }

  //填充数据
  private void setVillageData()
  {
    listHostJoinData.clear();
    for (int i = 0; i < listAllJoinData.size(); i++) {
      //过滤出房主，并且已经是认证状态
      if (listAllJoinData.get(i).role.code == 0 && listAllJoinData.get(i).status.code == 1) {
        listHostJoinData.add(listAllJoinData.get(i));
      }
    }
    //没有房主身份，显示占位图
    if (listHostJoinData.size() == 0) {
      ll_no_host.setVisibility(View.VISIBLE);
      ll_is_host.setVisibility(View.GONE);
      return;
    }
    //有房主数据，填充最上层信息 1.先设置占位图不显示 2.显示下层信息
    ll_no_host.setVisibility(View.GONE);
    ll_is_host.setVisibility(View.VISIBLE);

    //-----设置默认选中信息-----
    if (Apputils.isEmpty(tv_village.getText().toString().trim())) {
      currentVillageId = String.valueOf(listHostJoinData.get(0).villageId);
      currentVillageRoomNo = listHostJoinData.get(0).roomNo;
      Apputils.setVillageSelectAddressAppend(tv_village, listHostJoinData.get(0).villageName, currentVillageRoomNo);
    }

  }


  /**
   * 获取已加入的小区
   */
  private void getJoinedVillage()
  {
    // Tagged with this activity so that OkGo can cancel the request by that tag.
    OkGo.<ResponseDataModel<List<GetJoinedVillageBean>>>get(HttpAddress.HAS_JOINED_VILLAGE)
      .tag(this)
      .execute(new DialogCallback<ResponseDataModel<List<GetJoinedVillageBean>>>(this) {
        @Override
        public void onSuccess(Response<ResponseDataModel<List<GetJoinedVillageBean>>> response) {
          // Runs first, so every success path ends the refresh, including the empty-data return
          // and the error toast.
          stopRefresh();
          if (null != response.body() && response.body().errno == 0)
          {
            listAllJoinData = response.body().data;
            // For null or empty data the placeholder is shown directly, and listHostJoinData keeps
            // its earlier contents because setVillageData is skipped.
            if (null == response.body().data || response.body().data.size() == 0)
            {
              ll_no_host.setVisibility(View.VISIBLE);
              ll_is_host.setVisibility(View.GONE);
              return;
            }
            else
            {
              setVillageData();
            }
          }
          else
          {
            // Passes the server message when a body exists, and null otherwise.
            Apputils.toastApiError(response.body() != null ? response.body().errmsg : null);
          }
        }

        @Override
        public void onError(Response<ResponseDataModel<List<GetJoinedVillageBean>>> response) {
          Apputils.toastApiError(null);
          stopRefresh();
        }
      });
  }




}
