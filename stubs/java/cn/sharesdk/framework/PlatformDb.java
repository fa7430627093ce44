// Stand-in for ShareSDK's PlatformDb (cn.sharesdk.framework): the account store of a platform.
// No account is ever authorized here, so it holds nothing.
package cn.sharesdk.framework;

public class PlatformDb {
    public String get(String key) {
        return null;
    }

    public String getUserId() {
        return null;
    }

    public String getToken() {
        return null;
    }

    public String getUserName() {
        return null;
    }

    public String getUserIcon() {
        return null;
    }
}
