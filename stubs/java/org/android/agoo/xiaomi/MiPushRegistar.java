// Stand-in for the Xiaomi push channel's MiPushRegistar (org.android.agoo.xiaomi): registers the
// device with the vendor's push service. No vendor service is present, so nothing is registered.
package org.android.agoo.xiaomi;

import android.content.Context;

public class MiPushRegistar {
    public static void register(Context context, String appId, String appKey) {
    }
}
