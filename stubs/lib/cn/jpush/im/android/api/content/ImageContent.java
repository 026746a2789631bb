// Plain stand-in of the JMessage IM SDK (a chat service, not rebuilt): an image message's content; the image is the
// local file it was made from, so a "download" answers at once with that file.
package cn.jpush.im.android.api.content;

import android.os.Handler;
import android.os.Looper;

import java.io.File;

import cn.jpush.im.android.api.callback.DownloadCompletionCallback;
import cn.jpush.im.android.api.enums.ContentType;
import cn.jpush.im.android.api.model.Message;

public class ImageContent extends MessageContent {
    private final File file;

    public ImageContent(File file) {
        this.file = file;
    }

    public void downloadThumbnailImage(Message message, DownloadCompletionCallback callback) {
        answer(callback);
    }

    public void downloadOriginImage(Message message, DownloadCompletionCallback callback) {
        answer(callback);
    }

    private void answer(DownloadCompletionCallback callback) {
        new Handler(Looper.getMainLooper()).post(() -> callback.onComplete(0, "", file));
    }

    @Override
    public ContentType getContentType() {
        return ContentType.image;
    }
}
