/*
 * Shows a loading dialog, built from the given Activity, when an OkGo request starts and dismisses
 * it when the request finishes. Parsing comes from JsonCallback, and subclasses still supply the
 * result handlers.
 */
package com.melneren.myyxapp.http.callback;

import android.app.Activity;

import com.lzy.okgo.request.base.Request;
import com.melneren.myyxapp.R;
import com.melneren.myyxapp.utils.LoadingDialog;

/**
 * <p>描述：请求期间显示加载对话框的回调</p>
 */
public abstract class DialogCallback<T> extends JsonCallback<T> {
    private LoadingDialog loadingDialog;

    private void initDialog(Activity activity) {
        loadingDialog = new LoadingDialog(activity,
                "加载中..", R.mipmap.img_load);
    }

    public DialogCallback(Activity activity) {
        initDialog(activity);
    }

    @Override
    public void onStart(Request<T, ? extends Request> request) {
        // The isShowing check keeps a repeated start from showing the dialog a second time.
        if (loadingDialog != null && !loadingDialog.isShowing())
            loadingDialog.show();
    }

    @Override
    public void onFinish() {
        if (loadingDialog != null && loadingDialog.isShowing())
            loadingDialog.dismiss();
    }

}
