// Replacement of the youth Banner 1.x (no registry serves it): the app's way of drawing one banner image (a URL,
// file or resource) into a page's ImageView.
package com.youth.banner.loader;

import android.content.Context;
import android.widget.ImageView;

public abstract class ImageLoader {
    public abstract void displayImage(Context context, Object path, ImageView imageView);
}
