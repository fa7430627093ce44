// Stand-in for ShareSDK's WechatHandlerActivity (cn.sharesdk.wechat.utils): the base of the
// WeChat entry activity. WeChat is absent, so no message is ever handed to the two hooks.
package cn.sharesdk.wechat.utils;

import android.app.Activity;

public class WechatHandlerActivity extends Activity {
    public void onGetMessageFromWXReq(WXMediaMessage msg) {
    }

    public void onShowMessageFromWXReq(WXMediaMessage msg) {
    }
}
