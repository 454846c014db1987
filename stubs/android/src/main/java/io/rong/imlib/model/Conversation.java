// Stand-in for a RongCloud IM conversation: not the real library. Kept in memory by RongIM.
package io.rong.imlib.model;

public class Conversation {

    public enum ConversationType {
        CUSTOMER_SERVICE
    }

    private final ConversationType conversationType;
    private final String targetId;
    private Message latestMessage;
    private long sentTime;

    public Conversation(ConversationType conversationType, String targetId, long sentTime) {
        this.conversationType = conversationType;
        this.targetId = targetId;
        this.sentTime = sentTime;
    }

    public ConversationType getConversationType() {
        return conversationType;
    }

    public String getTargetId() {
        return targetId;
    }

    /** The newest message, or null before the first one. */
    public Message getLatestMessage() {
        return latestMessage;
    }

    /** Time of the newest message, or of opening the conversation before any message. */
    public long getSentTime() {
        return sentTime;
    }

    public void setLatestMessage(Message message) {
        this.latestMessage = message;
        this.sentTime = message.getSentTime();
    }
}
