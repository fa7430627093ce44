/*
 * Installs multidex and sets up the Sophix hotfix manager while the base context is attached,
 * before the application class named by the nested stub takes over. The version reported to Sophix
 * comes from the package manager and falls back to "1.0" if the lookup fails. Debug mode follows
 * the manifest's debuggable flag, and patch load results are only logged.
 */
package com.brirobex.ceolesson;

import androidx.multidex.MultiDex;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.util.Log;

import androidx.annotation.Keep;

import com.taobao.sophix.SophixApplication;
import com.taobao.sophix.SophixEntry;
import com.taobao.sophix.SophixManager;
import com.taobao.sophix.listener.PatchLoadStatusListener;

public class SophixStubApplication extends SophixApplication {

    private final String TAG = "SophixStubApplication";

    /**
     * Reads versionName from the installed package info of the context's own package, and throws
     * if that package can't be found.
     */
    public static final String getAppVersionName(Context context) throws PackageManager.NameNotFoundException {

        return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;

    }

    private void initSophix() {
        // Kept as the reported version when the lookup below throws.
        String appVersion = "1.0";
        try {
            appVersion = getAppVersionName(this);
        } catch (PackageManager.NameNotFoundException e) {

        }
        final SophixManager instance = SophixManager.getInstance();
        instance.setContext(this)
                .setAppVersion(appVersion)
                .setSecretMetaData(null,null,null)
                .setEnableDebug((getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0)
                .setEnableFullLog()
                .setPatchLoadStatusStub(new PatchLoadStatusListener() {
                    @Override
                    public void onLoad(int mode, int code, String info, int handlePatchVersion) {
                        // The log texts tie code 1 to a patch that is loaded now and code 12 to
                        // one that needs an app restart. Any other code is ignored.
                        if (code == 1){
                            Log.i(TAG, "sophix load patch success!");
                        } else if (code == 12) {
                            Log.i(TAG, "sophix preload patch success. restart app to make effect.");
                        }
                    }
                }).initialize();
    }

    @Override
    public void attachBaseContext(Context context) {
        super.attachBaseContext(context);
        // Runs after super so the context is attached, and before initSophix, which needs that
        // context.
        MultiDex.install(this);
        initSophix();
    }

    @Keep
    @SophixEntry(CEOLessonApplication.class)
    public static class RealApplicationStub {

    }

}
