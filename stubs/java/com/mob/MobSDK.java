// Stand-in for MobSDK (com.mob): the privacy-consent switch of the share/link SDKs. Nothing is
// sent anywhere. Once the user has agreed, MobLink starts watching the app's screens for links;
// the app never hands the SDK a context, so it finds the process's application by itself.
package com.mob;

import android.app.Application;

import com.mob.moblink.MobLink;

public class MobSDK {
    public static void submitPolicyGrantResult(boolean granted, Object callback) {
        if (!granted) {
            return;
        }
        try {
            MobLink.watch((Application) Class.forName("android.app.ActivityThread")
                    .getMethod("currentApplication").invoke(null));
        } catch (ReflectiveOperationException e) {
            // no application to watch: links stay unhandled
        }
    }
}
