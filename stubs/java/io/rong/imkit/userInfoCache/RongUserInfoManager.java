// Stand-in for RongCloud IMKit 2.x's io.rong.imkit.userInfoCache.RongUserInfoManager: reads the same user
// cache as the 5.x manager; no group is ever cached.
package io.rong.imkit.userInfoCache;

import io.rong.imlib.model.Group;
import io.rong.imlib.model.UserInfo;

public class RongUserInfoManager {
    private static final RongUserInfoManager INSTANCE = new RongUserInfoManager();

    public static RongUserInfoManager getInstance() {
        return INSTANCE;
    }

    public UserInfo getUserInfo(String userId) {
        return io.rong.imkit.userinfo.RongUserInfoManager.getInstance().getUserInfo(userId);
    }

    public Group getGroupInfo(String groupId) {
        return null;
    }
}
