/*
 * Runs the first login screen. It offers one-tap login through the UMVerify SDK or a switch to the
 * SMS-code screen, and both need an agreement checkbox whose state is kept as a Boolean in the
 * ImageView's tag. A one-tap click saves consent and starts the app SDKs, then builds the token
 * listener and helper and asks for a token. When the token arrives, the listener sends it to the
 * server; a good reply stores the user and opens MainActivity. Any failure other than the cancel
 * code sends the user to PowerCodeLoginActivity. On the first window focus, an agreement popup is
 * shown unless a saved flag says it was already shown.
 */
package com.melneren.myyxapp.uiuser.login;

import android.content.Intent;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;
import com.umeng.umverify.UMVerifyHelper;
import com.umeng.umverify.listener.UMTokenResultListener;
import com.umeng.umverify.model.UMTokenRet;
import com.melneren.myyxapp.MyApp;
import com.melneren.myyxapp.R;
import com.melneren.myyxapp.base.BaseTranActivity;
import com.melneren.myyxapp.config.ConfigSpUtils;
import com.melneren.myyxapp.config.GetApiJsonUtils;
import com.melneren.myyxapp.config.HttpAddress;
import com.melneren.myyxapp.config.UserUtils;
import com.melneren.myyxapp.entity.LoginSuccessBean;
import com.melneren.myyxapp.http.callback.JsonCallback;
import com.melneren.myyxapp.listener.DoubleClickListener;
import com.melneren.myyxapp.uiuser.MainActivity;
import com.melneren.myyxapp.uiuser.other.WebActivity;
import com.melneren.myyxapp.utils.Apputils;
import com.melneren.myyxapp.utils.LoadingDialog;
import com.melneren.myyxapp.utils.LogUtils;
import com.melneren.myyxapp.utils.ToastUtils;
import com.melneren.myyxapp.utils.autologin.BaseUIConfig;
import com.melneren.myyxapp.utils.im.ImHelper;
import com.melneren.myyxapp.view.pop.KnowXyPop;

public class LoginHomeActivity extends BaseTranActivity {
    private TextView bt_auto_login, tv_login, tv_xy_content;
    private ImageView img_agree_xy;
    /**
     * Set on the first focus change, so the agreement popup check runs only once per activity
     * instance.
     */
    private boolean hasWinFocus = false;
    // 获取 token 接口的返回结果，内部类
    private UMTokenResultListener umTokenResultListener;
    /**
     * First assigned in autoLoginListenerInit with this activity as context, then reassigned in
     * autoLogin with the application context; both calls pass the same listener.
     */
    private UMVerifyHelper umVerifyHelper;
    private LoadingDialog loadingDialog;
    /**
     * Built anew on each one-tap click after the helper exists, and released once a token arrives
     * or the token request fails.
     */
    private BaseUIConfig baseUIConfig;
    private KnowXyPop knowXyPop;

    @Override
    protected int getViewId() {
        return R.layout.activity_login;
    }

    @Override
    protected boolean useBlackBarColor() {
        return true;
    }

    @Override
    protected void initView() {
        loadingDialog = new LoadingDialog(activity, "请稍等..", R.mipmap.img_load);
        bt_auto_login = findViewById(R.id.bt_auto_login);
        tv_login = findViewById(R.id.tv_login);
        img_agree_xy = findViewById(R.id.img_agree_xy);
        // The tag holds the agreement state and starts false, so both login buttons refuse to
        // proceed until the user taps the circle.
        img_agree_xy.setTag(false);
        tv_xy_content = findViewById(R.id.tv_xy_content);
        setXyTitle();
    }

    @Override
    protected void click() {
        img_agree_xy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // tag is the old state: false becomes true and shows the ok image, and true
                // becomes false and shows the no image, so the image always matches the new state.
                Boolean tag = (Boolean) img_agree_xy.getTag();
                img_agree_xy.setTag(!tag);
                img_agree_xy.setImageResource(tag ? R.mipmap.img_circle_no : R.mipmap.img_circle_ok);
            }
        });
        tv_login.setOnClickListener(new DoubleClickListener() {
            @Override
            public void clickCallback() {
                if (!((Boolean) img_agree_xy.getTag())) {
                    ToastUtils.showShort("请先认真阅读并同意服务声明和隐私声明");
                    return;
                }
                // Consent is not saved on this path; the code login screen saves it when the user
                // submits.
                changeAct(null, PowerCodeLoginActivity.class);
            }
        });
        bt_auto_login.setOnClickListener(new DoubleClickListener() {
            @Override
            public void clickCallback() {
                if (!((Boolean) img_agree_xy.getTag())) {
                    ToastUtils.showShort("请先认真阅读并同意服务声明和隐私声明");
                    return;
                }
                if (!Apputils.isNetConnection(LoginHomeActivity.this)) {
                    ToastUtils.showShort("抱歉~当前网络异常,请检查网络后重试");
                    return;
                }
                // Consent is saved and SDKs are started only after the agreement and network
                // checks pass.
                ConfigSpUtils.saveHasAggreeXy(LoginHomeActivity.this);
                MyApp.getInstance().initSdk(true);
                MyApp.getInstance().initGaoDe(true);
                // Order matters: this call sets umVerifyHelper, which BaseUIConfig receives next,
                // and it builds the listener that autoLogin registers.
                autoLoginListenerInit();
                baseUIConfig = new BaseUIConfig(LoginHomeActivity.this, umVerifyHelper);
                autoLogin();
            }
        });
    }

    @Override
    protected String setTitle() {
        return null;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Closes a loading dialog left open by the token or login flow when the user comes back to
        // this screen.
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (!hasWinFocus) {
            hasWinFocus = true;
            if (!ConfigSpUtils.hasShowXy(this)) {
                knowXyPop = new KnowXyPop();
                // The lambda given to showPop saves the shown flag, so later launches skip the
                // popup.
                knowXyPop.showPop(() -> ConfigSpUtils.saveHasShowXy(this)).show(getSupportFragmentManager(), "showxy");
            }
        }
    }

    private void autoLoginListenerInit() {
        umTokenResultListener = new UMTokenResultListener() {
            @Override
            public void onTokenSuccess(String result) {
                // The dialog stays up to cover the server call made with the token.
                if (loadingDialog != null && !loadingDialog.isShowing()) {
                    loadingDialog.show();
                }
                try {
                    UMTokenRet umTokenRet = UMTokenRet.fromJson(result);
                    // 600001 is only logged; only 600000 carries a token, which is used after the
                    // UI config is released.
                    if ("600001".equals(umTokenRet.getCode())) {
                        LogUtils.logContent("测试一键登录", "唤起授权页成功：" + result);
                    }
                    if ("600000".equals(umTokenRet.getCode())) {
                        String token = umTokenRet.getToken();
                        LogUtils.logContent("测试一键登录", "获取token成功");
                        baseUIConfig.release();
                        autoLogin(token);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onTokenFailed(String result) {
                LogUtils.logContent("测试一键登录", "获取token失败：" + result);
                if (loadingDialog != null && !loadingDialog.isShowing()) {
                    loadingDialog.show();
                }
                // The login page is closed before the result is parsed, so it goes away even if
                // parsing throws.
                umVerifyHelper.quitLoginPage();
                try {
                    UMTokenRet fromJson = UMTokenRet.fromJson(result);
                    // Code 700000 only shows a cancel toast and stays here; any other parsed code
                    // shows a failure toast and opens the code login screen.
                    if ("700000".equals(fromJson.getCode())) {
                        ToastUtils.showShort("您已取消一键登录");
                    } else {
                        ToastUtils.showShort("一键登录失败，请使用其他登录方式");
                        changeAct(null, PowerCodeLoginActivity.class);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Runs after the parse attempt whatever its outcome, because the catch swallows
                // parse errors.
                baseUIConfig.release();
            }
        };
        // 获取UMVerifyHelper实例
        umVerifyHelper = UMVerifyHelper.getInstance(this, umTokenResultListener);
    }

    private void autoLogin() {
        // autoLoginListenerInit must run first, or the listener passed here is still null.
        umVerifyHelper = UMVerifyHelper.getInstance(getApplicationContext(), umTokenResultListener);
        // The result comes back asynchronously to umTokenResultListener; the dialog shown next
        // stays up until that flow or onResume closes it.
        umVerifyHelper.getLoginToken(this, 5000);
        if (loadingDialog != null && !loadingDialog.isShowing()) {
            loadingDialog.show();
        }
    }

    private void setXyTitle() {
        ClickableSpan xySpan = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                startActivity(new Intent(LoginHomeActivity.this, WebActivity.class)
                        .putExtra("title", "服务声明").putExtra("url", "https://app.example/eua.html"));
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                ds.setUnderlineText(false);//默认有下划线，这里设置false去掉下换线
                ds.bgColor = Color.parseColor("#00000000");// 点击后的颜色为透明，否则会一直有个灰色的背景
            }
        };
        ClickableSpan privacySpan = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                startActivity(new Intent(LoginHomeActivity.this, WebActivity.class)
                        .putExtra("title", "隐私声明").putExtra("url", "https://app.example/privacy.html"));
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                ds.setUnderlineText(false);//默认有下划线，这里设置false去掉下换线
                ds.bgColor = Color.parseColor("#00000000");// 点击后的颜色为透明，否则会一直有个灰色的背景
            }
        };

        // The text has 24 characters: indices 11 to 16 are the first bracketed title, 17 is the
        // joining character, and 18 to 23 are the second title, so the end-exclusive ranges 11–17
        // and 18–24 cover each title with its brackets.
        SpannableString sb = new SpannableString("我已认真阅读并同意小苑" + "《服务声明》" + "和" + "《隐私声明》");
        ForegroundColorSpan xyColorSpan = new ForegroundColorSpan(Color.parseColor("#8CC63F"));
        ForegroundColorSpan privacyColorSpan = new ForegroundColorSpan(Color.parseColor("#8CC63F"));
        // Each title gets a colour span and a click span over the same range; if the text changes,
        // all four ranges must move together.
        sb.setSpan(xyColorSpan, 11, 17, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        sb.setSpan(privacyColorSpan, 18, 24, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        sb.setSpan(xySpan, 11, 17, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        sb.setSpan(privacySpan, 18, 24, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        tv_xy_content.setMovementMethod(LinkMovementMethod.getInstance());//要让点击事件有效必须设置 MovementMethod
        tv_xy_content.setText(sb);
    }

    private void autoLogin(String token) {
        OkGo.<LoginSuccessBean>post(HttpAddress.AUTO_LOGIN).tag(this).upJson(GetApiJsonUtils.autoLoginBean(token))
                .execute(new JsonCallback<LoginSuccessBean>() {
                    @Override
                    public void onSuccess(Response<LoginSuccessBean> response) {
                        // Success needs a non-null body with errno 0; otherwise errmsg, or null
                        // when there is no body, goes to the error toast.
                        if (response.body() != null && response.body().errno == 0) {
                            ToastUtils.showShort("登录成功");
                            // The user is stored and chat groups are refreshed before MainActivity
                            // opens, and this screen finishes so Back does not return to login.
                            UserUtils.loginSuccess(activity, response.body().data);
                            ImHelper.getInstance().refreshChatGroup(true);
                            changeAct(null, MainActivity.class);
                            finishSelf();
                        } else {
                            Apputils.toastApiError(response.body() != null ? response.body().errmsg : null);
                        }
                    }

                    @Override
                    public void onError(Response<LoginSuccessBean> response) {
                        // Request or parse failures show the generic error with no server message.
                        Apputils.toastApiError(null);
                    }
                });
    }
}
