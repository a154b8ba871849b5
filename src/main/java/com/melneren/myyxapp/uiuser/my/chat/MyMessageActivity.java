/*
 * A titled screen that hosts one ChatUserFragment in fl_main_fragment, set up in onResume rather
 * than in initView. On the first resume it reuses a fragment already registered under the tag
 * chatlist, or adds a new one. Later resumes, once the field is set, call onRefresh so the list
 * reloads.
 */
package com.melneren.myyxapp.uiuser.my.chat;

import com.melneren.myyxapp.R;
import com.melneren.myyxapp.base.BaseTitleActivity;

public class MyMessageActivity extends BaseTitleActivity {

    private ChatUserFragment fragment;

    @Override
    protected int getViewId() {
        return R.layout.activity_my_message;
    }

    @Override
    protected String setTitle() {
        return "我的消息";
    }

    @Override
    protected boolean useBlackTitleBarColor() {
        return true;
    }

    @Override
    protected void initView() {

    }

    @Override
    protected void click() {

    }

    @Override
    protected void onResume() {
        super.onResume();

        if (fragment == null) {
            // Looking the fragment up by tag avoids adding a second list when the fragment manager
            // already holds one, such as after the activity is recreated.
            fragment = (ChatUserFragment) getSupportFragmentManager().findFragmentByTag("chatlist");
            if (fragment == null) {
                getSupportFragmentManager().beginTransaction()
                        .add(R.id.fl_main_fragment , fragment = ChatUserFragment.newInstance() , "chatlist" )
                        .show(fragment)
                        .commit();
            }
        }else {
            fragment.onRefresh();
        }
    }
}
