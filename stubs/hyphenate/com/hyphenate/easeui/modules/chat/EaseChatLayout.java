// Stand-in for the Easemob chat SDK / EaseIM kit (com.hyphenate), written for this app.
package com.hyphenate.easeui.modules.chat;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMConversation;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.easeui.modules.chat.interfaces.EaseChatExtendMenuItemClickListener;

/** Code-built chat screen body: the message list above the input menu. */
public class EaseChatLayout extends LinearLayout {

    /** Told about what happens in the chat. */
    public interface OnChatLayoutListener {
        /** After a text message was sent and shown. */
        void onMessageSent(EMMessage message);

        /** An extend-menu item was tapped. */
        void onChatExtendMenuItemClick(View view, int itemId);
    }

    private final EaseChatMessageListLayout messageListLayout;
    private final EaseChatInputMenu inputMenu;
    private String conversationId;
    private int chatType = 1;
    private EMConversation conversation;
    private OnChatLayoutListener listener;

    public EaseChatLayout(Context context) {
        super(context);
        setOrientation(VERTICAL);
        setBackgroundColor(Color.parseColor("#F6F6F6"));
        messageListLayout = new EaseChatMessageListLayout(context);
        addView(messageListLayout, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));
        inputMenu = new EaseChatInputMenu(context);
        addView(inputMenu, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        inputMenu.primary().setListener(new EaseChatPrimaryMenu.Listener() {
            @Override
            public void onSendMessage(String content) {
                sendTextMessage(content);
            }

            @Override
            public void onToggleExtendClick() {
                inputMenu.toggleExtendMenu();
            }
        });
        inputMenu.extend().setEaseChatExtendMenuItemClickListener(new EaseChatExtendMenuItemClickListener() {
            @Override
            public void onChatExtendMenuItemClick(int itemId, View view) {
                inputMenu.hideExtendMenu();
                if (listener != null) {
                    listener.onChatExtendMenuItemClick(view, itemId);
                }
            }
        });
        messageListLayout.getMessageListView().setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, android.view.MotionEvent event) {
                if (event.getAction() == android.view.MotionEvent.ACTION_DOWN) {
                    inputMenu.hideExtendMenu();
                    inputMenu.getPrimaryMenu().hideSoftKeyboard();
                }
                return false;
            }
        });
    }

    /** Binds the layout to a conversation (created if new) and shows its messages as read. */
    public void init(String conversationId, int chatType) {
        this.conversationId = conversationId;
        this.chatType = chatType;
        EMConversation.EMConversationType type = chatType == 2 ? EMConversation.EMConversationType.GroupChat
                : chatType == 3 ? EMConversation.EMConversationType.ChatRoom : EMConversation.EMConversationType.Chat;
        conversation = EMClient.getInstance().chatManager().getConversation(conversationId, type, true);
        messageListLayout.setConversation(conversation);
        markRead();
    }

    public void setOnChatLayoutListener(OnChatLayoutListener listener) { this.listener = listener; }

    public EaseChatMessageListLayout getChatMessageListLayout() { return messageListLayout; }

    public EaseChatInputMenu getChatInputMenu() { return inputMenu; }

    public String getConversationId() { return conversationId; }

    public EMConversation getConversation() { return conversation; }

    /** Reloads the messages (marking them read) and scrolls to the newest. */
    public void refreshMessages() {
        if (conversationId != null) {
            // A login after the screen opened switches to that user's conversation.
            EMConversation current = EMClient.getInstance().chatManager()
                    .getConversation(conversationId, conversation == null ? null : conversation.getType(), true);
            if (current != conversation) {
                conversation = current;
                messageListLayout.setConversation(current);
            }
        }
        markRead();
        messageListLayout.refreshToLatest();
    }

    /** Sends a text message to the conversation's user and shows it. */
    public void sendTextMessage(String content) {
        if (content == null || content.trim().isEmpty() || conversationId == null) {
            return;
        }
        EMMessage message = EMMessage.createTxtSendMessage(content, conversationId);
        if (chatType == 2) {
            message.setChatType(EMMessage.ChatType.GroupChat);
        } else if (chatType == 3) {
            message.setChatType(EMMessage.ChatType.ChatRoom);
        }
        EMClient.getInstance().chatManager().sendMessage(message);
        refreshMessages();
        if (listener != null) {
            listener.onMessageSent(message);
        }
    }

    private void markRead() {
        if (conversation != null) {
            conversation.markAllMessagesAsRead();
        }
    }
}
