// Stand-in for the Easemob chat SDK / EaseIM kit (com.hyphenate), written for this app.
package com.hyphenate.easeui.modules.conversation;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.hyphenate.EMMessageListener;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMMessage;

import java.util.List;

/**
 * Conversation list screen: the current user's conversations in a code-built RecyclerView.
 * Subclasses override {@link #onItemClick(View, int)}; {@link #onRefresh()} reloads the list,
 * as does every resume and every incoming message.
 */
public class EaseConversationListFragment extends Fragment
        implements EaseConversationListLayout.OnItemClickListener {

    protected EaseConversationListLayout conversationListLayout;

    private final EMMessageListener messageListener = new EMMessageListener() {
        @Override
        public void onMessageReceived(List<EMMessage> messages) {
            final View v = getView();
            if (v != null) {
                v.post(new Runnable() {
                    @Override
                    public void run() {
                        onRefresh();
                    }
                });
            }
        }
    };

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        conversationListLayout = new EaseConversationListLayout(inflater.getContext());
        conversationListLayout.setLayoutParams(new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        return conversationListLayout;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView(savedInstanceState);
        EMClient.getInstance().chatManager().addMessageListener(messageListener);
        initData();
    }

    /** Hooks the list's row taps to {@link #onItemClick(View, int)}. */
    public void initView(Bundle savedInstanceState) {
        conversationListLayout.setOnItemClickListener(this);
    }

    public void initData() {
        conversationListLayout.loadDefaultData();
    }

    @Override
    public void onResume() {
        super.onResume();
        onRefresh();
    }

    @Override
    public void onDestroyView() {
        EMClient.getInstance().chatManager().removeMessageListener(messageListener);
        super.onDestroyView();
    }

    /** Reloads the conversations; does nothing before the view exists. */
    public void onRefresh() {
        if (conversationListLayout != null) {
            conversationListLayout.loadDefaultData();
        }
    }

    /** Called when a row is tapped; the base does nothing. */
    @Override
    public void onItemClick(View view, int position) {
    }
}
