// Plain stand-in of the JPush SDK (a push service, not rebuilt): an opened notification (callers use the type only).
package cn.jpush.android.api;

public class NotificationMessage {
}
