// Plain stand-in of the Umeng share SDK (a share service, not rebuilt): a web page to share.
package com.umeng.socialize.media;

public class UMWeb extends BaseMediaObject {
    public UMWeb(String url) {
        super(url);
    }
}
