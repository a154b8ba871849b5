// Stand-in for the Easemob chat SDK / EaseIM kit (com.hyphenate), written for this app.
package com.hyphenate.chat;

import java.util.concurrent.atomic.AtomicLong;

/** One chat message. Only text bodies are produced by this stand-in. */
public class EMMessage {
    public enum Type { TXT, IMAGE, VIDEO, LOCATION, VOICE, FILE, CMD, CUSTOM }

    public enum Direct { SEND, RECEIVE }

    public enum Status { SUCCESS, FAIL, INPROGRESS, CREATE }

    public enum ChatType { Chat, GroupChat, ChatRoom }

    private static final AtomicLong SEQ = new AtomicLong(System.currentTimeMillis() * 1000);

    private String msgId = String.valueOf(SEQ.incrementAndGet());
    private final Type type;
    private Direct direct;
    private Status status = Status.CREATE;
    private ChatType chatType = ChatType.Chat;
    private String from = "";
    private String to = "";
    private long msgTime = System.currentTimeMillis();
    private boolean unread;
    private EMMessageBody body;

    private EMMessage(Type type, Direct direct) {
        this.type = type;
        this.direct = direct;
    }

    /** A text message from the current user to {@code username}. */
    public static EMMessage createTxtSendMessage(String content, String username) {
        EMMessage m = createSendMessage(Type.TXT);
        m.setTo(username);
        m.addBody(new EMTextMessageBody(content));
        return m;
    }

    public static EMMessage createSendMessage(Type type) {
        EMMessage m = new EMMessage(type, Direct.SEND);
        String me = EMClient.getInstance().getCurrentUser();
        m.from = me == null ? "" : me;
        return m;
    }

    /** An incoming message; set its sender, body and time before saving it. */
    public static EMMessage createReceiveMessage(Type type) {
        EMMessage m = new EMMessage(type, Direct.RECEIVE);
        String me = EMClient.getInstance().getCurrentUser();
        m.to = me == null ? "" : me;
        m.unread = true;
        m.status = Status.SUCCESS;
        return m;
    }

    public String getMsgId() { return msgId; }
    public void setMsgId(String msgId) { this.msgId = msgId; }
    public Type getType() { return type; }
    public Direct direct() { return direct; }
    public void setDirection(Direct direct) { this.direct = direct; }
    public Status status() { return status; }
    public void setStatus(Status status) { this.status = status; }
    public ChatType getChatType() { return chatType; }
    public void setChatType(ChatType chatType) { this.chatType = chatType; }
    public String getFrom() { return from; }
    public void setFrom(String from) { this.from = from == null ? "" : from; }
    public String getTo() { return to; }
    public void setTo(String to) { this.to = to == null ? "" : to; }
    public long getMsgTime() { return msgTime; }
    public void setMsgTime(long msgTime) { this.msgTime = msgTime; }
    public boolean isUnread() { return unread; }
    public void setUnread(boolean unread) { this.unread = unread; }
    public EMMessageBody getBody() { return body; }
    public void addBody(EMMessageBody body) { this.body = body; }

    /** The other party: the receiver of a sent message, the sender of a received one. */
    public String conversationId() {
        if (chatType != ChatType.Chat) {
            return to;
        }
        return direct == Direct.SEND ? to : from;
    }

    EMMessage copyAsReceived() {
        EMMessage m = new EMMessage(type, Direct.RECEIVE);
        m.msgId = msgId;
        m.chatType = chatType;
        m.from = from;
        m.to = to;
        m.msgTime = msgTime;
        m.unread = true;
        m.status = Status.SUCCESS;
        m.body = body;
        return m;
    }

    @Override
    public String toString() {
        return "msg{from:" + from + ", to:" + to + ", body:" + body + "}";
    }
}
