/*
 * Drives one Robolectric scenario across the app's screens. A logged-in user opens the support
 * chat from the My tab, sends a text, then finds that chat in the inbox and reopens it from there.
 * The chat login is started by hand and awaited before any screen is built. The conversation with
 * the support id is deleted first, so earlier messages cannot satisfy the checks. The recursive
 * shows helper looks up text only among visible views, and is used on both the message list and
 * the inbox rows.
 */
package com.melneren.myyxapp.uiuser.my.chat;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.hyphenate.chat.EMClient;
import com.hyphenate.easeui.modules.chat.EaseChatLayout;
import com.hyphenate.easeui.modules.chat.EaseChatPrimaryMenu;
import com.hyphenate.easeui.modules.conversation.EaseConversationListLayout;
import com.melneren.myyxapp.R;
import com.melneren.myyxapp.StandInTest;
import com.melneren.myyxapp.uiuser.MainActivity;
import com.melneren.myyxapp.uiuser.my.MyFragment;
import com.melneren.myyxapp.utils.im.ImHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import static com.melneren.myyxapp.uiuser.jfshop.PointsShopTest.row;
import static com.melneren.myyxapp.uiuser.jfshop.PointsShopTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** J55: the message inbox and one-to-one chat. */
@RunWith(RobolectricTestRunner.class)
public class ChatTest extends StandInTest {

    /** Whether a visible TextView under root shows exactly this text. */
    private static boolean shows(View root, String text) {
        // A hidden node hides its whole subtree, so a GONE or INVISIBLE parent returns false
        // without visiting its children. For example, a matching TextView inside an invisible row
        // is not counted.
        if (root.getVisibility() != View.VISIBLE) return false;
        // The match is on the whole text, not a substring. EditText is a TextView, so typed input
        // would count too.
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) return true;
        if (root instanceof ViewGroup) {
            // Depth-first over the children, stopping at the first match.
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                if (shows(((ViewGroup) root).getChildAt(i), text)) return true;
            }
        }
        return false;
    }

    @Test
    public void j55_inboxListsTheChatAndAChatSendsAText() throws Exception {
        loginAs("13800000001");
        ImHelper.getInstance().refreshChatGroup(true); // what the login screens do once logged in
        // Conversations can only be read or deleted once the chat client reports this user as
        // logged in.
        waitUntil("the chat login", () -> "10001".equals(EMClient.getInstance().getCurrentUser()));
        // Removes any earlier conversation with the support id, passing true as the second
        // argument, so the later checks only see what this test sends.
        EMClient.getInstance().chatManager().deleteConversation("10000", true);

        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        tap(main.findViewById(R.id.ll_tab4));
        // Picks the first attached fragment of type MyFragment. get() throws if the tab tap did
        // not add one.
        View my = main.getSupportFragmentManager().getFragments().stream().filter(f -> f instanceof MyFragment).findFirst().get().getView();
        waitUntil("my data", () -> "张三".equals(text(my, R.id.tv_name)));
        tap(main.findViewById(R.id.ll_line_kf));
        // The tap is expected to start SingleChatActivity with the support id as its user extra.
        // The same intent is then used to build the chat screen.
        Intent open = waitForStart(SingleChatActivity.class);
        assertEquals("10000", open.getStringExtra(SingleChatActivity.USER_ID));

        SingleChatActivity chat = Robolectric.buildActivity(SingleChatActivity.class, open).setup().get();
        waitUntil("the support profile", () -> "小苑客服".equals(text(chat, R.id.tv_title_name)));
        // The chat UI is the view of the fragment tagged chat, cast to the library layout to reach
        // its input menu and message list.
        EaseChatLayout layout = (EaseChatLayout) chat.getSupportFragmentManager().findFragmentByTag("chat").getView();
        EaseChatPrimaryMenu input = (EaseChatPrimaryMenu) layout.getChatInputMenu().getPrimaryMenu();
        input.getEditText().setText("积分换购的东西在哪里取？");
        tap(input.getSendButton());
        assertTrue(shows(layout.getChatMessageListLayout(), "积分换购的东西在哪里取？"));
        // Checks that no visible TextView shows just "!", which this test treats as the mark of a
        // failed send.
        assertFalse("sent, not failed", shows(layout.getChatMessageListLayout(), "!"));

        // The message line on the main activity starts MyMessageActivity, which is built from the
        // started intent.
        tap(main.findViewById(R.id.ll_my));
        ActivityController<MyMessageActivity> inbox = Robolectric.buildActivity(MyMessageActivity.class,
                waitForStart(MyMessageActivity.class)).setup();
        // The inbox is the view of the fragment tagged chatlist.
        EaseConversationListLayout list = (EaseConversationListLayout) inbox.get().getSupportFragmentManager()
                .findFragmentByTag("chatlist").getView();
        RecyclerView rows = list.getListView();
        int at = -1;
        // Scans every row and keeps the last index whose subtree shows the support name. An index
        // of -1 means the chat is not listed.
        for (int i = 0; i < list.getItemCount(); i++) if (shows(row(rows, i), "小苑客服")) at = i;
        assertTrue("the support chat is listed", at >= 0);
        // The support row must preview the message just sent.
        assertTrue(shows(row(rows, at), "积分换购的东西在哪里取？"));
        tap(row(rows, at));
        // Tapping the row reopens a chat with the same support id.
        assertEquals("10000", waitForStart(SingleChatActivity.class).getStringExtra(SingleChatActivity.USER_ID));
    }
}
