/*
 * Shows the account cancellation screen and the routes it offers for reaching support. Tapping
 * tv_delect opens a DelectCodeLineKfPop whose callback opens a ShowLineTypeDialog, where phone()
 * dials a fixed number and chat() fetches the user data and starts a chat with the returned cs id.
 * Tapping tv_phone dials the same number directly. The popup and its PopupWindow are kept in
 * fields so that onKeyDown can close the popup on Back before the activity itself handles the key.
 */
package com.melneren.myyxapp.uiuser.my.setting;

import android.view.KeyEvent;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;
import com.melneren.myyxapp.R;
import com.melneren.myyxapp.base.BaseTitleActivity;
import com.melneren.myyxapp.config.HttpAddress;
import com.melneren.myyxapp.entity.MyDataBean;
import com.melneren.myyxapp.http.ResponseDataModel;
import com.melneren.myyxapp.http.callback.DialogCallback;
import com.melneren.myyxapp.listener.DoubleClickListener;
import com.melneren.myyxapp.utils.Apputils;
import com.melneren.myyxapp.utils.ToastUtils;
import com.melneren.myyxapp.view.pop.DelectCodeLineKfPop;
import com.melneren.myyxapp.view.pop.ShowLineTypeDialog;

public class DelectCodeActivity extends BaseTitleActivity {

    private TextView tv_delect;
    private TextView tv_phone;

    @Override
    protected void initView() {
        tv_delect = findViewById(R.id.tv_delect);
        tv_phone = findViewById(R.id.tv_phone);
    }

    @Override
    protected void click() {
        tv_delect.setOnClickListener(new DoubleClickListener() {
            @Override
            public void clickCallback() {
                // A new popup is built on every tap and replaces both fields, so onKeyDown always
                // checks the most recently shown one.
                delectCodeLineKfPop = new DelectCodeLineKfPop(DelectCodeActivity.this);
                // The returned PopupWindow is stored so that isShowing can be checked later; the
                // lambda is the callback the popup invokes to open the contact-type dialog.
                popDelectCodeLineKf = delectCodeLineKfPop.showPop(()->{
                    ShowLineTypeDialog showLineTypeDialog = new ShowLineTypeDialog();
                    showLineTypeDialog.showPop(new ShowLineTypeDialog.ClickCallback() {
                        @Override
                        public void phone() {
                            Apputils.callPhone(DelectCodeActivity.this, "12345678900");
                        }

                        @Override
                        public void chat() {
                            // The chat route requests the user data at this point instead of
                            // reading a cached bean, so the cs id comes from a fresh response.
                            getKfData();
                        }
                    });
                    showLineTypeDialog.show(getSupportFragmentManager(), "phone");
                });
            }
        });
        tv_phone.setOnClickListener(new DoubleClickListener() {
            @Override
            public void clickCallback() {
                Apputils.callPhone(DelectCodeActivity.this, "12345678900");
            }
        });
    }

    /**
     * Both fields are shared with onKeyDown and stay null until the first tap on tv_delect.
     */
    PopupWindow popDelectCodeLineKf;
    DelectCodeLineKfPop delectCodeLineKfPop;


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the ACTION_DOWN event of Back is intercepted; every other key and action goes
        // straight to the base class.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            // Back closes the contact popup first if it is showing
            if (delectCodeLineKfPop != null && popDelectCodeLineKf != null && popDelectCodeLineKf.isShowing()) {
                delectCodeLineKfPop.dismissPop();
                // Clearing both references means the next Back press fails the null check and
                // falls through to super, which handles it normally.
                popDelectCodeLineKf = null;
                delectCodeLineKfPop = null;
                return true;
            }
            return super.onKeyDown(keyCode, event);
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    /**
     * Requests MY_DATA tagged with this activity and starts a chat only when errno is 0 and both
     * data and cs are present.
     */
    final void getKfData() {
        OkGo.<ResponseDataModel<MyDataBean>>get(HttpAddress.MY_DATA)
                .tag(this)
                .execute(new DialogCallback<ResponseDataModel<MyDataBean>>(DelectCodeActivity.this) {
                    @Override
                    public void onSuccess(Response<ResponseDataModel<MyDataBean>> response) {
                        if (response.body() != null && response.body().errno == 0) {
                            if (response.body().data != null && response.body().data.cs != null) {
                                Apputils.startChat(response.body().data.cs.id);
                            }else {
                                ToastUtils.showShort("网络异常，暂未获取到客服数据");
                            }
                        } else {
                            // A null body passes null to toastApiError; otherwise the server's
                            // errmsg is shown.
                            Apputils.toastApiError(response.body() == null ? null : response.body().errmsg);
                        }
                    }

                    @Override
                    public void onError(Response<ResponseDataModel<MyDataBean>> response) {
                        Apputils.toastApiError(null);
                    }
                });
    }

    @Override
    protected int getViewId() {
        return R.layout.activity_delect_code;
    }

    @Override
    protected String setTitle() {
        return "账户注销";
    }

    @Override
    protected boolean useBlackTitleBarColor() {
        return true;
    }
}
