// Stand-in for ShareSDK's Platform (cn.sharesdk.framework): no social client is present, so
// authorizing (showUser) and sharing end in onError, posted to the main thread; never onComplete.
// The WeChat platforms report WeChat's not-installed error (WechatClientNotExistException).
package cn.sharesdk.framework;

import android.os.Handler;
import android.os.Looper;

import cn.sharesdk.wechat.utils.WechatClientNotExistException;

public class Platform {
    public static final int SHARE_IMAGE = 2;
    private static final int ACTION_USER_INFOR = 8;
    private static final int ACTION_SHARE = 9;

    private final String name;
    private final PlatformDb db = new PlatformDb();
    private PlatformActionListener listener;

    Platform(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public PlatformDb getDb() {
        return db;
    }

    /**
     * Always false here, where ShareSDK reports whether the platform's stored authorization is
     * still valid.
     */
    public boolean isAuthValid() {
        return false;
    }

    public void setPlatformActionListener(PlatformActionListener listener) {
        this.listener = listener;
    }

    public void SSOSetting(boolean disabled) {
    }

    public void showUser(String account) {
        fail(ACTION_USER_INFOR);
    }

    public void share(ShareParams params) {
        fail(ACTION_SHARE);
    }

    /**
     * Does nothing here, where ShareSDK clears the platform's stored authorization.
     */
    public void removeAccount(boolean removeCookie) {
    }

    private void fail(final int action) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (listener != null) {
                listener.onError(this, action, name.startsWith("Wechat") ? new WechatClientNotExistException()
                        : new IllegalStateException(name + " client is not installed"));
            }
        });
    }

    public static class ShareParams {
        public void setImagePath(String imagePath) {
        }

        public void setShareType(int shareType) {
        }
    }
}
