/*
 * An EaseUI conversation list. A tapped row is first handled by the base class, then opens
 * SingleChatActivity for that conversation, launched from AppManager's current activity.
 */
package com.melneren.myyxapp.uiuser.my.chat;

import android.os.Bundle;
import android.view.View;

import com.hyphenate.chat.EMConversation;
import com.hyphenate.easeui.modules.conversation.EaseConversationListFragment;
import com.melneren.myyxapp.utils.Apputils;
import com.melneren.myyxapp.utils.stack.AppManager;

public class ChatUserFragment extends EaseConversationListFragment {


    public static ChatUserFragment newInstance() {
        return new ChatUserFragment();
    }


    @Override
    public void onItemClick(View view, int position) {
        super.onItemClick(view, position);

        Object info = conversationListLayout.getItem(position).getInfo();
        // Rows whose info is not an EMConversation get only the base handling. Otherwise the
        // conversation id becomes the USER_ID extra.
        if (info instanceof EMConversation) {
            Bundle bundle = new Bundle();
            bundle.putString(SingleChatActivity.USER_ID, ((EMConversation) info).conversationId());
            Apputils.changeAct(bundle ,AppManager.getAppManager().currentActivity(), SingleChatActivity.class);
        }
    }
}
