// Stand-in for RongCloud IM's io.rong.imlib.model.Conversation: the conversation types.
package io.rong.imlib.model;

import java.util.Locale;

public class Conversation {
    public enum ConversationType {
        /**
         * PUSH_SERVICE and later SDK types don't exist here.
         */
        PRIVATE, DISCUSSION, GROUP, CHATROOM, CUSTOMER_SERVICE, SYSTEM, APP_PUBLIC_SERVICE, PUBLIC_SERVICE;

        public int getValue() {
            return ordinal() + 1;
        }

        public String getName() {
            return name().toLowerCase(Locale.US);
        }
    }
}
