/*
 * Keeps a static stack of open activities behind a lazily created singleton; base classes push
 * each activity on create, and the finish methods remove and finish matching entries. Entries
 * already finishing or destroyed are pruned before each push and before the top is read, so
 * currentActivity returns the newest live one. getAppManager also creates the stack, so it must
 * run before any other method.
 */
package com.melneren.myyxapp.utils.stack;

import android.app.Activity;
import android.content.Context;

import java.util.Iterator;
import java.util.Stack;

/**
 * Activity栈管理：各基类在onCreate时入栈，关闭页面和退出应用都通过这里
 */
public class AppManager {
    private static Stack<Activity> activityStack;
    private static AppManager instance;

    private AppManager() {
    }

    /**
     * 单一实例
     */
    public static AppManager getAppManager() {
        if (instance == null) {
            synchronized (AppManager.class) {
                if (instance == null) {
                    instance = new AppManager();
                    activityStack = new Stack<>();
                }
            }
        }
        return instance;
    }

    /**
     * 添加Activity到堆栈
     */
    public void addActivity(Activity activity) {
        removeFinished();
        activityStack.add(activity);
    }

    /**
     * 获取当前Activity（堆栈中最后一个压入且未关闭的）
     */
    public Activity currentActivity() {
        removeFinished();
        if (activityStack.isEmpty()) return null;
        return activityStack.lastElement();
    }

    /**
     * 结束指定的Activity
     */
    public void finishActivity(Activity activity) {
        if (activity == null) return;
        // The entry is removed first, and finish is skipped when the activity is already
        // finishing, so it is not called twice.
        activityStack.remove(activity);
        if (!activity.isFinishing()) {
            activity.finish();
        }
    }

    /**
     * 结束指定类名的Activity
     */
    public void finishActivity(Class<?> cls) {
        // Matching uses the exact class, so subclasses are left open; iterator.remove avoids a
        // ConcurrentModificationException while removing inside the loop.
        Iterator<Activity> iterator = activityStack.iterator();
        while (iterator.hasNext()) {
            Activity activity = iterator.next();
            if (activity.getClass().equals(cls)) {
                iterator.remove();
                if (!activity.isFinishing()) activity.finish();
            }
        }
    }

    /**
     * 回到指定的页面：关闭栈中其它所有Activity
     */
    public void backMainAct(Class<?> cls) {
        Iterator<Activity> iterator = activityStack.iterator();
        while (iterator.hasNext()) {
            Activity activity = iterator.next();
            // Every instance of cls stays, even when several are open; all others are removed and
            // finished.
            if (!activity.getClass().equals(cls)) {
                iterator.remove();
                if (!activity.isFinishing()) activity.finish();
            }
        }
    }

    /**
     * 结束所有Activity
     */
    private void finishAllActivity() {
        for (Activity activity : activityStack) {
            if (activity != null && !activity.isFinishing()) {
                activity.finish();
            }
        }
        // The stack is cleared after the loop rather than during it, because removing inside a
        // for-each would throw ConcurrentModificationException.
        activityStack.clear();
    }

    /**
     * 退出应用程序
     */
    public void AppExit(Context context) {
        finishAllActivity();
    }

    /**
     * 被系统或finish()直接关闭的页面不再留在栈中
     */
    private void removeFinished() {
        Iterator<Activity> iterator = activityStack.iterator();
        while (iterator.hasNext()) {
            Activity activity = iterator.next();
            if (activity == null || activity.isFinishing() || activity.isDestroyed()) {
                iterator.remove();
            }
        }
    }
}
