// Stand-in for RongCloud IM's io.rong.message.ContactNotificationMessage: a contact (friend request) notification.
package io.rong.message;

import io.rong.imlib.model.MessageContent;

public class ContactNotificationMessage extends MessageContent {
}
