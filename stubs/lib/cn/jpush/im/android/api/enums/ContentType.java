// Plain stand-in of the JMessage IM SDK (a chat service, not rebuilt): the kind of a message's content.
package cn.jpush.im.android.api.enums;

public enum ContentType {
    text, image, custom
}
