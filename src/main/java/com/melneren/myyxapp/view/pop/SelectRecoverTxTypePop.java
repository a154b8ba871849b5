/*
 * Shows a centred dialog for picking how a recovery payout is received: cash (0), a third-party
 * platform (1) or points (2). The caller runs showPop to supply the amount, the points value and
 * the callback before the view is built. onViewCreated then shows both figures and wires the three
 * radio images to choiceTxType, which also saves the choice through ConfigSpUtils. It then fetches
 * the user's auth channels; that result sets hasThreeTx and may restore the saved choice. Confirm
 * routes txType to one callback method, but platform payout without a bound account opens the
 * binding screen instead.
 */
package com.melneren.myyxapp.view.pop;

import android.app.Dialog;
import android.os.Bundle;
import android.text.Html;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.GetRequest;
import com.melneren.myyxapp.R;
import com.melneren.myyxapp.config.ConfigSpUtils;
import com.melneren.myyxapp.config.HttpAddress;
import com.melneren.myyxapp.entity.QueryAuthChannelBean;
import com.melneren.myyxapp.http.ResponseDataModel;
import com.melneren.myyxapp.http.callback.DialogCallback;
import com.melneren.myyxapp.listener.DoubleClickListener;
import com.melneren.myyxapp.uiuser.jfshop.JfShopActivity;
import com.melneren.myyxapp.uiuser.my.setting.BindRelateWayActivity;
import com.melneren.myyxapp.utils.Apputils;
import com.melneren.myyxapp.utils.ToastUtils;

import java.util.List;

public class SelectRecoverTxTypePop extends DialogFragment {

    /**
     * Read only once, when the view is created, so showPop must come first; later changes are not
     * shown.
     */
    private double money=0;
    private ClickCallback clickCallback;
    private ImageView img_jf,img_money,img_wx_zfb;
    private long gp =0;
    //-1未选择；0金额；1第三方收款平台；2积分
    private int txType=-1;
    private LinearLayout ll_content,ll_jf_content;
    private TextView tv_des,tv_bind,tv_go_jf_shop;
    /**
     * False until the auth-channel request succeeds with a non-empty list, so confirming platform
     * payout before then sends the user to the binding screen.
     */
    private boolean hasThreeTx;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = new Dialog(getContext(), R.style.dialog_theme_center_dispay);
        return dialog;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Window mWindow = getDialog().getWindow();
        mWindow.setLayout(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        mWindow.setGravity(Gravity.CENTER);
        View content = inflater.inflate(R.layout.pop_select_recover_tx_type, container, false);
        return content;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        View tv_bg_top = view.findViewById(R.id.tv_bg_top);
        tv_bg_top.setOnClickListener(new DoubleClickListener() {
            @Override
            public void clickCallback() {
                dismiss();
            }
        });
        View tv_cancel = view.findViewById(R.id.tv_cancel);
        tv_cancel.setOnClickListener(new DoubleClickListener() {
            @Override
            public void clickCallback() {
                dismiss();
            }
        });

        TextView tv_gp_value = view.findViewById(R.id.tv_gp_value);
        tv_gp_value.setText(Html.fromHtml("可获绿能：<font color='#8cc63f'>"+gp+"</font>"));

        TextView tv_money_all = view.findViewById(R.id.tv_money_all);
        tv_money_all.setText(Html.fromHtml("回收总金额：<font color='#8cc63f'>"+money+"</font>元"));

        img_jf = view.findViewById(R.id.img_jf);
        img_money = view.findViewById(R.id.img_money);
        img_wx_zfb = view.findViewById(R.id.img_wx_zfb);

        // Each tap saves the new type at once, so the next dialog can restore it from
        // ConfigSpUtils.
        img_jf.setOnClickListener(v->{
            choiceTxType(2);
            ConfigSpUtils.saveTxType(getContext(),String.valueOf(txType));
        });
        img_money.setOnClickListener(v->{
            choiceTxType(0);
            ConfigSpUtils.saveTxType(getContext(),String.valueOf(txType));
        });
        img_wx_zfb.setOnClickListener(v->{
            choiceTxType(1);
            ConfigSpUtils.saveTxType(getContext(),String.valueOf(txType));
        });

        ll_jf_content = view.findViewById(R.id.ll_jf_content);

        tv_go_jf_shop = view.findViewById(R.id.tv_go_jf_shop);
        tv_go_jf_shop.setOnClickListener(new DoubleClickListener() {
            @Override
            public void clickCallback() {
                Apputils.changeAct(getActivity(), JfShopActivity.class);
            }
        });

        ll_content = view.findViewById(R.id.ll_content);
        tv_des = view.findViewById(R.id.tv_des);

        tv_bind = view.findViewById(R.id.tv_bind);
        tv_bind.setOnClickListener(new DoubleClickListener() {
            @Override
            public void clickCallback() {
                Apputils.changeAct(getActivity(), BindRelateWayActivity.class);
            }
        });

        // Runs after all views are found, because the response handler writes to tv_des,
        // ll_content and ll_jf_content.
        queryAuthChannel();

        view.findViewById(R.id.tv_true).setOnClickListener(new DoubleClickListener() {
            @Override
            public void clickCallback() {
                if(clickCallback!=null){
                    // Nothing happens without a callback; with one, no selection shows a toast and
                    // leaves the dialog open.
                    if(txType == -1){
                        ToastUtils.showShort("请选择您的收款方式");
                    }else if(txType == 0){
                        dismiss();
                        clickCallback.moneyTx();
                    }else if(txType == 2){
                        dismiss();
                        clickCallback.jfTx();
                    }else {
                        if(!hasThreeTx){
                            ToastUtils.showShort("请先设置您的默认收款平台账号");
                            Apputils.changeAct(getActivity(), BindRelateWayActivity.class);
                        }else {
                            dismiss();
                            clickCallback.threePlatTx();
                        }
                    }
                }
            }
        });
    }

    /**
     * Marks one image as selected and clears the other two. Any value other than 0 or 2 takes the
     * platform branch and shows ll_content.
     */
    private void choiceTxType(int i) {
        txType = i;
        if(i==0){
            img_money.setImageResource(R.mipmap.img_circle_ok);
            img_jf.setImageResource(R.mipmap.img_circle_no);
            img_wx_zfb.setImageResource(R.mipmap.img_circle_no);

            if(ll_content!=null) ll_content.setVisibility(View.GONE);
            if(ll_jf_content!=null) ll_jf_content.setVisibility(View.GONE);

        }else if(i==2){
            img_jf.setImageResource(R.mipmap.img_circle_ok);
            img_money.setImageResource(R.mipmap.img_circle_no);
            img_wx_zfb.setImageResource(R.mipmap.img_circle_no);

            if(ll_jf_content!=null) ll_jf_content.setVisibility(View.VISIBLE);
            if(ll_content!=null) ll_content.setVisibility(View.GONE);

        }else{
            img_wx_zfb.setImageResource(R.mipmap.img_circle_ok);
            img_money.setImageResource(R.mipmap.img_circle_no);
            img_jf.setImageResource(R.mipmap.img_circle_no);

            if(ll_content!=null) ll_content.setVisibility(View.VISIBLE);
            if(ll_jf_content!=null) ll_jf_content.setVisibility(View.GONE);
        }
    }

    public void queryAuthChannel() {
        GetRequest<ResponseDataModel<List<QueryAuthChannelBean>>> postRequest = OkGo.<ResponseDataModel<List<QueryAuthChannelBean>>>get(HttpAddress.QUERY_USER_AUTH_CHANNEL).tag(this);
        postRequest.execute(new DialogCallback<ResponseDataModel<List<QueryAuthChannelBean>>>(getActivity()) {
            @Override
            public void onSuccess(Response<ResponseDataModel<List<QueryAuthChannelBean>>> response) {
                if (response.body() != null && response.body().errno == 0) {

                    // An empty or null channel list counts as having no platform account.
                    hasThreeTx = response.body().data!=null && response.body().data.size()>0;
                    tv_des.setText("*"+(hasThreeTx ? "您已设置默认“支付宝”收款" : "您尚未绑定收款平台账号"));

                    String txTypeLocal = ConfigSpUtils.getTxType(getContext());
                    // Only a dialog with no choice made yet restores the saved type. A saved "1"
                    // is restored only when an account exists, so a saved "1" without one falls to
                    // the last branch.
                    if(txType == -1){
                        if (hasThreeTx && txTypeLocal.equals("1")) {
                            choiceTxType(1);
                        } else {
                            if(txTypeLocal.equals("0")){
                                choiceTxType(0);
                            }else if(txTypeLocal.equals("2")){
                                choiceTxType(2);
                            }else{
                                // No type is selected here; the points panel is just made visible,
                                // and txType stays -1.
                                ll_jf_content.setVisibility(View.VISIBLE);
                            }
                        }
                    }else{
                        // A platform choice made before the response came back is switched to
                        // points when no account exists. This switch is not saved to
                        // ConfigSpUtils.
                        if (!hasThreeTx && txType == 1) {
                            choiceTxType(2);
                        }
                    }
                } else {
                    Apputils.toastApiError(response.body() != null ? response.body().errmsg : null);
                }
            }

            @Override
            public void onError(Response<ResponseDataModel<List<QueryAuthChannelBean>>> response) {
                Apputils.toastApiError(null);
            }
        });
    }

    public interface ClickCallback {
        void moneyTx();
        void jfTx();
        void threePlatTx();
    }

    /**
     * Returns this so the caller can chain the call into showing the dialog.
     */
    public SelectRecoverTxTypePop showPop(double money,long gp, ClickCallback clickCallback) {
        this.gp = gp;
        this.money = money;
        this.clickCallback = clickCallback;
        return this;
    }
}
