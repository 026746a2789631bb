package com.selretro.lepai.video;

import android.content.Context;

/**
 * The cache of played videos. No caching proxy runs here (videos play straight from their URL), so there is nothing
 * to clear.
 */
public class ProxyVideoCacheManager {

    public static void clearAllCache(Context context) {
    }
}
