/*
 * Handles RongIM push notifications for the app. On arrival, the message is forwarded as an
 * explicit broadcast to RongPushReceiver, but only when the "disable_msg_remind" preference is off
 * and the "automaticlogin" preference holds a value other than "off". On click, the push's extra
 * data is parsed as JSON and exactly one activity is started. The activity is chosen by checking
 * target_url first, then notify_title, then category. The click handler returns true only when it
 * started an activity.
 */
package com.brirobex.ceolesson.rongIM.receiver;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.brirobex.ceolesson.CEOLessonApplication;
import com.brirobex.ceolesson.activity.AmbassadorActivity;
import com.brirobex.ceolesson.activity.AmbassadorBonusHisActivity;
import com.brirobex.ceolesson.activity.FirstPageActivity;
import com.brirobex.ceolesson.activity.MyCouponActivity;
import com.brirobex.ceolesson.activity.SchoolCoursePlayerActivity;
import com.brirobex.ceolesson.activity.SchoolWebActivity;
import com.brirobex.ceolesson.util.BaseUtil;
import com.brirobex.ceolesson.util.H5UrlFactory;

import io.rong.push.PushType;
import io.rong.push.RongPushClient;
import io.rong.push.notification.PushMessageReceiver;
import io.rong.push.notification.PushNotificationMessage;

import app.util2.LogUtil;
import app.util2.PrefsUtil;

import org.json.JSONObject;

public class RongNotificationReceiver extends PushMessageReceiver {
    public static int notifyID = 341;


    /**
     * The cast throws ClassCastException if the process's Application object is not a
     * CEOLessonApplication.
     */
    private CEOLessonApplication getApplicationContext(Context paramContext) {
        return (CEOLessonApplication) paramContext.getApplicationContext();
    }

    @Override
    public boolean onNotificationMessageArrived(Context paramContext,
                                                PushType paramPushType,
                                                PushNotificationMessage pushMessage) {

        LogUtil.warn("MessageArrived","extra =" + pushMessage.getPushData()
                + ", pushcontent =" + pushMessage.getPushContent()
                + ", targargetId =" + pushMessage.getTargetId());

        // When this preference is true, nothing is forwarded, but the method still returns true.
        boolean isCloseMsgRemind = PrefsUtil.getBoolean2(paramContext,"disable_msg_remind");
        // inSchoolState stays 0 only when "automaticlogin" is non-empty and not "off". For
        // example, "on" gives 0 and the message is forwarded, while "off" or a missing value gives
        // 1 and it is skipped.
        int inSchoolState = 0;
        String automaticLoginStatus = PrefsUtil.getString2(paramContext, "automaticlogin");
        if(TextUtils.isEmpty(automaticLoginStatus) || "off".equals(automaticLoginStatus)) {
            inSchoolState = 1;
        }
        // This braceless if governs only the nested block, so the final return true runs on every
        // path.
        if(!isCloseMsgRemind)
            if(inSchoolState == 0) {
                RongPushClient.ConversationType conversationType = pushMessage.getConversationType();
                CEOLessonApplication applicationContext = this.getApplicationContext(paramContext);
                if (applicationContext != null) {
                    if (conversationType == RongPushClient.ConversationType.PRIVATE) {
                        String fromId = pushMessage.getSenderId();
                    } else if (conversationType == RongPushClient.ConversationType.GROUP) {
                        String targetId = pushMessage.getTargetId();
                    }
                }

                LogUtil.warn("Push", "ispush =" + pushMessage.getPushFlag() +
                        ",pushdata =" + pushMessage.getPushData() +
                        ", pushcontent =" + pushMessage.getPushContent());

                // The explicit component limits delivery to RongPushReceiver in this app. The
                // custom action and the "fromClass" extra let that receiver tell where the intent
                // came from. "pushmsg" carries the whole message object.
                Intent pushServiceIntent = new Intent();
                ComponentName componentName = new ComponentName(applicationContext, RongPushReceiver.class);
                pushServiceIntent.setComponent(componentName);
                pushServiceIntent.setAction("com.brirobex.ceolesson.rong.push");
                pushServiceIntent.putExtra("pushmsg", pushMessage);
                pushServiceIntent.putExtra("fromClass", "RongNotificationReceiver");

                // sendBroadcast is asynchronous, so RongPushReceiver runs after this method has
                // already returned.
                paramContext.sendBroadcast(pushServiceIntent);
            }
        return true;
    }

    @Override
    public boolean onNotificationMessageClicked(Context paramContext,
                                                PushType paramPushType,
                                                PushNotificationMessage cloudPushMessage) {

        LogUtil.warn("Pushclick","extra =" + cloudPushMessage.getPushData()
                + ", pushcontent =" + cloudPushMessage.getPushContent()
                + ", targargetId =" + cloudPushMessage.getTargetId());

        // With empty extra data, no branch runs and the method falls through to return false.
        String pushData = cloudPushMessage.getPushData();
        if(TextUtils.isEmpty(pushData)) {
        }else {
            JSONObject pushJson = null;
            // A parse failure is swallowed and leaves pushJson null, which makes the click report
            // false.
            try {
                pushJson = new JSONObject(pushData);
            } catch (Exception e) {
            }
            if (pushJson == null || TextUtils.isEmpty(pushJson.toString()))
                return false;
            String target_url = BaseUtil.jsonget_str(pushJson, "target_url");
            String broadcast_id = BaseUtil.jsonget_str(pushJson, "broadcast_id");
            String info_id = BaseUtil.jsonget_str(pushJson,"info_id");
            String type = BaseUtil.jsonget_str(pushJson, "type");
            final String info_type = BaseUtil.jsonget_str(pushJson, "info_type");
            String notify_title = BaseUtil.jsonget_str(pushJson,"notify_title");
            String cId = BaseUtil.jsonget_str(pushJson,"cid");
            String sId = BaseUtil.jsonget_str(pushJson,"sid");
            String ctitle = BaseUtil.jsonget_str(pushJson,"title");
            String isaudio = BaseUtil.jsonget_str(pushJson,"isaudio");
            String isebook = BaseUtil.jsonget_str(pushJson,"isebook");
            String target_uid = cloudPushMessage.getTargetId();
            String workid = BaseUtil.jsonget_str(pushJson, "workid");
            String category = BaseUtil.jsonget_str(pushJson, "category");
            String from_uid = cloudPushMessage.getSenderId();

            // Branch order decides the target. A non-empty target_url wins even when category or
            // notify_title would also match; for example, target_url plus category "66" opens the
            // web or player screen, not the course branch.
            if (!TextUtils.isEmpty(target_url)) {
                Intent schoolWebIntent;
                // When info_type is "3", the player opens with id, sid, title and order read from
                // target_url's query string. For example, "...?id=12&sid=3&title=A&order=x" gives
                // cId "12", sId "3", cTitle "A" and order "x". Any missing parameter arrives as
                // null.
                if (TextUtils.equals("3", info_type)) {
                    //音/视频播放
                    Uri enterUriNews = Uri.parse(target_url);
                    String cId_news = enterUriNews.getQueryParameter("id");
                    String sId_news = enterUriNews.getQueryParameter("sid");
                    String ctitle_news = enterUriNews.getQueryParameter("title");
                    String order_news = enterUriNews.getQueryParameter("order");

                    schoolWebIntent = new Intent(paramContext, SchoolCoursePlayerActivity.class);
                    schoolWebIntent.putExtra("cId", cId_news);
                    schoolWebIntent.putExtra("sId", sId_news);
                    schoolWebIntent.putExtra("cTitle", ctitle_news);
                    schoolWebIntent.putExtra("order", order_news);
                    schoolWebIntent.putExtra("fromPush", true);
                    schoolWebIntent.putExtra("broadcast_id",broadcast_id);
                    // FLAG_ACTIVITY_NEW_TASK is required because the activity is started from a
                    // receiver's context rather than from an Activity.
                    schoolWebIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    paramContext.startActivity(schoolWebIntent);
                } else {
                    // For any other info_type, the whole target_url is loaded in the web activity.
                    schoolWebIntent = new Intent(paramContext, SchoolWebActivity.class);
                    schoolWebIntent.putExtra("weburl",target_url);
                    schoolWebIntent.putExtra("broadcast_id",broadcast_id);
                    schoolWebIntent.putExtra("fromPush", true);
                    schoolWebIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    paramContext.startActivity(schoolWebIntent);
                }
            }
            else if ("新审批".equals(notify_title) || "新汇报".equals(notify_title) || "新任务".equals(notify_title)) {
                Intent intent = new Intent(paramContext, FirstPageActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                paramContext.startActivity(intent);
            } else if ("user_vouchers_list".equals(category) || "due_vouchers_remind".equals(category)) {
                Intent webIntent = new Intent(paramContext, MyCouponActivity.class);
                webIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                webIntent.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
                webIntent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                webIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                webIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                paramContext.startActivity(webIntent);
            } else if (TextUtils.equals("user_cash_list", category)) {
                Intent UserCashHisIntent = new Intent(paramContext, AmbassadorBonusHisActivity.class);
                UserCashHisIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                UserCashHisIntent.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
                UserCashHisIntent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                UserCashHisIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                UserCashHisIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                paramContext.startActivity(UserCashHisIntent);
            } else if (TextUtils.equals("spread_info", category)) {
                Intent ambassadorInfoIntent = new Intent(paramContext, AmbassadorActivity.class);
                ambassadorInfoIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                ambassadorInfoIntent.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
                ambassadorInfoIntent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                ambassadorInfoIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                ambassadorInfoIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                paramContext.startActivity(ambassadorInfoIntent);
            }
            else if ("66".equals(category) && !TextUtils.isEmpty(cId)) {
                Intent schoolWebIntent;
                if ("1".equals(isebook)) {
                    schoolWebIntent = new Intent(paramContext, SchoolWebActivity.class);
                    schoolWebIntent.putExtra("fromPush", true);
                    // The ebook cover URL is built from cid with order fixed to "push".
                    String h5Url = "http://web.ebook.example/ebook/v1/cover.html?id=" + cId + "&order=push";
                    schoolWebIntent.putExtra("weburl", h5Url);
                    schoolWebIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    paramContext.startActivity(schoolWebIntent);
                } else if ("1".equals(isaudio)) {
                    schoolWebIntent = new Intent(paramContext, SchoolCoursePlayerActivity.class);
                    schoolWebIntent.putExtra("cId", cId);
                    schoolWebIntent.putExtra("sId", sId);
                    schoolWebIntent.putExtra("cTitle", ctitle);
                    // Unlike the target_url player branch, order here is always "push" and the ids
                    // come from the JSON fields.
                    schoolWebIntent.putExtra("order", "push");
                    schoolWebIntent.putExtra("fromPush", true);
                    schoolWebIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    paramContext.startActivity(schoolWebIntent);
                } else {
                    // Neither ebook nor audio opens the school web player page. Its id, sid and
                    // title are percent-encoded with Uri.encode before H5UrlFactory builds the
                    // full URL.
                    schoolWebIntent = new Intent(paramContext, SchoolWebActivity.class);
                    schoolWebIntent.putExtra("fromPush", true);
                    String h5Url = H5UrlFactory.getH5SchoolFullHttpUrl("playAudio/playVideo.html" +
                            "?id=" + Uri.encode(cId) + "&sid=" + Uri.encode(sId)+"&title="+Uri.encode(ctitle));
                    schoolWebIntent.putExtra("weburl", h5Url);
                    schoolWebIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    paramContext.startActivity(schoolWebIntent);
                }
            }
            else
                return false;
            // Reached only after one of the branches above has started an activity.
            return true;
        }
        // Reached only when the push carried no extra data.
        return false;
    }
}
