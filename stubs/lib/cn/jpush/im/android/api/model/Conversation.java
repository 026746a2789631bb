// Plain stand-in of the JMessage IM SDK (a chat service, not rebuilt): a conversation kept in memory with the messages
// made in it.
package cn.jpush.im.android.api.model;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import cn.jpush.im.android.api.JMessageClient;
import cn.jpush.im.android.api.content.CustomContent;
import cn.jpush.im.android.api.content.ImageContent;
import cn.jpush.im.android.api.content.MessageContent;
import cn.jpush.im.android.api.content.TextContent;
import cn.jpush.im.android.api.enums.ConversationType;
import cn.jpush.im.android.api.enums.MessageDirect;

public class Conversation {
    private final ConversationType type;
    private final Object targetInfo;
    private final List<Message> messages = new ArrayList<>();
    private int unreadCount;

    private Conversation(ConversationType type, Object targetInfo) {
        this.type = type;
        this.targetInfo = targetInfo;
    }

    /** The one kept for that user, made if there is none. */
    public static Conversation createSingleConversation(String userName) {
        return JMessageClient.keepConversation(userName, new Conversation(ConversationType.single, new UserInfo(userName)));
    }

    /** The one kept for that room, made if there is none. */
    public static Conversation createChatRoomConversation(long roomId) {
        return JMessageClient.keepConversation(roomId, new Conversation(ConversationType.chatroom, null));
    }

    public ConversationType getType() {
        return type;
    }

    /** The other user's UserInfo in a single conversation; null in a chat room. */
    public Object getTargetInfo() {
        return targetInfo;
    }

    public List<Message> getAllMessage() {
        return new ArrayList<>(messages);
    }

    public Message getLatestMessage() {
        return messages.isEmpty() ? null : messages.get(messages.size() - 1);
    }

    public int getUnReadMsgCnt() {
        return unreadCount;
    }

    public int getUnReadMessageCnt() {
        return unreadCount;
    }

    public void setUnReadMessageCnt(int count) {
        unreadCount = count;
    }

    public void resetUnreadCount() {
        unreadCount = 0;
    }

    public File getAvatarFile() {
        return null;
    }

    public Message createSendTextMessage(String text, String customFromName) {
        return createSend(new TextContent(text), customFromName);
    }

    public Message createSendImageMessage(File image, String customFromName) {
        return createSend(new ImageContent(image), customFromName);
    }

    public Message createSendCustomMessage(Map<String, String> values, String customFromName) {
        return createSend(new CustomContent(values), customFromName);
    }

    private Message createSend(MessageContent content, String customFromName) {
        UserInfo me = JMessageClient.getMyInfo();
        Message message = new Message(content, me != null ? me : new UserInfo(customFromName), MessageDirect.send);
        messages.add(message);
        return message;
    }
}
