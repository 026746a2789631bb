// Replacement of DKVideoPlayer's log helper (no registry serves it).
package com.dueeeke.videoplayer.util;

import android.util.Log;

public class L {
    public static void i(String msg) {
        Log.i("VideoPlayer", msg);
    }
}
