// Stand-in for RongCloud IM's io.rong.message.DiscussionNotificationMessage: a discussion-group change notice.
package io.rong.message;

import io.rong.imlib.model.MessageContent;

public class DiscussionNotificationMessage extends MessageContent {
    private String operator;

    public String getOperator() { return operator; }
}
