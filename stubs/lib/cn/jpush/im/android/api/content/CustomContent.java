// Plain stand-in of the JMessage IM SDK (a chat service, not rebuilt): a custom message's content, string values by
// key.
package cn.jpush.im.android.api.content;

import java.util.Map;

import cn.jpush.im.android.api.enums.ContentType;

public class CustomContent extends MessageContent {
    private final Map<String, String> values;

    public CustomContent(Map<String, String> values) {
        this.values = values;
    }

    public Map<String, String> getAllStringValues() {
        return values;
    }

    @Override
    public ContentType getContentType() {
        return ContentType.custom;
    }
}
