// Stand-in for RongCloud IM's io.rong.imlib.location.message.RealTimeLocationStartMessage.
package io.rong.imlib.location.message;

import io.rong.imlib.model.MessageContent;

public class RealTimeLocationStartMessage extends MessageContent {
}
