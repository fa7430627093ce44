// Stand-in for RongCloud IM's io.rong.message.CommandMessage: a command message.
package io.rong.message;

import io.rong.imlib.model.MessageContent;

public class CommandMessage extends MessageContent {
}
