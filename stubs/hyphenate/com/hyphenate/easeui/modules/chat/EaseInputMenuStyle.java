// Stand-in for the Easemob chat SDK / EaseIM kit (com.hyphenate), written for this app.
package com.hyphenate.easeui.modules.chat;

/** Which buttons the input bar shows besides the text field and send button. */
public enum EaseInputMenuStyle {
    /** Voice, emoji and extend buttons. */
    All,
    /** No voice button. */
    DISABLE_VOICE,
    /** No emoji button. */
    DISABLE_EMOJICON,
    /** Neither voice nor emoji button. */
    DISABLE_VOICE_EMOJICON,
    /** Text field and send button only. */
    ONLY_TEXT
}
