// Plain stand-in of the JMessage IM SDK (a chat service, not rebuilt): the answer to an avatar request.
package cn.jpush.im.android.api.callback;

import android.graphics.Bitmap;

public abstract class GetAvatarBitmapCallback {
    public abstract void gotResult(int responseCode, String responseMessage, Bitmap avatar);
}
