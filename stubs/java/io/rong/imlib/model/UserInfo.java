// Stand-in for RongCloud IM's io.rong.imlib.model.UserInfo: id, name and portrait of a user (sent in intents, hence Serializable).
package io.rong.imlib.model;

import android.net.Uri;

import java.io.Serializable;

public class UserInfo implements Serializable {
    private final String userId, name, portrait;

    public UserInfo(String userId, String name, Uri portraitUri) {
        this.userId = userId;
        this.name = name;
        this.portrait = portraitUri == null ? null : portraitUri.toString();
    }

    public String getUserId() { return userId; }
    public String getName() { return name; }
}
