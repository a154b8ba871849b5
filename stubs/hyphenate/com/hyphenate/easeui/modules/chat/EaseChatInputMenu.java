// Stand-in for the Easemob chat SDK / EaseIM kit (com.hyphenate), written for this app.
package com.hyphenate.easeui.modules.chat;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.hyphenate.easeui.modules.chat.interfaces.IChatExtendMenu;
import com.hyphenate.easeui.modules.chat.interfaces.IChatPrimaryMenu;

/** The bottom of the chat: the input bar and, below it, the extend menu shown by "+". */
public class EaseChatInputMenu extends LinearLayout {
    private final EaseChatPrimaryMenu primaryMenu;
    private final EaseChatExtendMenu extendMenu;

    public EaseChatInputMenu(Context context) {
        super(context);
        setOrientation(VERTICAL);
        primaryMenu = new EaseChatPrimaryMenu(context);
        addView(primaryMenu, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        // Unlike EaseIM's input menu, no emoji panel is added here; the emoji live in the primary
        // menu's own row.
        extendMenu = new EaseChatExtendMenu(context);
        extendMenu.setVisibility(GONE);
        addView(extendMenu, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    public IChatPrimaryMenu getPrimaryMenu() { return primaryMenu; }

    public IChatExtendMenu getChatExtendMenu() { return extendMenu; }

    EaseChatPrimaryMenu primary() { return primaryMenu; }

    EaseChatExtendMenu extend() { return extendMenu; }

    public void toggleExtendMenu() {
        extendMenu.setVisibility(extendMenu.getVisibility() == VISIBLE ? GONE : VISIBLE);
    }

    public void hideExtendMenu() {
        extendMenu.setVisibility(GONE);
    }

    public boolean isExtendMenuShown() {
        return extendMenu.getVisibility() == VISIBLE;
    }
}
