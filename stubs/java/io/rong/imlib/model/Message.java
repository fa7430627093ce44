// Stand-in for RongCloud IM's io.rong.imlib.model.Message: one message of a conversation.
package io.rong.imlib.model;

/**
 * Unlike the SDK's Message, no sentTime or receivedTime is kept here.
 */
public class Message {
    public enum SentStatus { SENDING, FAILED, SENT }

    private String targetId, senderUserId, objectName, extra;
    private Conversation.ConversationType conversationType;
    private MessageContent content;
    private SentStatus sentStatus = SentStatus.SENDING;
    private ReadReceiptInfo readReceiptInfo;
    private int messageId;

    public static Message obtain(String targetId, Conversation.ConversationType type, MessageContent content) {
        Message m = new Message();
        m.targetId = targetId;
        m.conversationType = type;
        m.content = content;
        return m;
    }

    public String getTargetId() { return targetId; }
    public String getSenderUserId() { return senderUserId; }
    public void setSenderUserId(String senderUserId) { this.senderUserId = senderUserId; }
    public String getObjectName() { return objectName; }
    public void setObjectName(String objectName) { this.objectName = objectName; }
    /**
     * extra has no setter here and stays null, while the SDK's Message has setExtra.
     */
    public String getExtra() { return extra; }
    public Conversation.ConversationType getConversationType() { return conversationType; }
    public MessageContent getContent() { return content; }
    public SentStatus getSentStatus() { return sentStatus; }
    public void setSentStatus(SentStatus sentStatus) { this.sentStatus = sentStatus; }
    public ReadReceiptInfo getReadReceiptInfo() { return readReceiptInfo; }
    public void setReadReceiptInfo(ReadReceiptInfo info) { this.readReceiptInfo = info; }
    public int getMessageId() { return messageId; }
    public void setMessageId(int messageId) { this.messageId = messageId; }
}
