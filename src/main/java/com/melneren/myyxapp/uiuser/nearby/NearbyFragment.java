/*
 * Supplies a fragment that only inflates its layout through getLayoutId. Its view setup, click and
 * data hooks are empty, and newInstance creates it with no arguments.
 */
package com.melneren.myyxapp.uiuser.nearby;

import android.os.Bundle;
import android.view.View;

import com.melneren.myyxapp.R;
import com.melneren.myyxapp.base.BaseLazyLoadFragment;

public class NearbyFragment extends BaseLazyLoadFragment {
    @Override
    public void initViews(Bundle savedInstanceState, View contentView) {

    }

    @Override
    public void initClick() {

    }

    @Override
    public void loadData() {

    }

    public static NearbyFragment newInstance() {
        return new NearbyFragment();
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_nearby;
    }
}
