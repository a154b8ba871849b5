// Stand-in for the Easemob chat SDK / EaseIM kit (com.hyphenate), written for this app.
// There is no chat server: every user's conversations live in this process's memory, and a
// message sent by one user is put straight into the recipient's store (read when that user
// logs in here).
package com.hyphenate.chat;

import com.hyphenate.EMMessageListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/** Conversations and messages of the logged-in user. */
public class EMChatManager {
    /** Per owner (user id; "" when nobody is logged in): conversations keyed by the other party. */
    private final Map<String, LinkedHashMap<String, EMConversation>> stores = new HashMap<>();
    private final List<EMMessageListener> listeners = new CopyOnWriteArrayList<>();
    private final EMClient client;
    private boolean loaded;

    EMChatManager(EMClient client) {
        this.client = client;
    }

    private String owner() {
        String u = client.getCurrentUser();
        return u == null ? "" : u;
    }

    private synchronized LinkedHashMap<String, EMConversation> store(String owner) {
        LinkedHashMap<String, EMConversation> s = stores.get(owner);
        if (s == null) {
            s = new LinkedHashMap<>();
            stores.put(owner, s);
        }
        return s;
    }

    /** Makes the current user's conversations available (they are always in memory here). */
    public void loadAllConversations() {
        store(owner());
        loaded = true;
    }

    public boolean isConversationsLoaded() { return loaded; }

    /** The current user's conversations, keyed by the other user's id. */
    public synchronized Map<String, EMConversation> getAllConversations() {
        return new LinkedHashMap<>(store(owner()));
    }

    public EMConversation getConversation(String id) {
        return getConversation(id, EMConversation.EMConversationType.Chat, false);
    }

    public synchronized EMConversation getConversation(String id, EMConversation.EMConversationType type,
                                                       boolean createIfNotExists) {
        if (id == null) {
            return null;
        }
        return conversationOf(owner(), id, type, createIfNotExists);
    }

    private synchronized EMConversation conversationOf(String owner, String id,
                                                      EMConversation.EMConversationType type, boolean create) {
        LinkedHashMap<String, EMConversation> s = store(owner);
        EMConversation c = s.get(id);
        if (c == null && create) {
            c = new EMConversation(id, type == null ? EMConversation.EMConversationType.Chat : type);
            s.put(id, c);
        }
        return c;
    }

    public synchronized boolean deleteConversation(String id, boolean deleteMessages) {
        EMConversation c = store(owner()).remove(id);
        if (c != null && deleteMessages) {
            c.clearAllMessages();
        }
        return c != null;
    }

    /** Unread received messages over all of the current user's conversations. */
    public synchronized int getUnreadMessageCount() {
        int n = 0;
        for (EMConversation c : store(owner()).values()) {
            n += c.getUnreadMsgCount();
        }
        return n;
    }

    public synchronized void markAllConversationsAsRead() {
        for (EMConversation c : store(owner()).values()) {
            c.markAllMessagesAsRead();
        }
    }

    /**
     * Sends a message from the current user: it goes into the sender's conversation and, for a
     * one-to-one chat, into the recipient's store as an unread message. Without a logged-in user
     * the message is kept but marked failed.
     */
    public void sendMessage(EMMessage message) {
        if (message == null) {
            return;
        }
        String me = owner();
        if (message.getFrom().isEmpty()) {
            message.setFrom(me);
        }
        EMConversation.EMConversationType type = typeOf(message.getChatType());
        EMConversation mine = conversationOf(me, message.getTo(), type, true);
        message.setUnread(false);
        if (me.isEmpty() || message.getTo().isEmpty()) {
            message.setStatus(EMMessage.Status.FAIL);
            mine.appendMessage(message);
            return;
        }
        message.setStatus(EMMessage.Status.SUCCESS);
        mine.appendMessage(message);
        if (message.getChatType() == EMMessage.ChatType.Chat && !message.getTo().equals(me)) {
            EMMessage copy = message.copyAsReceived();
            conversationOf(message.getTo(), me, type, true).appendMessage(copy);
        }
    }

    /** Stores a message in the current user's conversation with its other party; tells listeners of received ones. */
    public void saveMessage(EMMessage message) {
        if (message == null) {
            return;
        }
        EMConversation c = conversationOf(owner(), message.conversationId(), typeOf(message.getChatType()), true);
        c.appendMessage(message);
        if (message.direct() == EMMessage.Direct.RECEIVE) {
            List<EMMessage> list = Collections.singletonList(message);
            for (EMMessageListener l : listeners) {
                l.onMessageReceived(new ArrayList<>(list));
            }
        }
    }

    public void addMessageListener(EMMessageListener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeMessageListener(EMMessageListener listener) {
        listeners.remove(listener);
    }

    private static EMConversation.EMConversationType typeOf(EMMessage.ChatType t) {
        if (t == EMMessage.ChatType.GroupChat) {
            return EMConversation.EMConversationType.GroupChat;
        }
        if (t == EMMessage.ChatType.ChatRoom) {
            return EMConversation.EMConversationType.ChatRoom;
        }
        return EMConversation.EMConversationType.Chat;
    }

    /** Drops the conversations kept for nobody (used when a user logs in). */
    synchronized void dropAnonymous() {
        stores.remove("");
    }
}
