// Stand-in for RongCloud IM's io.rong.message.PublicServiceMultiRichContentMessage: a public-service multi-article message.
package io.rong.message;

import io.rong.imlib.model.MessageContent;

public class PublicServiceMultiRichContentMessage extends MessageContent {
}
