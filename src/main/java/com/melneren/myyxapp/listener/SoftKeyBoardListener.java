/*
 * Detects the soft keyboard showing or hiding by watching every global layout of an activity's
 * decor view. On each layout it compares the window's visible frame height with the last recorded
 * height. The first layout only records that baseline. Later drops or rises larger than the
 * threshold go to the registered callback with the size of the change, and the baseline moves to
 * the new height. Callers use the static setListener, which builds the detector and attaches the
 * callback in one step.
 */
package com.melneren.myyxapp.listener;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;

/**
 * 软键盘显示/隐藏监听：比较Activity根布局可见区域高度的变化
 */
public class SoftKeyBoardListener {
    /*高度变化超过该值才认为是软键盘弹出或收起*/
    private static final int MIN_KEYBOARD_HEIGHT = 200;

    private final View rootView;
    /*记录根视图的可见高度*/
    private int rootViewVisibleHeight;
    private OnSoftKeyBoardChangeListener onSoftKeyBoardChangeListener;

    private SoftKeyBoardListener(Activity activity) {
        rootView = activity.getWindow().getDecorView();
        rootView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                Rect r = new Rect();
                rootView.getWindowVisibleDisplayFrame(r);
                int visibleHeight = r.height();
                // Zero means no baseline has been recorded yet, so the first layout stores the
                // height and reports nothing.
                if (rootViewVisibleHeight == 0) {
                    rootViewVisibleHeight = visibleHeight;
                    return;
                }
                // Unchanged heights return early. For example, a baseline of 1920 and a visible
                // height of 1100 is a drop of 820, which is above 200, so keyBoardShow(820) is
                // sent and 1100 becomes the baseline. A change of 200 or less is not reported and
                // leaves the baseline where it was.
                if (rootViewVisibleHeight == visibleHeight) {
                    return;
                }
                // 可见高度变小，软键盘显示
                if (rootViewVisibleHeight - visibleHeight > MIN_KEYBOARD_HEIGHT) {
                    if (onSoftKeyBoardChangeListener != null) {
                        onSoftKeyBoardChangeListener.keyBoardShow(rootViewVisibleHeight - visibleHeight);
                    }
                    rootViewVisibleHeight = visibleHeight;
                    return;
                }
                // 可见高度变大，软键盘隐藏
                if (visibleHeight - rootViewVisibleHeight > MIN_KEYBOARD_HEIGHT) {
                    if (onSoftKeyBoardChangeListener != null) {
                        onSoftKeyBoardChangeListener.keyBoardHide(visibleHeight - rootViewVisibleHeight);
                    }
                    rootViewVisibleHeight = visibleHeight;
                }
            }
        });
    }

    private void setOnSoftKeyBoardChangeListener(OnSoftKeyBoardChangeListener listener) {
        this.onSoftKeyBoardChangeListener = listener;
    }

    public static void setListener(Activity activity, OnSoftKeyBoardChangeListener listener) {
        SoftKeyBoardListener softKeyBoardListener = new SoftKeyBoardListener(activity);
        softKeyBoardListener.setOnSoftKeyBoardChangeListener(listener);
    }

    public interface OnSoftKeyBoardChangeListener {
        void keyBoardShow(int height);

        void keyBoardHide(int height);
    }
}
