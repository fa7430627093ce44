package com.brirobex.ceolesson.rongIM.receiver;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import androidx.core.app.NotificationCompat;

import com.brirobex.ceolesson.activity.AmbassadorActivity;
import com.brirobex.ceolesson.activity.AmbassadorBonusHisActivity;
import com.brirobex.ceolesson.activity.MyCouponActivity;
import com.brirobex.ceolesson.entity.RongPushInfo;
import com.brirobex.ceolesson.rxbus.RxBus;
import com.brirobex.ceolesson.util.BaseUtil;

import io.rong.imlib.model.Conversation;
import io.rong.push.RongPushClient;
import io.rong.push.notification.PushNotificationMessage;

import java.util.Locale;
import java.util.Timer;

import app.util2.PrefsUtil;

import org.json.JSONObject;
import org.litepal.LitePal;

/**
 * Posts the local notification for pushes forwarded by RongNotificationReceiver. For non-system
 * conversations it also keeps a per-target unread count in LitePal that feeds the "[n条]" prefix.
 */
public class RongPushReceiver extends BroadcastReceiver {

    private static int NOTIFICATION_ID = 1000;
    private static int PUSH_SERVICE_NOTIFICATION_ID = 2000;
    private static int VOIP_NOTIFICATION_ID = 3000;
    public static int notifyID = 341;
    public static int foregroundNotifyID = 342;
    private final static int PUSH_REQUEST_CODE = 200;
    private static final int NEW_NOTIFICATION_LEVEL = 11;
    private static Timer timer = new Timer();
    private static final int NEGLECT_TIME = 1000;
    private static boolean isInNeglectTime;


    @Override
    public void onReceive(Context context, Intent intent) {
        // Broadcasts with any other action are ignored.
        if ("com.brirobex.ceolesson.rong.push".equals(intent.getAction())){

            // The "pushmsg" extra is required; without it the calls below throw
            // NullPointerException.
            final PushNotificationMessage pushNotificationMessage = intent.getParcelableExtra("pushmsg");
            String fromClass = intent.getStringExtra("fromClass");
            final String targetId = pushNotificationMessage.getTargetId();
            final int convertype = pushNotificationMessage.getConversationType().getValue();
            String pushdata = pushNotificationMessage.getPushData();
            Log.w("Pushclick","onReceive pushdata =" + pushdata
                    + ", pushMessageContent ="+pushNotificationMessage.getPushContent()
                    + ", taggetId =" + targetId
                    + ", fromClass =" + fromClass);

            boolean isHiddenNotification = false;
            String category = null;
            String copy_from_uid = null;
            String target_url = null;
            String broadcast_id = null;
            String info_id = null;
            String type = null;
            String info_type = null;
            String notify_title = null;
            String cId = null;
            String sId = null;
            String ctitle = null;
            String isaudio = null;
            String isebook = null;
            String workid = null;

            int notificationId = 0;


            //客服会话缺少发送者信息时补全名称和头像
            if (TextUtils.equals("941531",targetId) && TextUtils.isEmpty(pushNotificationMessage.getSenderName())){
                pushNotificationMessage.setSenderName("客服小丁");
                pushNotificationMessage.setTargetUserName("客服小丁");
                pushNotificationMessage.setSenderPortrait(Uri.parse("https://cdn.example/avatar/support_avatar.jpg?x-oss-process=style/avatar"));
            }

            if (TextUtils.isEmpty(pushdata)) {
            }else {
                JSONObject pushJson = null;
                try {
                    pushJson = new JSONObject(pushdata);
                } catch (Exception e) {
                }
                // Unparseable JSON leaves every field null and is_hidden_notify unset, so
                // processing continues as if no data was sent.
                if (pushJson != null) {
                    notify_title = BaseUtil.jsonget_str(pushJson,"notify_title");
                    isHiddenNotification = BaseUtil.jsonget_int(pushJson,"is_hidden_notify") == 1;
                    category = BaseUtil.jsonget_str(pushJson, "category");
                    String task_news_type = BaseUtil.jsonget_str(pushJson, "task_news_type");
                    workid = BaseUtil.jsonget_str(pushJson, "workid");
                    copy_from_uid = BaseUtil.jsonget_str(pushJson,"copy_from_uid");
                    target_url = BaseUtil.jsonget_str(pushJson, "target_url");
                    broadcast_id = BaseUtil.jsonget_str(pushJson, "broadcast_id");
                    info_id = BaseUtil.jsonget_str(pushJson,"info_id");
                    type = BaseUtil.jsonget_str(pushJson, "type");
                    info_type = BaseUtil.jsonget_str(pushJson, "info_type");
                    cId = BaseUtil.jsonget_str(pushJson, "cid");
                    sId = BaseUtil.jsonget_str(pushJson, "sid");
                    ctitle = BaseUtil.jsonget_str(pushJson, "title");
                    isaudio = BaseUtil.jsonget_str(pushJson, "isaudio");
                    isebook = BaseUtil.jsonget_str(pushJson, "isebook");

                }
            }

            // is_hidden_notify == 1 stops everything before any unread count is stored.
            if(isHiddenNotification){
                return;
            }

            // When BaseUtil.getNotificationenable() returns true, nothing is counted or shown.
            if(BaseUtil.getNotificationenable()){
                return;
            }
            // System conversations count as workmate notices. They skip the unread counter and get
            // a fresh id per push, so they stack instead of replacing each other.
            boolean isSystemPush = convertype == RongPushClient.ConversationType.SYSTEM.getValue();
            boolean isWorkMate = false;
            boolean isNewFriend = false;
            if(isSystemPush) {
                isWorkMate = true;
                if ("workmate_notice".equals(targetId))
                     isNewFriend = true;
            }
            int chatNum = 0;
            if(!isWorkMate) {
                RongPushInfo newPushInfo = null;
                // There is one row per targetId, and each push adds one to its count. For example,
                // a stored 2 becomes 3 and the text reads "[3条]…". Nothing in this receiver resets
                // it.
                newPushInfo = LitePal.where("targetId = ?", targetId).findFirst(RongPushInfo.class);
                if (newPushInfo != null) {
                    newPushInfo.setLastcontent(pushNotificationMessage.getPushContent());
                    chatNum = newPushInfo.getNum();
                    chatNum = chatNum + 1;
                    newPushInfo.setNum(chatNum);
                    newPushInfo.save();
                } else {
                    chatNum = 1;
                    newPushInfo = new RongPushInfo();
                    newPushInfo.setLastcontent(pushNotificationMessage.getPushContent());
                    newPushInfo.setPushdata(pushNotificationMessage.getPushData());
                    newPushInfo.setConverType(pushNotificationMessage.getConversationType().getValue());
                    newPushInfo.setTargetId(pushNotificationMessage.getTargetId());
                    newPushInfo.setTargetUserName(pushNotificationMessage.getTargetUserName());
                    newPushInfo.setSenderId(pushNotificationMessage.getTargetId());
                    newPushInfo.setSenderUserName(pushNotificationMessage.getSenderName());
                    newPushInfo.setObjectName(pushNotificationMessage.getObjectName());
                    newPushInfo.setPushFlag(false);
                    newPushInfo.setNum(chatNum);
                    newPushInfo.save();
                }
            }

            if(isWorkMate){
                // The persisted counter is bumped and saved before use, then offset by 1 << 30
                // (1073741824). For example, a stored 5 becomes 6 and the id becomes 1073741830,
                // apart from numeric target ids below that value.
                notificationId = PrefsUtil.getInt2(context, "rong_push_noti_id");
                notificationId++;
                PrefsUtil.putInt2(context, "rong_push_noti_id", notificationId);
                notificationId += (1 << 30);
            }else{
                int userId;

                // Every non-numeric target id falls back to 1000, so such conversations share one
                // notification slot.
                userId = 1000;
                try {
                    userId = Integer.parseInt(pushNotificationMessage.getTargetId());
                } catch (NumberFormatException e) {
                }
                // Negating group ids keeps a group and a private chat with the same number in
                // separate slots, e.g. 123 becomes -123.
                if(convertype == RongPushClient.ConversationType.GROUP.getValue()){
                    userId = 0 - userId;
                }
                // The same id is reused for every push in a conversation, so a new push replaces
                // the previous notification instead of stacking.
                notificationId = userId;

            }

            boolean foreground = BaseUtil.isAppOnForeground(context);
            String name = (String) context.getPackageManager()
                    .getApplicationLabel(context.getApplicationInfo());

            int icon = BaseUtil.getSmallIcon();

            Notification notification;

            NotificationCompat.Builder mBuilder = BaseUtil.getONotificationBuidler(context);
            mBuilder.setSmallIcon(icon);
            mBuilder.setWhen(System.currentTimeMillis());
            mBuilder.setAutoCancel(true);
            String newTitle = notify_title;
            // Without notify_title, system pushes use the app's fixed title and others use the
            // target user name.
            if(TextUtils.isEmpty(newTitle)) {
                if(isWorkMate) {
                    newTitle = "CEO周课";
                }else{
                    newTitle = pushNotificationMessage.getTargetUserName();
                }
            }
            mBuilder.setContentTitle(newTitle);
            String newContent = null;
            if(isWorkMate){
                newContent = pushNotificationMessage.getPushContent();
            }else {

                newContent = pushNotificationMessage.getPushContent();
                PushNotificationMessage notificationMessage = pushNotificationMessage;
                boolean isGroup = new Boolean(convertype == RongPushClient.ConversationType.GROUP.getValue());
                // The count prefix starts with the second unread push. Groups also name the
                // sender, e.g. "[3条]sender:text".
                if (chatNum > 1) {
                    if (!isGroup){
                        newContent = "[" + chatNum + "条]" + notificationMessage.getPushContent();
                    }else {
                        newContent = "[" + chatNum + "条]"  + pushNotificationMessage.getSenderName()
                                + ":" + notificationMessage.getPushContent();
                    }
                }
            }
            mBuilder.setContentText(newContent);
            mBuilder.setTicker(newContent);

            NotificationCompat.BigTextStyle bigTextStyle = new NotificationCompat.BigTextStyle();
            bigTextStyle.setBigContentTitle(newTitle);
            bigTextStyle.bigText(newContent);
            mBuilder.setStyle(bigTextStyle);

            boolean disable_msg_sound = PrefsUtil.getBoolean2(context, "disable_msg_sound");
            boolean disable_msg_vibrate = PrefsUtil.getBoolean2(context, "disable_msg_vibrate");
            int defaults;
             if(disable_msg_sound && disable_msg_vibrate){
                 defaults = 0;
             }else if (disable_msg_sound) { /* 只开启震动 */
                 defaults = Notification.DEFAULT_VIBRATE | Notification.DEFAULT_LIGHTS;
             }else if(disable_msg_vibrate){ /* 只开启声音 */
                 defaults = Notification.DEFAULT_SOUND | Notification.DEFAULT_LIGHTS;
             }else {
                 defaults = Notification.DEFAULT_ALL;
             }
            // 提示音由 setSound 指定，去掉默认提示音
            mBuilder.setDefaults(defaults & ~Notification.DEFAULT_SOUND);
            // With sound disabled, no URI is set and DEFAULT_SOUND is already masked out, so the
            // notification stays silent.
            if(!disable_msg_sound) {
                String pkg = context.getPackageName();
                Uri uri = Uri.parse("android.resource://" + pkg + "/2131689473");
                mBuilder.setSound(uri);
            }

            Intent intent2Enter;
            // Only the fixed support target and the coupon, cash and ambassador categories get a
            // notification. Anything else returns here after the unread count has already been
            // updated.
            if (TextUtils.equals("941531",targetId)){
                Uri uri = Uri.parse("rong://" + context.getApplicationInfo().processName).buildUpon()
                        .appendPath("conversation").appendPath(Conversation.ConversationType.PRIVATE.getName().toLowerCase(Locale.US))
                        .appendQueryParameter("targetId", targetId).appendQueryParameter("title", "客服小丁").build();
                intent2Enter = new Intent(Intent.ACTION_VIEW, uri).putExtra("ConversationType", uri.getPathSegments().get(1))
                        .putExtra("targetId", targetId).putExtra("title", uri.getQueryParameter("title"));

            }else if ("user_vouchers_list".equals(category) || "due_vouchers_remind".equals(category)) {
                // The coupon refresh event is posted when the push arrives, not when the
                // notification is tapped.
                RxBus.getInstance().post("event_coupon_tips_fresh");
                intent2Enter = new Intent(context, MyCouponActivity.class);
            }else if(TextUtils.equals("user_cash_list", category)){
                intent2Enter = new Intent(context, AmbassadorBonusHisActivity.class);
            }else if (TextUtils.equals("spread_info", category)){
                intent2Enter = new Intent(context, AmbassadorActivity.class);

            }else{
                return;
            }
            if(!isSystemPush)
                intent2Enter.putExtra("commom_msg", true);
            if(isNewFriend)
                intent2Enter.putExtra("newfriend_msg", true);

            intent2Enter.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent2Enter.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
            intent2Enter.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
            intent2Enter.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            intent2Enter.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

            // Using the notification id as request code keeps conversations apart. An equal intent
            // with the same code and flags 0 returns the existing PendingIntent with its original
            // extras.
            int requestCode = notificationId;
            PendingIntent pendingIntent = PendingIntent.getActivity(context, requestCode,
                    intent2Enter, 0);
            mBuilder.setContentIntent(pendingIntent);
            notification = mBuilder.build();

            NotificationManager notificationManager = (NotificationManager) context
                    .getSystemService(Context.NOTIFICATION_SERVICE);
            if (foreground) {
                notificationManager.notify(notificationId, notification);

            } else {
                notificationManager.notify(notificationId, notification);
            }

        }
    }
}
