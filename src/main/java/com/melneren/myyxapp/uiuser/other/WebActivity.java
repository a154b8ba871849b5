/*
 * Shows either a web page or an HTML snippet in a WebView, depending on the intent extras "title",
 * "url" and "txt". initView puts the title into the header, then showWebContent configures the
 * WebView and chooses a path. A non-empty url is loaded by invintUrl; otherwise the txt extra is
 * rendered by showTxt. invintUrl installs a title-tracking chrome client and a navigation client,
 * but showWebContent then replaces that navigation client with one that sends .apk and .pdf links
 * to other apps.
 */
package com.melneren.myyxapp.uiuser.other;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.melneren.myyxapp.R;
import com.melneren.myyxapp.base.BaseTitleActivity;
import com.melneren.myyxapp.listener.DoubleClickListener;
import com.melneren.myyxapp.utils.Apputils;
import com.melneren.myyxapp.view.LollipopFixedWebView;

/**
 * 描述：
 * 网页
 */

public class WebActivity extends BaseTitleActivity {
    private TextView titleName;
    private LollipopFixedWebView webView;
    /**
     * These defaults survive only when there is no intent; a missing extra makes getStringExtra
     * return null, which replaces the value.
     */
    private String title = "标题";
    private String jumUrl = "http://www.baidu.com";
    private String resStr = "默认内容";

    @Override
    protected void initView() {
        titleName = (TextView) findViewById(R.id.tv_titleName);
        webView = (LollipopFixedWebView) findViewById(R.id.web);
        showTitle();
        showWebContent();
    }

    @Override
    protected void click() {
        findViewById(R.id.back).setOnClickListener(new DoubleClickListener() {
            @Override
            public void clickCallback() {
                finishSelf();
            }
        });
    }

    private void showTitle() {
        try {
            if (getIntent() != null) {
                title = getIntent().getStringExtra("title");
                // The header may later be replaced by the loaded page's own title in invintUrl's
                // chrome client.
                titleName.setText(title);
            }
        } catch (Exception e) {
            Log.e("测试", "无传值，但是拿字段导致null");
        }
    }

    private void showWebContent() {
        try {
            if (getIntent() != null) {
                title = getIntent().getStringExtra("title");
                jumUrl = getIntent().getStringExtra("url");
                resStr = getIntent().getStringExtra("txt");
            }
        } catch (Exception e) {
            Log.e("测试", "无传值，但是拿字段导致null");
        }
        // All settings are applied before anything is loaded further down in this method.
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setSupportZoom(true);
        webSettings.setBuiltInZoomControls(true);
        webSettings.setDisplayZoomControls(false);
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        webSettings.setAllowFileAccess(false);
        webSettings.setAllowFileAccessFromFileURLs(false);
        webSettings.setAllowUniversalAccessFromFileURLs(false);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings.setLoadsImagesAutomatically(true);
        webSettings.setDefaultTextEncodingName("utf-8");
        webSettings.setBlockNetworkImage(false);
        // setMixedContentMode exists only from API level 21.
        if (android.os.Build.VERSION.SDK_INT >= 21) {
            webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
        }
        // An empty or missing url switches to rendering the txt extra as HTML.
        if (TextUtils.isEmpty(jumUrl)) {
            showTxt();
        } else {
            invintUrl();
        }
        // A WebView holds a single WebViewClient, and this call runs after invintUrl, so this
        // client is the one in effect for loaded pages.
        webView.setWebViewClient(new WebViewClient() {
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // .apk links (by suffix) and .pdf links (anywhere in the url) are handed to an
                // external app, and the WebView does not load them itself.
                if (url.endsWith(".apk")) {
                    Uri uri = Uri.parse(url);
                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                    try {
                        startActivity(intent);
                    } catch (ActivityNotFoundException e) {
                        Log.e("WebActivity", "no app to open " + url);
                    }
                    return true;
                } else if (url.contains(".pdf")) {
                    Uri uri = Uri.parse(url);
                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                    try {
                        startActivity(intent);
                    } catch (ActivityNotFoundException e) {
                        Log.e("WebActivity", "no app to open " + url);
                    }
                    return true;
                }
                // Any other url falls to the default, so the WebView loads it itself. Example:
                // "host/file.pdf?x=1" takes the .pdf branch because contains is used, while
                // "host/app.apk?x=1" does not end in .apk and stays in the WebView.
                return super.shouldOverrideUrlLoading(view, url);
            }
        });

    }

    private void invintUrl() {
        Log.e("invintUrl: ", "jumUrl=" + jumUrl);
        // Shows the loaded page's title in the header, or a fixed fallback text when
        // Apputils.isEmpty reports it empty.
        WebChromeClient webChromeClient = new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                titleName.setText(Apputils.isEmpty(title) ? "详情" : title);
            }
        };
        webView.setWebChromeClient(webChromeClient);
        webView.loadUrl(jumUrl);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // This client is replaced by the one set in showWebContent right after this method
                // returns.
                view.loadUrl(url);
                return true;
            }
        });
    }

    private void showTxt() {
        // resStr goes through Apputils.setWebVIewImage and is loaded as UTF-8 HTML with a null
        // base URL.
        webView.loadDataWithBaseURL(null, Apputils.setWebVIewImage(resStr), "text/html", "UTF-8", null);

    }

    @Override
    protected int getViewId() {
        return R.layout.activity_web;
    }

    @Override
    protected String setTitle() {
        // Returns null; the header text here comes from titleName, which showTitle and
        // onReceivedTitle set.
        return null;
    }

    @Override
    protected boolean useBlackTitleBarColor() {
        return true;
    }

}
