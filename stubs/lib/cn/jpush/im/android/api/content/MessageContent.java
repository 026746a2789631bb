// Plain stand-in of the JMessage IM SDK (a chat service, not rebuilt): what a message holds.
package cn.jpush.im.android.api.content;

import cn.jpush.im.android.api.enums.ContentType;

public abstract class MessageContent {
    public abstract ContentType getContentType();
}
