// Stand-in for the carrier one-click login's PhoneNumberAuthHelper (com.mobile.auth.gatewayauth).
// There is no SIM card and no carrier gateway: the environment is never available, no carrier is
// named, and every token request fails with the no-SIM code (starting with 6000, the code the
// callers take as "use another way to sign in"), posted to the main thread.
package com.mobile.auth.gatewayauth;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONException;
import org.json.JSONObject;

public class PhoneNumberAuthHelper {
    private static final String CODE_NO_SIM = "600007";
    private static PhoneNumberAuthHelper instance;

    private TokenResultListener listener;

    private PhoneNumberAuthHelper(TokenResultListener listener) {
        this.listener = listener;
    }

    public static synchronized PhoneNumberAuthHelper getInstance(Context context, TokenResultListener listener) {
        if (instance == null) {
            instance = new PhoneNumberAuthHelper(listener);
        } else {
            instance.listener = listener;
        }
        return instance;
    }

    public void setAuthListener(TokenResultListener listener) {
        this.listener = listener;
    }

    public void setAuthSDKInfo(String secretInfo) {
    }

    public boolean checkEnvAvailable() {
        return false;
    }

    public String getCurrentCarrierName() {
        return "";
    }

    public void getLoginToken(Context context, int timeout) {
        post(() -> {
            if (listener != null) {
                listener.onTokenFailed(noSim());
            }
        });
    }

    public void accelerateLoginPage(int timeout, PreLoginResultListener preLoginListener) {
        post(() -> preLoginListener.onTokenFailed(getCurrentCarrierName(), noSim()));
    }

    public void setAuthUIConfig(AuthUIConfig config) {
    }

    public void setUIClickListener(AuthUIControlClickListener listener) {
    }

    public void addAuthRegistViewConfig(String id, AuthRegisterViewConfig config) {
    }

    public void removeAuthRegisterViewConfig() {
    }

    public void removeAuthRegisterXmlConfig() {
    }

    public void hideLoginLoading() {
    }

    public void quitLoginPage() {
    }

    private static String noSim() {
        try {
            return new JSONObject().put("code", CODE_NO_SIM).put("msg", "no SIM card").toString();
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void post(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }
}
