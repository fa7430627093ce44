// Stand-in for ShareSDK's WXMediaMessage (cn.sharesdk.wechat.utils): a message WeChat hands to the
// app; it never arrives here.
package cn.sharesdk.wechat.utils;

public class WXMediaMessage {
    public IMediaObject mediaObject;

    public int getType() {
        return mediaObject == null ? 0 : mediaObject.type();
    }

    public interface IMediaObject {
        int type();
    }
}
