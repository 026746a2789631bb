package com.selretro.lepai.video;

import android.content.Context;

/**
 * Preloading of the videos next to the one playing. Here there is no video cache to load them into (see
 * ProxyVideoCacheManager), so the tasks do nothing and a video plays from its own URL.
 */
public class PreloadManager {

    private static final PreloadManager INSTANCE = new PreloadManager();

    public static PreloadManager getInstance(Context context) {
        return INSTANCE;
    }

    public void addPreloadTask(String url, int position) {
    }

    public void removePreloadTask(String url) {
    }

    public void removeAllPreloadTask() {
    }

    public void resumePreload(int position, boolean isReverseScroll) {
    }

    public void pausePreload(int position, boolean isReverseScroll) {
    }

    /** The URL to play the video from: the video's own URL, as nothing is cached. */
    public String getPlayUrl(String url) {
        return url;
    }
}
