package com.brirobex.ceolesson.util;

import com.brirobex.ceolesson.BaseActivity;
import com.brirobex.ceolesson.CEOLessonApplication;
import com.brirobex.ceolesson.R;
import com.brirobex.ceolesson.activity.BindPhoneActivity;
import com.brirobex.ceolesson.activity.LoginActivity;
import com.mobile.auth.gatewayauth.PhoneNumberAuthHelper;
import com.mobile.auth.gatewayauth.PreLoginResultListener;
import com.mobile.auth.gatewayauth.TokenResultListener;

import java.lang.ref.WeakReference;

/**
 * One-click login with the carrier's number authentication: one helper for the app, whose token
 * results go to the listener of the screen that asked (login or bind phone). preLogin readies the
 * authorization page early; a screen that wants it ready waits for OnPreLoginFinishListener.
 */
public class OnekeyLoginUtil {

    public interface OnPreLoginFinishListener {
        void OnFinish(boolean ready);
    }

    private static final int TIMEOUT = 5000;
    private static OnekeyLoginUtil instance;
    private final PhoneNumberAuthHelper mAlicomAuthHelper;
    private final boolean checkRet;
    private TokenResultListener mTokenListener;
    private OnPreLoginFinishListener preLoginListener;
    private boolean preLoginFinish;
    private WeakReference<BaseActivity> screen = new WeakReference<>(null);

    private OnekeyLoginUtil() {
        mAlicomAuthHelper = PhoneNumberAuthHelper.getInstance(CEOLessonApplication.getmAppContext(), new TokenResultListener() {
            @Override
            public void onTokenSuccess(String ret) {
                if (mTokenListener != null) {
                    mTokenListener.onTokenSuccess(ret);
                }
            }

            @Override
            public void onTokenFailed(String ret) {
                if (mTokenListener != null) {
                    mTokenListener.onTokenFailed(ret);
                }
            }
        });
        checkRet = mAlicomAuthHelper.checkEnvAvailable();
    }

    public static synchronized OnekeyLoginUtil getInstance() {
        if (instance == null) {
            instance = new OnekeyLoginUtil();
        }
        return instance;
    }

    public PhoneNumberAuthHelper getmAlicomAuthHelper() {
        return mAlicomAuthHelper;
    }

    /** Whether the network and SIM allow a one-click login (checked once). */
    public boolean isCheckRet() {
        return checkRet;
    }

    public void setmTokenListener(TokenResultListener listener) {
        mTokenListener = listener;
    }

    /** Readies the authorization page when one-click login is possible. */
    public void preLogin() {
        if (!checkRet) {
            return;
        }
        mAlicomAuthHelper.accelerateLoginPage(TIMEOUT, new PreLoginResultListener() {
            @Override
            public void onTokenSuccess(String vendor) {
                finishPreLogin(true);
            }

            @Override
            public void onTokenFailed(String vendor, String ret) {
                finishPreLogin(false);
            }
        });
    }

    private void finishPreLogin(boolean ready) {
        preLoginFinish = true;
        if (preLoginListener != null) {
            OnPreLoginFinishListener l = preLoginListener;
            preLoginListener = null;
            l.OnFinish(ready);
        }
    }

    public boolean isPreLoginFinish() {
        return preLoginFinish;
    }

    public void setOnPreLoginFinishListener(OnPreLoginFinishListener listener) {
        preLoginListener = listener;
    }

    /** Asks for the login token; the login screen's listener hears the result. */
    public void loginPhone(LoginActivity activity) {
        requestToken(activity);
    }

    /** Asks for the token of the number to bind; the bind screen's listener hears the result. */
    public void bindPhone(BindPhoneActivity activity) {
        requestToken(activity);
    }

    private void requestToken(BaseActivity activity) {
        screen = new WeakReference<>(activity);
        mAlicomAuthHelper.getLoginToken(activity, TIMEOUT);
    }

    /** Shows the waiting dialog on the screen that asked, while the token is checked. */
    public void showLoading() {
        BaseActivity activity = screen.get();
        if (activity != null) {
            activity.showProgressDialog(R.string.Logining);
        }
    }

    public void hideLoading() {
        mAlicomAuthHelper.hideLoginLoading();
        BaseActivity activity = screen.get();
        if (activity != null) {
            activity.cancelProgressDialog();
        }
    }
}
