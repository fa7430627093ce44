// Stand-in for Umeng push's PushAgent (com.umeng.message): there is no push service, so
// registering and switching push on or off report failure through the callback (posted to the
// main thread), and no message ever reaches the handlers.
package com.umeng.message;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.umeng.message.api.UPushRegisterCallback;
import com.umeng.message.api.UPushSettingCallback;

public class PushAgent {
    private static final String NO_SERVICE = "no push service";
    private static PushAgent instance;

    private UmengMessageHandler messageHandler;
    private UmengNotificationClickHandler clickHandler;

    public static synchronized PushAgent getInstance(Context context) {
        if (instance == null) {
            instance = new PushAgent();
        }
        return instance;
    }

    public void register(UPushRegisterCallback callback) {
        post(() -> callback.onFailure("-1", NO_SERVICE));
    }

    public void enable(UPushSettingCallback callback) {
        post(() -> callback.onFailure("-1", NO_SERVICE));
    }

    public void disable(UPushSettingCallback callback) {
        post(() -> callback.onFailure("-1", NO_SERVICE));
    }

    public void setDisplayNotificationNumber(int number) {
    }

    public void setMessageHandler(UmengMessageHandler handler) {
        messageHandler = handler;
    }

    public void setNotificationClickHandler(UmengNotificationClickHandler handler) {
        clickHandler = handler;
    }

    private static void post(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }
}
