/*
 * Sets up the UMVerify one-tap phone-number login page for an activity. The constructor registers
 * a click listener, clears previously registered custom views and XML layouts, then builds and
 * applies a UMAuthUIConfig. release removes those registrations and clears the auth and pre-login
 * listeners, so it pairs with the constructor for each activity. autoLogin posts a login token to
 * the server only in the app's main process, which isMainProcess decides through getProcessName.
 */
package com.melneren.myyxapp.utils.autologin;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.os.Build;
import android.widget.ImageView;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.PostRequest;
import com.umeng.umverify.UMVerifyHelper;
import com.umeng.umverify.view.UMAuthUIConfig;
import com.melneren.myyxapp.R;
import com.melneren.myyxapp.config.GetApiJsonUtils;
import com.melneren.myyxapp.config.HttpAddress;
import com.melneren.myyxapp.entity.BaseBean;
import com.melneren.myyxapp.http.ResponseDataModel;
import com.melneren.myyxapp.http.callback.JsonCallback;
import com.melneren.myyxapp.utils.Apputils;
import com.melneren.myyxapp.utils.ToastUtils;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class BaseUIConfig {


    /**
     * Both fields are set once in the constructor; release clears the listeners on the same
     * helper.
     */
    public Activity mActivity;
    public UMVerifyHelper mAuthHelper;

    public BaseUIConfig(Activity activity, UMVerifyHelper umAuthHelper) {
        mActivity = activity;
        mAuthHelper = umAuthHelper;
        //当点击时，点击事件的回调监听，可获取点击事件所返回的ret_code,判断点击的是否为关闭/切换其他登录等按钮
        mAuthHelper.setUIClickListener((code, context, jsonObj) -> {
            JSONObject jObj;
            try {
                jObj = new JSONObject(jsonObj);
                switch (code) {
                    case "700000":
                        //点击授权页默认返回按钮, 关闭授权页
                        mAuthHelper.quitLoginPage();
                        break;
                    case "700002":
                        //点击登录按钮, 未勾选协议时提示
                        boolean isChecked = jObj.getBoolean("isChecked");
                        if (!isChecked) {
                            ToastUtils.showShort("请先阅读并同意《中国移动认证服务条款》和《服务声明》");
                        }
                        break;

                }
            } catch (JSONException e) {

            }

        });
        //关闭或者重新设置配置时，调用removeAuthRegisterViewConfig方法移除所有view
        //关闭或者重新设置配置时，调用removeAuthRegisterXmlConfig方法移除所有自定义view
        //关闭或者重新设置配置时，建议调用removeAuthRegisterXmlConfig & removeAuthRegisterViewConfig 方法
        mAuthHelper.removeAuthRegisterXmlConfig();
        mAuthHelper.removeAuthRegisterViewConfig();
        int screenOrientation;
        // API level 26 alone gets SCREEN_ORIENTATION_BEHIND, which takes the orientation of the
        // activity beneath; other levels use sensor-driven portrait.
        if (Build.VERSION.SDK_INT == 26) {
            screenOrientation = ActivityInfo.SCREEN_ORIENTATION_BEHIND;
        } else {
            screenOrientation = ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT;
        }
        // Vertical offsets are measured from the bottom of the navigation bar and stack the logo
        // at 90, the slogan at 170, the number field at 215 and the login button at 275.
        UMAuthUIConfig.Builder builder = new UMAuthUIConfig.Builder()
                .setAppPrivacyOne("《服务声明》", "https://service.example/eua.html")
                .setAppPrivacyColor(Color.GRAY,
                        Color.parseColor("#8cc63f"))//协议文字未点击部分的颜色和已点击部分的颜色
                .setSwitchAccHidden(true)
                .setLogBtnToastHidden(true)
                .setStatusBarColor(Color.WHITE)// 状态栏颜色
                .setNavColor(Color.WHITE)// 导航栏颜色
                .setWebViewStatusBarColor(Color.WHITE)// 协议点击时，WebView动态标题栏背景颜色
                .setWebNavColor(Color.WHITE)//协议点击时，WebView动态标题栏颜色
                .setWebNavTextColor(Color.WHITE)//协议点击时，WebView动态标题栏文本颜色
                .setNavText("")//导航栏文字
                .setNavTextColor(Color.BLACK)// 导航栏文字颜色
                .setNavReturnHidden(true)//隐藏授权页左上角默认返回按钮
                .setLogoImgDrawable(mActivity.getResources().getDrawable(R.mipmap.ic_launcher))// 授权页 logo
                .setLogoScaleType(ImageView.ScaleType.FIT_XY)
                .setLogoWidth(70)// 授权页 logo宽度
                .setLogoHeight(70)// 授权页 logo高度
                .setLogoOffsetY(90)// 授权页 logo相对于导航栏底部偏移
                .setLightColor(true)//授权页是否白背景黑字
                .setWebNavTextSizeDp(20)
                .setSloganText("小苑")//授权页标语
                .setSloganTextColor(Color.BLACK)// 授权页标语文字颜色
                .setSloganTextSize(18)//授权页标语文字大小
                .setSloganOffsetY(170)// 授权页标语相对于导航栏底部偏移
                .setLogBtnTextSize(17)// 授权页登录按钮文字大小
                .setLogBtnHeight(44)// 授权页登录按钮高度
                .setLogBtnOffsetY(275)//授权页登录按钮相对于导航栏底部偏移
                .setNumFieldOffsetY(215) // 授权页手机号栏相对于导航栏底部偏移
                .setLogBtnBackgroundDrawable(
                        mActivity.getResources().getDrawable(R.drawable.shape_22_corner_8cc63f))
                .setAuthPageActIn("in_activity", "out_activity")//授权页进入动画
                .setAuthPageActOut("in_activity", "out_activity")//授权页退出动画
                .setVendorPrivacyPrefix("《")// 授权页协议描述词前缀
                .setVendorPrivacySuffix("》")// 授权页协议描述词后缀

                .setWebNavReturnImgDrawable(mActivity.getResources().getDrawable(R.drawable.img_acvtor_black_back))//协议点击时，WebView动态标题栏图标
                .setScreenOrientation(screenOrientation);
        mAuthHelper.setAuthUIConfig(builder.create());

    }
    /**
     * Call when the activity is destroyed; clearing the listeners drops the helper's references to
     * the callbacks set in the constructor, which hold this object and its activity.
     */
    public void release() {
        mAuthHelper.releasePreLoginResultListener();
        mAuthHelper.setAuthListener(null);
        mAuthHelper.setUIClickListener(null);
        mAuthHelper.removeAuthRegisterViewConfig();
        mAuthHelper.removeAuthRegisterXmlConfig();
    }

    /**
     * Runs only in the main process. The token is sent as the JSON body built by
     * GetApiJsonUtils.autoLoginBean, and the request is tagged with this object so OkGo can cancel
     * it by tag.
     */
    private void autoLogin(String token) {
        if (BaseUIConfig.isMainProcess(mActivity)) {
            PostRequest<ResponseDataModel<BaseBean>> posrReq = OkGo.<ResponseDataModel<BaseBean>>post(HttpAddress.AUTO_LOGIN)
                    .tag(this);
            posrReq.upJson(GetApiJsonUtils.autoLoginBean(token));

            posrReq.execute(new JsonCallback<ResponseDataModel<BaseBean>>() {
                @Override
                public void onSuccess(Response<ResponseDataModel<BaseBean>> response) {
                    // A null body or a nonzero errno counts as failure and shows the server's
                    // errmsg, or passes null when there is no body; success takes no further
                    // action here.
                    if (response.body() == null || response.body().errno != 0) {
                        Apputils.toastApiError(response.body() == null ? null : response.body().errmsg);
                        return;
                    }

                }

                @Override
                public void onError(Response<ResponseDataModel<BaseBean>> response) {
                    // Request failures toast with no message.
                    Apputils.toastApiError(null);
                }
            });
        }
    }



    /**
     * A null activity counts as the main process and any exception counts as not main; a null
     * process name never equals the package name, so it also gives false.
     */
    public static boolean isMainProcess(Activity activity) {
        boolean result = true;
        if (activity != null){
            try {
                if (!activity.getPackageName().equals(getProcessName(activity))) {
                    result = false;
                }
            } catch (Exception e) {
                result = false;
            }
        }
        return result;
    }

    public static String getProcessName(Activity pContext) {
        // Finds this process's pid among the running app processes; returns null when that list is
        // null or no entry matches.
        int pid = android.os.Process.myPid();
        ActivityManager am = (ActivityManager) pContext.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> runningApps = am.getRunningAppProcesses();

        if (runningApps == null) {
            return null;
        }

        for (ActivityManager.RunningAppProcessInfo procInfo : runningApps) {
            if (procInfo.pid == pid) {
                return procInfo.processName;
            }
        }
        return null;
    }
}
