// Stand-in for ShareSDK's WechatClientNotExistException (cn.sharesdk.wechat.utils): the error a
// WeChat action (sign-in, share) reports when the WeChat client is not installed; callers tell it
// by its class name.
package cn.sharesdk.wechat.utils;

public class WechatClientNotExistException extends Exception {
    public WechatClientNotExistException() {
        super("WeChat client is not installed");
    }
}
