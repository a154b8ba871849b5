/*
 * Adapts TextWatcher so that a subclass implements only textChange, which receives the whole
 * edited text as a String after each change; the other two callbacks do nothing.
 */
package com.melneren.myyxapp.utils;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * 输入框内容变化监听，只回调变化后的文字
 */
public abstract class MyTextWatch implements TextWatcher {

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        // 变化前不处理
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // 在afterTextChanged中统一回调
    }

    @Override
    public void afterTextChanged(Editable s) {
        // A null Editable is passed on as an empty string, so textChange never gets null.
        textChange(s == null ? "" : s.toString());
    }

    public abstract void textChange(String str);
}
