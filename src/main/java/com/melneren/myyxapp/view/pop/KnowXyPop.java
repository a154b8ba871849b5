/*
 * Shows the user agreement and privacy policy in a dialog fragment. A WebView loads a fixed remote
 * page, the close button and top area dismiss the dialog, and the OK button reports acceptance
 * through ClickCallback. The caller sets the callback with showPop, which returns the fragment for
 * chaining, before showing it.
 */
package com.melneren.myyxapp.view.pop;

import android.app.Dialog;
import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.WebSettings;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.melneren.myyxapp.R;
import com.melneren.myyxapp.listener.DoubleClickListener;
import com.melneren.myyxapp.view.LollipopFixedWebView;

/**
 * 显示用户协议隐私政策弹框
 */
public class KnowXyPop extends DialogFragment {

    /**
     * Set only through showPop; the OK button reads it when tapped.
     */
    private ClickCallback clickCallback;


    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        // Uses the app's centred dialog style; onCreateView then sizes the window.
        return new Dialog(getContext(), R.style.dialog_theme_center_dispay);
    }

    public View onCreateView(@NonNull LayoutInflater inflater,
                             @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        //获取Dialog的window窗口
        Window window = getDialog().getWindow();
        //设置窗口宽高
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        window.setGravity(Gravity.CENTER);
        // Full width with wrap-content height keeps the dialog as tall as its layout, centred by
        // the gravity above.
        return inflater.inflate(R.layout.pop_show_xy, container, false);

    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        view.findViewById(R.id.tv_bg_top).setOnClickListener(new DoubleClickListener() {
            @Override
            public void clickCallback() {
                dismiss();
            }
        });

        view.findViewById(R.id.tv_close).setOnClickListener(new DoubleClickListener() {
            @Override
            public void clickCallback() {
                dismiss();
            }
        });

        // Cast to the app's WebView subclass declared in the layout; all settings below are
        // applied before loadUrl, so the first load uses them.
        LollipopFixedWebView webView = (LollipopFixedWebView) view.findViewById(R.id.webView);
        WebSettings webSettings = webView.getSettings();
        // 设置js可用
        webSettings.setJavaScriptEnabled(true);
        //设置webview推荐使用的窗口
        webSettings.setUseWideViewPort(true);
        //设置webview加载的页面的模式
        webSettings.setLoadWithOverviewMode(true);
        //webview是否支持缩放
        webSettings.setSupportZoom(true);
        //设置webview是否使用内置缩放机制 点+ - 放大缩小
        webSettings.setBuiltInZoomControls(true);
        //设置webview内置的缩放插件 是否显示
        webSettings.setDisplayZoomControls(false);
        // LOAD_NO_CACHE makes each opening fetch the page from the network rather than from a
        // cached copy.
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        //设置webview是否可以访问文件
        webSettings.setAllowFileAccess(true);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings.setLoadsImagesAutomatically(true);
        webSettings.setDefaultTextEncodingName("utf-8");
        webSettings.setBlockNetworkImage(false);
        // setMixedContentMode exists from API 21, hence the version check; older versions keep
        // their own default.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
        }

        // Loads a fixed remote address, so showing the page needs network access.
        webView.loadUrl("https://app.example/privacy.html");

        view.findViewById(R.id.tv_ok).setOnClickListener(new DoubleClickListener() {
            @Override
            public void clickCallback() {
                // The callback runs before dismiss, and both happen only when a callback was
                // supplied.
                if (KnowXyPop.this.clickCallback != null) {
                    KnowXyPop.this.clickCallback.clickTrue();
                    dismiss();
                }
            }
        });

    }

    public KnowXyPop showPop(ClickCallback clickCallback) {
        this.clickCallback = clickCallback;
        return this;
    }

    public interface ClickCallback {
        void clickTrue();
    }

}
