// Stand-in for the Easemob chat SDK / EaseIM kit (com.hyphenate), written for this app.
package com.hyphenate.easeui.modules.chat.interfaces;

/** The "+" panel of attachment items. */
public interface IChatExtendMenu {
    /** Removes every item. */
    void clear();

    /** Adds an item labelled by a string resource, with an icon resource and an id reported on tap. */
    void registerMenuItem(int nameRes, int drawableRes, int itemId);

    void registerMenuItem(String name, int drawableRes, int itemId);

    void setEaseChatExtendMenuItemClickListener(EaseChatExtendMenuItemClickListener listener);
}
