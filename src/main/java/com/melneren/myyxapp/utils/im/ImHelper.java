/*
 * Sets up the Hyphenate/Easemob chat SDK and manages the user's chat session: login, creating the
 * chat account over the REST API when it is missing, logout, reloading conversations and groups,
 * styling the chat screen, and caching user profiles. Calling refreshChatGroup(true) fetches the
 * app's own profile, then logs in with its id. A 204 error leads to getAuthToken, then rigestUser,
 * then a second login. A successful login or logout calls refreshChatGroup(false), which reloads
 * local conversations and groups. Profiles fetched by saveAllUserInfo and updateSelfUserInfo go
 * into UserCacheManager, and the provider installed by updateAllUserInfo reads that cache whenever
 * EaseUI needs to show a user. init is expected to run first, since every other method goes
 * through the SDK client it configures.
 */
package com.melneren.myyxapp.utils.im;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.hyphenate.EMCallBack;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMConversation;
import com.hyphenate.chat.EMOptions;
import com.hyphenate.easeui.EaseIM;
import com.hyphenate.easeui.delegate.EaseCustomAdapterDelegate;
import com.hyphenate.easeui.delegate.EaseExpressionAdapterDelegate;
import com.hyphenate.easeui.delegate.EaseFileAdapterDelegate;
import com.hyphenate.easeui.delegate.EaseImageAdapterDelegate;
import com.hyphenate.easeui.delegate.EaseLocationAdapterDelegate;
import com.hyphenate.easeui.delegate.EaseTextAdapterDelegate;
import com.hyphenate.easeui.delegate.EaseVideoAdapterDelegate;
import com.hyphenate.easeui.delegate.EaseVoiceAdapterDelegate;
import com.hyphenate.easeui.domain.EaseUser;
import com.hyphenate.easeui.manager.EaseMessageTypeSetManager;
import com.hyphenate.easeui.modules.chat.EaseChatLayout;
import com.hyphenate.easeui.modules.chat.EaseChatMessageListLayout;
import com.hyphenate.easeui.modules.chat.EaseInputMenuStyle;
import com.hyphenate.easeui.modules.chat.interfaces.IChatExtendMenu;
import com.hyphenate.easeui.modules.chat.interfaces.IChatPrimaryMenu;
import com.hyphenate.easeui.provider.EaseUserProfileProvider;
import com.hyphenate.easeui.utils.EaseCommonUtils;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;
import com.melneren.myyxapp.MyApp;
import com.melneren.myyxapp.R;
import com.melneren.myyxapp.config.GetApiJsonUtils;
import com.melneren.myyxapp.config.HttpAddress;
import com.melneren.myyxapp.config.UserUtils;
import com.melneren.myyxapp.entity.ImAtuhBean;
import com.melneren.myyxapp.entity.MyDataBean;
import com.melneren.myyxapp.entity.UserInfoBean;
import com.melneren.myyxapp.http.ResponseDataModel;
import com.melneren.myyxapp.http.callback.JsonCallback;
import com.melneren.myyxapp.utils.ToastUtils;

import java.util.Map;

/**
 * Lazily created singleton, used only for init and initSDK; every other method is static and never
 * touches the instance.
 */
public class ImHelper {
    private static ImHelper mInstance;
    private static final String TAG = "测试环信";

    private ImHelper(){

    }

    /**
     * The outer null check skips the lock once the instance exists, and the inner check inside the
     * lock stops two threads that both saw null from each creating an instance.
     */
    public static ImHelper getInstance(){
        if(mInstance == null){
            synchronized (ImHelper.class){
                if(mInstance == null)
                    mInstance = new ImHelper();

            }

        }
        return mInstance;
    }

    /**
     * 初始化SDK与消息体类型
     * @param context
     */
    public void init(Context context){
        // 初始化SDK
        if(initSDK(context)){
            // 设置是否开启日志
            EMClient.getInstance().setDebugMode(true);
            // 注册消息类型
            EaseMessageTypeSetManager.getInstance().addMessageType(EaseExpressionAdapterDelegate.class)
                    .addMessageType(EaseFileAdapterDelegate.class)
                    .addMessageType(EaseLocationAdapterDelegate.class)
                    .addMessageType(EaseImageAdapterDelegate.class)
                    .addMessageType(EaseVideoAdapterDelegate.class)
                    .addMessageType(EaseVoiceAdapterDelegate.class)
                    .addMessageType(EaseCustomAdapterDelegate.class)
                    .setDefaultMessageType(EaseTextAdapterDelegate.class);


        }

    }

    // SDK初始化
    private boolean initSDK(Context context) {
        // The options are fixed here, before EaseIM.init, because the SDK reads them during
        // initialisation.
        EMOptions options = new EMOptions();
        // XXXX 改成自己的
        options.setAppKey("YOUR_ORG_NAME#YOUR_APP_NAME");
        // 是否自动接受好友邀请
        options.setAcceptInvitationAlways(false);
        // 是否请求已读回执
        options.setRequireAck(true);
        // 是否请求已送达回执
        options.setRequireDeliveryAck(false);
        // 是否开启Fpa
        options.setFpaEnable(true);
        // 是否开启统计
        options.setEnableStatistics(true);
        // 是否允许聊天室所有者离开
        options.allowChatroomOwnerLeave(true);
        // 退出群组时是否删除聊天记录
        options.setDeleteMessagesAsExitGroup(true);
        // 是否自动接受群组邀请
        options.setAutoAcceptGroupInvitation(false);
        // 设置环信SDK主要配置项
        boolean init = EaseIM.getInstance().init(context, options);
        // True only when EaseIM accepts the context and options; init registers the debug mode and
        // message delegates only in that case, so a failed start leaves the message type manager
        // empty.
        return init;
    }


    /**
     * 刷新群聊列表
     */
    public static void refreshChatGroup(boolean isRegist) {
        // With true, the whole chain runs: fetch the profile, log in, register if needed, and log
        // in again, and it ends in a call with false. With false, only the in-memory conversation
        // and group lists are reloaded.
        if(isRegist){
            getUserId();
        }else{
            // The reload depends on the app's own login flag, not on the IM session, so after
            // logout it does nothing unless that flag is still set.
            if(UserUtils.hasLogin(MyApp.getInstance())){
                // Loads the locally stored conversations and groups into memory so the
                // conversation and group lists can show them without a server round trip.
                EMClient.getInstance().chatManager().loadAllConversations();
                EMClient.getInstance().groupManager().loadAllGroups();
            }
        }


    }

    /**
     * 获取环信用户信息
     */
    private static void getUserId() {
        // The returned profile's id becomes the IM username in loginInIm, and its nickname is used
        // only if the account has to be registered.
        OkGo.<ResponseDataModel<MyDataBean>>get(HttpAddress.MY_DATA)
                .execute(new JsonCallback<ResponseDataModel<MyDataBean>>() {
                    @Override
                    public void onSuccess(Response<ResponseDataModel<MyDataBean>> response) {
                        // errno 0 is the success marker; a null body or any other errno ends the
                        // chain with a toast and no login attempt.
                        if(response.body()==null||response.body().errno!=0){
                            // 提示异常
                            ToastUtils.showShort("聊天模块初始化失败");
                        }else {
                            // 登录IM
                            loginInIm(response.body().data.id,response.body().data.nickname);
                        }
                    }

                    @Override
                    public void onError(Response<ResponseDataModel<MyDataBean>> response) {
                        // 提示异常
                        ToastUtils.showShort("聊天模块初始化失败");
                    }
                });
    }

    /**
     * 登录
     * @param userId
     * @param nickname
     */
    private static void loginInIm(String userId, String nickname) {
        // The same id is passed as both the username and the password.
        EMClient.getInstance().login(userId, userId, new EMCallBack() {
            @Override
            public void onSuccess() {

                Log.e("测试聊天: ","登录成功");
                //刷新群聊
                refreshChatGroup(false);
            }

            @Override
            public void onError(int i, String s) {
                // Only 200 and 204 are handled specially; every other code ends the chain with a
                // toast posted to the main thread.
                Log.e("测试聊天: ","登录失败"+s + "code="+i+"开始注册");
                // 用户已登录时code=200
                // 账号不存在时code=204，先注册
                if(i==200){
                    Log.e("测试聊天: ","用户已经登录，code=200，return");
                    // Returning here keeps the existing session as it is, and refreshChatGroup is
                    // not called on this branch.
                    return;
                }else if(i==204){
                    // A 204 starts the registration path, which calls loginInIm again after the
                    // account is created, with the same userId and nickname.
                    getAuthToken( userId,  nickname);
                }else {
                    // EMCallBack may run off the main thread, where a Toast cannot be made.
                    new Handler(Looper.getMainLooper()).post(() -> ToastUtils.showShort("聊天模块初始化失败"));
                }
            }

            @Override
            public void onProgress(int i, String s) {

            }
        });
    }

    /**
     * 退出环信
     */
    public static void loginOutIm() {
        // The true argument asks the SDK to unbind the device's push token as part of logging out.
        EMClient.getInstance().logout(true, new EMCallBack() {
            @Override
            public void onSuccess() {
                // The reload after logout goes through refreshChatGroup(false), so it is still
                // subject to the app's own login check.
                Log.e("测试聊天: ","退出成功");
                //刷新群聊
                refreshChatGroup(false);

            }

            @Override
            public void onError(int i, String s) {
                Log.e("测试聊天: ","退出失败"+s + "code="+i);
            }

            @Override
            public void onProgress(int i, String s) {

            }
        });
    }

    /**
     * Posts the JSON built by GetApiJsonUtils to the REST token endpoint. The access_token from
     * the reply is the only value passed on, and it authorises the user creation call in
     * rigestUser. Any failure ends the chain with a toast.
     */
    private static void getAuthToken(final String userId, final String nickname) {
        OkGo.<ImAtuhBean>post ( "https://a1.easemob.com/YOUR_ORG_NAME/YOUR_APP_NAME/token")
                .headers("Content-Type", "application/json")
                .headers("Accept", "application/json")
                .upJson(GetApiJsonUtils.getImTokenAuthJson())
                .execute(new JsonCallback<ImAtuhBean>() {
                    @Override
                    public void onSuccess(Response<ImAtuhBean> response) {
                        // 注册聊天账户
                        rigestUser(response.body().access_token,userId,nickname);
                    }
                    @Override
                    public void onError(Response<ImAtuhBean> response) {
                        // 提示异常
                        ToastUtils.showShort("聊天模块初始化失败");
                    }
                });
    }

    /**
     * Creates the chat account over the REST API, sending the bearer token from getAuthToken. On
     * success it returns to loginInIm, so a first-time user gets registered and logged in within
     * one pass.
     */
    private static void rigestUser(String accessToken, final String userId, final String nickname) {
        OkGo.<ImAtuhBean>post ( "https://a1.easemob.com/YOUR_ORG_NAME/YOUR_APP_NAME/users")
                .headers("Content-Type", "application/json")
                .headers("Accept", "application/json")
                .headers("Authorization","Bearer "+accessToken)
                .upJson(GetApiJsonUtils.getImChatCodeRegiest(userId,nickname))
                .execute(new JsonCallback<ImAtuhBean>() {
                    @Override
                    public void onSuccess(Response<ImAtuhBean> response) {
                        // 注册完成,再去登录
                        loginInIm(userId,nickname);
                    }
                    @Override
                    public void onError(Response<ImAtuhBean> response) {
                        // 提示异常
                        ToastUtils.showShort("聊天模块初始化失败");
                    }

                });
    }


    /**
     * Call this once the chat layout's views exist. The avatar is loaded asynchronously, so the
     * default avatar can change after this method returns.
     */
    public static void chatSetting(EaseChatLayout chatLayout, Activity activity){
        final EaseChatMessageListLayout messageListLayout = chatLayout.getChatMessageListLayout();
        // 设置聊天信息列表布局背景
        messageListLayout.setBackgroundColor(Color.parseColor("#F6F6F6"));
        messageListLayout.showNickname(true);
        // 设置头像
        EaseUser easeUser = UserCacheManager.getEaseUser(UserUtils.getSlefUserId(MyApp.getInstance()));
        // With no cached user the model is null, which Glide treats as a failed load;
        // onResourceReady is then not called and the layout keeps its built-in default avatar.
        String avatar = easeUser == null ? null : easeUser.getAvatar();
        // Loading with the application context ties the request to the app's lifetime rather than
        // the activity's, so the callback may still run after the activity has closed.
        Glide.with(MyApp.getInstance()).load(avatar).into(new SimpleTarget<Drawable>() {
            @Override
            public void onResourceReady(Drawable resource, Transition<? super Drawable> transition) {
                messageListLayout.setAvatarDefaultSrc(resource);
            }
        });
        messageListLayout.setAvatarShapeType(1);
        // 设置内容字体大小
        messageListLayout.setItemTextSize((int)EaseCommonUtils.dip2px(activity,14));

        // 输入区域样式，也可使用方法设置
        // 语音按钮不显示方法示例
        IChatPrimaryMenu primaryMenu = chatLayout.getChatInputMenu().getPrimaryMenu();
        // Hiding voice input here is the runtime form of what the input menu style could otherwise
        // set.
        if(primaryMenu != null){
            primaryMenu.setMenuShowType(EaseInputMenuStyle.DISABLE_VOICE);
        }
        // 扩展功能
        IChatExtendMenu chatExtendMenu = chatLayout.getChatInputMenu().getChatExtendMenu();
        // Clearing first removes the SDK's default extend items, so only the three registered
        // below appear. Each item pairs a label, a drawable selector and an id that identifies it.
        chatExtendMenu.clear();
        chatExtendMenu.registerMenuItem(R.string.attach_picture, R.drawable.ease_chat_image_selector, R.id.extend_item_picture);
        chatExtendMenu.registerMenuItem(R.string.attach_take_pic, R.drawable.ease_chat_takepic_selector, R.id.extend_item_take_picture);
        chatExtendMenu.registerMenuItem(R.string.attach_video, R.drawable.em_chat_video_selector, R.id.extend_item_video);


    }

    /**
     * 保存和更新所有已经与之聊天的用户信息
     */
    public static void saveAllUserInfo() {
        // Sends one profile request per conversation key, all at the same time. Results are cached
        // as they arrive, in no fixed order, and failures are ignored, so a failed user simply
        // stays uncached.
        Map<String, EMConversation> stringEMConversationMap = EMClient.getInstance().chatManager().getAllConversations();
        for (Map.Entry<String, EMConversation> entry : stringEMConversationMap.entrySet()) {
            // The key is captured so each callback caches its result under the same name that the
            // provider's getUser is later asked for.
            final String userName = entry.getKey();
            // 获取与之聊天的用户信息
            OkGo.<ResponseDataModel<UserInfoBean>>get(HttpAddress.LOOK_USER_INFO + userName + "/profile")
                    .params("id",userName)
                    .execute(new JsonCallback<ResponseDataModel<UserInfoBean>>() {
                        @Override
                        public void onSuccess(Response<ResponseDataModel<UserInfoBean>> response) {
                            // 获取成功时缓存
                            if (response.body() != null && response.body().errno == 0){
                                // 保存用户信息
                                UserCacheManager.save(userName,response.body().data.nickname ,response.body().data.avatar);
                            }
                        }
                        @Override
                        public void onError(Response<ResponseDataModel<UserInfoBean>> response) {
                        }
                    });
        }
        // 保存自己的信息
        OkGo.<ResponseDataModel<MyDataBean>>get(HttpAddress.MY_DATA)
                .execute(new JsonCallback<ResponseDataModel<MyDataBean>>() {
                    // Runs alongside the per-conversation requests and caches the user's own
                    // profile under the profile id, which is the IM username used at login.
                    @Override
                    public void onSuccess(Response<ResponseDataModel<MyDataBean>> response) {
                        // 获取成功时缓存
                        if (response.body() != null && response.body().errno == 0){
                            // 保存用户信息
                            UserCacheManager.save(response.body().data.id,response.body().data.nickname ,response.body().data.avatar);
                        }
                    }

                    @Override
                    public void onError(Response<ResponseDataModel<MyDataBean>> response) {
                    }
                });

    }
    /**
     * 设置用户信息提供者
     */
    public static void updateAllUserInfo(){
        // EaseUI calls getUser whenever it shows a user. The cache is tried first; on a miss a
        // bare EaseUser with only the username and an initial letter is built, so this provider
        // never returns null.
        EaseIM.getInstance().setUserProvider(new EaseUserProfileProvider() {
            @Override
            public EaseUser getUser(String username) {
                Log.e("测试聊天: ",username);
                EaseUser easeUser = UserCacheManager.getEaseUser(username);
                Log.e(TAG, username);
                // The fallback object is not cached, so a later profile save for this username
                // replaces it the next time getUser is called.
                if (easeUser == null) {
                    easeUser = new EaseUser(username);
                    // 添加首字母
                    EaseCommonUtils.setUserInitialLetter(easeUser);
                }
                return easeUser;
            }
        });
    }

    /**
     * 更新一次自己信息
     */
    public static void updateSelfUserInfo(boolean isFromLoginInfo) {
        // With false nothing happens. With true the profile is fetched, and on success the id is
        // stored through UserUtils and then cached.
        if(isFromLoginInfo){
            OkGo.<ResponseDataModel<MyDataBean>>get(HttpAddress.MY_DATA)
                    .execute(new JsonCallback<ResponseDataModel<MyDataBean>>() {
                        @Override
                        public void onSuccess(Response<ResponseDataModel<MyDataBean>> response) {
                            // 获取成功时缓存
                            if (response.body() != null && response.body().errno == 0){
                                // 保存用户信息
                                UserUtils.saveUserId(MyApp.getInstance(),response.body().data.id );
                                // The profile is cached under data.id, the same value loginInIm
                                // uses as the IM username, so the provider's lookup for the user's
                                // own messages finds this entry.
                                UserCacheManager.save(response.body().data.id,response.body().data.nickname ,response.body().data.avatar);
                            }
                        }
                        @Override
                        public void onError(Response<ResponseDataModel<MyDataBean>> response) {
                        }
                    });
        }
    }
}
