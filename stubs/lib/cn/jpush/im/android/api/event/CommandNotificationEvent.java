// Plain stand-in of the JMessage IM SDK (a chat service, not rebuilt): a transparent command sent to this account.
package cn.jpush.im.android.api.event;

public class CommandNotificationEvent {
    private final String msg;

    public CommandNotificationEvent(String msg) {
        this.msg = msg;
    }

    public String getMsg() {
        return msg;
    }
}
