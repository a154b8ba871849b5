// Stand-in for the Easemob chat SDK / EaseIM kit (com.hyphenate), written for this app.
package com.hyphenate.easeui.modules.chat;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.hyphenate.EMMessageListener;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMMessage;

import java.util.List;

/**
 * One conversation: its messages and an input bar whose send button adds a text message to the
 * in-memory conversation and shows it. Arguments: "conversationId" (the other user), "chatType"
 * (1 single, 2 group, 3 room) and "isRoaming" (server history; nothing to fetch here).
 * Subclasses override {@link #initView()} and call super first; {@link #chatLayout} is ready then.
 */
public class EaseChatFragment extends Fragment implements EaseChatLayout.OnChatLayoutListener {
    protected EaseChatLayout chatLayout;
    protected String conversationId;
    protected int chatType = 1;
    protected boolean isRoaming;

    private final EMMessageListener messageListener = new EMMessageListener() {
        @Override
        public void onMessageReceived(final List<EMMessage> messages) {
            final View v = getView();
            if (v == null) {
                return;
            }
            v.post(new Runnable() {
                @Override
                public void run() {
                    if (chatLayout == null) {
                        return;
                    }
                    for (EMMessage m : messages) {
                        if (m.conversationId().equals(conversationId)) {
                            chatLayout.refreshMessages();
                            return;
                        }
                    }
                }
            });
        }
    };

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        Bundle args = getArguments();
        if (args != null) {
            conversationId = args.getString("conversationId");
            chatType = args.getInt("chatType", 1);
            isRoaming = args.getBoolean("isRoaming", false);
        }
        chatLayout = new EaseChatLayout(inflater.getContext());
        chatLayout.setLayoutParams(new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        return chatLayout;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView();
        EMClient.getInstance().chatManager().addMessageListener(messageListener);
        initData();
    }

    /** Sets up the chat layout's listeners. */
    protected void initView() {
        chatLayout.setOnChatLayoutListener(this);
    }

    /** Loads the conversation's messages. */
    protected void initData() {
        if (conversationId != null) {
            chatLayout.init(conversationId, chatType);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (chatLayout != null && conversationId != null) {
            chatLayout.refreshMessages();
        }
    }

    @Override
    public void onDestroyView() {
        EMClient.getInstance().chatManager().removeMessageListener(messageListener);
        super.onDestroyView();
    }

    @Override
    public void onMessageSent(EMMessage message) {
        if (message.status() == EMMessage.Status.FAIL && getContext() != null) {
            Toast.makeText(getContext(), "消息发送失败：未登录聊天服务", Toast.LENGTH_SHORT).show();
        }
    }

    /** Attachments (pictures, camera, video) can't be sent by this stand-in; says so. */
    @Override
    public void onChatExtendMenuItemClick(View view, int itemId) {
        if (getContext() != null) {
            Toast.makeText(getContext(), "暂不支持发送此类消息", Toast.LENGTH_SHORT).show();
        }
    }
}
