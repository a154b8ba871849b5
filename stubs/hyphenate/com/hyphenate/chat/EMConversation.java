// Stand-in for the Easemob chat SDK / EaseIM kit (com.hyphenate), written for this app.
package com.hyphenate.chat;

import java.util.ArrayList;
import java.util.List;

/** The messages exchanged with one other user (or group), oldest first, kept in memory. */
public class EMConversation {
    public enum EMConversationType { Chat, GroupChat, ChatRoom }

    private final String id;
    private final EMConversationType type;
    /**
     * Messages live only in this list for as long as the process runs, unlike the SDK, which keeps
     * conversations and their messages in a local database.
     */
    private final List<EMMessage> messages = new ArrayList<>();

    EMConversation(String id, EMConversationType type) {
        this.id = id;
        this.type = type;
    }

    /** The other user's id (or the group id). */
    public String conversationId() { return id; }

    public EMConversationType getType() { return type; }

    public synchronized List<EMMessage> getAllMessages() {
        return new ArrayList<>(messages);
    }

    public synchronized int getAllMsgCount() { return messages.size(); }

    public synchronized EMMessage getLastMessage() {
        return messages.isEmpty() ? null : messages.get(messages.size() - 1);
    }

    public synchronized EMMessage getMessage(String msgId, boolean markAsRead) {
        for (EMMessage m : messages) {
            if (m.getMsgId().equals(msgId)) {
                if (markAsRead) {
                    m.setUnread(false);
                }
                return m;
            }
        }
        return null;
    }

    public synchronized int getUnreadMsgCount() {
        int n = 0;
        for (EMMessage m : messages) {
            if (m.direct() == EMMessage.Direct.RECEIVE && m.isUnread()) {
                n++;
            }
        }
        return n;
    }

    public synchronized void markAllMessagesAsRead() {
        for (EMMessage m : messages) {
            m.setUnread(false);
        }
    }

    public synchronized void markMessageAsRead(String msgId) {
        getMessage(msgId, true);
    }

    /** Adds a message, keeping the list ordered by time. */
    public synchronized void appendMessage(EMMessage message) {
        if (message == null || getMessage(message.getMsgId(), false) != null) {
            return;
        }
        int i = messages.size();
        while (i > 0 && messages.get(i - 1).getMsgTime() > message.getMsgTime()) {
            i--;
        }
        messages.add(i, message);
    }

    public synchronized void removeMessage(String msgId) {
        EMMessage m = getMessage(msgId, false);
        if (m != null) {
            messages.remove(m);
        }
    }

    public synchronized void clearAllMessages() {
        messages.clear();
    }

    @Override
    public String toString() {
        return "EMConversation{" + id + ", " + messages.size() + " messages}";
    }
}
