/*
 * A one-to-one chat screen. initView reads the other user's id from the intent extra USER_ID, and
 * lookUserInfo then fetches that user's profile. Only when the response has errno 0 does it set
 * the title to the nickname, store the id, nickname and avatar in UserCacheManager, and call
 * showFragment to add a ChatFragment for the same id. Until then the title is empty and no chat is
 * shown; on failure an error toast appears and no chat fragment is added.
 */
package com.melneren.myyxapp.uiuser.my.chat;

import android.os.Bundle;

import androidx.fragment.app.FragmentTransaction;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;
import com.melneren.myyxapp.R;
import com.melneren.myyxapp.base.BaseChatActivity;
import com.melneren.myyxapp.config.HttpAddress;
import com.melneren.myyxapp.entity.UserInfoBean;
import com.melneren.myyxapp.http.ResponseDataModel;
import com.melneren.myyxapp.http.callback.DialogCallback;
import com.melneren.myyxapp.utils.Apputils;
import com.melneren.myyxapp.utils.im.UserCacheManager;

public class SingleChatActivity extends BaseChatActivity {

    public static final String USER_ID = "user_id";

    /**
     * Replaced in initView. Both the profile request and the fragment's conversationId use this
     * value.
     */
    private String otherUserId = "";

    @Override
    protected int getViewId() {
        return R.layout.activity_single_chat;
    }

    @Override
    protected String setTitle() {
        return "";
    }

    @Override
    protected boolean useBlackTitleBarColor() {
        return true;
    }

    @Override
    protected void initView() {
        // getExtras() is not null-checked, so this screen must be started with a Bundle that
        // carries USER_ID, as ChatUserFragment does.
        otherUserId = getIntent().getExtras().getString(USER_ID);
        lookUserInfo();
    }

    @Override
    protected void click() {

    }

    //--------------------------------------------------------------------------------------------查询对方信息

    private void lookUserInfo() {

        // The id appears twice: in the path, between LOOK_USER_INFO and "/profile", and as the id
        // parameter. DialogCallback receives this activity.
        OkGo.<ResponseDataModel<UserInfoBean>>get(HttpAddress.LOOK_USER_INFO + otherUserId + "/profile")
                .tag(this)
                .params("id" , otherUserId)
                .execute(new DialogCallback<ResponseDataModel<UserInfoBean>>(SingleChatActivity.this) {
                    @Override
                    public void onSuccess(Response<ResponseDataModel<UserInfoBean>> response) {

                        if (response.body() != null && response.body().errno == 0) {

                            tv_title_name.setText(response.body().data.nickname);
                            // The profile is cached before showFragment runs, keyed by the id the
                            // server returned.
                            UserCacheManager.save(response.body().data.id , response.body().data.nickname , response.body().data.avatar);

                            showFragment();
                        } else {
                            Apputils.toastApiError(response.body() != null ? response.body().errmsg : null);
                        }
                    }

                    @Override
                    public void onError(Response<ResponseDataModel<UserInfoBean>> response) {
                        Apputils.toastApiError(null);
                    }
                });

    }

    /**
     * 加载Fragment
     */
    private void showFragment() {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        ChatFragment fragment = ChatFragment.newInstance();
        Bundle args = new Bundle();
        args.putString("conversationId", otherUserId);
        args.putInt("chatType", 1);
        args.putBoolean("isRoaming", true);
        // The arguments are attached before the transaction commits, so the fragment already holds
        // the conversation id, chatType and isRoaming when it is added.
        fragment.setArguments(args);
        transaction.add(R.id.fl_main_fragment, fragment, "chat").show(fragment).commit();
    }
}
