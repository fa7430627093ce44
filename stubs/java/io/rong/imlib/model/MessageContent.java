// Stand-in for RongCloud IM's io.rong.imlib.model.MessageContent: base of the message contents (sender info, extra).
package io.rong.imlib.model;

public abstract class MessageContent {
    private UserInfo userInfo;
    private String extra;

    public UserInfo getUserInfo() {
        return userInfo;
    }

    public void setUserInfo(UserInfo userInfo) {
        this.userInfo = userInfo;
    }

    public String getExtra() {
        return extra;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }
}
