/*
 * Shows a bottom filter popup in which the user picks a building of one residential community and,
 * when that building has units, one of its units, and then reports the choice as a text key.
 * showPop stores the community id, wires the two pickers and the confirm button, starts loading
 * the building and unit grid, and shows the window. The pickers read listData, which the grid
 * reply fills. They also share dongIndex, dyIndex and hasDy with the confirm handler, which checks
 * these values before calling screenData.
 */
package com.melneren.myyxapp.view.pop;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;
import com.melneren.myyxapp.R;
import com.melneren.myyxapp.config.HttpAddress;
import com.melneren.myyxapp.entity.VillageGridBean;
import com.melneren.myyxapp.http.ResponseDataModel;
import com.melneren.myyxapp.http.callback.JsonCallback;
import com.melneren.myyxapp.listener.DoubleClickListener;
import com.melneren.myyxapp.utils.Apputils;
import com.melneren.myyxapp.utils.ToastUtils;
import com.melneren.myyxapp.view.pop.choiceaddress.SelectDongPop;
import com.melneren.myyxapp.view.pop.choiceaddress.SelectDyPop;

import java.lang.ref.WeakReference;
import java.util.List;

//筛选是否有回收员
public class ScreenRecoStatePop {
    private WeakReference<Context> weakReference;
    private PopupWindow popWindow;
    private View popView;
    private SelectDongPop selectDongPop;
    private List<VillageGridBean> listData;
    private SelectDyPop selectDyPop;
    /**
     * -1 means nothing is picked yet; dongIndex indexes listData, and dyIndex indexes the children
     * of the picked building.
     */
    private int dongIndex = -1, dyIndex = -1;
    /**
     * hasDy is copied from the picked building's hasUnit and decides whether a unit must be chosen
     * before confirming.
     */
    private boolean hasDy = false, isDealLc = true;
    private String currentVillageId;//小区id

    public ScreenRecoStatePop(Context context) {
        if (weakReference != null) {
            weakReference.clear();
            weakReference = null;
        }
        weakReference = new WeakReference<>(context);
    }

    public PopupWindow showPop(String villageId, final ClickCallback clickCallback) {
        // Stored before villageGrid runs, since the request reads the id from this field.
        currentVillageId = villageId;
        Context context = weakReference.get();
        if (context == null) return popWindow;
        popView = LayoutInflater.from(context).inflate(R.layout.pop_screen_reco_state, null, false);
        popView.findViewById(R.id.tv_bg_top).setOnClickListener(new DoubleClickListener() {
            @Override
            public void clickCallback() {
                dismissPop();
            }
        });
        popView.findViewById(R.id.ll_bg).setOnClickListener(new DoubleClickListener() {
            @Override
            public void clickCallback() {
                dismissPop();
            }
        });
        TextView tv_dong = popView.findViewById(R.id.tv_dong), tv_dy = popView.findViewById(R.id.tv_dy);
        LinearLayout ll_dy = popView.findViewById(R.id.ll_dy);
        LinearLayout ll_select_dong = popView.findViewById(R.id.ll_select_dong);//选择楼栋
        ll_select_dong.setOnClickListener(new DoubleClickListener() {
            @Override
            public void clickCallback() {
                // listData stays null until a grid reply succeeds, so until then the picker shows
                // a toast instead of opening.
                if (listData == null) {
                    ToastUtils.showShort("网络异常，暂未获取到数据");
                    return;
                }
                selectDongPop = new SelectDongPop();
                selectDongPop.showPop(listData, (id, name, position) -> {
                    dongIndex = position;
                    //不是同一个楼栋才清除数据
                    if (!tv_dong.getText().toString().trim().equals(name)) {
                        tv_dy.setText("");
                        dyIndex = -1;
                    }
                    tv_dong.setText(name);
                    hasDy = listData.get(position).hasUnit;//是否有单元
                    // Buildings without units hide the unit row entirely.
                    ll_dy.setVisibility(hasDy ? View.VISIBLE : View.GONE);
                }).show(((AppCompatActivity) context).getSupportFragmentManager(), "selectdong");
            }
        });
        LinearLayout ll_select_dy = popView.findViewById(R.id.ll_select_dy);//选择单元
        ll_select_dy.setOnClickListener(new DoubleClickListener() {
            @Override
            public void clickCallback() {
                if (listData == null) {
                    ToastUtils.showShort("网络异常，暂未获取到数据");
                    return;
                } else if (dongIndex == -1) {
                    ToastUtils.showShort("请先选择楼栋数");
                    return;
                }
                selectDyPop = new SelectDyPop();
                selectDyPop.showPop(listData.get(dongIndex).children, (id, name, position) -> {
                    dyIndex = position;
                    tv_dy.setText(name);
                }).show(((AppCompatActivity) context).getSupportFragmentManager(), "selectdy");
            }
        });

        // The request starts before the window is shown, and its reply arrives later to fill
        // listData.
        villageGrid();//获取小区楼栋+单元数据
        popView.findViewById(R.id.tv_true).setOnClickListener(new DoubleClickListener() {
            @Override
            public void clickCallback() {
                if (clickCallback == null || !isDealLc)
                    return;
                if (dongIndex == -1) {
                    ToastUtils.showShort("请先选择楼栋数");
                    return;
                } else if (dyIndex == -1 && hasDy) {
                    ToastUtils.showShort("请选择单元数");
                    return;
                }
                // The key is built from the shown names, not from the indexes; building "A" with
                // unit "2" gives "A-2-", and a building with an empty unit text gives "A--".
                String buildingIndex = tv_dong.getText().toString().trim();
                String unitIndex = tv_dy.getText().toString().trim();
                clickCallback.screenData(buildingIndex + "-" + unitIndex + "-");//筛选数据

                dismissPop();
            }
        });

        popWindow = new PopupWindow(popView, ConstraintLayout.LayoutParams.MATCH_PARENT,
                ConstraintLayout.LayoutParams.MATCH_PARENT, true);
        popWindow.setFocusable(false);//如果为false 键盘穿透
        popWindow.setOutsideTouchable(true);//点击外部取消 false 要求所有地区不能随意取消(有输入框/文本框输入时)
        popWindow.showAtLocation(popView, Gravity.BOTTOM, 0, 0);
        return popWindow;
    }

    private void villageGrid() {
        // The community id goes into the path before "/grid" and also into the id query parameter;
        // the request is tagged with this popup.
        OkGo.<ResponseDataModel<List<VillageGridBean>>>get(HttpAddress.VILLIAGE_GRID + currentVillageId + "/grid")
                .tag(this)
                .params("id", currentVillageId)
                .execute(new JsonCallback<ResponseDataModel<List<VillageGridBean>>>() {
                    @Override
                    public void onSuccess(Response<ResponseDataModel<List<VillageGridBean>>> response) {
                        if (response.body() == null || response.body().errno != 0) {
                            ToastUtils.showShort(response.body().errmsg);
                            return;
                        }
                        // Storing the list is what lets both pickers open.
                        listData = response.body().data;
                    }

                    @Override
                    public void onError(Response<ResponseDataModel<List<VillageGridBean>>> response) {
                        // After a failure listData stays null, so the pickers keep showing the
                        // network toast.
                        Apputils.toastApiError(null);
                    }
                });
    }

    public void dismissPop() {
        // The field is cleared after closing, so the next showPop builds a new window.
        if (popWindow.isShowing()) {
            popWindow.dismiss();
            popWindow = null;
        }
    }

    public interface ClickCallback {
        void screenData(String building);
    }
}
