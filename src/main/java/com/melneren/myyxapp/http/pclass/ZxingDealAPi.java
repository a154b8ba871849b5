/*
 * Acts on the ApiTypeBean that ZxingPathMatchHttp produces. Each public deal method accepts only
 * the API types that fit its screen and reports anything else through dealZxingError with
 * ERROR_TIPS. Join and recycling-confirm types start an OkGo POST and report its outcome to the
 * ZxingDealCallback from the response handlers. Visitor and exchange-purchase types pass their
 * parameter straight to the callback.
 */
package com.melneren.myyxapp.http.pclass;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.PostRequest;
import com.melneren.myyxapp.config.GetApiJsonUtils;
import com.melneren.myyxapp.config.HttpAddress;
import com.melneren.myyxapp.entity.BaseBean;
import com.melneren.myyxapp.http.ResponseDataModel;
import com.melneren.myyxapp.http.callback.JsonCallback;

/**
 * <p>描述：在这里对二维码返回的地址进行处理，决定是跳转到app还是请求网络</p>
 */
public class ZxingDealAPi {


    /**
     * 定制app二维码的获取
     */
    public void dealUserAppZxing(ZxingPathMatchHttp.ApiTypeBean apiTypeBean,ZxingDealCallback zxingDealCallback){
        // The error branch and the final else send the same ERROR_TIPS text, so a bean that
        // carries a more specific message, such as ERROR_TIPS_VISIT, is still reported as
        // ERROR_TIPS.
        if(apiTypeBean.apiType.equals(ZxingPathMatchHttp.ERROR_TIPS))
            /**请求错误的地址*/
            zxingDealCallback.dealZxingError(ZxingPathMatchHttp.ERROR_TIPS);
        else if(apiTypeBean.apiType.equals(ZxingPathMatchHttp.API_GUEST_JOIN))
            /**加入请求网络*/
            guestJoin(apiTypeBean.apiParams,zxingDealCallback);
        else if(apiTypeBean.apiType.equals(ZxingPathMatchHttp.API_RECOVER_GRABGE)){
            /**拿到订单号之后，直接请求网络，确认即可*/
            trueRecoverGrabgeOrder(apiTypeBean.apiParams,zxingDealCallback);
        }
        else
            /**其余所有*/
            zxingDealCallback.dealZxingError(ZxingPathMatchHttp.ERROR_TIPS);
    }

    /**
     * 根据扫描到的二维码路径获取真实的访客id，交给UI层刷新当前页面
     */
    public void dealVisitComeZxing(ZxingPathMatchHttp.ApiTypeBean apiTypeBean,ZxingDealCallback zxingDealCallback){
        if(apiTypeBean.apiType.equals(ZxingPathMatchHttp.ERROR_TIPS))
            /**请求错误的地址*/
            zxingDealCallback.dealZxingError(ZxingPathMatchHttp.ERROR_TIPS);
        else if(apiTypeBean.apiType.equals(ZxingPathMatchHttp.API_GUEST_VISIT)){/**访客的id是整体，不需要拆分*/
            if(zxingDealCallback!=null)
                zxingDealCallback.dealVisitZxing(apiTypeBean.apiParams);
        }
        else
            /**其余所有*/
            zxingDealCallback.dealZxingError(ZxingPathMatchHttp.ERROR_TIPS);
    }

    /**
     * 根据二维码获取当前的订单号进行页面刷新赋值
     */
    public void dealExchangePurchaseZxing(ZxingPathMatchHttp.ApiTypeBean apiTypeBean,ZxingDealCallback zxingDealCallback){
        if(apiTypeBean.apiType.equals(ZxingPathMatchHttp.ERROR_TIPS))
            /**请求错误的地址*/
            zxingDealCallback.dealZxingError(ZxingPathMatchHttp.ERROR_TIPS);
        else if(apiTypeBean.apiType.equals(ZxingPathMatchHttp.API_EXCHANGE_PURCHASE)){/**换购订单号直接交给UI层*/
            if(zxingDealCallback!=null)
                zxingDealCallback.dealExchangePurchase(apiTypeBean.apiParams);
        }
        else
            /**其余所有*/
            zxingDealCallback.dealZxingError(ZxingPathMatchHttp.ERROR_TIPS);
    }

    /**
     * 解决物业app二维码的获取
     */
    public void dealManagerAppZxing(ZxingPathMatchHttp.ApiTypeBean apiTypeBean,ZxingDealCallback zxingDealCallback){
        // Both branches report ERROR_TIPS, so every bean passed here ends in dealZxingError.
        if(apiTypeBean.apiType.equals(ZxingPathMatchHttp.ERROR_TIPS))
            /**请求错误的地址*/
            zxingDealCallback.dealZxingError(ZxingPathMatchHttp.ERROR_TIPS);
        else
            /**其余所有*/
            zxingDealCallback.dealZxingError(ZxingPathMatchHttp.ERROR_TIPS);
    }


    /**
     * 加入请求网络
     */
    private void guestJoin(String params, final ZxingDealCallback zxingDealCallback){
        // Tagging with this instance groups the request in OkGo, so it can be cancelled by that
        // tag.
        final PostRequest<ResponseDataModel<BaseBean>> request = OkGo.<ResponseDataModel<BaseBean>>post(HttpAddress.GUEST_JOIN)
                .tag(this);
        // params is the village id taken from the join QR code, which GetApiJsonUtils turns into
        // the JSON body.
        request.upJson(GetApiJsonUtils.getGuestJoinJson(params));
        request.execute(new JsonCallback<ResponseDataModel<BaseBean>>() {

            @Override
            public void onSuccess(Response<ResponseDataModel<BaseBean>> response) {
                // Success means a parsed body with errno 0; any other result shows the server's
                // errmsg.
                if(response.body()!=null&&response.body().errno == 0)
                    zxingDealCallback.dealZxingOk("加入成功");
                else
                    zxingDealCallback.dealZxingError(response.body().errmsg);
            }
            @Override
            public void onError(Response<ResponseDataModel<BaseBean>> response) {
                // With no parsed body, a fixed network-error message is shown instead.
                zxingDealCallback.dealZxingError(response.body()!=null?response.body().errmsg:"网络异常，请重试");
            }
        });
    }

    /**
     * 请求网络进行订单确认，并在返回错误为数据状态无法变更的时候，调用跳转我的回收
     */
    private void trueRecoverGrabgeOrder(final String orderNum, final ZxingDealCallback zxingDealCallback){
        // The order number goes into the URL path, so AB12 gives ZXING_RECOVER_GRABGE_TRUE +
        // AB12/confirm, and it is also sent as the orderNo form parameter.
        final PostRequest<ResponseDataModel<BaseBean>> request = OkGo.<ResponseDataModel<BaseBean>>post(HttpAddress.ZXING_RECOVER_GRABGE_TRUE+orderNum+"/confirm")
                .tag(this);
        request.params("orderNo",orderNum);
        request.execute(new JsonCallback<ResponseDataModel<BaseBean>>() {

            @Override
            public void onSuccess(Response<ResponseDataModel<BaseBean>> response) {
                if(response.body()!=null&&response.body().errno == 0)
                    zxingDealCallback.dealRecoverGrabgeInfo(orderNum);
                else {
                    // Both errno 703 and this exact message are needed to send the user to their
                    // recycling orders; any other failure shows errmsg.
                    if((response.body().errno==703)&&response.body().errmsg.equals("数据状态无法变更"))
                        zxingDealCallback.goMyRecoverGrabge();
                    else
                       zxingDealCallback.dealZxingError(response.body().errmsg);
                }
            }
            @Override
            public void onError(Response<ResponseDataModel<BaseBean>> response) {
                zxingDealCallback.dealZxingError(response.body()!=null?response.body().errmsg:"网络异常，请重试");
            }
        });
    }



    /**
     * 定制app的回调
     */
    public interface ZxingDealCallback{
        /**对需求页面进行刷新*/
        public void dealZxingOk(String tipsMessage);
        /**
         * Receives ERROR_TIPS, a server errmsg or the network fallback message.
         */
        public void dealZxingError(String tipsMessage);
        /*获取到了订单信息，交给UI层*/
        public void dealRecoverGrabgeInfo(String orderNum);
        /*跳转UI层到我的回收订单信息中*/
        public void goMyRecoverGrabge();
        /*获取访客二维码，交给UI层*/
        public void dealVisitZxing(String visitorId);
        /**拿到最终的二维码订单号，交给UI层*/
        public void dealExchangePurchase(String orderNum);
    }



}
