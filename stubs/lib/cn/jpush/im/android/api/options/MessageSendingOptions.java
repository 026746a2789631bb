// Plain stand-in of the JMessage IM SDK (a chat service, not rebuilt): how a message is to be sent (kept, not acted
// on).
package cn.jpush.im.android.api.options;

/**
 * Plain fields with getters and setters, all false or null until set; JMessageClient.sendMessage
 * with options passes straight to the one-argument send, so no value here changes a send, unlike
 * the SDK, which applies them.
 */
public class MessageSendingOptions {
    private boolean needReadReceipt;
    private boolean retainOffline;
    private boolean showNotification;
    private boolean customNotificationEnabled;
    private String notificationTitle;
    private String notificationText;

    public boolean isNeedReadReceipt() {
        return needReadReceipt;
    }

    public void setNeedReadReceipt(boolean needReadReceipt) {
        this.needReadReceipt = needReadReceipt;
    }

    public boolean isRetainOffline() {
        return retainOffline;
    }

    public void setRetainOffline(boolean retainOffline) {
        this.retainOffline = retainOffline;
    }

    public boolean isShowNotification() {
        return showNotification;
    }

    public void setShowNotification(boolean showNotification) {
        this.showNotification = showNotification;
    }

    public boolean isCustomNotificationEnabled() {
        return customNotificationEnabled;
    }

    public void setCustomNotificationEnabled(boolean customNotificationEnabled) {
        this.customNotificationEnabled = customNotificationEnabled;
    }

    public String getNotificationTitle() {
        return notificationTitle;
    }

    public void setNotificationTitle(String notificationTitle) {
        this.notificationTitle = notificationTitle;
    }

    public String getNotificationText() {
        return notificationText;
    }

    public void setNotificationText(String notificationText) {
        this.notificationText = notificationText;
    }
}
