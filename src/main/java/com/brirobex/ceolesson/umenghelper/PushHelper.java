/*
 * Configures push messaging. preInit sets up the ACCS client and UMConfigure pre-init, and in a
 * non-main process it calls init at once. init runs UMConfigure.init in every process. Only in the
 * main process or a ":channel" process does it go on to install the message and click handlers,
 * register the device and register the vendor channels. The handlers build the notification for
 * each incoming message by its builder_id, and they pass custom click actions with their extra map
 * to UmPushSkipUtil. Both notification styles share the channel id and name fields.
 */
package com.brirobex.ceolesson.umenghelper;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;
import android.util.Log;
import android.widget.RemoteViews;

import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;

import com.brirobex.ceolesson.CEOLessonApplication;
import com.brirobex.ceolesson.R;
import com.brirobex.ceolesson.util.UmPushSkipUtil;
import com.taobao.accs.ACCSClient;
import com.taobao.accs.AccsClientConfig;
import com.taobao.agoo.TaobaoRegister;
import com.umeng.commonsdk.UMConfigure;
import com.umeng.commonsdk.framework.UMFrUtils;
import com.umeng.commonsdk.utils.UMUtils;
import com.umeng.message.PushAgent;
import com.umeng.message.UmengMessageHandler;
import com.umeng.message.UmengNotificationClickHandler;
import com.umeng.message.api.UPushRegisterCallback;
import com.umeng.message.entity.UMessage;

import java.util.Map;

import app.util2.LogUtil;

import org.android.agoo.huawei.HuaWeiRegister;
import org.android.agoo.mezu.MeizuRegister;
import org.android.agoo.oppo.OppoRegister;
import org.android.agoo.vivo.VivoRegister;
import org.android.agoo.xiaomi.MiPushRegistar;

public class PushHelper {
    private static final String TAG = PushHelper.class.getSimpleName();

    /**
     * Cases 1 and 2 of getNotification both post into this channel id. On Android O and above they
     * create the channel with this id and CHANNEL_NAME before building.
     */
    private static String CHANNEL_ID = "notice_push";
    private static String CHANNEL_NAME = "推送课程消息";

    /**
     * 正常初始化
     */
    public static void init(Context context) {
        // This runs before the process check, so common SDK setup also happens in processes where
        // push registration is skipped.
        UMConfigure.init(context, PushConstants.APP_KEY
                , PushConstants.CHANNEL, UMConfigure.DEVICE_TYPE_PHONE, PushConstants.MESSAGE_SECRET);

        // Any process that is neither the main one nor named with a ":channel" suffix returns
        // here. It gets no handlers, no device registration and no vendor channels.
        if (!shouldInitPush(context)) {
            return;
        }

        PushAgent mPushAgent = PushAgent.getInstance(context);
        /* 高级功能设置方法 */
        pushAdvancedFunction(context);

        LogUtil.info(TAG, "注册友盟-------->  ");
        mPushAgent.register(new UPushRegisterCallback() {

            @Override
            public void onSuccess(String deviceToken) {
                // The device token is only logged and is not stored here.
                LogUtil.info(TAG, "deviceToken --> " + deviceToken);
            }

            @Override
            public void onFailure(String s, String s1) {
                // The failure code and description are only logged, and no retry is made.
                Log.e(TAG, "register failure：--> " + "code:" + s + ",desc:" + s1);
            }
        });
        // Vendor channels are registered right after register is called rather than in onSuccess,
        // so they do not wait for the token callback.
        registerDeviceChannel(context);
    }

    /**
     * 是否为主进程
     */
    public static boolean isMainProcess(Context context) {
        return UMUtils.isMainProgress(context);
    }

    /**
     * Returns true for the main process or for a process whose name ends with ":channel". A null
     * process name gives false. For example, "pkg:channel" passes and "pkg:push" does not.
     */
    private static boolean shouldInitPush(Context context) {
        if (isMainProcess(context)) {
            return true;
        }
        String processName = UMFrUtils.getCurrentProcessName(context);
        if (processName != null &&
                processName.endsWith(":channel")) {
            return true;
        }
        return false;
    }

    public static void preInit(Context mContext) {
        try {
            // The ACCS config uses the tag "default", the app key prefixed with "umeng:", and the
            // message secret. TaobaoRegister is pointed at the same tag. Any exception here is
            // printed and ignored, so UMConfigure.preInit below still runs.
            AccsClientConfig.Builder builder = new AccsClientConfig.Builder();
            builder.setAppKey("umeng:" + PushConstants.APP_KEY);
            builder.setAppSecret(PushConstants.MESSAGE_SECRET);
            builder.setTag("default");
            ACCSClient.init(mContext, builder.build());
            TaobaoRegister.setAccsConfigTag(mContext, "default");
        } catch (Exception e) {
            e.printStackTrace();
        }
        UMConfigure.preInit(mContext, PushConstants.APP_KEY, PushConstants.CHANNEL);
        // In a non-main process preInit goes straight on to init. In the main process this method
        // never calls init.
        if (!UMUtils.isMainProgress(mContext)) {
            init(mContext);
        }
    }

    /**
     * 友盟推送高级功能设置
     */
    private static void pushAdvancedFunction(Context context) {
        PushAgent mPushAgent = PushAgent.getInstance(context);
        //角标清零
        mPushAgent.setDisplayNotificationNumber(0);

        mPushAgent.setMessageHandler(new UmengMessageHandler() {
            /**
             * 通知的回调方法（通知送达时会回调）
             */
            @Override
            public void dealWithNotificationMessage(Context context, UMessage msg) {
                // Base handling runs first, then the raw payload is logged.
                super.dealWithNotificationMessage(context, msg);
                LogUtil.info(TAG, "notification receiver:" + msg.getRaw().toString());
            }

            @Override
            public void dealWithCustomMessage(Context context, UMessage msg) {
                super.dealWithCustomMessage(context, msg);
                LogUtil.info(TAG, "custom receiver:" + msg.getRaw().toString());
            }

            /**
             * 自定义通知栏样式的回调方法
             */
            @Override
            public Notification getNotification(Context context, UMessage msg) {
                // isOpen is only logged. The notification is built whether or not notifications
                // are enabled for the app.
                boolean isOpen = NotificationManagerCompat.from(context).areNotificationsEnabled();
                LogUtil.info(TAG, "getNotification---isOpen:" + isOpen);
                // builder_id picks the style. 1 uses custom RemoteViews layouts. 2 uses a standard
                // notification with a big picture or big text. 3 and any unknown value fall back
                // to the SDK's own notification.
                switch (msg.builder_id) {
                    case 1:
                        //当系统是 Android o 以上时创建channel
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                            android.app.NotificationChannel nc = new android.app.NotificationChannel(CHANNEL_ID, CHANNEL_NAME
                                    , android.app.NotificationManager.IMPORTANCE_DEFAULT);

                            // The channel gets no sound and a one-entry zero vibration pattern.
                            // Creating a channel whose id already exists does not reset its sound
                            // or vibration, so these settings apply only when the channel is first
                            // created.
                            nc.setSound(null, null);
                            nc.setVibrationPattern(new long[]{0});
                            // The NotificationManager comes from the application instance, not
                            // from the callback context.
                            NotificationManager notificationManager = (NotificationManager) CEOLessonApplication.getInstance().getSystemService(Context.NOTIFICATION_SERVICE);
                            notificationManager.createNotificationChannel(nc);
                        }
                        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, CHANNEL_ID);
                        // This is the collapsed view from upush_notification. The icon from
                        // getSmallIconId also fills the large-icon slot in the layout.
                        RemoteViews myNotificationView = new RemoteViews(context.getPackageName(), R.layout.upush_notification);
                        myNotificationView.setTextViewText(R.id.notification_title, msg.title);
                        myNotificationView.setTextViewText(R.id.notification_text, msg.text);
                        myNotificationView.setImageViewResource(R.id.notification_large_icon1, getSmallIconId(context, msg));
                        builder.setSmallIcon(getSmallIconId(context, msg))
                                .setTicker(msg.ticker)
                                .setAutoCancel(true);
                        // The expanded view uses upush_notification_unlimit with the same title,
                        // text and icon. setCustomBigContentView shows it when the notification is
                        // expanded, and setContent supplies the collapsed view.
                        RemoteViews unlimitNotificationView = new RemoteViews(context.getPackageName(), R.layout.upush_notification_unlimit);
                        unlimitNotificationView.setTextViewText(R.id.notification_title, msg.title);
                        unlimitNotificationView.setTextViewText(R.id.notification_text, msg.text);
                        unlimitNotificationView.setImageViewResource(R.id.notification_large_icon1, getSmallIconId(context, msg));
                        builder.setCustomBigContentView(unlimitNotificationView);
                        builder.setContent(myNotificationView);
                        return builder.build();
                    case 2:
                        //当系统是 Android o 以上时创建channel
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                            // Same silent channel setup as case 1, using the same id and name.
                            NotificationChannel nc = new NotificationChannel(CHANNEL_ID, CHANNEL_NAME
                                    , NotificationManager.IMPORTANCE_DEFAULT);

                            nc.setSound(null, null);
                            nc.setVibrationPattern(new long[]{0});
                            NotificationManager notificationManager = (NotificationManager) CEOLessonApplication.getInstance().getSystemService(Context.NOTIFICATION_SERVICE);
                            notificationManager.createNotificationChannel(nc);
                        }
                        NotificationCompat.Builder builder2 = new NotificationCompat.Builder(context, CHANNEL_ID);
                        builder2.setSmallIcon(getSmallIconId(context, msg))
                                .setTicker(msg.ticker)
                                .setContentTitle(msg.title);
                        // When getExpandImage returns a bitmap it is shown with BigPictureStyle.
                        // When it returns null, the full message text goes into BigTextStyle
                        // instead.
                        if (getExpandImage(context, msg) != null) {
                            NotificationCompat.BigPictureStyle bigPictureStyle = new NotificationCompat.BigPictureStyle();
                            bigPictureStyle.bigPicture(getExpandImage(context, msg));
                            builder2.setStyle(bigPictureStyle);
                        } else {
                            NotificationCompat.BigTextStyle bigTextStyle = new NotificationCompat.BigTextStyle();
                            bigTextStyle.bigText(msg.text);
                            builder2.setStyle(bigTextStyle);
                        }
                        builder2.setAutoCancel(true);
                        return builder2.build();
                    case 3:
                        return super.getNotification(context, msg);
                    default:
                        //默认为0，若填写的builder_id并不存在，也使用默认。
                        return super.getNotification(context, msg);
                }
            }
        });
        // Each override except dealWithCustomAction first lets the base handler act, then logs the
        // raw payload.
        mPushAgent.setNotificationClickHandler(new UmengNotificationClickHandler() {
            @Override
            public void launchApp(Context context, UMessage msg) {
                super.launchApp(context, msg);
                LogUtil.info(TAG, "click launchApp: " + msg.getRaw().toString());
            }

            @Override
            public void openActivity(Context context, UMessage msg) {
                super.openActivity(context, msg);
                LogUtil.info(TAG, "click openActivity: " + msg.getRaw().toString());
            }

            @Override
            public void dealWithCustomAction(Context context, UMessage msg) {
                // Custom actions skip base handling. The message's extra map, which may be null,
                // is passed with the application context rather than the callback context.
                Map<String, String> map = msg.extra;
                LogUtil.info(TAG, msg.msg_id + "==dealWithCustomAction---extra:" + map);
                UmPushSkipUtil.onLinePushToDetails(CEOLessonApplication.getmAppContext(), map);
            }

            @Override
            public void dismissNotification(Context context, UMessage uMessage) {
                super.dismissNotification(context, uMessage);
                LogUtil.info(TAG, "click dismissNotification: " + uMessage.getRaw().toString());

            }
        });
    }

    /**
     * Registers the app with five vendor push registrars using the ids and keys from
     * PushConstants. HuaWeiRegister needs the Application, so the application context is cast.
     * VivoRegister takes only the context.
     */
    private static void registerDeviceChannel(Context mContext) {
        /**
         * 注册小米推送 id 和 key
         */
        MiPushRegistar.register(mContext, PushConstants.MI_ID, PushConstants.MI_KEY);
        HuaWeiRegister.register((Application) mContext.getApplicationContext());
        MeizuRegister.register(mContext, PushConstants.MEI_ZU_ID, PushConstants.MEI_ZU_KEY);
        OppoRegister.register(mContext, PushConstants.OPPO_KEY, PushConstants.OPPO_SECRET);
        VivoRegister.register(mContext);

    }
}
