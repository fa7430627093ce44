/*
 * Routes a push message or a MobLink scene to the matching app screen. The three public entry
 * points take an offline JSON payload, an online key-value payload and a MobLink parameter map.
 * Each first reads the "automaticlogin" preference. When it is set and not "off", it pulls type,
 * id, title and url out of the payload and hands them to the private pushToDetails switch.
 * Otherwise it starts LoginActivity carrying the same four values as the extras pushType, pushId,
 * pushTitle and pushUrl. fromPushToDetails is a separate switch over the same type codes, for
 * callers that already hold the fields.
 */
package com.brirobex.ceolesson.util;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import com.brirobex.ceolesson.CEOLessonApplication;
import com.brirobex.ceolesson.activity.AmbassadorActivity;
import com.brirobex.ceolesson.activity.AmbassadorBonusHisActivity;
import com.brirobex.ceolesson.activity.CommonWebActivity;
import com.brirobex.ceolesson.activity.CourseAudioDetailsActivity;
import com.brirobex.ceolesson.activity.CourseVideoDetailsActivity;
import com.brirobex.ceolesson.activity.FirstPageActivity;
import com.brirobex.ceolesson.activity.LoginActivity;
import com.brirobex.ceolesson.activity.MyCouponActivity;
import com.brirobex.ceolesson.activity.SubjectDetailActivity;
import com.brirobex.ceolesson.activity.UMPushActivity;
import com.brirobex.ceolesson.rxbus.RxBus;

import java.util.Map;

import k.auth.ActivityStack;
import app.util2.LogUtil;
import app.util2.PrefsUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds no state of its own: every method is static and works only through the given Context,
 * shared preferences and app-wide singletons.
 */
public class UmPushSkipUtil {
    /**
     * 推送跳转(不加新任务标记)
     * @param context
     */
    public static void fromPushToDetails(Context context, String pushType, String id, String title, String urlString){
        // Each branch matches with "x".equals(pushType), so a null or unknown pushType matches
        // nothing and no screen opens. Types 1 to 4 here add no FLAG_ACTIVITY_NEW_TASK, so the
        // context passed in must be able to start activities without it, such as an Activity.
        if("1".equals(pushType)) { //跳转到专栏的web详情
            // Passes false as the last argument, where pushToDetails passes true for the same
            // type.
            CommonWebActivity.openSubjectDetails(context, id, title, false);

        } else if("2".equals(pushType)) { //音频商品
            // Records source 6 on CoursePlayListController before the audio screen is started;
            // pushToDetails sets the same value for type 2.
            CoursePlayListController.setFrom(6);
            Intent intent = new Intent(context, CourseAudioDetailsActivity.class);
            intent.putExtra("get_subject", true);
            intent.putExtra("id", id);
            intent.putExtra("title", title);
            intent.putExtra("frompush",true);
            context.startActivity(intent);

        }
        else if("3".equals(pushType)) { //视频商品
            // Stops a playing SchoolPlayUtil playlist before the video screen opens. Any exception
            // is swallowed so the launch below still happens.
            try {
                if(SchoolPlayUtil.getInstance(context).isPlaying()) {
                    SchoolPlayUtil.getInstance(context).pausePlayList();
                    SchoolPlayUtil.getInstance(context).stopPlayList();
                }
            } catch (Exception e) {
            }
            Intent intent = new Intent(context, CourseVideoDetailsActivity.class);
            intent.putExtra("id", id);
            intent.putExtra("title", title);
            intent.putExtra("frompush",true);
            context.startActivity(intent);

        }
        else if("4".equals(pushType)) { //内嵌url
            Intent intent = new Intent(context, CommonWebActivity.class);
            intent.putExtra("weburl", urlString);
            // frompush is false here, while pushToDetails sends true for type 4.
            intent.putExtra("frompush",false);
            context.startActivity(intent);

        }
        else if("5".equals(pushType)) { //首页(显示)

            Intent intent = new Intent(context, FirstPageActivity.class);
            //传入对应tab位置
            if ("0".equals(id)) {
                intent.putExtra("isFirst", true);
            } else if ("1".equals(id)) {
                intent.putExtra("isRadioStation", true);
            } else if ("4".equals(id)) {
                intent.putExtra("isSubject", true);
            } else if ("3".equals(id)) {
                intent.putExtra("isMine", true);
            } else if ("2".equals(id)) {
                intent.putExtra("isExplore", true);
            }

            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
        else if("6".equals(pushType)) { //专栏(显示)
            Intent intent = new Intent(context, SubjectDetailActivity.class);
            intent.putExtra("keyid", id);
            intent.putExtra("frompush",true);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }else if ("user_vouchers_list".equals(pushType) ||
                "due_vouchers_remind".equals(pushType)){
            // The coupon-tip refresh event is posted before the coupon screen starts, for both the
            // list type and the due-reminder type.
            RxBus.getInstance().post("event_coupon_tips_fresh");
            Intent intent = new Intent(context, MyCouponActivity.class);
            intent.putExtra("frompush",true);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // These flags keep the screen out of recents and drop it from history once left.
            // SINGLE_TOP with CLEAR_TOP reuses an existing instance and clears the activities
            // above it rather than stacking a second copy.
            intent.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
            intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
            intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            context.startActivity(intent);
        } else if (TextUtils.equals("user_cash_list", pushType)){
            Intent intent = new Intent(context, AmbassadorBonusHisActivity.class);
            intent.putExtra("frompush",true);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
            intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
            intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            context.startActivity(intent);
        } else if (TextUtils.equals("spread_info", pushType)){
            Intent intent = new Intent(context, AmbassadorActivity.class);
            intent.putExtra("frompush",true);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
            intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
            intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            context.startActivity(intent);
        }
    }

    /**
     * 离线推送跳转
     * @param jsonstr
     */
    public static void offLinePushToDetails(Context mcontext, final String jsonstr) {
        // context and mcontext refer to the same object; the finish checks below test mcontext.
        Context context = mcontext;
        boolean isAutomaticlogin = false;

        // Auto-login counts as on only for a non-empty value other than "off". For example, "on"
        // gives true, while "off" or an empty value gives false and leads to the login branch.
        String automaticlogin = PrefsUtil.getString2(context,"automaticlogin");
        if(!TextUtils.isEmpty(automaticlogin) && !"off".equals(automaticlogin)) {
            isAutomaticlogin = true;
        }


        if(isAutomaticlogin) {
            String pushType = "";
            String id = "";
            String title = "";
            String urlString = "";
            try {
                // A malformed jsonstr throws JSONException here. It is only logged, so in this
                // branch nothing opens and UMPushActivity is not finished.
                JSONObject jsonobj = new JSONObject(jsonstr);
                if (jsonobj != null && !jsonobj.isNull("extra")) {
                    JSONObject extra = jsonobj.getJSONObject("extra");
                    // The fields are read only when extra holds a non-null pushType or category.
                    // Otherwise nothing is opened or reported, and the activity stays.
                    if (extra != null && (!extra.isNull("pushType") || !extra.isNull("category"))) {
                        // category wins over pushType. For example, category "2" with pushType "3"
                        // gives "2", and an empty category falls back to pushType.
                        pushType = BaseUtil.jsonget_str(extra, "category");
                        if (TextUtils.isEmpty(pushType)) {
                            pushType = BaseUtil.jsonget_str(extra, "pushType");
                        }
                        if (!extra.isNull("id")) {
                            id = extra.getString("id");
                        }
                        if (!extra.isNull("title")) {
                            title = extra.getString("title");
                        }
                        if (!extra.isNull("url")) {
                            urlString = extra.getString("url");
                        }
                        // Navigation runs before the open statistic and before the finish. A
                        // JSONException thrown by getString("upush_id") would skip the finish but
                        // not the navigation.
                        pushToDetails(mcontext, pushType, id, title, urlString);
                        // 统计推送打开率
                        if (!extra.isNull("upush_id")) {
                            String upush_id = extra.getString("upush_id");
                            // Every open-event call in this class passes "2" as the second
                            // argument.
                            CEOLessonApplication.getInstance().clickPushEvent(upush_id, "2");
                        }

                        // Only a UMPushActivity caller is finished; any other context is left as
                        // it is.
                        if (mcontext instanceof UMPushActivity) {
                            ((UMPushActivity) mcontext).finish();
                        }
                    }

                }
            } catch (JSONException e) {
                LogUtil.info("UMPushActivity", "Exception :" + e.toString());
            }

        } else {
                // The login intent is created before parsing, so it is started below even if the
                // payload is unreadable; it then carries no push extras.
                Intent intent1 = new Intent(context, LoginActivity.class);
                String pushType = "";
                String id = "";
                String title = "";
                String urlString = "";
                try {
                    JSONObject jsonobj = new JSONObject(jsonstr);
                    if(jsonobj != null && !jsonobj.isNull("extra")) {
                        JSONObject extra = jsonobj.getJSONObject("extra");
                        if (extra != null && (!extra.isNull("pushType") || !extra.isNull("category"))) {
                            pushType = BaseUtil.jsonget_str(extra, "category");
                            if(TextUtils.isEmpty(pushType)) {
                                pushType = BaseUtil.jsonget_str(extra,"pushType");
                            }
                            if(!extra.isNull("id")) {
                                id = extra.getString("id");
                            }
                            if(!extra.isNull("title")) {
                                title = extra.getString("title");
                            }
                            if(!extra.isNull("url")) {
                                urlString = extra.getString("url");
                            }

                            // The login screen receives the push fields under pushType, pushId,
                            // pushTitle and pushUrl, not under the payload's own keys.
                            intent1.putExtra("frompush",true);
                            intent1.putExtra("pushType",pushType);
                            intent1.putExtra("pushId",id);
                            intent1.putExtra("pushTitle",title);
                            intent1.putExtra("pushUrl",urlString);
                        }
                        // Unlike the auto-login branch, upush_id is reported here even when extra
                        // has neither pushType nor category.
                        if (!extra.isNull("upush_id")) {
                            String upush_id = extra.getString("upush_id");
                            CEOLessonApplication.getInstance().clickPushEvent(upush_id, "2");
                        }
                    }
                }
                catch (Exception e) {
                    // This branch catches any Exception, not just JSONException, so the
                    // startActivity below is always reached.
                    LogUtil.info("UMPushActivity", "Exception :" + e.toString());
                }
                context.startActivity(intent1);
                // The finish follows startActivity, so LoginActivity is requested before the push
                // activity closes.
                if(mcontext instanceof UMPushActivity) {
                    ((UMPushActivity)mcontext).finish();
                }

        }

    }

    /**
     * 自定义推送统一处理
     * @param context
     */
    public static void onLinePushToDetails(Context context, Map<String,String> data) {

        boolean isAutomaticlogin = false;
        // Same auto-login rule as offLinePushToDetails: a non-empty value other than "off".
        String automaticlogin = PrefsUtil.getString2(context,"automaticlogin");
        if(!TextUtils.isEmpty(automaticlogin) && !"off".equals(automaticlogin)) {
            isAutomaticlogin = true;
        }

        if(isAutomaticlogin) {
            // The payload fields are only read when one of the two type keys is present. Without
            // them no screen opens, but the statistic and refresh steps below still run.
            if (data.containsKey("pushType") || data.containsKey("category")) {
                String pushType = "";

                // Map.get returns null for a missing key, and TextUtils.isEmpty treats null as
                // empty. So with only pushType present, for example {pushType=6}, the fallback
                // gives "6".
                pushType = data.get("category");
                if(TextUtils.isEmpty(pushType)) {
                    pushType = data.get("pushType");
                }

                String id = "";
                if (data.containsKey("id") ) {
                    id = data.get("id");

                }
                String title = "";
                if (data.containsKey("title") ) {
                    title = data.get("title");

                }
                String urlString = "";
                if (data.containsKey("url") ) {
                    urlString = data.get("url");

                }
                // pushToDetails adds FLAG_ACTIVITY_NEW_TASK on its own intents, so a non-Activity
                // context such as one from a push callback can be passed.
                pushToDetails(context, pushType, id, title, urlString);

            }
            // 统计推送打开率
            if (data.containsKey("upush_id") ) {
                String upush_id = data.get("upush_id");
                CEOLessonApplication.getInstance().clickPushEvent(upush_id, "2");

            }

            if (data.containsKey("is_refresh")) {
                String result = data.get("is_refresh");
                // Only the exact string "1" posts the banner refresh; a missing or other value
                // posts nothing. This step runs only when auto-login is on.
                if (TextUtils.equals("1", result)) {
                    RxBus.getInstance().post("event_refresh_first_banner_data", "fresh");
                }
            }

        } else {
            Intent intent1 = new Intent(context, LoginActivity.class);
            // NEW_TASK is needed because this context may not be an Activity; the offline path
            // adds no such flag to its login intent.
            intent1.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            String pushType = "";
            String id = "";
            String title = "";
            String urlString = "";
            // Without a type key, LoginActivity still starts, but with none of the push extras.
            if (data.containsKey("pushType") || data.containsKey("category")) {
                pushType = data.get("category");
                if(TextUtils.isEmpty(pushType)) {
                    pushType = data.get("pushType");
                }

                if (data.containsKey("id") ) {
                    id = data.get("id");

                }
                if (data.containsKey("title") ) {
                    title = data.get("title");

                }
                if (data.containsKey("url") ) {
                    urlString = data.get("url");

                }

                intent1.putExtra("frompush",true);
                intent1.putExtra("pushType",pushType);
                intent1.putExtra("pushId",id);
                intent1.putExtra("pushTitle",title);
                intent1.putExtra("pushUrl",urlString);
            }

            // 统计推送打开率
            if (data.containsKey("upush_id") ) {
                String upush_id = data.get("upush_id");
                CEOLessonApplication.getInstance().clickPushEvent(upush_id, "2");
            }

            // LoginActivity is started even when the payload had no type, so a push always leads
            // to the login screen while auto-login is off.
            context.startActivity(intent1);

        }
    }

    /**
     * MobLink场景跳转
     * @param context
     */
    public static void onMobLinkSchemeToDetails(Context context, Map<String,Object> data) {

        boolean isAutomaticlogin = false;
        // Same auto-login rule as the two push entry points.
        String automaticlogin = PrefsUtil.getString2(context,"automaticlogin");
        if(!TextUtils.isEmpty(automaticlogin) && !"off".equals(automaticlogin)) {
            isAutomaticlogin = true;
        }

        if(isAutomaticlogin) {
            // Only the "pushType" key is checked here; a "category" value in a MobLink map is not
            // read.
            if (data.containsKey("pushType")) {
                String pushType = "";

                // The map holds Objects, so each value is cast to String. A non-String value
                // throws ClassCastException, which is not caught in this method.
                pushType = (String) data.get("pushType");

                String id = "";
                if (data.containsKey("id") ) {
                    id = (String) data.get("id");

                }
                String title = "";
                if (data.containsKey("title") ) {
                    title = (String) data.get("title");

                }
                String urlString = "";
                if (data.containsKey("url") ) {
                    urlString = (String) data.get("url");

                }
                // MobLink scenes report no open statistic; only the push entry points call
                // clickPushEvent.
                pushToDetails(context, pushType, id, title, urlString);
            }


        } else {
            // ActivityStack.finishAll() is called before the login intent is built and started, so
            // the login screen is launched after that call returns.
            ActivityStack.finishAll();
            Intent intent1 = new Intent(context, LoginActivity.class);
            intent1.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            String pushType = "";
            String id = "";
            String title = "";
            String urlString = "";
            // Without a "pushType" key the login screen still starts, with no push extras.
            if (data.containsKey("pushType") ) {
                pushType = (String) data.get("pushType");

                if (data.containsKey("id") ) {
                    id = (String) data.get("id");

                }
                if (data.containsKey("title") ) {
                    title = (String) data.get("title");

                }
                if (data.containsKey("url") ) {
                    urlString = (String) data.get("url");

                }

                intent1.putExtra("frompush",true);
                intent1.putExtra("pushType",pushType);
                intent1.putExtra("pushId",id);
                intent1.putExtra("pushTitle",title);
                intent1.putExtra("pushUrl",urlString);
            }

            context.startActivity(intent1);

        }
    }

    /**
     * 推送跳转统一处理
     * @param context
     * PushType 1：专栏web详情; 2：音频商品; 3：视频商品; 4：内嵌url链接详情; 5: 首页(显示); 6：专栏(显示)
     */
    private static void pushToDetails(Context context, String pushType, String id, String title, String urlString){
        // Every type passing through here is logged first, including codes that match no branch
        // below.
        Log.w("mlp","SceneListener pushToDetails  pushType="+ pushType);
        if("1".equals(pushType)) { //跳转到专栏的web详情
            // Passes true as the last argument, where fromPushToDetails passes false for the same
            // type.
            CommonWebActivity.openSubjectDetails(context, id, title, true);

        } else if("2".equals(pushType)) { //音频商品
            // Source 6 is recorded before the intent is built, matching fromPushToDetails.
            CoursePlayListController.setFrom(6);
            Intent intent = new Intent(context, CourseAudioDetailsActivity.class);
            intent.putExtra("get_subject", true);
            intent.putExtra("id", id);
            intent.putExtra("frompush",true);
            intent.putExtra("title", title);
            // All intents this method builds itself carry FLAG_ACTIVITY_NEW_TASK, so any Context
            // may be passed, not only an Activity.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);

        }
        else if("3".equals(pushType)) { //视频商品
            // Stops playlist playback before the video screen opens. Failures are ignored so the
            // video screen still starts.
            try {
                if(SchoolPlayUtil.getInstance(context).isPlaying()) {
                    SchoolPlayUtil.getInstance(context).pausePlayList();
                    SchoolPlayUtil.getInstance(context).stopPlayList();
                }
            } catch (Exception e) {
            }
            Intent intent = new Intent(context, CourseVideoDetailsActivity.class);
            intent.putExtra("id", id);
            intent.putExtra("title", title);
            intent.putExtra("frompush",true);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);

        }
        else if("4".equals(pushType)) { //内嵌url
            Intent intent = new Intent(context, CommonWebActivity.class);
            intent.putExtra("weburl", urlString);
            // frompush is true here, while fromPushToDetails sends false for the same type.
            intent.putExtra("frompush",true);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);

        }
        else if("5".equals(pushType)) { //首页(显示)

            Intent intent = new Intent(context, FirstPageActivity.class);
            //传入对应tab位置
            if ("0".equals(id)) {
                intent.putExtra("isFirst", true);
            } else if ("1".equals(id)) {
                intent.putExtra("isRadioStation", true);
            } else if ("4".equals(id)) {
                intent.putExtra("isSubject", true);
            } else if ("3".equals(id)) {
                intent.putExtra("isMine", true);
            } else if ("2".equals(id)) {
                intent.putExtra("isExplore", true);
            }

            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
        else if("6".equals(pushType)) { //专栏(显示)
            Intent intent = new Intent(context, SubjectDetailActivity.class);
            intent.putExtra("keyid", id);
            intent.putExtra("frompush",true);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }else if ("user_vouchers_list".equals(pushType) ||
                "due_vouchers_remind".equals(pushType)){
            // The coupon-tip refresh event is posted before the launch, for both the vouchers-list
            // and due-reminder types.
            RxBus.getInstance().post("event_coupon_tips_fresh");
            Intent intent = new Intent(context, MyCouponActivity.class);
            intent.putExtra("frompush",true);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // EXCLUDE_FROM_RECENTS and NO_HISTORY keep this screen out of recents and the back
            // stack. CLEAR_TOP with SINGLE_TOP reuses an existing instance instead of stacking a
            // second copy.
            intent.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
            intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
            intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            context.startActivity(intent);
        } else if (TextUtils.equals("user_cash_list", pushType)){
            Intent intent = new Intent(context, AmbassadorBonusHisActivity.class);
            intent.putExtra("frompush",true);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
            intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
            intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            context.startActivity(intent);
        } else if (TextUtils.equals("spread_info", pushType)){
            Intent intent = new Intent(context, AmbassadorActivity.class);
            intent.putExtra("frompush",true);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
            intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
            intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            context.startActivity(intent);
        }
    }
}
