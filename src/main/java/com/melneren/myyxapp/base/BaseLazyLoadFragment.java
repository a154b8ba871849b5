package com.melneren.myyxapp.base;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

/**
 * Description:<懒加载Fragment基类>
 * The first loadData() runs when the fragment is both created and visible to the user (the
 * ViewPager/FragmentPagerAdapter user-visible hint). isLoadDataCompleted is set just before that
 * call, so subclasses that return early while it is false still load the first time, and calls
 * from the activity before the first show are ignored.
 */
public abstract class BaseLazyLoadFragment extends Fragment {
    protected Context context;
    /*首次加载已触发，之后loadData()的调用都会刷新数据*/
    protected boolean isLoadDataCompleted = false;
    /*布局已创建*/
    private boolean isViewCreated = false;
    private View rootView;

    /**
     * 布局Id
     */
    public abstract int getLayoutId();

    /**
     * 对布局中的内容进行初始化操作，控件通过rootView查找
     */
    public abstract void initViews(Bundle savedInstanceState, View rootView);

    /**
     * 定义点击事件的监听
     */
    public abstract void initClick();

    /**
     * 加载数据，首次对用户可见时调用一次，之后由页面切换时调用刷新
     */
    public abstract void loadData();

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        this.context = context;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(getLayoutId(), container, false);
        initViews(savedInstanceState, rootView);
        initClick();
        return rootView;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        isViewCreated = true;
        lazyLoad();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        lazyLoad();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // 布局重建后需要再次加载
        isViewCreated = false;
        isLoadDataCompleted = false;
    }

    private void lazyLoad() {
        if (isViewCreated && getUserVisibleHint() && !isLoadDataCompleted) {
            isLoadDataCompleted = true;
            loadData();
        }
    }

    /**
     * 描述:跳转Activity
     */
    protected void changeAct(Bundle bundle, Class<?> cls) {
        Intent intent = new Intent();
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        intent.setClass(getActivity(), cls);
        startActivity(intent);
    }
}
