/*
 * Extends the EaseUI chat fragment so that, after the base initView has built chatLayout, ImHelper
 * applies its chat settings to that layout and the host activity.
 */
package com.melneren.myyxapp.uiuser.my.chat;

import com.hyphenate.easeui.modules.chat.EaseChatFragment;
import com.melneren.myyxapp.utils.im.ImHelper;

public class ChatFragment extends EaseChatFragment {

    @Override
    public void initView() {
        super.initView();

        // 聊天设置
        ImHelper.getInstance();
        ImHelper.chatSetting(chatLayout, getActivity());
    }

    public static ChatFragment newInstance() {
        return new ChatFragment();
    }
}
