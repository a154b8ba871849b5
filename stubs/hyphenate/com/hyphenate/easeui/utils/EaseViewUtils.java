// Stand-in for the Easemob chat SDK / EaseIM kit (com.hyphenate), written for this app.
package com.hyphenate.easeui.utils;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Outline;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.text.format.DateUtils;
import android.view.View;
import android.view.ViewOutlineProvider;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.easeui.EaseIM;
import com.hyphenate.easeui.domain.EaseUser;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/** View helpers shared by the stand-in's code-built screens (not part of the kit's API). */
public final class EaseViewUtils {
    /** Avatar shapes as passed to setAvatarShapeType: 0 default (square), 1 round, 2 rounded corners. */
    public static final int SHAPE_DEFAULT = 0;
    public static final int SHAPE_ROUND = 1;
    public static final int SHAPE_RECTANGLE = 2;

    private EaseViewUtils() {
    }

    public static int dp(Context context, float dp) {
        return Math.round(EaseCommonUtils.dip2px(context, dp));
    }

    /** A grey placeholder avatar. */
    public static Drawable defaultAvatar() {
        GradientDrawable d = new GradientDrawable();
        d.setShape(GradientDrawable.RECTANGLE);
        d.setColor(Color.parseColor("#C8C8C8"));
        return d;
    }

    /** Clips the view to the given avatar shape. */
    public static void applyShape(View view, final int shapeType) {
        if (shapeType == SHAPE_ROUND || shapeType == SHAPE_RECTANGLE) {
            view.setOutlineProvider(new ViewOutlineProvider() {
                @Override
                public void getOutline(View v, Outline outline) {
                    int w = v.getWidth();
                    int h = v.getHeight();
                    if (shapeType == SHAPE_ROUND) {
                        outline.setOval(0, 0, w, h);
                    } else {
                        outline.setRoundRect(0, 0, w, h, Math.min(w, h) / 6f);
                    }
                }
            });
            view.setClipToOutline(true);
        } else {
            view.setOutlineProvider(ViewOutlineProvider.BACKGROUND);
            view.setClipToOutline(false);
        }
    }

    /** The provider's profile of a user, or a bare one with just the id. */
    public static EaseUser userOf(String username) {
        EaseUser u = EaseIM.getInstance().getUser(username);
        return u != null ? u : new EaseUser(username);
    }

    /** Shows the avatar URL (through Glide) or the fallback drawable when there is none. */
    public static void showAvatar(ImageView view, String url, Drawable fallback) {
        Drawable d = fallback != null ? fallback : defaultAvatar();
        if (url == null || url.trim().isEmpty()) {
            Glide.with(view).clear(view);
            view.setImageDrawable(d);
            return;
        }
        Glide.with(view).load(url).placeholder(d).error(d).into(view);
    }

    /** "HH:mm" for today, "MM-dd HH:mm" this year, else "yyyy-MM-dd". */
    public static String formatTime(long time) {
        if (DateUtils.isToday(time)) {
            return new SimpleDateFormat("HH:mm", Locale.getDefault()).format(new Date(time));
        }
        Calendar now = Calendar.getInstance();
        Calendar then = Calendar.getInstance();
        then.setTimeInMillis(time);
        if (now.get(Calendar.YEAR) == then.get(Calendar.YEAR)) {
            return new SimpleDateFormat("MM-dd HH:mm", Locale.getDefault()).format(new Date(time));
        }
        return new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(new Date(time));
    }

    /** Text shown for a message: the text of a text message, a bracketed label for other types. */
    public static String summary(EMMessage m) {
        if (m == null) {
            return "";
        }
        if (m.getType() == EMMessage.Type.TXT) {
            return m.getBody() != null ? m.getBody().summary() : "";
        }
        switch (m.getType()) {
            case IMAGE: return "[图片]";
            case VIDEO: return "[视频]";
            case VOICE: return "[语音]";
            case LOCATION: return "[位置]";
            case FILE: return "[文件]";
            default: return m.getBody() != null ? m.getBody().summary() : "";
        }
    }
}
