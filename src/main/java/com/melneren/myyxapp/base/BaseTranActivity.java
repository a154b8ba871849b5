/*
 * Base for screens with a title but no back button: onCreate sets the status bar mode from
 * useBlackBarColor, pans the window for the keyboard, registers with AppManager, inflates the
 * subclass layout, fills the optional title and calls initView then click. The back key closes
 * through AppManager, and finishSelf is public, so code outside the subclass can close the screen
 * too.
 */
package com.melneren.myyxapp.base;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.jaeger.library.StatusBarUtil;
import com.melneren.myyxapp.R;
import com.melneren.myyxapp.utils.stack.AppManager;

/**
 * 描  述：  带标题但不带返回按钮的Activity的基类
 */

public abstract class BaseTranActivity extends AppCompatActivity {

    /*标题按钮*/
    private TextView tv_title_name;
    /*当前传递进来的页面的Activity的对象*/
    protected Activity activity;


    /**
     * 描述:Activity对应的标题设置
     */
    protected abstract String setTitle();

    /**
     * 是否是黑色的状态栏字体
     *
     * @return true表示使用黑色状态栏字体，false表示使用白色状态栏字体
     */
    protected abstract boolean useBlackBarColor();


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        //设置黑色状态栏
        if (useBlackBarColor()) {
            // The mode is chosen before super.onCreate; no views exist yet, so useBlackBarColor
            // must not look any up.
            StatusBarUtil.setLightMode(this);
        } else {
            StatusBarUtil.setDarkMode(this);
        }

        super.onCreate(savedInstanceState);

        // 键盘弹出时平移界面
        getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);


        AppManager.getAppManager().addActivity(this);

        setContentView(getViewId());
        // activity is set after setContentView and before initView, so subclasses can use it as a
        // Context there.
        activity = this;


        // 标题
        tv_title_name = (TextView) findViewById(R.id.tv_title_name);
        // With no tv_title_name in the layout, setTitle is never called.
        if (tv_title_name != null) tv_title_name.setText(setTitle());

        // 初始化界面中的控件的内容
        initView();
        // 点击事件监听器
        click();
    }

    /**
     * 描述:key按下事件的处理(back)
     *
     * @param keyCode
     * @param event
     * @return boolean 描述:boolean值
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) { // 重写此方法以当点击返回键的时候做出反应
        if (keyCode == KeyEvent.KEYCODE_BACK // 当点击返回键的时候
                && event.getAction() == KeyEvent.ACTION_DOWN) {
            AppManager.getAppManager().finishActivity(this);  // 删除栈中的存储的Activity数据
            // Consuming the press keeps the default back behaviour from running as well.
            return true; // 返回true表示对退出事件进行自己的处理逻辑实现操作
        }
        return super.onKeyDown(keyCode, event);
    }


    /**
     * 描述:完成自身的销毁
     */
    public void finishSelf() {
        AppManager.getAppManager().finishActivity(this); // 删除栈中的存储的Activity数据
    }

    /**
     * 描述:跳转Activity
     */
    protected void changeAct(Bundle bundle, Class<?> cls) {
        Intent intent = new Intent();
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        intent.setClass(this, cls);
        startActivity(intent);
    }

    /**
     * 描述:设置当前Activity对应的布局文件标识
     *
     * @return int 返回layout布局文件的R.layout.id
     */
    protected abstract int getViewId();


    /**
     * 描述:初始化界面中控件的内容
     */
    protected abstract void initView();

    /**
     * 描述:点击事件监听器
     */
    protected abstract void click();

    protected void showToast(String res) {
        // The application context keeps the toast from holding a reference to this activity.
        Toast.makeText(getApplicationContext(), res, Toast.LENGTH_SHORT).show();
    }


}
