// Stand-in for RongCloud IM's io.rong.message.LocationMessage: a location message.
package io.rong.message;

import io.rong.imlib.model.MessageContent;

public class LocationMessage extends MessageContent {
}
