// Stand-in for Umeng's UMConfigure (com.umeng.commonsdk): SDK set-up; nothing is reported
// anywhere, so both calls only accept their arguments.
package com.umeng.commonsdk;

import android.content.Context;

public class UMConfigure {
    public static final int DEVICE_TYPE_PHONE = 1;

    public static void preInit(Context context, String appKey, String channel) {
    }

    public static void init(Context context, String appKey, String channel, int deviceType, String pushSecret) {
    }
}
