/*
 * Handles the two outcomes an ExchangeGoodsPop reports for the given fragment. A completed
 * exchange shows a short toast and opens MyExchangeGoodsActivity. An address error clears the
 * user's stored exchange address through ConfigSpUtils.
 */
package com.melneren.myyxapp.uiuser.jfshop;

import com.melneren.myyxapp.config.ConfigSpUtils;
import com.melneren.myyxapp.utils.Apputils;
import com.melneren.myyxapp.utils.ToastUtils;
import com.melneren.myyxapp.view.pop.ExchangeGoodsPop;

class ExchangeGoodsCallback implements ExchangeGoodsPop.ClickCallback {
    final ExchangeJfFragment fragment;

    ExchangeGoodsCallback(ExchangeJfFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void exchangeGoods() {
        ToastUtils.showShort("换购成功");
        Apputils.changeAct(this.fragment.getActivity(), MyExchangeGoodsActivity.class);
    }

    @Override
    public void addressError() {
        ConfigSpUtils.clearUserExchangeAddress(this.fragment.getActivity());
    }
}
