package com.brirobex.audio;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

/**
 * Receives the taps on the playback notification's buttons (AudioService.createStatusBarIntent)
 * and hands the command in "extra" (TYPE_START_PAUSE, TYPE_NEXT, TYPE_PRE, TYPE_CLOSE) to the
 * service.
 */
public class NotificationStatusBarReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        String name = intent.getStringExtra("extra");
        if ("com.brirobex.audio.statusbar".equals(intent.getAction()) && !TextUtils.isEmpty(name)) {
            AudioService.sendServiceAction(context, name);
        }
    }
}
