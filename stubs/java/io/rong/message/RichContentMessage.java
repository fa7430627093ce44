// Stand-in for RongCloud IM's io.rong.message.RichContentMessage: a rich (title, text, image) message.
package io.rong.message;

import io.rong.imlib.model.MessageContent;

public class RichContentMessage extends MessageContent {
    private String content;

    public String getContent() { return content; }
}
