/*
 * Manages the Alipay link this account uses for withdrawals. It reads the user's auth channels
 * from the server and shows a bind button, an unbind button and a default-channel marker to match.
 * Binding runs the Alipay SDK OpenAuthTask and posts the returned auth_code through startAuth;
 * unbinding goes through a confirmation popup, while marking the channel as default posts
 * directly. After each successful change the widgets are reset and queryAuthChannel runs again,
 * which also refills zfbId, the channel id that both unbind and set-default require.
 */
package com.melneren.myyxapp.uiuser.my.setting;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alipay.sdk.app.OpenAuthTask;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;
import com.melneren.myyxapp.R;
import com.melneren.myyxapp.base.BaseTitleActivity;
import com.melneren.myyxapp.config.GetApiJsonUtils;
import com.melneren.myyxapp.config.HttpAddress;
import com.melneren.myyxapp.entity.BaseBean;
import com.melneren.myyxapp.entity.QueryAuthChannelBean;
import com.melneren.myyxapp.http.ResponseDataModel;
import com.melneren.myyxapp.http.callback.DialogCallback;
import com.melneren.myyxapp.http.callback.JsonCallback;
import com.melneren.myyxapp.listener.DoubleClickListener;
import com.melneren.myyxapp.utils.Apputils;
import com.melneren.myyxapp.utils.ToastUtils;
import com.melneren.myyxapp.view.pop.UnbindAuthChannelPop;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 关联方式
 */
public class BindRelateWayActivity extends BaseTitleActivity {

    private TextView tv_bind_zfb;
    private TextView tv_unbind_zfb;
    private ImageView img_select_zfb;

    private LinearLayout ll_zfb_default;

    /**
     * Id of the channel entry whose code is 2, taken from the latest queryAuthChannel response.
     * While it is empty, the unbind and set-default taps only show a toast and send nothing.
     */
    private String zfbId = "";

    /**
     * The popup helper and its window are kept so that onKeyDown can close an open confirmation;
     * both are set to null once back dismisses it.
     */
    private UnbindAuthChannelPop unbindAuthChannelPop;
    private PopupWindow popUnbindAuthChannel;

    @Override
    protected int getViewId() {
        return R.layout.activity_bind_relate_way;
    }

    @Override
    protected String setTitle() {
        return "提现设置";
    }

    @Override
    protected boolean useBlackTitleBarColor() {
        return true;
    }

    @Override
    protected void initView() {
        tv_bind_zfb = findViewById(R.id.tv_bind_zfb);
        tv_unbind_zfb = findViewById(R.id.tv_unbind_zfb);
        img_select_zfb = findViewById(R.id.img_select_zfb);

        ll_zfb_default = findViewById(R.id.ll_zfb_default);

        // zfbId stays empty until this query succeeds, so unbind and default taps are refused
        // before then.
        queryAuthChannel();
    }

    @Override
    protected void click() {
        tv_bind_zfb.setOnClickListener(new DoubleClickListener() {
            @Override
            public void clickCallback() {
                zfbAuth();
            }
        });

        tv_unbind_zfb.setOnClickListener(new DoubleClickListener() {
            @Override
            public void clickCallback() {
                if(Apputils.isEmpty(zfbId)){
                    ToastUtils.showShort("暂未查询到支付宝授权信息");
                    return;
                }
                // A new popup is built on every tap, and confirming calls unBindAuthType with the
                // zfbId current at that moment.
                unbindAuthChannelPop = new UnbindAuthChannelPop(BindRelateWayActivity.this);
                popUnbindAuthChannel = unbindAuthChannelPop.showPop(
                        new UnbindAuthChannelPop.ClickCallback() {
                            @Override
                            public void trueClick() {
                                unBindAuthType(zfbId);
                            }
                        }, "是否确认解绑支付宝已授权的账号？");
            }
        });

        img_select_zfb.setOnClickListener(new DoubleClickListener() {
            @Override
            public void clickCallback() {
                if(Apputils.isEmpty(zfbId)){
                    ToastUtils.showShort("暂未查询到支付宝授权信息");
                    return;
                }
                setDefaultRelateChannel(zfbId);
            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only BACK key-down events are handled here; any other key or action goes straight to the
        // default handling.
        if (keyCode != KeyEvent.KEYCODE_BACK || event.getAction() != KeyEvent.ACTION_DOWN) {
            return super.onKeyDown(keyCode, event);
        }
        // While the confirmation popup is showing, back closes it and consumes the event instead
        // of leaving the activity.
        if(unbindAuthChannelPop!=null && popUnbindAuthChannel!=null && popUnbindAuthChannel.isShowing()){
            unbindAuthChannelPop.dismissPop();
            popUnbindAuthChannel = null;
            unbindAuthChannelPop =null;
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    //开始授权
    private void startAuth(boolean isZfb,String autCode){
        // Posts the auth code with channel type 2 when isZfb is true, else 1; 2 is the same code
        // that queryAuthChannel matches as the Alipay entry. On success the channel list is read
        // again so the buttons reflect the new binding.
        OkGo.<ResponseDataModel<Boolean>>post(HttpAddress.PAY_AUTH)
                .tag(this)
                .upJson(GetApiJsonUtils.getThreeAuthJson(isZfb?2:1,autCode))
                .execute(new JsonCallback<ResponseDataModel<Boolean>>() {
                    @Override
                    public void onSuccess(Response<ResponseDataModel<Boolean>> response) {
                        if(response.body()!=null && response.body().errno==0) {
                            ToastUtils.showShort("授权成功");
                            queryAuthChannel();
                        } else {
                            Apputils.toastApiError(response.body().errmsg);
                        }
                    }

                    @Override
                    public void onError(Response<ResponseDataModel<Boolean>> response) {
                        Apputils.toastApiError(null);

                    }
                });
    }

    //查询授权方式
    private void queryAuthChannel(){
        // Reads all channels and updates the widgets from each entry whose channel code is 2. Its
        // binding flag decides whether bind or unbind is visible, and isDefault picks the filled
        // or the empty circle. If several such entries exist, the last one wins.
        OkGo.<ResponseDataModel<List<QueryAuthChannelBean>>>get(HttpAddress.QUERY_USER_AUTH_CHANNEL)
                .tag(this)
                .execute(new DialogCallback<ResponseDataModel<List<QueryAuthChannelBean>>>(this) {
                    @Override
                    public void onSuccess(Response<ResponseDataModel<List<QueryAuthChannelBean>>> response) {
                        if(response.body()!=null && response.body().errno==0) {
                            boolean isQueryZfb = false;
                            for(int i=0;i<response.body().data.size();i++){
                                if (response.body().data.get(i).channel.code==2){
                                    zfbId = response.body().data.get(i).id;
                                    isQueryZfb =true;
                                    ll_zfb_default.setVisibility(View.VISIBLE);
                                    img_select_zfb.setImageResource(response.body().data.get(i).isDefault?
                                            R.mipmap.img_circle_ok:R.mipmap.img_circle_no);
                                    tv_bind_zfb.setVisibility(response.body().data.get(i).binding?View.GONE: View.VISIBLE);
                                    tv_unbind_zfb.setVisibility(response.body().data.get(i).binding?View.VISIBLE: View.GONE);
                                }
                            }
                            // No Alipay entry was found: the bind button is shown and the default
                            // row is hidden. The unbind button is left as it was, which is why the
                            // change handlers call clearPageAuthData first.
                            if(!isQueryZfb){
                                tv_bind_zfb.setVisibility(View.VISIBLE);
                                ll_zfb_default.setVisibility(View.GONE);
                            }

                        } else {
                            Apputils.toastApiError(response.body().errmsg);
                        }
                    }

                    @Override
                    public void onError(Response<ResponseDataModel<List<QueryAuthChannelBean>>> response) {
                        Apputils.toastApiError(null);

                    }
                });
    }

    //支付宝解绑
    private void unBindAuthType(String id){
        // The channel id goes into the URL path before /unbinding and is also sent as the id
        // parameter.
        OkGo.<ResponseDataModel<BaseBean>>post(HttpAddress.UN_DING_AUTH_INFO+id+"/unbinding")
                .tag(this)
                .params("id",id)
                .execute(new JsonCallback<ResponseDataModel<BaseBean>>() {
                    @Override
                    public void onSuccess(Response<ResponseDataModel<BaseBean>> response) {
                        if(response.body()!=null && response.body().errno==0) {
                            ToastUtils.showShort("解绑成功");
                            // Clearing first hides the unbind button, which queryAuthChannel
                            // leaves untouched when the list no longer has an Alipay entry.
                            clearPageAuthData();
                            queryAuthChannel();
                        } else {
                            Apputils.toastApiError(response.body().errmsg);
                        }
                    }

                    @Override
                    public void onError(Response<ResponseDataModel<BaseBean>> response) {
                        Apputils.toastApiError(null);

                    }
                });
    }

    //设置默认授权方式
    private void setDefaultRelateChannel(String id){
        // Same call shape as unBindAuthType but with the /as-default path; the re-query then moves
        // the filled circle to the entry now marked as default.
        OkGo.<ResponseDataModel<BaseBean>>post(HttpAddress.SET_DEFAULT_RELATE_TYPE+id+"/as-default")
                .tag(this)
                .params("id",id)
                .execute(new JsonCallback<ResponseDataModel<BaseBean>>() {
                    @Override
                    public void onSuccess(Response<ResponseDataModel<BaseBean>> response) {
                        if(response.body()!=null && response.body().errno==0) {
                            ToastUtils.showShort("默认提现方式设置成功");
                            clearPageAuthData();
                            queryAuthChannel();
                        } else {
                            Apputils.toastApiError(response.body().errmsg);
                        }
                    }

                    @Override
                    public void onError(Response<ResponseDataModel<BaseBean>> response) {
                        Apputils.toastApiError(null);

                    }
                });
    }

    /**
     * Starts the Alipay SDK authorization with the auth page URL. The callback receives the
     * outcome, and only resultStatus 9000 leads on to the server call.
     */
    private void zfbAuth(){
        OpenAuthTask.Callback callback = new OpenAuthTask.Callback() {
            @Override
            public void onResult(int resultStatus, String memo, Bundle result) {
                if (resultStatus == 9000) {
                    // Reads auth_code from the result Bundle; startAuth posts it, and that post is
                    // the only step that reports the binding to the server.
                    String autCode  = result.get("auth_code").toString();
                    startAuth(true,autCode);
                } else {
                    ToastUtils.showShort("授权失败");
                }
            }
        };

        Map<String, String> queryInfo = new HashMap<>();
        // 支付宝授权页地址
        String authInfo = "https://authweb.alipay.com/auth?auth_type=PURE_OAUTH_SDK&app_id=YOUR_ALIPAY_APP_ID&scope=auth_user&state=init";
        queryInfo.put("url", authInfo);
        new OpenAuthTask(this).execute("__alipaysdkdemo__", OpenAuthTask.BizType.AccountAuth,queryInfo,callback, true);
    }

    /**
     * Hides the bind button, the unbind button and the default row, and resets the circle to
     * unselected, so the following query shows only what the server now reports.
     */
    private void clearPageAuthData(){
        tv_bind_zfb.setVisibility(View.GONE);
        tv_unbind_zfb.setVisibility(View.GONE);
        ll_zfb_default.setVisibility(View.GONE);
        img_select_zfb.setImageResource(R.mipmap.img_circle_no);
    }
}
