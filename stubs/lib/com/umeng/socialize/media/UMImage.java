// Plain stand-in of the Umeng share SDK (a share service, not rebuilt): an image (a drawable resource or a URL) used as
// a thumbnail.
package com.umeng.socialize.media;

import android.content.Context;

public class UMImage {
    public UMImage(Context context, int drawableRes) {
    }

    public UMImage(Context context, String url) {
    }
}
