// Plain stand-in of the JPush SDK (a push service, not rebuilt): a custom (pass-through) message.
package cn.jpush.android.api;

public class CustomMessage {
    public String message;
    public String extra;
}
