package com.brirobex.ceolesson.umenghelper;

import android.content.Context;

import app.util2.PrefsUtil;

/**
 * Whether the user accepted the privacy agreement (the start asks for it before any SDK runs;
 * the settings' account cancellation withdraws it).
 */
public class MyPreferences {

    private static final String KEY_AGREE_PRIVACY = "agree_privacy_agreement";
    private static MyPreferences instance;
    private Context context;

    /** The one instance, on the application context of the caller. */
    public static synchronized MyPreferences getInstance(Context context) {
        if (instance == null) {
            instance = new MyPreferences();
        }
        Context app = context.getApplicationContext();
        instance.context = app == null ? context : app;
        return instance;
    }

    public boolean hasAgreePrivacyAgreement() {
        return PrefsUtil.getBoolean2(context, KEY_AGREE_PRIVACY);
    }

    public void setAgreePrivacyAgreement(boolean agree) {
        PrefsUtil.putBoolean2(context, KEY_AGREE_PRIVACY, agree);
    }
}
