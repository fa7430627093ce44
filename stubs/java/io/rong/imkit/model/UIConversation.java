// Stand-in for RongCloud IMKit 2.x's io.rong.imkit.model.UIConversation: a row of the conversation list.
package io.rong.imkit.model;

import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.MessageContent;

/**
 * Only type, target, sender and content are held here; IMKit 2.x's class also carries the unread
 * count and time.
 */
public class UIConversation {
    private final Conversation.ConversationType conversationType;
    private final String targetId, senderId;
    private final MessageContent messageContent;

    public UIConversation(Conversation.ConversationType conversationType, String targetId, String senderId, MessageContent messageContent) {
        this.conversationType = conversationType;
        this.targetId = targetId;
        this.senderId = senderId;
        this.messageContent = messageContent;
    }

    public Conversation.ConversationType getConversationType() { return conversationType; }
    public String getConversationTargetId() { return targetId; }
    public String getConversationSenderId() { return senderId; }
    public MessageContent getMessageContent() { return messageContent; }
}
