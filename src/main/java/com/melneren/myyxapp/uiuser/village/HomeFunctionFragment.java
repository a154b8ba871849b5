/*
 * Shows a grid of village functions built from a comma-separated tag string passed in through the
 * fragment arguments. newInstance stores the string, initViews reads it back and finds the grid,
 * and loadData builds the list when the lazy-load base calls it. The grid's view tag remembers
 * which string was last shown, so a repeated load with the same string does nothing. A grid tap
 * does no work here; it posts the chosen entry on the default EventBus for whoever listens.
 */
package com.melneren.myyxapp.uiuser.village;

import android.os.Bundle;
import android.view.View;
import android.widget.GridView;

import com.melneren.myyxapp.R;
import com.melneren.myyxapp.adapter.VillageFunctionGridAdapter;
import com.melneren.myyxapp.base.BaseLazyLoadFragment;
import com.melneren.myyxapp.config.VillageFunction;
import com.melneren.myyxapp.entity.FunctionClickBean;
import com.melneren.myyxapp.utils.Apputils;
import com.melneren.myyxapp.utils.FastClickUtils;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * 显示小区的功能列表。
 */
public class HomeFunctionFragment extends BaseLazyLoadFragment {

    private static final String TAGS = "TAGS";
    private GridView gridview_village;
    private VillageFunctionGridAdapter villageFunctionGridAdapter;

    private String tags;

    @Override
    public void initClick() {
    }

    @Override
    public void initViews(Bundle savedInstanceState, View rootView) {
        if (getArguments() != null) {
            tags = getArguments().getString(TAGS);
        }

        gridview_village = rootView.findViewById(R.id.gridview_village);
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_home_function;
    }

    @Override
    public void loadData() {
        // Returns early when the grid already shows this same tags string, so a second loadData
        // neither rebuilds the list nor resizes the grid.
        if (gridview_village.getTag() != null && tags.equals((String) gridview_village.getTag())) {
            return;
        }
        gridview_village.setTag(tags);
        List<VillageFunction> list = VillageFunction.getList(tags);
        if (list.size() == 0) {
            gridview_village.setVisibility(View.GONE);
        } else {
            gridview_village.setVisibility(View.VISIBLE);
            // Passes the item count so the grid height is set from how many functions there are.
            Apputils.setFunctionHeight(gridview_village, list.size());
            // The adapter and click listener are created only on the first non-empty load; later
            // loads reuse them and only swap the data.
            if (villageFunctionGridAdapter == null) {
                villageFunctionGridAdapter = new VillageFunctionGridAdapter(getContext(), new ArrayList<>());
                gridview_village.setAdapter(villageFunctionGridAdapter);

                gridview_village.setOnItemClickListener((parent, view, position, id) -> {
                    if (FastClickUtils.isFastClick()) {
                        return;
                    }
                    // The tapped position indexes into the comma-separated tags string, e.g. tags
                    // "a,b,c" and position 1 posts "b".
                    String function = tags.split(",")[position];
                    EventBus.getDefault().post(new FunctionClickBean(function));
                });
            }
            villageFunctionGridAdapter.refreshData(list);
        }
    }

    public static HomeFunctionFragment newInstance(String tags) {
        HomeFunctionFragment fragment = new HomeFunctionFragment();
        Bundle args = new Bundle();
        args.putString(TAGS, tags);
        fragment.setArguments(args);
        return fragment;
    }
}
