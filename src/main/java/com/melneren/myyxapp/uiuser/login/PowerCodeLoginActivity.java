/*
 * Handles login with an SMS code. It checks the phone number, asks the server for a code, and then
 * runs a once-a-second countdown on the get-code button. It then sends phone and code to the
 * server; on errno 0 it stores the login, refreshes chat groups and opens MainActivity. Submitting
 * also saves agreement consent and starts the app SDKs, as the one-tap path does. The countdown
 * uses a Handler that onDestroy clears and sets to null, which stops further ticks.
 */
package com.melneren.myyxapp.uiuser.login;

import android.os.Handler;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;
import com.melneren.myyxapp.MyApp;
import com.melneren.myyxapp.R;
import com.melneren.myyxapp.base.BaseTranActivity;
import com.melneren.myyxapp.config.ConfigSpUtils;
import com.melneren.myyxapp.config.GetApiJsonUtils;
import com.melneren.myyxapp.config.HttpAddress;
import com.melneren.myyxapp.config.UserUtils;
import com.melneren.myyxapp.entity.BaseBean;
import com.melneren.myyxapp.entity.LoginSuccessBean;
import com.melneren.myyxapp.http.ResponseDataModel;
import com.melneren.myyxapp.http.callback.JsonCallback;
import com.melneren.myyxapp.listener.DoubleClickListener;
import com.melneren.myyxapp.uiuser.MainActivity;
import com.melneren.myyxapp.utils.Apputils;
import com.melneren.myyxapp.utils.ToastUtils;
import com.melneren.myyxapp.utils.im.ImHelper;

public class PowerCodeLoginActivity extends BaseTranActivity {
    private static final int OneSecond = 1000;
    private ImageView img_back;
    private EditText et_code, et_phone;
    private TextView bt_login, tv_get_code;
    /**
     * Seconds left in the countdown; it is set back to 59 when it reaches zero, so the next
     * request starts from 59 again.
     */
    private int timeCodeNum = 59;
    /**
     * Set to null in onDestroy, and handlerCodeTex checks for null before scheduling.
     */
    private Handler handler = new Handler();
    @Override
    protected int getViewId() {
        return R.layout.activity_power_code_login;
    }

    @Override
    protected boolean useBlackBarColor() {
        return true;
    }

    @Override
    protected void initView() {
        img_back = findViewById(R.id.img_back);
        et_code = findViewById(R.id.et_code);
        bt_login = findViewById(R.id.bt_login);
        et_phone = findViewById(R.id.et_phone);
        tv_get_code = findViewById(R.id.tv_get_code);
    }

    @Override
    protected void click() {
        img_back.setOnClickListener(new DoubleClickListener() {
            @Override
            public void clickCallback() {
                finishSelf();
            }
        });
        tv_get_code.setOnClickListener(new DoubleClickListener() {
            @Override
            public void clickCallback() {
                // The trimmed phone is checked before sending, so a number that fails isPhone is
                // never sent to the server.
                if (!Apputils.isPhone(et_phone.getText().toString().trim())){
                    ToastUtils.showShort("请输入正确的手机号");
                    return;
                }
                sendCode(et_phone.getText().toString().trim());
            }
        });
        bt_login.setOnClickListener(new DoubleClickListener() {
            @Override
            public void clickCallback() {
                if (!Apputils.isPhone(et_phone.getText().toString().trim())){
                    ToastUtils.showShort("请输入正确的手机号");
                    return;
                }
                if (Apputils.isEmpty(et_code.getText().toString().trim())){
                    ToastUtils.showShort("请输入验证码");
                    return;
                }
                // Consent and SDK start-up happen before the request, even if the login then
                // fails.
                ConfigSpUtils.saveHasAggreeXy(PowerCodeLoginActivity.this);
                MyApp.getInstance().initSdk(true);
                MyApp.getInstance().initGaoDe(true);
                codeLogin(et_phone.getText().toString().trim(),et_code.getText().toString().trim());
            }
        });
    }

    @Override
    protected String setTitle() {
        return null;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (handler!=null) {
            // Removing every pending callback stops the countdown from changing views after
            // destruction.
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
    }

    /**
     * Each call locks the button, shows the seconds left, and schedules one tick a second later
     * that either calls again or restores the button. For example, starting at 59 the text shows
     * 59, 58 … 1; the tick that lowers 1 to 0 then resets the counter to 59.
     */
    private void handlerCodeTex(){
        if (handler!=null&&!activity.isDestroyed()&&!activity.isFinishing()) {
            // Making the button unclickable blocks repeat code requests while the countdown runs.
            tv_get_code.setClickable(false);
            tv_get_code.setTextColor(activity.getResources().getColor(R.color.color_ff0000));
            tv_get_code.setText("剩余" + timeCodeNum + "秒");
            handler.postDelayed(() -> {
                // Checked again inside the delayed task, because the activity may have finished
                // during the one-second wait.
                if (activity.isDestroyed()||activity.isFinishing()){
                    return;
                }
                --timeCodeNum;
                if (timeCodeNum != 0) {
                    handlerCodeTex();
                } else {
                    timeCodeNum = 59;
                    tv_get_code.setText("获取验证码");
                    tv_get_code.setClickable(true);
                    tv_get_code.setTextColor(activity.getResources().getColor(R.color.black));
                }
            }, OneSecond);
        }
    }

    private void sendCode(String phone){
        OkGo.<ResponseDataModel<BaseBean>>post(HttpAddress.SEND_CODE).tag(this).upJson(GetApiJsonUtils.getSendCodeJson(phone))
                .execute(new JsonCallback<ResponseDataModel<BaseBean>>() {
                    @Override
                    public void onSuccess(Response<ResponseDataModel<BaseBean>> response) {
                        if (response.body() != null&&response.body().errno == 0) {
                            ToastUtils.showShort("发送成功");
                            // The countdown starts only after the server accepts the request; on
                            // failure the button stays usable at once.
                            handlerCodeTex();
                        }else{
                            Apputils.toastApiError(response.body() != null ? response.body().errmsg : null);
                        }
                    }

                    @Override
                    public void onError(Response<ResponseDataModel<BaseBean>> response) {
                        Apputils.toastApiError(null);
                    }
                });
    }

    private void codeLogin(String phone,String code){
        OkGo.<LoginSuccessBean>post(HttpAddress.CODE_LOGIN).tag(this).upJson(GetApiJsonUtils.getCodeLoginJson(phone,code))
                .execute(new JsonCallback<LoginSuccessBean>(LoginSuccessBean.class) {
                    @Override
                    public void onSuccess(Response<LoginSuccessBean> response) {
                        // Success needs a non-null body with errno 0; otherwise errmsg, or null
                        // when there is no body, goes to the error toast.
                        if (response.body() != null&&response.body().errno == 0) {
                            ToastUtils.showShort("登录成功");
                            UserUtils.loginSuccess(activity, response.body().data);
                            ImHelper.getInstance().refreshChatGroup(true);
                            changeAct(null, MainActivity.class);
                            // Finishing here removes the code screen from the back stack once
                            // MainActivity has been started.
                            finishSelf();
                        }else{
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
