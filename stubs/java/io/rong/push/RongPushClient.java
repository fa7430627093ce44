// Stand-in for RongCloud push's io.rong.push.RongPushClient: the conversation types of pushes, with the same
// values as io.rong.imlib.model.Conversation.ConversationType.
package io.rong.push;

public class RongPushClient {
    public enum ConversationType {
        PRIVATE, DISCUSSION, GROUP, CHATROOM, CUSTOMER_SERVICE, SYSTEM, APP_PUBLIC_SERVICE, PUBLIC_SERVICE;

        public int getValue() {
            return ordinal() + 1;
        }

        /** The type with this value, or null. */
        public static ConversationType setValue(int value) {
            return value >= 1 && value <= values().length ? values()[value - 1] : null;
        }
    }
}
