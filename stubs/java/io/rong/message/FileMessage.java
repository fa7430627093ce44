// Stand-in for RongCloud IM's io.rong.message.FileMessage: a file message.
package io.rong.message;

import io.rong.imlib.model.MessageContent;

public class FileMessage extends MessageContent {
}
