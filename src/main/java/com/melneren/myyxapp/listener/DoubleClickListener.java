/*
 * Click listener base that ignores clicks FastClickUtils.isFastClick() flags and passes the rest
 * to the subclass's clickCallback.
 */
package com.melneren.myyxapp.listener;

import android.view.View;

import com.melneren.myyxapp.utils.FastClickUtils;

public abstract class DoubleClickListener implements View.OnClickListener {

    @Override
    public void onClick(View v) {
        if(FastClickUtils.isFastClick()){
            return;
        }
        clickCallback();
    }

    public abstract void clickCallback();
}
