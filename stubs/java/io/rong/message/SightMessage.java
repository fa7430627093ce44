// Stand-in for RongCloud IM's io.rong.message.SightMessage: a short video message.
package io.rong.message;

import io.rong.imlib.model.MessageContent;

public class SightMessage extends MessageContent {
}
