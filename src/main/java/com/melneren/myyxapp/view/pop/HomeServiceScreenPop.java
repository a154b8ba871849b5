/*
 * Shows a full-screen, top-anchored filter popup for the home service list, in one of four modes
 * chosen by showPop's type: sort order (0), distance (1), a two-level service category picker (2),
 * or search history (any other value). Each mode inflates its own layout into popView, and showPop
 * then wraps that view in the PopupWindow. A choice is written into the HomeServiceScreenBean or
 * given as a search word, reported through RefreshCallback, and followed by dismissPop. Every
 * dismissal ends with popDismiss. setServiceType must be called before showing mode 2. The
 * category selection fields live on the instance, so they carry over between shows.
 */
package com.melneren.myyxapp.view.pop;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.melneren.myyxapp.R;
import com.melneren.myyxapp.config.ConfigSpUtils;
import com.melneren.myyxapp.entity.AllServiceTypeBean;
import com.melneren.myyxapp.entity.HomeServiceScreenBean;
import com.melneren.myyxapp.listener.DoubleClickListener;
import com.melneren.myyxapp.utils.Apputils;
import com.melneren.myyxapp.utils.DensityUtil;
import com.melneren.myyxapp.utils.SpSaveUtil;
import com.melneren.myyxapp.utils.ToastUtils;
import com.melneren.myyxapp.view.PicGroupLayoutGroup;

import java.lang.ref.WeakReference;
import java.util.List;

//首页服务列表的筛选
public class HomeServiceScreenPop {

    /**
     * Category tree used by mode 2: the left column lists the top-level entries, and the right
     * column lists the children of the entry at leftGroupSelectIndex.
     */
    private List<AllServiceTypeBean> listAllType;

    private View popView;
    private PopupWindow popWindow;
    private WeakReference<Context> weakReference;

    /**
     * Index into listAllType of the highlighted left entry. It starts at 0 and returns to 0 on
     * reset.
     */
    private int leftGroupSelectIndex = 0;

    /**
     * Id and name of the chosen child category. They are kept across left-column switches and
     * across shows, and are written into the bean only when the finish button is tapped.
     */
    private String selectTypeId = "";
    private String selectTypeName = "";

    public HomeServiceScreenPop(Context context) {
        if (weakReference != null) {
            weakReference.clear();
            weakReference = null;
        }

        weakReference = new WeakReference<Context>(context);
    }

    public void setServiceType(List<AllServiceTypeBean> list) {
        this.listAllType = list;
    }

    private RefreshCallback refreshCallback;

    private HomeServiceScreenBean homeServiceScreenBean;

    /**
     * Returns the new PopupWindow. If the Context has been collected, it returns the current field
     * unchanged. The layout-building step always runs before the window is created, because the
     * window wraps whichever popView that step produced.
     */
    public PopupWindow showPop(int type, HomeServiceScreenBean homeServiceScreenBean, RefreshCallback refreshCallback) {
        this.refreshCallback = refreshCallback;
        if (weakReference != null) {

            Context context = weakReference.get();
            if (context != null) {

                if (type == 0) {//排序筛选
                    initSuggestLayout(homeServiceScreenBean, context);
                } else if (type == 1) {//距离筛选
                    initDistanceLayout(homeServiceScreenBean, context);
                } else if (type == 2) {//服务类别
                    // Only this mode stores the bean in a field, because the finish button reads
                    // it later. Modes 0 and 1 capture the bean through their parameter.
                    this.homeServiceScreenBean = homeServiceScreenBean;
                    initTypeLayout(context);
                } else {
                    // Any type other than 0, 1 or 2 shows the search history, so 3 and -1 both
                    // land here.
                    initSearchLayout(context);
                }
                popWindow = new PopupWindow(popView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
                popWindow.setFocusable(true);
                popWindow.setOutsideTouchable(true);
                popWindow.showAtLocation(popView, Gravity.TOP | Gravity.CENTER_HORIZONTAL, 0, 0);

                // Fires for every kind of dismissal, including taps on the choices, which call
                // dismissPop. The caller therefore hears popDismiss after each refresh callback.
                popWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                    @Override
                    public void onDismiss() {
                        if (refreshCallback != null) {
                            refreshCallback.popDismiss();
                        }
                    }
                });

            }
        }
        return popWindow;
    }


    //初始化智能推荐的筛选
    private void initSuggestLayout(HomeServiceScreenBean homeServiceScreenBean, Context context) {
        popView = LayoutInflater.from(context).inflate(R.layout.pop_screen_suggest, null, false);
        popView.findViewById(R.id.tv_bg_top).setOnClickListener(new DoubleClickListener() {
            @Override
            public void clickCallback() {
                dismissPop();
            }
        });
        TextView tv_0 = popView.findViewById(R.id.tv_new);
        // An option turns green (#8cc63f) when the bean's current label equals its text, here
        // "latest recommended". Otherwise it is black.
        tv_0.setTextColor(Color.parseColor(homeServiceScreenBean.showSuggestName.equals("最新推荐") ? "#8cc63f" : "#000000"));
        tv_0.setOnClickListener(v -> {
            if (refreshCallback != null) {
                // The three options pass 0, 1 and 2 to selectSuggestType in their on-screen order.
                // Without a callback, a tap changes nothing and the popup stays open.
                homeServiceScreenBean.selectSuggestType(0);
                refreshCallback.refreshSuggest(homeServiceScreenBean);
                dismissPop();
            }
        });

        TextView tv_1 = popView.findViewById(R.id.tv_comment_num);
        tv_1.setTextColor(Color.parseColor(homeServiceScreenBean.showSuggestName.equals("评价排名") ? "#8cc63f" : "#000000"));

        tv_1.setOnClickListener(v -> {
            if (refreshCallback != null) {
                homeServiceScreenBean.selectSuggestType(1);
                refreshCallback.refreshSuggest(homeServiceScreenBean);
                dismissPop();
            }
        });


        TextView tv_2 = popView.findViewById(R.id.tv_distance_near);
        tv_2.setTextColor(Color.parseColor(homeServiceScreenBean.showSuggestName.equals("距离最近") ? "#8cc63f" : "#000000"));
        tv_2.setOnClickListener(v -> {
            if (refreshCallback != null) {
                homeServiceScreenBean.selectSuggestType(2);
                refreshCallback.refreshSuggest(homeServiceScreenBean);
                dismissPop();
            }
        });

    }

    private void initDistanceLayout(HomeServiceScreenBean homeServiceScreenBean, Context context) {
        popView = LayoutInflater.from(context).inflate(R.layout.pop_screen_distance, null, false);
        popView.findViewById(R.id.tv_bg_top).setOnClickListener(new DoubleClickListener() {
            @Override
            public void clickCallback() {
                dismissPop();
            }
        });
        TextView tv_1 = popView.findViewById(R.id.tv_1);
        // The distance options compare against "all", "within five km" and "within ten km", and
        // pass 0, 1 and 2 to selectDistanceType in that order.
        tv_1.setTextColor(Color.parseColor(homeServiceScreenBean.showDistanceTypeName.equals("全部") ? "#8cc63f" : "#000000"));
        tv_1.setOnClickListener(v -> {
            if (refreshCallback != null) {
                homeServiceScreenBean.selectDistanceType(0);
                refreshCallback.refreshDistance(homeServiceScreenBean);
                dismissPop();
            }
        });

        TextView tv_2 = popView.findViewById(R.id.tv_2);
        tv_2.setTextColor(Color.parseColor(homeServiceScreenBean.showDistanceTypeName.equals("五公里内") ? "#8cc63f" : "#000000"));

        tv_2.setOnClickListener(v -> {
            if (refreshCallback != null) {
                homeServiceScreenBean.selectDistanceType(1);
                refreshCallback.refreshDistance(homeServiceScreenBean);
                dismissPop();
            }
        });


        TextView tv_3 = popView.findViewById(R.id.tv_3);
        tv_3.setTextColor(Color.parseColor(homeServiceScreenBean.showDistanceTypeName.equals("十公里内") ? "#8cc63f" : "#000000"));
        tv_3.setOnClickListener(v -> {
            if (refreshCallback != null) {
                homeServiceScreenBean.selectDistanceType(2);
                refreshCallback.refreshDistance(homeServiceScreenBean);
                dismissPop();
            }
        });
    }


    //服务类别
    private ViewGroup.LayoutParams vpLeft, vpRight;

    private void initTypeLayout(Context context) {

        popView = LayoutInflater.from(context).inflate(R.layout.pop_screen_service_type, null, false);
        popView.findViewById(R.id.tv_bg_top).setOnClickListener(new DoubleClickListener() {
            @Override
            public void clickCallback() {
                dismissPop();
            }
        });

        // Each left-column item spans the full width and is 60 dp high. This one LayoutParams
        // object is reused for every left item.
        vpLeft = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DensityUtil.dip2px(context, 60));
        // Fits three right-column cells into the width left over after 146 dp. For example, on a
        // 1080-pixel-wide screen where dip2px(146) returns 438, each cell is (1080 - 438) / 3 =
        // 214 pixels wide.
        vpRight = new ViewGroup.LayoutParams((Apputils.getScreenWidth(context) - DensityUtil.dip2px(context, 146)) / 3, DensityUtil.dip2px(context, 36));

        initLeftTypeGroup(context);

        initRightTypeGroup(context);

        TextView tv_reset = popView.findViewById(R.id.tv_reset);
        // Clears the chosen category and jumps back to the first parent. Both columns are rebuilt
        // so that no child stays highlighted.
        tv_reset.setOnClickListener(view -> {
            selectTypeId = "";
            selectTypeName = "";
            leftGroupSelectIndex = 0;
            initLeftTypeGroup(context);
            initRightTypeGroup(context);
        });

        TextView tv_finish = popView.findViewById(R.id.tv_finish);
        tv_finish.setOnClickListener(view -> {
            // Finishing needs a chosen child. While Apputils.isEmpty reports the id empty, a toast
            // asks for a category and the popup stays open.
            if (Apputils.isEmpty(selectTypeId)) {
                ToastUtils.showShort("请先选择服务类别");
                return;
            }

            if (refreshCallback != null) {
                homeServiceScreenBean.showServiceTypeId = selectTypeId;
                homeServiceScreenBean.showServiceTypeName = selectTypeName;
                refreshCallback.refreshServiceType(homeServiceScreenBean);
                dismissPop();
            }
        });
    }

    private void initLeftTypeGroup(Context context) {
        PicGroupLayoutGroup groupLeft = popView.findViewById(R.id.group_left);
        // Rebuilds the column from scratch on every call, so that only the entry at
        // leftGroupSelectIndex gets the white background.
        if (groupLeft.getChildCount() > 0) {
            groupLeft.removeAllViews();
        }
        final int textColor = 0xff000000;
        for (int i = 0; i < listAllType.size(); i++) {
            final int finalI = i;
            TextView tv = Apputils.creatTextview(context, listAllType.get(i).name, 0f, 14, textColor, context.getResources().getDrawable(i == leftGroupSelectIndex ? R.drawable.whitebg_shape : R.drawable.shape_f4f4f4), 1, Gravity.CENTER);
            // Switching parents keeps selectTypeId and selectTypeName. Both columns are rebuilt so
            // the right side lists the new parent's children.
            tv.setOnClickListener(v -> {
                leftGroupSelectIndex = finalI;
                initLeftTypeGroup(context);
                initRightTypeGroup(context);
            });
            groupLeft.addView(tv, vpLeft);
        }
    }


    private void initRightTypeGroup(Context context) {
        PicGroupLayoutGroup groupRight = popView.findViewById(R.id.group_right);
        if (groupRight.getChildCount() > 0) {
            groupRight.removeAllViews();
        }
        for (int i = 0; i < listAllType.get(leftGroupSelectIndex).children.size(); i++) {

            // A child is highlighted by name, not by id. A child under another parent that has the
            // same name as the chosen one therefore also shows as selected.
            boolean isSelect = listAllType.get(leftGroupSelectIndex).children.get(i).name.equals(selectTypeName);

            final int textColor = Color.parseColor(isSelect ? "#8CC63F" : "#000000");
            final int bg = isSelect ? R.drawable.shape_8_corner_e8f5ee : R.drawable.shape_8_corner_f7f7f7;

            final int finalI = i;

            TextView tv = Apputils.creatTextview(context, listAllType.get(leftGroupSelectIndex).children.get(i).name, 0f, 14, textColor, context.getResources().getDrawable(bg), 1, Gravity.CENTER);
            // Records the tapped child and redraws only the right column. The left column and the
            // bean stay unchanged until the finish button is tapped.
            tv.setOnClickListener(v -> {
                selectTypeId = listAllType.get(leftGroupSelectIndex).children.get(finalI).id;
                selectTypeName = listAllType.get(leftGroupSelectIndex).children.get(finalI).name;
                initRightTypeGroup(context);
            });
            groupRight.addView(tv, vpRight);
        }
    }

    private EditText et_search;
    private PicGroupLayoutGroup grouphis;

    //搜索历史
    private void initSearchLayout(Context baseActivity) {
        popView = LayoutInflater.from(baseActivity).inflate(R.layout.pop_screen_his_layout, null, false);

        // Kept in a field because the delete action rebuilds this group after the history is
        // cleared.
        grouphis = popView.findViewById(R.id.grouphis);

        initSearchLayoutGroup(baseActivity);

        LinearLayout ll_delect_his = popView.findViewById(R.id.ll_delect_his);
        ll_delect_his.setOnClickListener(new DoubleClickListener() {
            @Override
            public void clickCallback() {
                // Stores an empty history under "homeservice_his" and rebuilds the group from
                // whatever ConfigSpUtils then returns.
                SpSaveUtil.putString(baseActivity, "homeservice_his", "");
                initSearchLayoutGroup(baseActivity);
            }
        });

    }

    private void initSearchLayoutGroup(Context baseActivity) {
        if (grouphis.getChildCount() > 0) {
            grouphis.removeAllViews();
        }
        // History is one string with entries joined by '&'. For example, "tea&&spa" splits into
        // ["tea", "", "spa"].
        String[] selfArr = ConfigSpUtils.getHomeServiceSearchHis(baseActivity).split("&");
        // String.split returns [""] for an empty string and an empty array for a string of only
        // separators such as "&&". Both cases show the "no search history" placeholder.
        if (selfArr.length == 0 || (selfArr.length == 1 && selfArr[0].equals(""))) {
            TextView tv = Apputils.creatTextview(baseActivity, "暂无搜索历史", 12, 13, baseActivity.getResources().getColor(R.color.color_7f7f7f), R.drawable.shape_4_corner_f6f6f6);
            ViewGroup.LayoutParams vp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, DensityUtil.dip2px(baseActivity, 32));
            grouphis.addView(tv, vp);
        } else {
            for (int i = 0; i < selfArr.length; i++) {
                // Empty entries are skipped, and only indexes 0 to 15 are shown, so at most 16
                // entries appear even if more are stored.
                if (i > 15 || selfArr[i].equals("")) {
                    continue;
                }
                TextView tv = Apputils.creatTextview(baseActivity, selfArr[i], 12, 13, baseActivity.getResources().getColor(R.color.color_7f7f7f), R.drawable.shape_4_corner_f6f6f6);
                ViewGroup.LayoutParams vp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, DensityUtil.dip2px(baseActivity, 32));
                grouphis.addView(tv, vp);
                int finalI = i;
                tv.setOnClickListener(new DoubleClickListener() {
                    @Override
                    public void clickCallback() {
                        if (refreshCallback != null) {
                            // Reports the tapped word, saves it to the history through Apputils,
                            // then closes the popup. Nothing happens without a callback.
                            refreshCallback.refreshWord(selfArr[finalI]);
                            Apputils.saveHomeServiceSearchHis(baseActivity, selfArr[finalI]);
                            dismissPop();
                        }
                    }
                });
            }
        }
    }


    //关闭pop
    public void dismissPop() {
        // Clears the field after dismissing. Unlike the category fields, popWindow does not carry
        // over to the next show.
        if (popWindow.isShowing()) {
            popWindow.dismiss();
            popWindow = null;
        }
    }

    //刷新接口
    public interface RefreshCallback {
        /**
         * Receives the bean after selectSuggestType has been applied for the tapped sort option.
         */
        void refreshSuggest(HomeServiceScreenBean homeServiceScreenBean);

        /**
         * Receives the bean after selectDistanceType has been applied for the tapped distance
         * option.
         */
        void refreshDistance(HomeServiceScreenBean homeServiceScreenBean);

        /**
         * Receives the raw history entry text, called before that entry is saved to the history
         * again.
         */
        void refreshWord(String searchWord);

        /**
         * Receives the bean after showServiceTypeId and showServiceTypeName have been set from the
         * chosen child.
         */
        void refreshServiceType(HomeServiceScreenBean homeServiceScreenBean);

        /**
         * Called from the dismiss listener after every close, whether or not a choice was made.
         */
        void popDismiss();
    }


}
