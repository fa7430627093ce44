/*
 * Loads a native library and exposes its functions to Java; getInstance keeps one shared instance,
 * and its constructor loads the library and hands a Context to native_init.
 */
package com.brirobex.ddjni;

import android.content.Context;

public class JniUtils {

    public static JniUtils instance;

    public JniUtils(Context context) {
        // The library must be loaded before native_init runs. The static natives also need it
        // loaded, and this class only loads it when constructed.
        System.loadLibrary("JNIDxDdWork");

        native_init(context);
    }

    public static JniUtils getInstance(Context context) {
        // Creates the instance on the first call only, so the Context passed on later calls is
        // ignored.
        if (instance == null) {
            instance = new JniUtils(context);
        }
        return instance;
    }

    public static native String getJniAesKey(String tag);

    public static native String getJniAesIV(String tag);

    public static native String getJniAesKey2(String tag);

    public static native String getJniAesIV2(String tag);

    public static native String getJniMd5String(String tag);

    public static native String getJniMd5String2(String tag,int index);

    public static native void native_init(Context context);

}
