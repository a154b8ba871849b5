/*
 * Custom bottom bar with four clickable tabs, each an icon and a label inflated from
 * layout_bottom_tab. The constructor chain ends in initView, which finds the views, highlights the
 * first tab and attaches the click listeners. bindData supplies a ViewPager and a SelectCallback
 * later. A click first reports an index to the callback, then, if a pager is bound, moves the
 * highlight through selectTab and switches the page. selectTab and setViewSelected share
 * currentSelect and the two icon arrays.
 */
package com.melneren.myyxapp.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.melneren.myyxapp.R;

public class HomeBottomTab extends LinearLayout {
    private Context context;
    private LinearLayout ll_tab1, ll_tab2, ll_tab3, ll_tab4;
    private ImageView img_tab1, img_tab2, img_tab3, img_tab4;
    private TextView tv_tab1, tv_tab2, tv_tab3, tv_tab4;

    /**
     * Starts at 0 to match the tab highlighted in initView, so a first selectTab(0) returns
     * without redrawing.
     */
    private int currentSelect = 0;
    /**
     * Icons for the highlighted state, indexed like setViewSelected, where index 2 belongs to the
     * fourth tab; selectNoImgId holds the matching plain icons.
     */
    private int[] selectImgId = new int[]{
            R.mipmap.img_xq_ok,
            R.mipmap.img_sc_ok,
            R.mipmap.img_my_ok
    };

    private int[] selectNoImgId = new int[]{
            R.mipmap.img_xq_no,
            R.mipmap.img_sc_no,
            R.mipmap.img_my_no
    };

    /**
     * Both stay null until bindData, and each click checks them separately.
     */
    private SelectCallback selectCallback;
    private ViewPager viewPager;

    public HomeBottomTab(Context context) {
        this(context, null);
    }

    public HomeBottomTab(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HomeBottomTab(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    public void initView() {
        context = getContext();
        // Inflated with a null root, so the layout's own root params are dropped; the explicit
        // MATCH_PARENT params added next take their place.
        View view = LayoutInflater.from(context).inflate(R.layout.layout_bottom_tab, null);
        addView(view, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        ll_tab1 = (LinearLayout) view.findViewById(R.id.ll_tab1);
        ll_tab2 = (LinearLayout) view.findViewById(R.id.ll_tab2);
        ll_tab3 = (LinearLayout) view.findViewById(R.id.ll_tab3);
        ll_tab4 = (LinearLayout) view.findViewById(R.id.ll_tab4);

        img_tab1 = (ImageView) view.findViewById(R.id.img_tab1);
        img_tab2 = (ImageView) view.findViewById(R.id.img_tab2);
        img_tab3 = (ImageView) view.findViewById(R.id.img_tab3);
        img_tab4 = (ImageView) view.findViewById(R.id.img_tab4);

        tv_tab1 = (TextView) view.findViewById(R.id.tv_tab1);
        tv_tab2 = (TextView) view.findViewById(R.id.tv_tab2);
        tv_tab3 = (TextView) view.findViewById(R.id.tv_tab3);
        tv_tab4 = (TextView) view.findViewById(R.id.tv_tab4);

        // Only the first tab is set here. The other tabs show whatever the layout gives them until
        // a selectTab call resets them.
        setViewSelected(0, true);

        clickItem();
    }

    private void clickItem() {
        // A click reaches the callback even without a pager. The highlight moves only when a
        // ViewPager is bound. Passing false to setCurrentItem jumps straight to the page without
        // animation.
        ll_tab1.setOnClickListener(v -> {
            if (selectCallback != null)
                selectCallback.selectWhichTab(0);
            if (viewPager != null) {
                selectTab(0);
                viewPager.setCurrentItem(0, false);
            }
        });
        ll_tab2.setOnClickListener(v -> {
            if (selectCallback != null)
                selectCallback.selectWhichTab(1);
            if (viewPager != null) {
                selectTab(1);
                viewPager.setCurrentItem(1, false);
            }
        });
        ll_tab3.setOnClickListener(v -> {
            if (selectCallback != null)
                selectCallback.selectWhichTab(-1);
            if (viewPager != null) {
                selectTab(-1);
                viewPager.setCurrentItem(-1, false);
            }
        });
        ll_tab4.setOnClickListener(v -> {
            if (selectCallback != null)
                selectCallback.selectWhichTab(2);
            if (viewPager != null) {
                selectTab(2);
                viewPager.setCurrentItem(2, false);
            }
        });
    }

    /**
     * Either argument may be null, and the click handlers then skip the matching step.
     */
    public void bindData(ViewPager viewPager,  SelectCallback selectCallback) {
        this.selectCallback = selectCallback;
        this.viewPager = viewPager;
    }

    /**
     * If the index equals currentSelect, nothing changes. Otherwise every index from 0 to
     * selectImgId.length - 1 is reset, then the new one is highlighted. Example: going from 0 to 2
     * resets indices 0, 1 and 2 (the first, second and fourth tabs) and then highlights the
     * fourth.
     */
    public void selectTab(int index) {
        if (index == currentSelect) {
            return;
        }
        currentSelect = index;
        for (int i = 0; i < selectImgId.length; i++) {
            setViewSelected(i, false);
        }
        setViewSelected(currentSelect, true);
    }

    /**
     * Index 0 maps to the first tab, 1 to the second and 2 to the fourth. It sets both the icon
     * and the label colour, and an index with no branch changes nothing.
     */
    private void setViewSelected(int index, boolean isSelect) {
        if (index == 0) {
            if (isSelect) {
                img_tab1.setImageResource(selectImgId[index]);
                tv_tab1.setTextColor(context.getResources().getColor(R.color.color_8cc63f));
            } else {
                img_tab1.setImageResource(selectNoImgId[index]);
                tv_tab1.setTextColor(context.getResources().getColor(R.color.color_707070));
            }
        } else if (index == 1) {
            if (isSelect) {
                img_tab2.setImageResource(selectImgId[index]);
                tv_tab2.setTextColor(context.getResources().getColor(R.color.color_8cc63f));
            } else {
                img_tab2.setImageResource(selectNoImgId[index]);
                tv_tab2.setTextColor(context.getResources().getColor(R.color.color_707070));
            }
        } else if (index == -1) {
            if (isSelect) {
                img_tab3.setImageResource(selectImgId[index]);
                tv_tab3.setTextColor(context.getResources().getColor(R.color.color_8cc63f));
            } else {
                img_tab3.setImageResource(selectNoImgId[index]);
                tv_tab3.setTextColor(context.getResources().getColor(R.color.color_707070));
            }
        } else if (index == 2) {
            if (isSelect) {
                img_tab4.setImageResource(selectImgId[index]);
                tv_tab4.setTextColor(context.getResources().getColor(R.color.color_8cc63f));
            } else {
                img_tab4.setImageResource(selectNoImgId[index]);
                tv_tab4.setTextColor(context.getResources().getColor(R.color.color_707070));
            }
        }
    }

    public interface SelectCallback {
        void selectWhichTab(int where);
    }
}
