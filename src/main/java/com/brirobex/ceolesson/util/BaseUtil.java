/*
 * Static helpers used across the app, with one process-wide flag for in-app notifications that
 * setNotificationnable stores inverted and getNotificationenable reads back. Time and date text
 * goes through getTimeStrFormat, and the version check compares dotted versions part by part
 * through toInt. The onEvent family only writes debug logs. The notification helpers either create
 * the app's message channel and return a builder on it, or open the system settings page.
 */
package com.brirobex.ceolesson.util;

import android.Manifest;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.widget.TextView;

import androidx.core.app.NotificationCompat;
import androidx.core.content.ContextCompat;

import com.brirobex.ceolesson.R;

import org.json.JSONObject;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.Random;

import app.filemanager.OssStorage;
import app.util2.DeviceUtil;
import app.util2.LogUtil;

/**
 * The app's static helpers: sizes, times and numbers as text, phone-number checks, notifications,
 * the clipboard and the dialer, analytics events.
 */
public class BaseUtil {

    /**
     * Static and false by default, so notifications count as enabled until
     * setNotificationnable(false) is called. Nothing here persists it across process restarts.
     */
    private static boolean notificationDisabled;

    public static int dip2px(Context context, float dp) {
        // Adding 0.5 before the cast rounds positive results to the nearest pixel. Example: 3 dp
        // at density 1.5 gives 4.5 + 0.5 = 5.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static int getScreenWidth(Activity activity) {
        return activity.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight(Activity activity) {
        DisplayMetrics dm = activity.getResources().getDisplayMetrics();
        return dm.heightPixels;
    }

    public static boolean hasNetWork(Context context) {
        NetworkInfo info = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        return info != null && info.isAvailable();
    }

    /** Letters and digits, length characters long. */
    public static String getRandomString(int length) {
        String chars = "abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789";
        // A new Random is made on each call. nextInt(62) picks any index of chars equally. A
        // length of 0 or less gives "".
        Random random = new Random();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < length; i++) {
            sb.append(chars.charAt(random.nextInt(chars.length())));
        }
        return sb.toString();
    }

    public static String getTimeStrFormat(long millis, String pattern) {
        // Locale.CHINA fixes digits and names, while the time zone is the device default. A new
        // formatter is made per call, so none is shared between threads.
        return new SimpleDateFormat(pattern, Locale.CHINA).format(new Date(millis));
    }

    /** Now as "yyyy-MM-dd HH:mm:ss". */
    public static String getnowdaytimestr() {
        return getTimeStrFormat(System.currentTimeMillis(), "yyyy-MM-dd HH:mm:ss");
    }

    /** Today's folder of an upload, e.g. "20240131/". */
    public static String getnowdaytimestrForOss() {
        return getTimeStrFormat(System.currentTimeMillis(), "yyyyMMdd") + "/";
    }

    public static String TransData(Calendar calendar) {
        return getTimeStrFormat(calendar.getTimeInMillis(), "yyyy-MM-dd HH:mm:ss");
    }

    /** Seconds as "mm:ss" ("hh:mm:ss" from one hour on). */
    public static String getAudioTimeString(int seconds) {
        // Example: 3725 s gives h = 1, m = 62 % 60 = 2, s = 5, so "01:02:05". 125 s gives "02:05".
        int h = seconds / 3600, m = seconds / 60 % 60, s = seconds % 60;
        return h > 0 ? String.format(Locale.US, "%02d:%02d:%02d", h, m, s) : String.format(Locale.US, "%02d:%02d", m, s);
    }

    /** At most three decimals, trailing zeros dropped: 2.5 gives "2.5", 3.0 gives "3". */
    public static String formatDouble3(double value) {
        // DecimalFormat rounds half-even and takes its decimal separator from the default locale.
        return new DecimalFormat("0.###").format(value);
    }

    /** color with its alpha set to alpha (0..1). */
    public static int getColorWithAlpha(float alpha, int color) {
        // alpha * 255 is truncated and clamped to 0..255. Example: 0.5 with 0xFF112233 gives 127,
        // so 0x7F112233.
        int a = Math.min(255, Math.max(0, (int) (alpha * 255)));
        return (a << 24) | (color & 0x00ffffff);
    }

    public static ColorStateList toColorStateList(int normalColor, int pressedColor) {
        // ColorStateList uses the first state set that matches. The empty set matches every state,
        // so it must stay last as the fallback.
        return new ColorStateList(new int[][]{{android.R.attr.state_pressed}, {android.R.attr.state_focused}, {}},
                new int[]{pressedColor, pressedColor, normalColor});
    }

    /** True when the server's version is newer than the local one ("5.0.8" against "5.1.0"), part by part. */
    public static boolean isNeedUpDate(String localVersion, String serverVersion) {
        // An empty version on either side never asks for an update.
        if (TextUtils.isEmpty(localVersion) || TextUtils.isEmpty(serverVersion)) {
            return false;
        }
        String[] a = localVersion.split("\\."), b = serverVersion.split("\\.");
        // The loop runs to the longer version, and missing parts count as 0. "5.1" against "5.1.0"
        // is equal, so false. "5.0.8" against "5.1.0" differs at the second part (0 against 1), so
        // true.
        for (int i = 0; i < Math.max(a.length, b.length); i++) {
            int x = i < a.length ? toInt(a[i]) : 0, y = i < b.length ? toInt(b[i]) : 0;
            if (x != y) {
                return y > x;
            }
        }
        return false;
    }

    private static int toInt(String s) {
        try {
            // Non-digits are stripped first, so "2-beta" reads as 2. A part with no digits, or one
            // too large for an int, throws and counts as 0.
            return Integer.parseInt(s.replaceAll("\\D", ""));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /** A mainland mobile number: 11 digits starting with 1. */
    public static boolean isMobileNumber(String number) {
        // matches needs the whole string to fit, so spaces or a "+86" prefix fail.
        return number != null && number.matches("1\\d{10}");
    }

    public static boolean isPhoneMobile(Context context, String number) {
        // context is not used. The result is the same as isMobileNumber.
        return isMobileNumber(number);
    }

    /** The device id sent as device_sn (the IMEI is not available to apps). */
    public static String getIMEI(Context context) {
        return DeviceUtil.getDeviceId(context);
    }

    /** Stored names ("avatar...", as user/info saves them) are turned into their OSS URL; URLs pass unchanged. */
    public static String getOSSImgUrl(String url) {
        // null passes through unchanged.
        return url != null && url.startsWith("avatar") ? OssStorage.getFileUrl(url) : url;
    }

    public static String jsonget_str(JSONObject json, String name) {
        // isNull is true both for a missing key and for JSON null, so both give "" rather than the
        // text "null".
        return json == null || json.isNull(name) ? "" : json.optString(name);
    }

    public static int jsonget_int(JSONObject json, String name) {
        // optInt also reads numeric strings. A missing or non-numeric value gives 0.
        return json == null ? 0 : json.optInt(name, 0);
    }

    /** Turns \\uXXXX, \\n, \\t, \\" and \\\\ escapes back into the characters. */
    public static String unescapeJava(String s) {
        if (s == null) {
            return null;
        }
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            // A backslash as the last character has nothing to escape and is kept as is.
            if (c != '\\' || i + 1 >= s.length()) {
                sb.append(c);
                continue;
            }
            char n = s.charAt(++i);
            if (n == 'u' && i + 4 < s.length()) {
                sb.append((char) Integer.parseInt(s.substring(i + 1, i + 5), 16));
                i += 4;
            } else {
                // Any other escaped character is kept without its backslash, so \" gives " and \\
                // gives \. A u with fewer than four characters after it gives 'u'.
                sb.append(n == 'n' ? '\n' : n == 't' ? '\t' : n == 'r' ? '\r' : n);
            }
        }
        return sb.toString();
    }

    public static void copeyString(Context context, String text) {
        ((ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE)).setPrimaryClip(ClipData.newPlainText("text", text));
    }

    /** Opens the dialer with the number filled in. */
    public static void call(Activity activity, String phone) {
        // ACTION_DIAL needs no call permission. The user still has to press call.
        activity.startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone)));
    }

    public static boolean isAppOnForeground(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // getRunningAppProcesses may return null. The match on the package name finds the app's
        // main process only.
        if (am.getRunningAppProcesses() == null) {
            return false;
        }
        for (ActivityManager.RunningAppProcessInfo p : am.getRunningAppProcesses()) {
            if (p.processName.equals(context.getPackageName())) {
                return p.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
            }
        }
        return false;
    }

    public static boolean isHasRecordPermission(Activity activity) {
        return ContextCompat.checkSelfPermission(activity, Manifest.permission.RECORD_AUDIO) == PackageManager.PERMISSION_GRANTED;
    }

    /** Whether the user turned off in-app notifications (the name says the opposite of what it returns). */
    public static boolean getNotificationenable() {
        return notificationDisabled;
    }

    public static void setNotificationnable(boolean enable) {
        // Stored inverted, so getNotificationenable returns true when notifications are off.
        notificationDisabled = !enable;
    }

    /** Opens the system page of this app's notification settings. */
    public static void requestNotify(Activity activity) {
        Intent intent = new Intent(Settings.ACTION_APP_NOTIFICATION_SETTINGS);
        intent.putExtra(Settings.EXTRA_APP_PACKAGE, activity.getPackageName());
        activity.startActivity(intent);
    }

    public static int getSmallIcon() {
        return R.drawable.ic_launcher;
    }

    /** A builder on the app's message channel, which it creates on Android 8 and later. */
    public static NotificationCompat.Builder getONotificationBuidler(Context context) {
        // Creating a channel that already exists does not change the importance the user set.
        // Calling this on every build is therefore harmless.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            ((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).createNotificationChannel(
                    new NotificationChannel("message", "消息", NotificationManager.IMPORTANCE_DEFAULT));
        }
        return new NotificationCompat.Builder(context, "message").setSmallIcon(getSmallIcon()).setAutoCancel(true);
    }

    public static void setTextViewNullDrawable(Context context, TextView view) {
        view.setCompoundDrawables(null, null, null, null);
    }

    public static void setTextViewRightDrawable(Context context, TextView view, int drawableId) {
        Drawable d = ContextCompat.getDrawable(context, drawableId);
        // setCompoundDrawables draws nothing without bounds, so the intrinsic size is set first.
        d.setBounds(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
        view.setCompoundDrawables(null, null, d, null);
    }

    /** Analytics event; without an analytics service it is only logged. */
    public static void onEvent(Context context, String event) {
        LogUtil.debug("BaseUtil", "event " + event);
    }

    public static void onEvent(Context context, String event, boolean flag) {
        LogUtil.debug("BaseUtil", "event " + event + " " + flag);
    }

    public static void onEvent(Context context, String event, String key, String value) {
        LogUtil.debug("BaseUtil", "event " + event + " " + key + "=" + value);
    }

    public static void onEvent(Context context, String event, java.util.Map<String, String> values) {
        LogUtil.debug("BaseUtil", "event " + event + " " + values);
    }

    public static void onEventForNewer(Context context, String event) {
        LogUtil.debug("BaseUtil", "first-run event " + event);
    }
}
