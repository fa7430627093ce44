/*
 * Reacts to chat broadcasts by their action string; only the new-message action does real work. It
 * looks up the message by the msgId extra, returns early when the chat conversation screen is the
 * top activity, and otherwise builds and posts a notification whose tap opens the chat intent, or
 * the first page if none is built. getTopTask and isTopActivity read the running-task list through
 * mActivityManager, which onReceive assigns before anything else, so those helpers rely on that
 * order. A counter kept in preferences gives each notification its own id and PendingIntent
 * request code.
 */
package com.brirobex.ceolesson.receiver;

import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import androidx.core.app.NotificationCompat;

import com.meiqia.core.MQMessageManager;
import com.meiqia.core.bean.MQMessage;
import com.meiqia.meiqiasdk.util.MQIntentBuilder;

import com.brirobex.ceolesson.CEOLessonApplication;
import com.brirobex.ceolesson.R;
import com.brirobex.ceolesson.activity.FirstPageActivity;
import com.brirobex.ceolesson.util.BaseUtil;

import java.util.List;

import app.util2.PrefsUtil;

/**
 * Handles chat broadcasts. A new message posts a notification. An agent change calls getCurrentAgent() on the
 * MQMessageManager from getInstance(context). Typing events are ignored.
 */
public class MQMessageReceiver extends BroadcastReceiver {

    /**
     * Assigned at the start of each onReceive; getTopTask dereferences it, so calling that helper
     * before any broadcast arrives would fail.
     */
    public ActivityManager mActivityManager;

    /**
     * Asks for at most one running task, the most recent, and returns null when the system gives
     * back null or an empty list.
     */
    public ActivityManager.RunningTaskInfo getTopTask() {
        List<ActivityManager.RunningTaskInfo> taskInfo = mActivityManager.getRunningTasks(1);
        if (taskInfo != null && !taskInfo.isEmpty()) {
            ActivityManager.RunningTaskInfo runningTaskInfo = taskInfo.get(0);
            return runningTaskInfo;
        }
        return null;
    }

    /**
     * Returns true only when both the package and the class of the task's top activity match
     * exactly; a null task gives false. The caller passes a fully qualified class name, which is
     * the form getClassName returns.
     */
    public boolean isTopActivity(ActivityManager.RunningTaskInfo runningTaskInfo, String packageName, String activitySimpleName) {
        boolean isTop = false;
        if (runningTaskInfo != null) {
            ComponentName cn = runningTaskInfo.topActivity;
            String topPackageName = cn.getPackageName();
            String topTaskClsName = cn.getClassName();
            if (topPackageName.equals(packageName) && topTaskClsName.equals(activitySimpleName)) {
                isTop = true;
            }
        }
        return isTop;
    }

    @Override
    public void onReceive(Context context, Intent intent) {

        // Must come first so getTopTask has a manager to query later in this call.
        mActivityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);

        String action = intent.getAction();
        if ("new_msg_received_action".equals(action)) {
            // 收到新消息，弹出通知
            String id = intent.getStringExtra("msgId");

            MQMessageManager mqManager = MQMessageManager.getInstance(context);
            MQMessage msg = mqManager.getMQMessage(id);
            Log.w("MQMessageManager", "onReceive content =" + msg.getContent());

            // 处理推送消息
            String fromclass = intent.getStringExtra("fromClass");
            try {


                // 上次的id
                int pid = PrefsUtil.getInt2(context, "rong_push_noti_id");
                // The counter is stored before the top-activity check, so it advances even when
                // that check ends the call without posting anything.
                final int author_notiid = pid + 1;
                PrefsUtil.putInt2(context, "rong_push_noti_id", author_notiid);
                // Example: a stored value of 5 becomes 6 and is saved, and the id used is 6 +
                // 0x40000000 = 1073741830. The same number serves as notification id and
                // PendingIntent request code, so consecutive messages get separate entries and
                // separate pending intents.
                int notiid = author_notiid + 0x40000000;
                Intent intent2 = null;


                Notification notification;

                boolean isAppOnForeground = BaseUtil.isAppOnForeground(context);



                // No notification is shown while the user is already looking at the conversation
                // screen.
                if (isTopActivity(getTopTask(), "com.brirobex.ceolesson", "com.meiqia.meiqiasdk.activity.MQConversationActivity")) {
                    return;
                }

                ApplicationInfo applicationInfo = context.getApplicationInfo();
                PackageManager pm = context.getPackageManager();
                String customName = (String) pm.getApplicationLabel(applicationInfo);

                // 设置小图标
                int resId = BaseUtil.getSmallIcon();
                NotificationCompat.Builder builder = BaseUtil.getONotificationBuidler(context);
                builder.setSmallIcon(resId);
                builder.setWhen(System.currentTimeMillis());
                builder.setAutoCancel(true);
                String bigTitle = "";
                String content = msg.getContent();
                if (TextUtils.isEmpty(bigTitle)) {
                    // 设置消息大标题
                    bigTitle = "CEO周课";
                }

                // 设置标题
                builder.setContentTitle(bigTitle);
                // 设置内容
                builder.setContentText(content);

                builder.setTicker(content);
                // 展开后显示全文
                NotificationCompat.BigTextStyle bigstyle = new NotificationCompat.BigTextStyle();
                bigstyle.setBigContentTitle(bigTitle);
                bigstyle.bigText(content);
                builder.setStyle(bigstyle);

                boolean disable_msg_sound = PrefsUtil.getBoolean2(context, "disable_msg_sound");
                boolean disable_msg_vibrate = PrefsUtil.getBoolean2(context, "disable_msg_vibrate");
                // Picks the system defaults from two preference flags. For example, sound off and
                // vibrate on gives vibrate plus lights.
                int defaults;
                if (disable_msg_sound && disable_msg_vibrate) {
                    defaults = 0;
                } else if (disable_msg_sound) {
                    // 禁止声音
                    defaults = Notification.DEFAULT_VIBRATE | Notification.DEFAULT_LIGHTS;
                } else if (disable_msg_vibrate) {
                    // 禁止震动
                    defaults = Notification.DEFAULT_SOUND | Notification.DEFAULT_LIGHTS;
                } else {
                    // With neither flag set, everything is on. The mask below then removes
                    // DEFAULT_SOUND, leaving vibrate and lights, and the bundled ding tone is
                    // added as the sound.
                    defaults = Notification.DEFAULT_ALL;
                }
                // 默认声音始终去掉，声音由下面的自定义铃声提供
                builder.setDefaults(defaults & ~Notification.DEFAULT_SOUND);

                // Only when sound is allowed does the notification get the raw ding resource,
                // addressed by an android.resource URI built from the package name and resource
                // id.
                if (!disable_msg_sound) {
                    Uri uri = Uri.parse("android.resource://"
                            + context.getPackageName() + "/"
                            + R.raw.ding);
                    builder.setSound(uri);
                }
                // The helper gets the current user id before build() is asked for the target. A null
                // target falls back to the first page.
                MQIntentBuilder mPushIntentHelper = new MQIntentBuilder(context);
                mPushIntentHelper.setCustomizedId(CEOLessonApplication.getInstance().getUser_2().getId());
                intent2 = mPushIntentHelper.build();
                if (intent2 == null) {
                    intent2 = new Intent(context, FirstPageActivity.class);
                }

                if (intent2 != null) {
                    // A pending intent started from a notification runs outside any existing
                    // activity, so the new-task flag lets the target open. The other flags keep it
                    // out of recents and history and reuse an instance already on top.
                    intent2.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent2.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
                    intent2.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                    intent2.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    intent2.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

                    PendingIntent test = PendingIntent.getActivity(context, notiid,
                            intent2, 0);
                    builder.setContentIntent(test);
                } else {
                    PendingIntent test = PendingIntent.getActivity(context, notiid,
                            new Intent(), 0);
                    builder.setContentIntent(test);
                }
                // Any exception thrown between reading the counter and posting, such as a missing
                // current user, is caught below and only printed, so the broadcast completes
                // without a notification.
                notification = builder.build();
                final NotificationManager manager =
                        (NotificationManager) context
                                .getSystemService(Context.NOTIFICATION_SERVICE);

                // Both branches post the same notification under notiid.
                if (isAppOnForeground) {
                    // 如果在前台
                    manager.notify(notiid, notification);
                } else {
                    manager.notify(notiid, notification);
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }

        } else if ("agent_inputting_action".equals(action)) {
            // 客服正在输入时不做处理
        } else if ("agent_change_action".equals(action)) {
            MQMessageManager mqManager = MQMessageManager.getInstance(context);
            mqManager.getCurrentAgent();
        }
    }

}
