// Stand-in for the Easemob chat SDK / EaseIM kit (com.hyphenate), written for this app.
package com.hyphenate.easeui.utils;

import android.content.Context;

import com.hyphenate.easeui.domain.EaseUser;

import java.util.Locale;

/** Small helpers of the UI kit. */
public final class EaseCommonUtils {
    private EaseCommonUtils() {
    }

    /**
     * Sets the user's initial letter from the display name: A–Z for a Latin first letter, the digit
     * for a digit, "#" otherwise (no pinyin table is bundled).
     */
    public static void setUserInitialLetter(EaseUser user) {
        if (user == null) {
            return;
        }
        String name = user.getDisplayName();
        String letter = "#";
        if (name != null && !name.trim().isEmpty()) {
            char c = name.trim().charAt(0);
            if ((c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z')) {
                letter = String.valueOf(c).toUpperCase(Locale.ROOT);
            }
        }
        user.setInitialLetter(letter);
    }

    /** Converts dp to pixels with the context's display density. */
    public static float dip2px(Context context, float dpValue) {
        float density = context == null ? 1f : context.getResources().getDisplayMetrics().density;
        return dpValue * density;
    }

    /** Converts scaled pixels to pixels with the context's font scale. */
    public static float sp2px(Context context, float spValue) {
        float scaled = context == null ? 1f : context.getResources().getDisplayMetrics().scaledDensity;
        return spValue * scaled;
    }
}
