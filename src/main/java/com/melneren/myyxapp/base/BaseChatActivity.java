/*
 * Base for chat-style screens: onCreate sets the status bar mode from the subclass flag, resizes
 * the window when the keyboard opens, registers with AppManager, inflates the subclass layout,
 * fills the optional title and back views, then calls initView and click. The back key and the
 * back view both close through AppManager instead of the default finish. changeAct and
 * changeZxingAct start other screens with an optional Bundle.
 */
package com.melneren.myyxapp.base;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.jaeger.library.StatusBarUtil;
import com.melneren.myyxapp.R;
import com.melneren.myyxapp.listener.DoubleClickListener;
import com.melneren.myyxapp.utils.ToastUtils;
import com.melneren.myyxapp.utils.stack.AppManager;

/**
 * Description:<带标题和返回按钮的Activity，键盘弹出时调整布局大小，主要用于聊天页面>
 */
public abstract class BaseChatActivity extends AppCompatActivity {
    protected Activity activity;
    /* 返回按钮*/
    protected ImageView img_back;
    /* 标题按钮*/
    protected TextView tv_title_name;

    /**
     * 标题文字
     */
    protected abstract String setTitle();


    /**
     * 是否设置黑色状态栏
     */
    protected abstract boolean useBlackTitleBarColor();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        //设置黑色状态栏
        if (useBlackTitleBarColor()) {
            // The mode is applied before super.onCreate and setContentView, so
            // useBlackTitleBarColor cannot rely on any view, since none exists yet.
            StatusBarUtil.setLightMode(this);
        } else {
            StatusBarUtil.setDarkMode(this);
        }

        super.onCreate(savedInstanceState);

        // ADJUST_RESIZE shrinks the window to the space above the soft keyboard, so an input bar
        // at the bottom stays visible; the sibling bases use ADJUST_PAN instead.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        AppManager.getAppManager().addActivity(this);

        // Views are looked up only after this, so the lookups below and anything in initView
        // depend on getViewId's layout; a layout without these ids just skips the title or back
        // setup.
        setContentView(getViewId());

        activity = this;

        // 标题
        tv_title_name = (TextView) findViewById(R.id.tv_title_name);
        if (tv_title_name != null) tv_title_name.setText(setTitle());

        // 返回按钮
        img_back = (ImageView) findViewById(R.id.img_back);
        if (img_back != null)
            img_back.setOnClickListener(new DoubleClickListener() {
                @Override
                public void clickCallback() {
                    finishSelf();
                }
            });

        // initView runs before click, after activity, tv_title_name and img_back are set, so
        // subclasses can use all three there.
        initView();
        click();
    }

    /**
     * 描述:key按下事件的处理(back)
     *
     * @param keyCode 描述:消息
     * @param event   描述:事件
     * @return boolean 描述:boolean值
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) { // 重写此方法以当点击返回键的时候做出反应
        if (keyCode == KeyEvent.KEYCODE_BACK // 当点击返回键的时候
                && event.getAction() == KeyEvent.ACTION_DOWN) {
            AppManager.getAppManager().finishActivity(this);  // 删除栈中的存储的Activity数据
            // Returning true consumes the press, so the framework's own back handling does not
            // also run.
            return true; // 返回true表示对退出事件进行自己的处理逻辑实现操作
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * 关闭当前的Activity
     */
    protected void finishSelf() {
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
     * 进行Activity的跳转，并等待返回结果(requestCode为1)
     */
    protected void changeZxingAct(Bundle bundle, Class<?> cls) {
        Intent intent = new Intent();
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        intent.setClass(this, cls);
        // The result comes back through onActivityResult with request code 1, which a subclass has
        // to match.
        startActivityForResult(intent, 1);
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
        ToastUtils.showShort(res);
    }

}
