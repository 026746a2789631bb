// Plain stand-in of the JMessage IM SDK (a chat service, not rebuilt): whether a message was sent or received.
package cn.jpush.im.android.api.enums;

public enum MessageDirect {
    send, receive
}
