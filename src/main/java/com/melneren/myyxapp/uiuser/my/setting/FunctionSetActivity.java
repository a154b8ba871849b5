/*
 * Keeps two switches in sync with the user's feature options on the server. On every resume it
 * loads MY_DATA, sets the village switch from showSettle and the chat switch from showPrivateChat,
 * and then registers the click listeners. A click posts the current state of both switches to
 * UPDATE_INFO. On success the screen reloads from the server, and on any failure only the clicked
 * switch has its state negated.
 */
package com.melneren.myyxapp.uiuser.my.setting;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;
import com.melneren.myyxapp.R;
import com.melneren.myyxapp.base.BaseTitleActivity;
import com.melneren.myyxapp.config.GetApiJsonUtils;
import com.melneren.myyxapp.config.HttpAddress;
import com.melneren.myyxapp.entity.MyDataBean;
import com.melneren.myyxapp.http.ResponseDataModel;
import com.melneren.myyxapp.http.callback.DialogCallback;
import com.melneren.myyxapp.http.callback.JsonCallback;
import com.melneren.myyxapp.listener.DoubleClickListener;
import com.melneren.myyxapp.utils.Apputils;
import com.melneren.myyxapp.utils.ToastUtils;
import com.melneren.myyxapp.view.SwitchButton;

public class FunctionSetActivity extends BaseTitleActivity {

    private SwitchButton switch_show_chat;
    private SwitchButton switch_show_village;

    @Override
    protected void initView() {
        switch_show_chat = findViewById(R.id.switch_show_chat);
        switch_show_village = findViewById(R.id.switch_show_village);

    }

    @Override
    protected void click() {
        switch_show_chat.setOnClickListener(new DoubleClickListener() {
            @Override
            public void clickCallback() {
                // Each tap sends the full pair of switch states, not just the one that was tapped.
                setFunction(switch_show_chat);
            }
        });
        switch_show_village.setOnClickListener(new DoubleClickListener() {
            @Override
            public void clickCallback() {
                setFunction(switch_show_village);
            }
        });
    }

    //更新视图
    @Override
    protected void onResume() {
        super.onResume();
        // The reload runs on every resume, so the switches show the server's values rather than
        // any state left over from before.
        getMyFunction();
    }

    private void getMyFunction() {
        OkGo.<ResponseDataModel<MyDataBean>>get(HttpAddress.MY_DATA)
                .tag(this)
                .execute(new DialogCallback<ResponseDataModel<MyDataBean>>(FunctionSetActivity.this) {
                    @Override
                    public void onSuccess(Response<ResponseDataModel<MyDataBean>> response) {
                        if (response.body() != null && response.body().errno == 0) {
                            // showSettle drives the village switch and showPrivateChat drives the
                            // chat switch; the same pairing is used when posting.
                            switch_show_village.setChecked(response.body().data.options.showSettle);
                            switch_show_chat.setChecked(response.body().data.options.showPrivateChat);
                            // Calling click() again re-registers both listeners, and because
                            // setOnClickListener replaces the previous listener, repeated loads do
                            // not stack duplicate handlers.
                            click();
                        }
                    }

                    @Override
                    public void onError(Response<ResponseDataModel<MyDataBean>> response) {
                        Apputils.toastApiError(null);
                    }
                });
    }

    /**
     * toggled is the switch the user clicked; it is the only one reverted if the update fails.
     */
    private void setFunction(final SwitchButton toggled) {
        OkGo.<ResponseDataModel<Boolean>>post(HttpAddress.UPDATE_INFO)
                .tag(this)
                .upJson(GetApiJsonUtils.getFunctionSetJson(switch_show_village.isChecked(),switch_show_chat.isChecked()))
                .execute(new JsonCallback<ResponseDataModel<Boolean>>() {
                    @Override
                    public void onSuccess(Response<ResponseDataModel<Boolean>> response) {
                        if (response.body() != null && response.body().errno == 0) {
                            ToastUtils.showShort("设置成功");
                            // After a successful update, the screen fetches the options again so
                            // that both switches reflect what the server stored.
                            getMyFunction();
                        } else {
                            Apputils.toastApiError(response.body() == null ? null : response.body().errmsg);
                            // Negating toggled leaves it showing the opposite of the value that
                            // was sent, and the other switch is left as it was.
                            toggled.setChecked(!toggled.isChecked());
                        }
                    }

                    @Override
                    public void onError(Response<ResponseDataModel<Boolean>> response) {
                        Apputils.toastApiError(null);
                        // A transport error undoes the switch the same way a non-zero errno does.
                        toggled.setChecked(!toggled.isChecked());
                    }
                });
    }

    @Override
    protected int getViewId() {
        return R.layout.activity_function_set;
    }

    @Override
    protected String setTitle() {
        return "功能权限设置";
    }

    @Override
    protected boolean useBlackTitleBarColor() {
        return true;
    }
}
