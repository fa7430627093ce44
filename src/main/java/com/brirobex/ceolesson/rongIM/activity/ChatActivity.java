/*
 * Hosts one Rong IM conversation screen. onCreate reads the conversation type, target id, title
 * and origin from the launching Intent. It then either attaches a ConversationExFragment at once
 * or, when the IM client is unconnected, shows a loading dialog, reconnects with the login user's
 * token and attaches the fragment. Along the way it cancels the matching system notification and
 * stored RongPushInfo rows, marks the conversation read, sends a welcome request guarded by a
 * preference flag, and refreshes cached user info for the current user and a fixed account. Picked
 * images come back through onActivityResult and are sent as media messages on worker threads,
 * while back handling runs through onKeyDown, onKeyBack and onBackPressed, with the fragment
 * getting the first claim on a back press.
 */
package com.brirobex.ceolesson.rongIM.activity;

import androidx.fragment.app.FragmentTransaction;

import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.app.NotificationManager;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brirobex.ceolesson.BaseActivity;
import com.brirobex.ceolesson.BaseResult;
import com.brirobex.ceolesson.CEOLessonApplication;
import com.brirobex.ceolesson.R;
import com.brirobex.ceolesson.activity.CommonWebActivity;
import com.brirobex.ceolesson.activity.FirstPageActivity;
import com.brirobex.ceolesson.activity.LoginActivity;
import com.brirobex.ceolesson.entity.RongPushInfo;
import com.brirobex.ceolesson.rongIM.fragment.ConversationExFragment;
import com.brirobex.ceolesson.rongIM.widget.LoadingDialog;
import com.brirobex.ceolesson.view.SpanablePopupMenu;

import io.rong.imkit.IMCenter;
import io.rong.imkit.RongIM;
import io.rong.imkit.userinfo.RongUserInfoManager;
import io.rong.imlib.IRongCallback;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.location.RealTimeLocationConstant;
import io.rong.imlib.location.RealTimeLocationType;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.UserInfo;
import io.rong.message.ImageMessage;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import app.core.exception.ParseException2;
import app.http.ApiResponse;
import app.http.HttpTask;
import app.http.RequestCallback;
import app.util2.PrefsUtil;
import app.util2.ToastUtil;

import org.json.JSONObject;
import org.litepal.LitePal;

/**
 * Registered as a real-time location listener; of those callbacks only onError and onStatusChange
 * do any work.
 */
public class ChatActivity extends BaseActivity implements RongIMClient.RealTimeLocationListener {


    private Conversation.ConversationType mConversationType;//会话类型
    private ImageButton mbackbtn;
    private String mTargetId; //会话ID
    private String mTargetIds;//id集合
    /**
     * Set once by enterFragment; while it is non-null, repeated enterFragment calls add nothing.
     */
    private ConversationExFragment fragment;
    private RelativeLayout mRealTimeBar;
    /**
     * Written only by onStatusChange, holding the last status the SDK reported.
     */
    private RealTimeLocationConstant.RealTimeLocationStatus currentLocationStatus;
    private TextView mtext_title;
    private String title;
    /**
     * Shown while a reconnect is pending and dismissed on connect success, on connect failure, or
     * when the token is "default".
     */
    private LoadingDialog mDialog;
    public static final int REQUEST_CODE_CONTEXT_MENU = 33;
    /**
     * Holds whichever of the two dialogs was built last; onDestroy and the delayed runnable both
     * dismiss through this field.
     */
    private AlertDialog dlg;
    private String from;
    /**
     * Parsed form of the from extra; Integer.valueOf throws NumberFormatException for both null
     * and non-numeric text, so either case falls back to 3.
     */
    public Integer integer;
    /**
     * The tip bar and its close button; onResume sets the bar's visibility from the
     * application-wide showChatKefuTips flag.
     */
    private View kefutimelay;
    private View closetime;
    private SpanablePopupMenu mSpanPopupMenu;
    private String TAG = ChatActivity.class.getSimpleName();
    /**
     * Read by onBackPressed and onKeyDown, each of which resets it to false once it has acted on
     * it.
     */
    private boolean isFromPush = false;
    /**
     * Makes the one-time group flag reset in onResume run only once per activity instance.
     */
    private boolean hasresumed = false;

    @Override
    public void getExras() {
    }

    @Override
    public void findView() {
    }

    @Override
    public void setListener() {
    }

    @Override
    public void callBackForServerData(HttpTask task, String data) {

    }

    @Override
    public void callAfterDataBack(HttpTask task) {
        // Only the task with id 495 drives the progress dialog: callBeforeDataBack shows it and
        // this callback hides it.
        if (task.getId() == 495) {
            cancelProgressDialog();
        }
    }

    @Override
    public boolean onKeyMenu() {
        return false;
    }


    @Override
    public void callBeforeDataBack(HttpTask task) {
        if (task.getId() == 495) {
            showProgressDialog("请稍后");
        }
    }

    @Override
    public void callBackForServerFailed(HttpTask task, BaseResult result) {
    }

    @Override
    public void callBackForServerSucess(HttpTask task, BaseResult result) {
    }

    @TargetApi(23)
    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chat_rong);
        mbackbtn = (ImageButton) findViewById(R.id.button_title_left);
        mtext_title = (TextView) findViewById(R.id.text_title);

        mbackbtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sends the title-bar back button through the same logic as the hardware back key.
                onBackPressed();
            }
        });

        kefutimelay = findViewById(R.id.kefutimelay);
        closetime = findViewById(R.id.closetime);
        closetime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                kefutimelay.setVisibility(View.GONE);
                // Clearing the application-wide flag keeps the tip hidden on later resumes and in
                // later chat screens.
                CEOLessonApplication.showChatKefuTips=false;
            }
        });

        // Created before any early return, so isPushMessage can show it during a reconnect.
        mDialog = new LoadingDialog(this);

        Intent intent = getIntent();

        // Without an Intent or a ConversationType extra the screen stays empty: no fragment is
        // added and no conversation fields are set.
        if (intent == null) {

            return;
        }

        String typeName = getIntent().getStringExtra("ConversationType");
        if (TextUtils.isEmpty(typeName)) {
            return;
        }

        // valueOf throws IllegalArgumentException for names that match no constant; Locale.US
        // keeps the upper-casing independent of the device locale, so "private" becomes PRIVATE.
        mConversationType = Conversation.ConversationType.valueOf(typeName.toUpperCase(Locale.US));//聊天类型
        mTargetId = getIntent().getStringExtra("targetId");         //targetId
        title = intent.getExtras().getString("title");
        from = intent.getExtras().getString("from");
        try {
            integer = Integer.valueOf(from);
        } catch (NumberFormatException e) {
            integer = 3;
        }
        mTargetIds = intent.getExtras().getString("targetIds");       //targetIds
        // Must run after mConversationType and mTargetId are set, because it passes them on toward
        // enterFragment and reconnect.
        isPushMessage(intent);

        setRealTime();

        // Depends on the title extra read above.
        setActionBarTitle(mConversationType, mTargetId);

        PrefsUtil.putString2(mContext, "myuserid", getLoginUser().getId());

        // 通知ID：单聊为对方ID，群聊取其负值
        int notifyId = 0;
        try {
            // A non-numeric target id leaves notifyId at 0, which skips the cancel below; for
            // example, target "1024" gives 1024 in a private chat and -1024 in a group.
            notifyId = Integer.parseInt(mTargetId);
        } catch (NumberFormatException e) {
        }
        if (mConversationType == Conversation.ConversationType.GROUP) {
            notifyId = 0 - notifyId;
        }

        // A value of 0 means there is no notification to match, so neither the cancel nor the
        // deletion of stored RongPushInfo rows for this target runs.
        if (notifyId != 0) {
            NotificationManager mNotificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
            mNotificationManager.cancel(notifyId);
            LitePal.deleteAll(RongPushInfo.class, "targetId = ?", mTargetId);
        }

        if (getIntent().getBooleanExtra("isFromShareLink", false)) {
            // Shows a success dialog that the handler closes 1.5 seconds later.
            success_dialog(getResources().getString(R.string.ssdk_oks_share_completed));
        }

        // 首次进入时发送欢迎消息
        if (!PrefsUtil.getBoolean2(ChatActivity.this, "kefu_chat_sended")) {
            // The flag is stored before the request goes out, so a failed request is not retried
            // on later visits.
            PrefsUtil.putBoolean2(ChatActivity.this, "kefu_chat_sended", true);
            sendWelcomeChat();
        }

        // Marks the conversation read on entry; with a null callback the result is ignored.
        RongIM.getInstance().clearMessagesUnreadStatus(mConversationType, mTargetId, null);
        // 拉取用户信息
        freshUserInfo();
    }

    /**
     * Puts the current user's id, username and an avatar URL built from the stored avatar path
     * into the SDK's user info cache; any exception is swallowed and leaves the cache as it was.
     */
    private void freshUserInfo() {
        try {
            UserInfo userInfo = new UserInfo(CEOLessonApplication.getInstance().getCurrentUser().getId(),
                    CEOLessonApplication.getInstance().getCurrentUser().getUsername(),
                    Uri.parse("https://oss.example/" + CEOLessonApplication.getInstance().getCurrentUser().getAvatar()));
            RongUserInfoManager.getInstance().refreshUserInfoCache(userInfo);
        } catch (Exception e) {

        }
    }

    @Override
    public void onDestroy() {
        // Removes a pending auto-dismiss so it cannot fire after the activity is gone.
        handler.removeCallbacks(runnable);
        if (dlg != null) {
            dlg.dismiss();
        }
        super.onDestroy();
    }

    /**
     * Each delivered message schedules a read-status clear 500 ms later on the tip bar's view
     * queue, so messages that arrive while the screen is open do not stay unread.
     */
    public void onEventMainThread(Message message) {
        kefutimelay.postDelayed(this::clearUnreadStatus, 500);
    }

    private void clearUnreadStatus() {
        RongIM.getInstance().clearMessagesUnreadStatus(mConversationType, mTargetId, null);
    }

    /**
     * Chooses between attaching the fragment now and reconnecting first; only the UNCONNECTED
     * status takes the reconnect path.
     */
    private void isPushMessage(Intent intent) {

        if (intent == null) {
            return;
        }

        // 未连接时先显示加载框并重新连接
        if (RongIM.getInstance().getCurrentConnectionStatus().equals(RongIMClient.ConnectionStatusListener.ConnectionStatus.UNCONNECTED)) {
            // The guard stops a dialog that is already on screen from being shown a second time.
            if (mDialog != null && !mDialog.isShowing()) {
                mDialog.show();
            }
            enterActivity();

        } else {
            enterFragment(mConversationType, mTargetId);
        }

    }

    /**
     * The literal token "default" sends the user to LoginActivity and closes this screen; any
     * other token attaches the fragment at once and then connects in the background.
     */
    private void enterActivity() {

        String token = getLoginUser().getRc_token();
        if (token.equals("default")) {
            if (mDialog != null) {
                mDialog.dismiss();
            }
            startActivity(new Intent(ChatActivity.this, LoginActivity.class));
            finish();
        } else {
            enterFragment(mConversationType, mTargetId);
            // The fragment is already added, so the enterFragment call in the success callback
            // finds it set and adds nothing.
            reconnect(token);
        }
    }

    //    设置Action 上label
    private void setActionBarTitle(Conversation.ConversationType conversationType, String targetId) {

        // Sets the title text according to the conversation type; for private and group chats the
        // title extra is used only while the view is still empty and title passes isNull.
        if (conversationType == null) {
            return;
        }

        if (conversationType.equals(Conversation.ConversationType.PRIVATE)) {
            if (mtext_title.getText().length() == 0 && !isNull(title)) {
                mtext_title.setText(title);
                // Private chats also keep the title under "privateChatName".
                PrefsUtil.putString2(mContext, "privateChatName", title);
            }
        } else if (conversationType.equals(Conversation.ConversationType.GROUP)) {
            setGroupActionBar(targetId);
            if (mtext_title.getText().length() == 0 && !isNull(title)) {
                mtext_title.setText(title);
            }
        } else if (conversationType.equals(Conversation.ConversationType.DISCUSSION)) {

            setDiscussionActionBar(targetId, mTargetIds);

        } else if (conversationType.equals(Conversation.ConversationType.CHATROOM)) {
            // Chat rooms write the title unconditionally.
            mtext_title.setText(title);
        } else if (conversationType.equals(Conversation.ConversationType.SYSTEM) ||
                conversationType.equals(Conversation.ConversationType.APP_PUBLIC_SERVICE)) {
            // 系统会话和应用公众服务不设置标题
        } else if (conversationType.equals(Conversation.ConversationType.PUBLIC_SERVICE)) {
            setPublicServiceActionBar(targetId);
        } else if (conversationType.equals(Conversation.ConversationType.CUSTOMER_SERVICE)) {
            // Falls back to the fixed label only when the lookup returns null, so an empty stored
            // nickname gives an empty title.
            String namestr = PrefsUtil.getString2(this, "sys_service_nickname");
            if (namestr == null) {
                mtext_title.setText("小助萌萌哒");
            } else {
                mtext_title.setText(namestr);
            }
        }
    }

    private void setDiscussionActionBar(String targetId, String mTargetIds) {
    }

    /**
     * Takes the title from the SDK's cached user info; when there is no cached entry, both the
     * title and the stored "privateChatName" become empty.
     */
    private void setPrivateActionBar(String targetUserId) {

        UserInfo userInfo = RongUserInfoManager.getInstance().getUserInfo(targetUserId);
        if (userInfo == null) {
            mtext_title.setText("");
            String username = "";
            PrefsUtil.putString2(mContext, "privateChatName", username);

        } else {
            String title = userInfo.getName();
            mtext_title.setText(title);
            PrefsUtil.putString2(mContext, "privateChatName", title);

        }

    }

    /**
     * Prefers the supplied info, otherwise looks up the message sender in the SDK cache, and
     * returns an empty string when neither gives a result.
     */
    private String getSenderName(UserInfo info, Message message) {
        String name;
        if (info == null) {
            UserInfo userInfo = RongUserInfoManager.getInstance().getUserInfo(message.getSenderUserId());
            name = userInfo != null ? userInfo.getName() : "";
        } else {
            name = info.getName();
        }
        return name;
    }


    private void setGroupActionBar(final String groupId) {
    }


    private void setDiscussionName(String name) {
    }

    private void setPublicServiceActionBar(String publicServiceId) {
    }

    /**
     * Posts the login user's id to the user/im/single endpoint built by addLoginService; every
     * callback is empty, so the response is parsed into a BaseResult and nothing else is done with
     * it.
     */
    private void sendWelcomeChat() {
        String url = addLoginService("user/im/single");
        HashMap<String, String> params = new HashMap<>();
        params.put("uid", getLoginUser().getId());
        params.put("dx_encrypt_login", "1");
        getDataFromServer(url, params, new RequestCallback() {
            @Override
            public void onBefore() {

            }

            @Override
            public void onAfter() {

            }

            @Override
            public void onSuccess(HttpTask task, ApiResponse response) {

            }

            @Override
            public void onFailure(HttpTask task, ApiResponse response) {

            }

            @Override
            public Object parse(JSONObject jsonObj) throws ParseException2 {
                BaseResult result = new BaseResult(jsonObj);
                return result;
            }
        });
    }


    /**
     * Adds ConversationExFragment into rong_content the first time it is called; after that the
     * fragment field is set, so later calls do nothing.
     */
    private void enterFragment(Conversation.ConversationType mConversationType, String mTargetId) {
        if (fragment == null) {
            Log.e(TAG, "------------enterFragment--------");
            fragment = new ConversationExFragment();
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            transaction.add(R.id.rong_content, fragment);
            // commit only schedules the transaction, so the fragment's views exist after the main
            // thread runs it, not when this method returns.
            transaction.commit();
        }
    }

    /**
     * Connects the SDK with the given token; both outcomes dismiss the loading dialog, and only
     * success calls enterFragment.
     */
    private void reconnect(String token) {

        RongIM.connect(token, new RongIMClient.ConnectCallback() {

            @Override
            public void onSuccess(String userid) {
                Log.i(TAG, "---onSuccess--" + userid);

                if (mDialog != null) {
                    mDialog.dismiss();
                }

                enterFragment(mConversationType, mTargetId);
            }

            @Override
            public void onError(RongIMClient.ConnectionErrorCode errorCode) {
                Log.e(TAG, "---onError--" + errorCode);
                if (mDialog != null) {
                    mDialog.dismiss();
                }
            }

            @Override
            public void onDatabaseOpened(RongIMClient.DatabaseOpenStatus status) {
            }
        });
    }


    //刷新客服的用户信息缓存
    private Runnable loadAvatarHandler = () -> {
        // Caches a fixed id, display name and avatar URL; onResume posts this 500 ms after each
        // resume and onPause removes it if it has not yet run.
        UserInfo userInfo = new UserInfo("941531", "客服小萌", Uri.parse("https://oss.example/avatar/service.jpg?x-oss-process=style/avatar"));
        RongUserInfoManager.getInstance().refreshUserInfoCache(userInfo);
    };


    /*发送选中的图片*/
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only request 24 with RESULT_OK (-1) is handled: content URIs are first resolved to file
        // paths, file URIs are sent as they are, and a RETURN_RESULT list sends each entry through
        // the content path.
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 24 && resultCode == -1) {
            if (data.getData() != null && "content".equals(data.getData().getScheme())) {
                // Each image gets its own single-thread executor; shutdown lets the submitted task
                // finish and then ends the thread.
                ExecutorService singleExe = Executors.newSingleThreadExecutor();
                singleExe.execute(new PublishRunnable(data.getData()));
                singleExe.shutdown();

            } else if (data.getData() != null && "file".equals(data.getData().getScheme())) {
                ExecutorService fileExe = Executors.newSingleThreadExecutor();
                fileExe.execute(new PublicLocationRunnable(data.getData()));
                fileExe.shutdown();
            } else if (data.hasExtra("android.intent.extra.RETURN_RESULT")) {
                ArrayList<Uri> selectedImages = data.getParcelableArrayListExtra("android.intent.extra.RETURN_RESULT");

                // An exception during the loop, such as a null list, is caught and printed; images
                // already submitted keep sending.
                try {
                    for (Uri uri : selectedImages) {
                        ExecutorService imageExe = Executors.newSingleThreadExecutor();
                        imageExe.execute(new PublishRunnable(uri));
                        imageExe.shutdown();
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Sends a URI that already uses the file scheme, unchanged, on the worker thread.
     */
    public class PublicLocationRunnable implements Runnable {
        public Uri mUri;

        public PublicLocationRunnable(Uri mUri) {
            this.mUri = mUri;
        }

        @Override
        public void run() {
            sendImage(mUri);
        }
    }


    /**
     * Resolves a content URI to its MediaStore DATA path and sends that path as a file URI; a null
     * or empty cursor is closed and nothing is sent.
     */
    public class PublishRunnable implements Runnable {
        public Uri mUri;

        public PublishRunnable(Uri mUri) {
            this.mUri = mUri;
        }

        @Override
        public void run() {
            String[] projection = {MediaStore.Images.ImageColumns.DATA};
            Cursor cursor = mContext.getContentResolver().query(mUri, projection, null, null, null);
            if (cursor == null || cursor.getCount() == 0) {
                if (cursor != null) {
                    cursor.close();
                }
                return;
            }
            cursor.moveToFirst();
            String imagePath = cursor.getString(0);
            Uri uri = Uri.parse("file://" + imagePath);
            cursor.close();
            sendImage(uri);
        }
    }

    /**
     * Uses the URI as both the thumbnail and the local source of an ImageMessage addressed to the
     * current conversation; every send callback is empty, so progress and errors are not shown to
     * the user.
     */
    private void sendImage(Uri uri) {
        ImageMessage imageMessage = ImageMessage.obtain(uri, uri);
        Message msg = Message.obtain(mTargetId, mConversationType, imageMessage);
        IMCenter.getInstance().sendMediaMessage(msg, null, null, new IRongCallback.ISendMediaMessageCallback() {
            @Override
            public void onProgress(Message message, int i) {

            }

            @Override
            public void onCanceled(Message message) {

            }

            @Override
            public void onAttached(Message message) {

            }

            @Override
            public void onSuccess(Message message) {

            }

            @Override
            public void onError(Message message, RongIMClient.ErrorCode errorCode) {

            }
        });
    }

    // 根据文本内容：QQ号、电话号码弹出菜单，链接则打开网页
    private void handlerSpanable(String text) {
        // Five or more digits not starting with 0, such as "12345", open the menu as type 1, which
        // only shows the menu without setting its text or buttons.
        if (text.matches("[1-9][0-9]{4,}")) {
            showSpanPopupMenu(text, 1);
            return;
        }
        // Numbers such as "010-12345678" match: 0, a non-zero digit, one or two more digits, a
        // hyphen, then three or more digits.
        if (text.matches("0[1-9][0-9]{1,2}-[0-9]{3,}")) {
            showSpanPopupMenu(text, 2);
            return;
        }
        // http links containing "lessonapp" open inside the app in CommonWebActivity.
        if (text != null && text.startsWith("http") && text.contains("lessonapp")) {
            Intent intent = new Intent(mappContext, CommonWebActivity.class);
            intent.putExtra("weburl", text);
            startActivity(intent);
            return;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        if (!text.startsWith("http:") && !text.startsWith("https:")) {
            intent.setData(Uri.parse("http://" + text));
        } else {
            intent.setData(Uri.parse(text));
        }
        startActivity(intent);
    }

    /**
     * Reuses one popup for the activity's lifetime; type 2 sets phone-number text and button types
     * 3 to 5 and hides buttons 4 and 5, while other types show the popup as last configured.
     */
    private void showSpanPopupMenu(String text, int type) {
        if (mSpanPopupMenu == null) {
            mSpanPopupMenu = new SpanablePopupMenu(this);
        }
        if (type == 2) {
            mSpanPopupMenu.setSpantext(text);
            mSpanPopupMenu.setMaybetext("可能是一个电话号码，您可以:");
            mSpanPopupMenu.setbt1type(3);
            mSpanPopupMenu.setbt2type(4);
            mSpanPopupMenu.setbt3type(5);
            mSpanPopupMenu.setbt4visable(View.GONE);
            mSpanPopupMenu.setbt5visable(View.GONE);
        }
        mSpanPopupMenu.show();
    }

    @Override
    public void onBackPressed() {

        // finish() runs unless the fragment consumed the back press. FirstPageActivity is started
        // only when isFromPush is set and the fragment did not consume the back press.
        if (getSupportFragmentManager().getBackStackEntryCount() == 1) {
            // closeRealTimeLocation only reads the SDK's location state and returns a boolean.
            closeRealTimeLocation();
        }
        if (fragment != null) {
            // The fragment gets the first claim on the press; true leaves this activity open.
            boolean result = fragment.onBackPressed();
            if (result) {
                return;
            }
            if (!result) {
                if (isFromPush) {
                    isFromPush = false;
                    startActivity(new Intent(this, FirstPageActivity.class));
                }
            }
        }

        finish();
    }

    /**
     * A showing span popup takes the back key by being dismissed; otherwise the press goes through
     * onBackPressed, and the key counts as handled in both cases.
     */
    @Override
    public boolean onKeyBack() {
        if (mSpanPopupMenu != null && mSpanPopupMenu.isShowing()) {
            mSpanPopupMenu.dimiss();
            return true;
        } else {
            onBackPressed();
        }
        return true;
    }

    /**
     * Returns false when no conversation is set or when the location share is idle or incoming,
     * and true for any other status; it changes no state.
     */
    private boolean closeRealTimeLocation() {
        if (mConversationType == null || TextUtils.isEmpty(mTargetId)) {
            return false;
        }

        if (mConversationType != null && !TextUtils.isEmpty(mTargetId)) {
            RealTimeLocationConstant.RealTimeLocationStatus status = RongIMClient.getInstance().getRealTimeLocationCurrentState(mConversationType, mTargetId);
            if (status == RealTimeLocationConstant.RealTimeLocationStatus.RC_REAL_TIME_LOCATION_STATUS_IDLE || status == RealTimeLocationConstant.RealTimeLocationStatus.RC_REAL_TIME_LOCATION_STATUS_INCOMING) {
                return false;
            }
        }
        return true;
    }


    @Override
    public void onReceiveLocation(double latitude, double longitude, String userId) {
    }

    @Override
    public void onReceiveLocationWithType(double latitude, double longitude, RealTimeLocationType type, String userId) {

    }

    @Override
    public void onParticipantsJoin(String userId) {
    }

    @Override
    public void onParticipantsQuit(String userId) {
    }

    @Override
    public void onError(RealTimeLocationConstant.RealTimeLocationErrorCode errorCode) {
        Log.e(TAG, "onError:---" + errorCode);
    }

    /**
     * Records the status; on IDLE it hides the real-time bar and asks the SDK for this
     * conversation's real-time location.
     */
    @Override
    public void onStatusChange(RealTimeLocationConstant.RealTimeLocationStatus status) {

        currentLocationStatus = status;

        if (status == RealTimeLocationConstant.RealTimeLocationStatus.RC_REAL_TIME_LOCATION_STATUS_IDLE) {
            hideRealTimeBar();
            RongIMClient.getInstance().getRealTimeLocation(mConversationType, mTargetId);
        }
    }

    private void setRealTime() {
    }

    private void hideRealTimeBar() {
        if (mRealTimeBar != null)
            mRealTimeBar.setVisibility(View.GONE);
    }

    @Override
    public void onResume() {
        // Refreshes the fixed account's cached info 500 ms after every resume.
        mtext_title.postDelayed(loadAvatarHandler, 500);
        super.onResume();
        // On the first resume of a group chat, clears the stored atgroup flag for this group and
        // user, for example the key atgroup_88_1001.
        if (hasresumed != true) {
            if (mConversationType == Conversation.ConversationType.GROUP) {
                String key = "atgroup_" + mTargetId + "_" + getLoginUser().getId();
                PrefsUtil.putBoolean2(mContext, key, false);
            }
            hasresumed = true;

        }
        // Re-applied on every resume, so closing the tip in another chat screen hides it here too.
        kefutimelay.setVisibility(CEOLessonApplication.showChatKefuTips ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onPause() {
        mtext_title.removeCallbacks(loadAvatarHandler);
        super.onPause();
    }


    /**
     * While isFromPush is set, any key press finishes the activity and is consumed; otherwise the
     * press falls through to the superclass.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (KeyEvent.KEYCODE_BACK == event.getKeyCode()) {
            closeRealTimeLocation();
        }
        if (isFromPush) {
            isFromPush = false;
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * An Intent for the same type and target goes to the superclass and this instance stays; a
     * different conversation finishes this one and starts a new one with the incoming Intent,
     * which valueOf can reject with an exception for unknown type names.
     */
    @Override
    public void onNewIntent(Intent intent) {
        if (intent == null) {
            return;
        }

        String typeName = intent.getStringExtra("ConversationType");
        if (TextUtils.isEmpty(typeName)) {
            return;
        }

        Conversation.ConversationType type = Conversation.ConversationType.valueOf(typeName.toUpperCase(Locale.US));
        String targetId = intent.getStringExtra("targetId");

        if (TextUtils.equals(targetId, mTargetId) && mConversationType == type) {
            super.onNewIntent(intent);
        } else {
            finish();
            startActivity(intent);
        }
    }

    /**
     * Request 100 shows a toast when the result is empty or the first permission is not granted
     * (0); 101 is consumed silently, and other codes go to the superclass.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

        if (requestCode == 100) {
            if (grantResults.length <= 0 || grantResults[0] != 0) {
                ToastUtil.showLongMessage(mappContext, "您现在禁止了萌点应用的录音权限，请在安全设置中开启!");
            }
            return;
        } else if (requestCode == 101) {
            return;
        }

        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }


    // 提示消息超过2分钟不能撤回
    private void recall_dialog() {
        // The dialog_ok layout is put on the dialog's window after show(); tapping outside or
        // tapping ok closes it.
        dlg = new AlertDialog.Builder(ChatActivity.this).create();
        dlg.setCanceledOnTouchOutside(true);
        dlg.show();
        Window window = dlg.getWindow();
        window.setWindowAnimations(R.style.dialog_style);
        window.setContentView(R.layout.dialog_ok);
        ((TextView) window.findViewById(R.id.msg)).setText("超过2分钟的消息不能被撤回");
        TextView ok = (TextView) window.findViewById(R.id.ok);
        ok.setText("确定");
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dlg.dismiss();
            }
        });
    }

    /**
     * Shows msg in a dialog that ignores outside touches and schedules runnable 1500 ms later,
     * which dismisses whatever dlg holds when it fires.
     */
    public void success_dialog(String msg) {
        dlg = new AlertDialog.Builder(ChatActivity.this, R.style.defdialog).create();
        dlg.setCanceledOnTouchOutside(false);// 不可以点击外部取消
        dlg.show();
        Window window = dlg.getWindow();
        window.setWindowAnimations(R.style.dialog_style);
        window.setContentView(R.layout.dialog_add_success);
        TextView title = (TextView) window.findViewById(R.id.title);
        title.setText(msg);

        handler.postDelayed(runnable, 1500);
    }

    //    1.5秒后关闭对话框
    private Handler handler = new Handler();
    /**
     * The Handler above binds to the looper of the thread that builds the activity, so this runs
     * on the UI thread, and onDestroy removes it if it is still pending.
     */
    private Runnable runnable = new Runnable() {

        @Override
        public void run() {
            if (dlg != null) {
                dlg.dismiss();
            }
        }
    };
}
