// Plain stand-in of the JMessage IM SDK (a chat service, not rebuilt): the kind of a conversation.
package cn.jpush.im.android.api.enums;

public enum ConversationType {
    single, chatroom
}
