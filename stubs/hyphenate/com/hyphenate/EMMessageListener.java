// Stand-in for the Easemob chat SDK / EaseIM kit (com.hyphenate), written for this app.
package com.hyphenate;

import com.hyphenate.chat.EMMessage;

import java.util.List;

/** Told about messages that arrive for the logged-in user. */
public interface EMMessageListener {
    void onMessageReceived(List<EMMessage> messages);
}
