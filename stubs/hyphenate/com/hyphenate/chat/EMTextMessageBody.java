// Stand-in for the Easemob chat SDK / EaseIM kit (com.hyphenate), written for this app.
package com.hyphenate.chat;

/** A plain text message body. */
public class EMTextMessageBody extends EMMessageBody {
    private String message;

    public EMTextMessageBody(String message) {
        this.message = message == null ? "" : message;
    }

    public String getMessage() { return message; }
    public void setMessage(String message) { this.message = message == null ? "" : message; }

    @Override
    public String summary() { return message; }

    @Override
    public String toString() { return "txt:\"" + message + "\""; }
}
