// Stand-in for the Easemob chat SDK / EaseIM kit (com.hyphenate), written for this app.
package com.hyphenate.easeui.modules.conversation.model;

/** One row of the conversation list: the wrapped object (an EMConversation) and its time. */
public class EaseConversationInfo {
    private Object info;
    private long timestamp;

    public EaseConversationInfo() {
    }

    public EaseConversationInfo(Object info, long timestamp) {
        this.info = info;
        this.timestamp = timestamp;
    }

    public Object getInfo() { return info; }
    public void setInfo(Object info) { this.info = info; }
    public long getTimestamp() { return timestamp; }
    public void setTimestamp(long timestamp) { this.timestamp = timestamp; }
}
