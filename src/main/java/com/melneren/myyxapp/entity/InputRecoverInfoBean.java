/*
 * Builds a recycling request from the rows on screen: the constructor copies the order number,
 * catalog id, package flag and weight, turns the base price text into an int price, and for
 * non-package orders converts each kept row into an InputRecoverBean. Row weights are the entered
 * text scaled by "1000" through Apputils.multiplyOrDivide and stored as text. Package orders
 * return early, so items stays null.
 */
package com.melneren.myyxapp.entity;

import com.melneren.myyxapp.utils.Apputils;

import java.util.ArrayList;
import java.util.List;

public class InputRecoverInfoBean {

    /**
     * catalog : 1398736730126266369
     * orderAt : 2022-05-16 15:54:54
     * basePrice : 2000
     * weight : 1000
     * items : [{"catalog":"1398125110550810626","id":"-1","weight":2000},{"catalog":"1398745831524880385","id":"-1","weight":10000},{"catalog":"1398741431356002305","id":"-1","weight":10000}]
     */

    public String orderNumber;
    public String catalogId;
    public boolean isPackage;
    public int price;
    public String weight;
    public InputRecoverBean[] items;


    public InputRecoverInfoBean(List<RecoverTypeListBean> recoverTypeListBeans, String recoverTypeId, boolean isPackage, String weight, String basePriceString, String orderNumber) {
        this.orderNumber = orderNumber;
        this.catalogId = recoverTypeId;
        this.isPackage = isPackage;
        // An empty price string leaves price at 0; otherwise the text goes through
        // Apputils.multiplyOrDivide with "100", and the result is cast to int.
        if(!Apputils.isEmpty(basePriceString)){
           // 单位是分
            price = (int)Apputils.multiplyOrDivide(basePriceString,"100",true);
        }
        this.weight = weight;
        // The row list is never read after this point for package orders, so it may then be null.
        if(isPackage){
            return;
        }
        List<RecoverTypeListBean> recoverTypeListBeansFive = new ArrayList<>();
        for (int i = 0; i < recoverTypeListBeans.size(); i++) {
            // A row is dropped only when it is marked removed and isTrueData is false; e.g. rows A
            // (kept), B (removed, not true data) and C (removed, true data) give items for A and
            // C, with C still carrying remove = true.
            if(recoverTypeListBeans.get(i).remove && recoverTypeListBeans.get(i).isTrueData == false ){
                continue;
            }else{
                recoverTypeListBeansFive.add(recoverTypeListBeans.get(i));
            }
        }
        items = new InputRecoverBean[recoverTypeListBeansFive.size()];
        for (int i = 0; i < recoverTypeListBeansFive.size(); i++) {
            String inputValue = recoverTypeListBeansFive.get(i).inputLength;
            if(inputValue.endsWith(".")){
                inputValue = recoverTypeListBeansFive.get(i).inputLength.substring(0, recoverTypeListBeansFive.get(i).inputLength.length() - 1);
            }
            int weightNumber = (int)Apputils.multiplyOrDivide(recoverTypeListBeansFive.get(i).inputLength,"1000",true);
            InputRecoverBean inputRecoverBean = new InputRecoverBean(recoverTypeListBeansFive.get(i).id, recoverTypeListBeansFive.get(i).subOrderId, recoverTypeListBeansFive.get(i).remove, String.valueOf(weightNumber));
            if(isPackage){
                inputRecoverBean.remove = true;
            }
            items[i] = inputRecoverBean;
        }
    }



    public static class InputRecoverBean {
        public InputRecoverBean(String catalog, String id, boolean remove, String weight) {
            this.catalog = catalog;
            this.id = id;
            this.remove = remove;
            this.weight = weight;
        }

        /**
         * catalog : 1398125110550810626
         * id : -1
         * weight : 2000
         */


        private String catalog;
        private String id;
        private boolean remove;
        private String weight;

    }
}
