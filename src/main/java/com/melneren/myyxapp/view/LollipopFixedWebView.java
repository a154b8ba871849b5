/*
 * WebView subclass that routes every constructor's context through getFixedContext. It also
 * overrides setOverScrollMode so that errors from a WebView provider that cannot be loaded are
 * printed instead of thrown.
 */
package com.melneren.myyxapp.view;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Build;
import android.util.AttributeSet;
import android.util.Log;
import android.webkit.WebView;

public class LollipopFixedWebView extends WebView {
    public LollipopFixedWebView(Context context) {
        super(getFixedContext(context));
    }


    public LollipopFixedWebView(Context context, AttributeSet attrs) {
        super(getFixedContext(context), attrs);
    }


    public LollipopFixedWebView(Context context, AttributeSet attrs,
                                int defStyleAttr) {
        super(getFixedContext(context), attrs, defStyleAttr);
    }


    public LollipopFixedWebView(Context context, AttributeSet attrs,
                                int defStyleAttr, int defStyleRes) {
        super(getFixedContext(context), attrs, defStyleAttr, defStyleRes);
    }


    public LollipopFixedWebView(Context context, AttributeSet attrs,
                                int defStyleAttr, boolean privateBrowsing) {
        super(getFixedContext(context), attrs, defStyleAttr, privateBrowsing);
    }

    /**
     * On API 21 and 22 only, returns a configuration context built from an empty Configuration.
     * Every other level gets the context unchanged.
     */
    public static Context getFixedContext(Context context) {
        if (Build.VERSION.SDK_INT >= 21 && Build.VERSION.SDK_INT < 23)
            return context.createConfigurationContext(new Configuration());
        return context;
    }

    @Override
    public void setOverScrollMode(int mode) {
        // WebView 未安装或无法加载时忽略异常，其余异常照常抛出
        try {
            super.setOverScrollMode(mode);
        } catch (Throwable e) {
            if (e.getCause() == null) {
                e.toString();
            } else {
                e.getCause().toString();
            }
            // Matches on the whole stack-trace text so that a wrapped cause still matches. The
            // three markers cover a missing package, a load failure and no installed provider. Any
            // other throwable is rethrown unchanged.
            String stack = Log.getStackTraceString(e);
            if (stack.contains("android.content.pm.PackageManager$NameNotFoundException")
                    || stack.contains("java.lang.RuntimeException: Cannot load WebView")
                    || stack.contains("android.webkit.WebViewFactory$MissingWebViewPackageException: Failed to load WebView provider: No WebView installed")) {
                e.printStackTrace();
            } else {
                throw e;
            }
        }
    }
}
