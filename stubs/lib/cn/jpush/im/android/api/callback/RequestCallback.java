// Plain stand-in of the JMessage IM SDK (a chat service, not rebuilt): the answer to a call that hands back a value.
package cn.jpush.im.android.api.callback;

public abstract class RequestCallback<T> {
    public abstract void gotResult(int responseCode, String responseMessage, T result);
}
