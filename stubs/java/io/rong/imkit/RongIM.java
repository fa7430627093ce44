// Stand-in for RongCloud IMKit's io.rong.imkit.RongIM: init makes the kit's context; connect and the connection and
// receive listeners go to the client (RongIMClient), and the kit's event bus hears of each received message; other
// server requests end in their error callbacks; startConversation opens the app's own conversation screen.
package io.rong.imkit;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import io.rong.imkit.model.UIConversation;
import io.rong.imkit.userinfo.RongUserInfoManager;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Discussion;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.UserInfo;

public class RongIM {
    private static final RongIM INSTANCE = new RongIM();
    private static ConversationBehaviorListener conversationBehaviorListener;
    private static ConversationListBehaviorListener conversationListBehaviorListener;
    private static LocationProvider locationProvider;
    OnSendMessageListener sendMessageListener;
    private IGroupMembersProvider groupMembersProvider;

    public enum SentMessageErrorCode {
    }

    public interface ConversationBehaviorListener {
        boolean onUserPortraitClick(Context context, Conversation.ConversationType type, UserInfo user);
        boolean onUserPortraitLongClick(Context context, Conversation.ConversationType type, UserInfo user);
        boolean onMessageClick(Context context, View view, Message message);
        boolean onMessageLongClick(Context context, View view, Message message);
        boolean onMessageLinkClick(Context context, String link);
    }

    public interface ConversationListBehaviorListener {
        boolean onConversationPortraitClick(Context context, Conversation.ConversationType type, String targetId);
        boolean onConversationPortraitLongClick(Context context, Conversation.ConversationType type, String targetId);
        boolean onConversationClick(Context context, View view, UIConversation conversation);
        boolean onConversationLongClick(Context context, View view, UIConversation conversation);
    }

    public interface LocationProvider {
        interface LocationCallback {
        }

        void onStartLocation(Context context, LocationCallback callback);
    }

    public interface IGroupMemberCallback {
    }

    public interface IGroupMembersProvider {
        void getGroupMembers(String groupId, IGroupMemberCallback callback);
    }

    public interface OnSendMessageListener {
        Message onSend(Message message);
        boolean onSent(Message message, SentMessageErrorCode errorCode);
    }

    public static RongIM getInstance() {
        return INSTANCE;
    }

    /**
     * The app key is ignored in this stub, unlike RongCloud's kit, which initializes its IM client
     * with it.
     */
    public static void init(Context context, String appKey) {
        RongContext.init(context);
    }

    public static void connect(String token, final RongIMClient.ConnectCallback callback) {
        RongIMClient.connect(token, callback);
    }

    /**
     * This listener, and the list and location ones below, are only stored and never called in
     * this stub. The kit's own screens call them on clicks of portraits, messages and
     * conversations.
     */
    public static void setConversationBehaviorListener(ConversationBehaviorListener listener) {
        conversationBehaviorListener = listener;
    }

    public static void setConversationListBehaviorListener(ConversationListBehaviorListener listener) {
        conversationListBehaviorListener = listener;
    }

    public static void setLocationProvider(LocationProvider provider) {
        locationProvider = provider;
    }

    /** The open conversation hears a received message on the kit's event bus before the listener does. */
    public static void setOnReceiveMessageListener(RongIMClient.OnReceiveMessageListener listener) {
        RongIMClient.setOnReceiveMessageListener((message, left) -> {
            RongContext.getInstance().getEventBus().post(message);
            return listener.onReceived(message, left);
        });
    }

    public static void setConnectionStatusListener(RongIMClient.ConnectionStatusListener listener) {
        RongIMClient.setConnectionStatusListener(listener);
    }

    public void setSendMessageListener(OnSendMessageListener listener) {
        sendMessageListener = listener;
    }

    public void setGroupMembersProvider(IGroupMembersProvider provider) {
        groupMembersProvider = provider;
    }

    /** Display options of the conversation screen, which shows only names and texts here. */
    public void setMessageAttachedUserInfo(boolean state) {
    }

    public void enableNewComingMessageIcon(boolean state) {
    }

    public void enableUnreadMessageIcon(boolean state) {
    }

    public void setCurrentUserInfo(UserInfo userInfo) {
        RongUserInfoManager.getInstance().refreshUserInfoCache(userInfo);
    }

    public RongIMClient.ConnectionStatusListener.ConnectionStatus getCurrentConnectionStatus() {
        return RongIMClient.getInstance().getCurrentConnectionStatus();
    }

    public void logout() {
        RongIMClient.getInstance().logout();
    }

    /**
     * Opens rong://{package}/conversation/{type}?targetId=..&title=.. inside the app, with the same values as
     * the extras "ConversationType", "targetId" and "title"; nothing happens when no screen takes it.
     */
    public void startConversation(Context context, Conversation.ConversationType type, String targetId, String title) {
        Uri uri = Uri.parse("rong://" + context.getPackageName()).buildUpon().appendPath("conversation")
                .appendPath(type.getName()).appendQueryParameter("targetId", targetId)
                .appendQueryParameter("title", title).build();
        Intent intent = new Intent(Intent.ACTION_VIEW, uri).setPackage(context.getPackageName())
                .putExtra("ConversationType", type.getName()).putExtra("targetId", targetId).putExtra("title", title);
        if (!(context instanceof Activity)) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        if (intent.resolveActivity(context.getPackageManager()) != null) context.startActivity(intent);
    }

    /** There is no public-service profile screen. */
    public void startPublicServiceProfile(Context context, Conversation.ConversationType type, String targetId) {
    }

    /**
     * These three requests always fail at once with RC_NET_UNAVAILABLE in this stub, unlike the
     * kit, which carries them out and reports success when they work.
     */
    public void clearMessagesUnreadStatus(Conversation.ConversationType type, String targetId, RongIMClient.ResultCallback<Boolean> callback) {
        if (callback != null) callback.onError(RongIMClient.ErrorCode.RC_NET_UNAVAILABLE);
    }

    public void removeConversation(Conversation.ConversationType type, String targetId, RongIMClient.ResultCallback<Boolean> callback) {
        if (callback != null) callback.onError(RongIMClient.ErrorCode.RC_NET_UNAVAILABLE);
    }

    public void getDiscussion(String discussionId, RongIMClient.ResultCallback<Discussion> callback) {
        if (callback != null) callback.onError(RongIMClient.ErrorCode.RC_NET_UNAVAILABLE);
    }

    /**
     * The kit updates its cached discussion here; this stub keeps no cache, so the call changes
     * nothing.
     */
    public void refreshDiscussionCache(Discussion discussion) {
    }
}
