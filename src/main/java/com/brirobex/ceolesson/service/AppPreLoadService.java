/*
 * Runs startup work on the IntentService worker thread: each handled intent calls initMobSDK and
 * then initX5. initX5 starts the QbSdk X5 environment with the application context, and two TBS
 * settings are applied only after the view-init callback reports. The core-finished callback does
 * nothing.
 */
package com.brirobex.ceolesson.service;

import android.app.IntentService;
import android.content.Intent;
import android.util.Log;

import androidx.annotation.Nullable;

import com.tencent.smtt.sdk.QbSdk;

import java.util.HashMap;

public class AppPreLoadService extends IntentService {

    private final static String TAG = AppPreLoadService.class.getSimpleName();
    public AppPreLoadService() {
        // The worker thread takes the class's simple name.
        super(TAG);

    }

    private void initX5() {
        // x5内核初始化接口
        QbSdk.PreInitCallback callback = new QbSdk.PreInitCallback() {
            @Override
            public void onViewInitFinished(boolean b) {
                Log.d("app", " onViewInitFinished is " + b);
                // initTbsSettings runs from inside this callback, so it happens after
                // initX5Environment has been called, whatever value b has.
                HashMap<String, Object> map = new HashMap<String, Object>();
                map.put("use_speedy_classloader", true);
                map.put("use_dexloader_service", true);
                QbSdk.initTbsSettings(map);
            }

            @Override
            public void onCoreInitFinished() {

            }
        };
        QbSdk.initX5Environment(getApplicationContext(), callback);
    }

    @Override
    public void onHandleIntent(@Nullable Intent intent) {
        initMobSDK();
        initX5();
    }

    private void initMobSDK() {
    }
}
