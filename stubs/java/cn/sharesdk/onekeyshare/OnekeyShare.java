// Stand-in for ShareSDK's OnekeyShare (cn.sharesdk.onekeyshare): the one-step share sheet. There is
// no sheet and no client here: show() ends a share to a WeChat platform in onError with WeChat's
// not-installed error, any other share in onCancel, posted to the main thread.
package cn.sharesdk.onekeyshare;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.wechat.utils.WechatClientNotExistException;

public class OnekeyShare {
    private static final int ACTION_SHARE = 9;

    private String platform;
    private PlatformActionListener callback;

    public void setTitle(String title) {
    }

    public void setTitleUrl(String titleUrl) {
    }

    public void setText(String text) {
    }

    public void setImagePath(String imagePath) {
    }

    public void setImageUrl(String imageUrl) {
    }

    public void setUrl(String url) {
    }

    public void setVenueName(String venueName) {
    }

    public void setVenueDescription(String venueDescription) {
    }

    public void setSilent(boolean silent) {
    }

    public void setTheme(OnekeyShareTheme theme) {
    }

    public void setPlatform(String platform) {
        this.platform = platform;
    }

    public void setCallback(PlatformActionListener callback) {
        this.callback = callback;
    }

    public void show(Context context) {
        final PlatformActionListener listener = callback;
        final Platform target = ShareSDK.getPlatform(platform == null ? "" : platform);
        if (listener != null) {
            new Handler(Looper.getMainLooper()).post(() -> {
                if (target.getName().startsWith("Wechat")) {
                    listener.onError(target, ACTION_SHARE, new WechatClientNotExistException());
                } else {
                    listener.onCancel(target, ACTION_SHARE);
                }
            });
        }
    }
}
