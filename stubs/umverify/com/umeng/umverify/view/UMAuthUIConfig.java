// Stand-in for the UMVerify one-tap login SDK's auth-page look (com.umeng.umverify.view), written
// for this app from its callers. No auth page is shown by this stand-in: the settings are kept so
// they can be read back, and do nothing more.
package com.umeng.umverify.view;

import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

/** The auth page's look, made with {@link Builder}. */
public class UMAuthUIConfig {

    private final Map<String, Object> values;

    private UMAuthUIConfig(Map<String, Object> values) {
        this.values = Collections.unmodifiableMap(new LinkedHashMap<>(values));
    }

    /**
     * A setting by the setter's name without "set" (e.g. "navText"); setters with two arguments
     * store an Object[] of both. Null when not set.
     */
    public Object get(String name) {
        return values.get(name);
    }

    public Map<String, Object> getValues() {
        return values;
    }

    public static class Builder {

        private final Map<String, Object> values = new LinkedHashMap<>();

        public Builder() {
        }

        public Builder setAppPrivacyOne(String name, String url) {
            values.put("appPrivacyOne", new Object[]{name, url});
            return this;
        }

        public Builder setAppPrivacyColor(int baseColor, int linkColor) {
            values.put("appPrivacyColor", new Object[]{baseColor, linkColor});
            return this;
        }

        public Builder setSwitchAccHidden(boolean hidden) {
            values.put("switchAccHidden", hidden);
            return this;
        }

        public Builder setLogBtnToastHidden(boolean hidden) {
            values.put("logBtnToastHidden", hidden);
            return this;
        }

        public Builder setStatusBarColor(int color) {
            values.put("statusBarColor", color);
            return this;
        }

        public Builder setNavColor(int color) {
            values.put("navColor", color);
            return this;
        }

        public Builder setWebViewStatusBarColor(int color) {
            values.put("webViewStatusBarColor", color);
            return this;
        }

        public Builder setWebNavColor(int color) {
            values.put("webNavColor", color);
            return this;
        }

        public Builder setWebNavTextColor(int color) {
            values.put("webNavTextColor", color);
            return this;
        }

        public Builder setNavText(String text) {
            values.put("navText", text);
            return this;
        }

        public Builder setNavTextColor(int color) {
            values.put("navTextColor", color);
            return this;
        }

        public Builder setNavReturnHidden(boolean hidden) {
            values.put("navReturnHidden", hidden);
            return this;
        }

        public Builder setLogoImgDrawable(Drawable drawable) {
            values.put("logoImgDrawable", drawable);
            return this;
        }

        public Builder setLogoScaleType(ImageView.ScaleType scaleType) {
            values.put("logoScaleType", scaleType);
            return this;
        }

        public Builder setLogoWidth(int width) {
            values.put("logoWidth", width);
            return this;
        }

        public Builder setLogoHeight(int height) {
            values.put("logoHeight", height);
            return this;
        }

        public Builder setLogoOffsetY(int offsetY) {
            values.put("logoOffsetY", offsetY);
            return this;
        }

        public Builder setLightColor(boolean light) {
            values.put("lightColor", light);
            return this;
        }

        public Builder setWebNavTextSizeDp(int sizeDp) {
            values.put("webNavTextSizeDp", sizeDp);
            return this;
        }

        public Builder setSloganText(String text) {
            values.put("sloganText", text);
            return this;
        }

        public Builder setSloganTextColor(int color) {
            values.put("sloganTextColor", color);
            return this;
        }

        public Builder setSloganTextSize(int size) {
            values.put("sloganTextSize", size);
            return this;
        }

        public Builder setSloganOffsetY(int offsetY) {
            values.put("sloganOffsetY", offsetY);
            return this;
        }

        public Builder setLogBtnTextSize(int size) {
            values.put("logBtnTextSize", size);
            return this;
        }

        public Builder setLogBtnHeight(int height) {
            values.put("logBtnHeight", height);
            return this;
        }

        public Builder setLogBtnOffsetY(int offsetY) {
            values.put("logBtnOffsetY", offsetY);
            return this;
        }

        public Builder setNumFieldOffsetY(int offsetY) {
            values.put("numFieldOffsetY", offsetY);
            return this;
        }

        public Builder setLogBtnBackgroundDrawable(Drawable drawable) {
            values.put("logBtnBackgroundDrawable", drawable);
            return this;
        }

        public Builder setAuthPageActIn(String enterAnim, String exitAnim) {
            values.put("authPageActIn", new Object[]{enterAnim, exitAnim});
            return this;
        }

        public Builder setAuthPageActOut(String enterAnim, String exitAnim) {
            values.put("authPageActOut", new Object[]{enterAnim, exitAnim});
            return this;
        }

        public Builder setVendorPrivacyPrefix(String prefix) {
            values.put("vendorPrivacyPrefix", prefix);
            return this;
        }

        public Builder setVendorPrivacySuffix(String suffix) {
            values.put("vendorPrivacySuffix", suffix);
            return this;
        }

        public Builder setWebNavReturnImgDrawable(Drawable drawable) {
            values.put("webNavReturnImgDrawable", drawable);
            return this;
        }

        public Builder setScreenOrientation(int orientation) {
            values.put("screenOrientation", orientation);
            return this;
        }

        public UMAuthUIConfig create() {
            return new UMAuthUIConfig(values);
        }
    }
}
