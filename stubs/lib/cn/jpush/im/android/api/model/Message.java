// Plain stand-in of the JMessage IM SDK (a chat service, not rebuilt): one message, sent or received.
package cn.jpush.im.android.api.model;

import cn.jpush.im.android.api.content.MessageContent;
import cn.jpush.im.android.api.enums.ContentType;
import cn.jpush.im.android.api.enums.MessageDirect;
import cn.jpush.im.api.BasicCallback;

public class Message {
    private final MessageContent content;
    private final UserInfo fromUser;
    private final MessageDirect direct;
    private final long createTime = System.currentTimeMillis();
    private BasicCallback onSendComplete;

    public Message(MessageContent content, UserInfo fromUser, MessageDirect direct) {
        this.content = content;
        this.fromUser = fromUser;
        this.direct = direct;
    }

    public MessageContent getContent() {
        return content;
    }

    public ContentType getContentType() {
        return content.getContentType();
    }

    public UserInfo getFromUser() {
        return fromUser;
    }

    public MessageDirect getDirect() {
        return direct;
    }

    /** Milliseconds since the epoch. */
    public long getCreateTime() {
        return createTime;
    }

    public void setOnSendCompleteCallback(BasicCallback callback) {
        onSendComplete = callback;
    }

    public BasicCallback getOnSendCompleteCallback() {
        return onSendComplete;
    }

    /** A send here completes at once, so there is nothing left to cancel. */
    public boolean cancelSend() {
        return false;
    }
}
