// Plain stand-in of the JMessage IM SDK (a chat service, not rebuilt): the answer to a call: code 0 is success.
package cn.jpush.im.api;

public abstract class BasicCallback {
    public abstract void gotResult(int responseCode, String responseMessage);
}
