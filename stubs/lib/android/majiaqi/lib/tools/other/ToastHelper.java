// Replacement of the maker's base library (android.majiaqi.lib, not published): short toasts on the application context.
package android.majiaqi.lib.tools.other;

import android.majiaqi.lib.XConf;
import android.widget.Toast;

public class ToastHelper {
    public static final ToastHelper DEFAULT = new ToastHelper();

    public static ToastHelper getDEFAULT() {
        return DEFAULT;
    }

    /** A null or empty message shows nothing. */
    public void show(String msg) {
        if (msg != null && !msg.isEmpty()) {
            Toast.makeText(XConf.context, msg, Toast.LENGTH_SHORT).show();
        }
    }
}
