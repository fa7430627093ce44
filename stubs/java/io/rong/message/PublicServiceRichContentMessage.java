// Stand-in for RongCloud IM's io.rong.message.PublicServiceRichContentMessage: a public-service article.
package io.rong.message;

import io.rong.imlib.model.MessageContent;

public class PublicServiceRichContentMessage extends MessageContent {
}
