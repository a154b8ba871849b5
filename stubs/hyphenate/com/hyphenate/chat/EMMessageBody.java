// Stand-in for the Easemob chat SDK / EaseIM kit (com.hyphenate), written for this app.
package com.hyphenate.chat;

/** Content of a message. */
public abstract class EMMessageBody {
    /** Short text used in conversation lists. */
    public abstract String summary();
}
