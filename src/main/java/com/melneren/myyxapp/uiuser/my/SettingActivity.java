/*
 * A settings screen built on BaseTitleActivity. initView looks up the rows and fills tv_cache
 * through CacheDataManagerUtils. click() gives every row a DoubleClickListener: most rows hand a
 * screen class to Apputils.changeAct, and the clear-cache row updates tv_cache. The logout row
 * builds a LoginOutPop whose confirm callback runs loginOutApi. loginOutApi posts to
 * CODE_LOGIN_OUT and, on errno 0, clears the login through UserUtils, starts LoginHomeActivity and
 * finishes both this screen and MainActivity. loginOutPop and popLoginOut are shared with
 * onKeyDown so that Back closes an open pop before leaving.
 */
package com.melneren.myyxapp.uiuser.my;

import android.view.KeyEvent;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;
import com.melneren.myyxapp.R;
import com.melneren.myyxapp.base.BaseTitleActivity;
import com.melneren.myyxapp.config.HttpAddress;
import com.melneren.myyxapp.config.UserUtils;
import com.melneren.myyxapp.entity.BaseBean;
import com.melneren.myyxapp.http.ResponseDataModel;
import com.melneren.myyxapp.http.callback.JsonCallback;
import com.melneren.myyxapp.listener.DoubleClickListener;
import com.melneren.myyxapp.uiuser.MainActivity;
import com.melneren.myyxapp.uiuser.login.LoginHomeActivity;
import com.melneren.myyxapp.uiuser.my.setting.AboutUsActivity;
import com.melneren.myyxapp.uiuser.my.setting.BindRelateWayActivity;
import com.melneren.myyxapp.uiuser.my.setting.DelectCodeActivity;
import com.melneren.myyxapp.uiuser.my.setting.FunctionSetActivity;
import com.melneren.myyxapp.uiuser.my.setting.HelpActivity;
import com.melneren.myyxapp.uiuser.my.setting.HomeXyActivity;
import com.melneren.myyxapp.utils.Apputils;
import com.melneren.myyxapp.utils.CacheDataManagerUtils;
import com.melneren.myyxapp.utils.ToastUtils;
import com.melneren.myyxapp.utils.stack.AppManager;
import com.melneren.myyxapp.view.pop.LoginOutPop;

public class SettingActivity extends BaseTitleActivity {
    /**
     * click() uses these rows without null checks, so it relies on initView having already bound
     * them.
     */
    private LinearLayout ll_xy, ll_help, ll_clear_cache, ll_login_out;
    private LinearLayout ll_function_set, ll_delect_code, ll_about_us, ll_bind_pay;
    private TextView tv_cache;

    /**
     * These two are set together when the logout row is tapped and cleared together in onKeyDown;
     * a second tap replaces both with a new pop.
     */
    private LoginOutPop loginOutPop;
    private PopupWindow popLoginOut;

    @Override
    protected int getViewId() {
        return R.layout.activity_setting;
    }

    @Override
    protected String setTitle() {
        return "设置";
    }

    @Override
    protected boolean useBlackTitleBarColor() {
        return true;
    }

    @Override
    protected void initView() {
        ll_xy = (LinearLayout) findViewById(R.id.ll_xy);
        ll_help = (LinearLayout) findViewById(R.id.ll_help);
        tv_cache = (TextView) findViewById(R.id.tv_cache);
        ll_login_out = (LinearLayout) findViewById(R.id.ll_login_out);
        ll_clear_cache = (LinearLayout) findViewById(R.id.ll_clear_cache);
        ll_function_set = (LinearLayout) findViewById(R.id.ll_function_set);
        ll_delect_code = (LinearLayout) findViewById(R.id.ll_delect_code);
        ll_about_us = (LinearLayout) findViewById(R.id.ll_about_us);
        ll_bind_pay = (LinearLayout) findViewById(R.id.ll_bind_pay);

        // tv_cache is filled once here; the clear-cache row later updates the same label.
        CacheDataManagerUtils.showCacheContent(tv_cache, SettingActivity.this);
    }

    @Override
    protected void click() {

        ll_xy.setOnClickListener(new DoubleClickListener() {
            @Override
            public void clickCallback() {
                Apputils.changeAct(SettingActivity.this, HomeXyActivity.class);
            }
        });

        ll_function_set.setOnClickListener(new DoubleClickListener() {
            @Override
            public void clickCallback() {
                Apputils.changeAct(SettingActivity.this, FunctionSetActivity.class);
            }
        });

        ll_help.setOnClickListener(new DoubleClickListener() {
            @Override
            public void clickCallback() {
                Apputils.changeAct(SettingActivity.this, HelpActivity.class);
            }
        });

        ll_delect_code.setOnClickListener(new DoubleClickListener() {
            @Override
            public void clickCallback() {
                Apputils.changeAct(SettingActivity.this, DelectCodeActivity.class);
            }
        });

        ll_clear_cache.setOnClickListener(new DoubleClickListener() {
            @Override
            public void clickCallback() {
                // The same tv_cache is passed in so the shown value can change after clearing.
                CacheDataManagerUtils.showClearCacheContent(tv_cache, SettingActivity.this);
            }
        });

        ll_about_us.setOnClickListener(new DoubleClickListener() {
            @Override
            public void clickCallback() {
                Apputils.changeAct(SettingActivity.this, AboutUsActivity.class);
            }
        });

        ll_bind_pay.setOnClickListener(new DoubleClickListener() {
            @Override
            public void clickCallback() {
                Apputils.changeAct(SettingActivity.this, BindRelateWayActivity.class);
            }
        });

        ll_login_out.setOnClickListener(new DoubleClickListener() {
            @Override
            public void clickCallback() {
                // A fresh pop is created on each tap, so the fields always point at the most
                // recently shown one.
                loginOutPop = new LoginOutPop(SettingActivity.this);
                // The returned PopupWindow is kept so that onKeyDown can check isShowing;
                // confirming inside the pop is the only path to loginOutApi.
                popLoginOut = loginOutPop.showPop(new LoginOutPop.ClickCallback() {
                    @Override
                    public void loginOut() {
                        loginOutApi();
                    }
                });
            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the down action of Back is intercepted; every other key, and the up action, goes
        // straight to super.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            // When no pop was ever opened, or it is already closed, Back falls through to the
            // normal handling.
            if (loginOutPop != null && popLoginOut != null && popLoginOut.isShowing()) {
                loginOutPop.dismissPop();
                // Clearing both references sends the next Back press down the default path.
                // Returning true consumes the key, so this screen stays open.
                popLoginOut = null;
                loginOutPop = null;
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    //---------------------------------------------------------------------------------------退出登录

    /**
     * 退出登录
     */
    private void loginOutApi() {

        // The request is tagged with this activity. Only errno and errmsg of the response body are
        // read.
        OkGo.<ResponseDataModel<BaseBean>>post(HttpAddress.CODE_LOGIN_OUT)
                .tag(this)
                .execute(new JsonCallback<ResponseDataModel<BaseBean>>() {
                    @Override
                    public void onSuccess(Response<ResponseDataModel<BaseBean>> response) {

                        // Only errno 0 counts as success. A null body or any other errno shows the
                        // API error toast, passing errmsg only when a body exists; for example,
                        // errno 1 with a message shows that message.
                        if (response.body() != null && response.body().errno == 0) {

                            ToastUtils.showShort("退出成功");
                            // The login state is cleared first, with this activity as context.
                            // After that the login home is opened with no extras, this screen
                            // finishes, and AppManager is asked to finish MainActivity too.
                            UserUtils.loginOutSuccess(SettingActivity.this);
                            changeAct(null, LoginHomeActivity.class);
                            finishSelf();
                            AppManager.getAppManager().finishActivity(MainActivity.class);
                        } else {
                            Apputils.toastApiError(response.body() != null ? response.body().errmsg : null);
                        }
                    }

                    @Override
                    public void onError(Response<ResponseDataModel<BaseBean>> response) {
                        // A failed request shows the generic error toast, because no server
                        // message is available.
                        Apputils.toastApiError(null);
                    }
                });

    }

}
