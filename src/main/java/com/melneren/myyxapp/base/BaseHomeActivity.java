/*
 * Base for the home screen: onCreate registers the activity with AppManager, pans the window when
 * the keyboard opens, inflates the subclass layout and calls initView then click. The back key is
 * intercepted so that one press only shows a toast, and a second press within two seconds exits
 * the whole app through AppManager.
 */
package com.melneren.myyxapp.base;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.WindowManager;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.jaeger.library.StatusBarUtil;
import com.melneren.myyxapp.utils.stack.AppManager;

/**
 * 描述: <p>首页Activity的基类，将该Activity添加到Activity的统一管理的栈中，
 * 两秒内连续按两次返回键退出应用 </p>
 */
public abstract class BaseHomeActivity extends AppCompatActivity {
    /*记录退出时间操作*/
    private long exitTime = 0;
    /*记录上一次点击的时间*/
    protected long lastClickTime;
    /*记录上一次点击按键的时间*/
    private long firstClick;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        //设置黑色状态栏
        StatusBarUtil.setLightMode(this);

        super.onCreate(savedInstanceState);

        // 键盘弹出时平移界面
        getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);


        AppManager.getAppManager().addActivity(this);

        setContentView(getViewId());
        initView();
        click();
    }


    /**
     * 描述:key按下事件的处理
     *
     * @param keyCode 描述:事件编码
     * @param event   描述:触发事件
     * @return boolean 返回true表示对退出事件进行自己的处理逻辑实现操作
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) { // 重写此方法以当点击返回键的时候做出反应
        /*若点击返回键且触发事件的是按下操作*/
        if (keyCode == KeyEvent.KEYCODE_BACK
                && event.getAction() == KeyEvent.ACTION_DOWN) {
            // firstClick starts at 0, so the first press takes this branch; e.g. a press at 10000
            // ms sets firstClick to 10000, a press at 11500 (1500 later) exits, but one at 12500
            // (2500 later) toasts again and restarts the two-second window.
            if (System.currentTimeMillis() - firstClick > 2000) { // >2s
                firstClick = System.currentTimeMillis(); // 更新click
                showToast("再按一次退出");
                return true;
            } else {
                AppManager.getAppManager().AppExit(this); //退出
                return true; // 返回true表示对退出事件进行自己的处理逻辑实现操作
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * 设置对应的页面的布局Id
     */
    protected abstract int getViewId();

    /**
     * 对布局中的内容进行初始化操作
     */
    protected abstract void initView();

    /**
     * 定义点击事件的监听
     */
    protected abstract void click();

    protected void showToast(String res) {
        Toast.makeText(getApplicationContext(), res, Toast.LENGTH_SHORT).show();
    }

}
