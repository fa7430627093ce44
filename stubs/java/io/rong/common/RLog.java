// Stand-in for RongCloud IM's io.rong.common.RLog: log lines go to android.util.Log.
package io.rong.common;

import android.util.Log;

public class RLog {
    public static void e(String tag, String msg) {
        Log.e(tag, msg);
    }
}
