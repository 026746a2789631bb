// Plain stand-in of the JMessage IM SDK (a chat service, not rebuilt): an account; the stand-in keeps no avatars.
package cn.jpush.im.android.api.model;

import android.os.Handler;
import android.os.Looper;

import cn.jpush.im.android.api.callback.GetAvatarBitmapCallback;

public class UserInfo {
    public enum Field {
        all
    }

    private final String userName;
    private String nickname;

    public UserInfo(String userName) {
        this.userName = userName;
    }

    public String getUserName() {
        return userName;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    /** Answers with a non-zero code and no bitmap: there is no avatar here. */
    public void getAvatarBitmap(GetAvatarBitmapCallback callback) {
        new Handler(Looper.getMainLooper()).post(() -> callback.gotResult(1, "no avatar", null));
    }
}
