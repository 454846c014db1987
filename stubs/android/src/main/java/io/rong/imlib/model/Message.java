// Stand-in for a RongCloud IM text message: not the real library. Kept in memory by RongIM.
package io.rong.imlib.model;

public class Message {
    private final String senderUserId;
    private final String content;
    private final UserInfo userInfo;
    private final long sentTime;

    public Message(String senderUserId, String content, UserInfo userInfo, long sentTime) {
        this.senderUserId = senderUserId;
        this.content = content;
        this.userInfo = userInfo;
        this.sentTime = sentTime;
    }

    public String getContent() {
        return content;
    }

    /** The sender's profile when RongIM attaches it to messages, else null. */
    public UserInfo getUserInfo() {
        return userInfo;
    }

    public long getSentTime() {
        return sentTime;
    }

    /** The app reads the text back out of this form (content='...', extra...). */
    @Override
    public String toString() {
        return "TextMessage{content='" + content + "', extra='', sender='" + senderUserId
                + "', sentTime=" + sentTime + "}";
    }
}
