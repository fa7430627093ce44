// Stand-in for RongCloud push's io.rong.push.notification.PushNotificationMessage: the fields of a push
// notification, Parcelable so it travels in intents.
package io.rong.push.notification;

import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

import io.rong.push.RongPushClient;

public class PushNotificationMessage implements Parcelable {
    private String pushContent, pushData, targetId, targetUserName, senderId, senderName, objectName, pushFlag;
    private RongPushClient.ConversationType conversationType;
    private Uri senderPortrait;

    public PushNotificationMessage() {
    }

    public String getPushContent() { return pushContent; }
    public void setPushContent(String s) { pushContent = s; }
    public String getPushData() { return pushData; }
    public void setPushData(String s) { pushData = s; }
    public String getTargetId() { return targetId; }
    public void setTargetId(String s) { targetId = s; }
    public String getTargetUserName() { return targetUserName; }
    public void setTargetUserName(String s) { targetUserName = s; }
    public String getSenderId() { return senderId; }
    public void setSenderId(String s) { senderId = s; }
    public String getSenderName() { return senderName; }
    public void setSenderName(String s) { senderName = s; }
    public String getObjectName() { return objectName; }
    public void setObjectName(String s) { objectName = s; }
    public String getPushFlag() { return pushFlag; }
    public void setPushFlag(String s) { pushFlag = s; }
    public RongPushClient.ConversationType getConversationType() { return conversationType; }
    public void setConversationType(RongPushClient.ConversationType t) { conversationType = t; }
    /**
     * Only a setter here: this stub has no getSenderPortrait, which the SDK class offers, so the
     * portrait is reachable only through the parcel.
     */
    public void setSenderPortrait(Uri uri) { senderPortrait = uri; }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        for (String s : new String[]{pushContent, pushData, targetId, targetUserName, senderId, senderName, objectName, pushFlag}) out.writeString(s);
        out.writeInt(conversationType == null ? 0 : conversationType.getValue());
        out.writeString(senderPortrait == null ? null : senderPortrait.toString());
    }

    public static final Creator<PushNotificationMessage> CREATOR = new Creator<PushNotificationMessage>() {
        @Override
        public PushNotificationMessage createFromParcel(Parcel in) {
            PushNotificationMessage m = new PushNotificationMessage();
            m.pushContent = in.readString();
            m.pushData = in.readString();
            m.targetId = in.readString();
            m.targetUserName = in.readString();
            m.senderId = in.readString();
            m.senderName = in.readString();
            m.objectName = in.readString();
            m.pushFlag = in.readString();
            m.conversationType = RongPushClient.ConversationType.setValue(in.readInt());
            String portrait = in.readString();
            m.senderPortrait = portrait == null ? null : Uri.parse(portrait);
            return m;
        }

        @Override
        public PushNotificationMessage[] newArray(int size) {
            return new PushNotificationMessage[size];
        }
    };
}
