// Stand-in for RongCloud IM's io.rong.message.InformationNotificationMessage: a grey information line.
package io.rong.message;

import io.rong.imlib.model.MessageContent;

public class InformationNotificationMessage extends MessageContent {
    private String message;

    public String getMessage() { return message; }
}
