// Plain stand-in of the JMessage IM SDK (a chat service, not rebuilt): the answer to a download, with the file.
package cn.jpush.im.android.api.callback;

import java.io.File;

public abstract class DownloadCompletionCallback {
    public abstract void onComplete(int responseCode, String responseMessage, File file);
}
