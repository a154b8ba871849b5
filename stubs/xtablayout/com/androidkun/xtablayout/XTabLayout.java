// Stand-in for the XTabLayout library (com.androidkun.xtablayout), written for this app from its
// callers. Everything the app uses (setupWithViewPager, getTabAt, setOnTabSelectedListener, and
// the nested Tab and OnTabSelectedListener types) is inherited from material's TabLayout.
package com.androidkun.xtablayout;

import android.content.Context;
import android.util.AttributeSet;

import com.google.android.material.tabs.TabLayout;

/** A material TabLayout under the name the app's layouts and code use. */
public class XTabLayout extends TabLayout {

    public XTabLayout(Context context) {
        super(context);
    }

    public XTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public XTabLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
