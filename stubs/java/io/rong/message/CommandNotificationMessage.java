// Stand-in for RongCloud IM's io.rong.message.CommandNotificationMessage: a named command with data.
package io.rong.message;

import io.rong.imlib.model.MessageContent;

public class CommandNotificationMessage extends MessageContent {
    private String name, data;

    public String getName() { return name; }
    public String getData() { return data; }
}
