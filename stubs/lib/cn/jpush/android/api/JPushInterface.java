// Plain stand-in of the JPush SDK (a push service, not rebuilt): the registration id comes from the JVM setting
// "lepai.push.id", else a fixed local id; nothing is sent anywhere.
package cn.jpush.android.api;

import android.content.Context;

public class JPushInterface {
    public static void init(Context context) {
    }

    /** No push service answers here, so no alias result comes back. */
    public static void setAlias(Context context, int sequence, String alias) {
    }

    public static String getRegistrationID(Context context) {
        return System.getProperty("lepai.push.id", "local-registration-id");
    }
}
