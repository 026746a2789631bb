// Plain stand-in of the Umeng share SDK (a share service, not rebuilt): a video to share.
package com.umeng.socialize.media;

public class UMVideo extends BaseMediaObject {
    public UMVideo(String url) {
        super(url);
    }
}
