// Plain stand-in of the Umeng share SDK (a share service, not rebuilt): records what it was asked to share; open()
// shows no panel, shares nothing and calls nothing back, and leaves the opened action in ShareAction.last for whoever
// needs to see it.
package com.umeng.socialize;

import android.app.Activity;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.BaseMediaObject;

import java.util.Arrays;
import java.util.List;

public class ShareAction {
    /** The action last opened, or null. */
    public static ShareAction last;

    private BaseMediaObject media;
    private List<SHARE_MEDIA> displayList;
    private UMShareListener callback;

    public ShareAction(Activity activity) {
    }

    public ShareAction withMedia(BaseMediaObject media) {
        this.media = media;
        return this;
    }

    public ShareAction setDisplayList(SHARE_MEDIA... platforms) {
        displayList = Arrays.asList(platforms);
        return this;
    }

    public ShareAction setCallback(UMShareListener callback) {
        this.callback = callback;
        return this;
    }

    public void open() {
        last = this;
    }

    public BaseMediaObject getMedia() {
        return media;
    }

    public List<SHARE_MEDIA> getDisplayList() {
        return displayList;
    }

    public UMShareListener getCallback() {
        return callback;
    }
}
