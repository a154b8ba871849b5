/*
 * Shows a full-screen popup for picking a home entry from a searchable list, built on a
 * PopupWindow rather than a dialog fragment. The context is held weakly, and each showPop call
 * builds the view again, feeds the search text into the adapter and dims the host activity.
 * Confirm needs the adapter to report a selection; it then passes the name and value to the
 * callback and closes. Every way of closing sets the host window's alpha back to 1. The context
 * must be an Activity, because the dimming code casts it.
 */
package com.melneren.myyxapp.view.pop.choiceaddress;

import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.melneren.myyxapp.R;
import com.melneren.myyxapp.adapter.SelectHomeAdapter;
import com.melneren.myyxapp.entity.VillageGridBean;
import com.melneren.myyxapp.listener.DoubleClickListener;
import com.melneren.myyxapp.utils.MyTextWatch;
import com.melneren.myyxapp.utils.ToastUtils;

import java.lang.ref.WeakReference;
import java.util.List;

public class SelectHomePop {
    private PopupWindow popWindow;

    /**
     * Each read checks for null and skips the work when the context has been collected.
     */
    private WeakReference<Context> weakReference;

    private View popView;

    private ClickCallback clickCallback;

    public SelectHomePop(Context context) {
        if(weakReference != null){
            weakReference.clear();
            weakReference = null;
        }
        weakReference = new WeakReference<>(context);
    }

    public PopupWindow showPop(List<VillageGridBean> dataList, ClickCallback clickCallback) {
        this.clickCallback = clickCallback;
        // If the context is gone, nothing is built or shown, and the method returns whatever
        // popWindow already holds, which is null before the first successful call.
        Context context = weakReference.get();
        if(context != null){

            popView = LayoutInflater.from(context).inflate(R.layout.pop_select_home, null,false);

            popView.findViewById(R.id.tv_bg_top).setOnClickListener(new DoubleClickListener() {
                @Override
                public void clickCallback() {
                    dismissPop();
                }
            });

            popView.findViewById(R.id.tv_cancel).setOnClickListener(new DoubleClickListener() {
                @Override
                public void clickCallback() {
                    dismissPop();
                }
            });

            RecyclerView rvHome = popView.findViewById(R.id.rv_home);
            rvHome.setLayoutManager(new LinearLayoutManager(context));
            // The adapter does both the filtering and the selection; this class only reads the
            // selection back on confirm.
            SelectHomeAdapter adapter = new SelectHomeAdapter(context, dataList);
            rvHome.setAdapter(adapter);

            EditText etHomeIndex = popView.findViewById(R.id.et_home_name);
            etHomeIndex.addTextChangedListener(new MyTextWatch(){
                @Override
                public void textChange(String result) {
                    // Every text change, including clearing the field, is passed to the adapter as
                    // the search name.
                    adapter.setSearchName(result);
                }
            });

            popView.findViewById(R.id.tv_true).setOnClickListener(new DoubleClickListener() {
                @Override
                public void clickCallback() {
                    if (clickCallback != null) {
                        // Both the selected content and the selected item must be non-null. If
                        // either is missing, the same prompt shows and the popup stays open.
                        if(adapter.getSelectContent() == null){
                            ToastUtils.showShort("请选择楼房间号");
                            return;
                        }

                        VillageGridBean selectedHome = adapter.getSelectContentIndex();
                        if(selectedHome == null){
                            ToastUtils.showShort("请选择楼房间号");
                            return;
                        }
                        // The name is passed as clickName and the value as clickCode. With no
                        // callback the confirm tap does nothing.
                        clickCallback.clickTrue(selectedHome.name,selectedHome.value);

                        dismissPop();
                    }
                }
            });

            // The popup fills the screen and is focusable, which a PopupWindow needs before its
            // search field can take keyboard input.
            popWindow = new PopupWindow(popView, LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.MATCH_PARENT, true);
            popWindow.setFocusable(true);
            popWindow.setOutsideTouchable(true);
            // Covers closes that bypass dismissPop, such as the back key or an outside touch, so
            // the dimming never stays on.
            popWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    backNormalPopBg();
                }
            });
            popWindow.showAtLocation(popView, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL,0,0);
            // Dims the host window to 0.3 alpha after showing; any dismissal puts it back to 1.
            showPopBlackBg(context);
        }

        return popWindow;
    }

    /**
     * 监听到有弹窗弹出，背景变黑
     */
    public void showPopBlackBg(Context context){
        // This parameter is used only for the null check; changePopBlackBg reads the weakly held
        // context.
        if (context != null) {
            changePopBlackBg(0.3f);
        }
    }

    /**
     * 监听到弹窗消失，背景色正常
     */
    public void backNormalPopBg(){
        Context context = weakReference.get();
        if (context != null) {
            // A context that is not an Activity makes this cast throw ClassCastException.
            Activity activity = (Activity) context;
            WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
            lp.alpha = 1f;
            activity.getWindow().setAttributes(lp);
        }
    }

    /**
     * 改变弹窗背景
     */
    public void changePopBlackBg(float alph){
        Context context = weakReference.get();
        if (context != null) {
            Activity activity = (Activity) context;
            WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
            lp.alpha = alph;
            activity.getWindow().setAttributes(lp);
        }
    }

    /**
     * 消失弹窗
     */
    public void dismissPop(){
        // popWindow must be non-null here, which holds from a successful showPop until the next
        // dismissPop clears it. The dismiss listener has already set alpha to 1, and the explicit
        // call sets the same value again.
        if(popWindow.isShowing()){
            popWindow.dismiss();
            popWindow = null;

            backNormalPopBg();
        }
    }

    public interface ClickCallback{
        void clickTrue(String clickName,String clickCode);
    }
}
