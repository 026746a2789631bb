// Replacement of jaeger NineGridImageView (no registry serves it): shows one item in one of the grid's ImageViews.
package com.jaeger.ninegridimageview;

import android.content.Context;
import android.widget.ImageView;

public abstract class NineGridImageViewAdapter<T> {
    public abstract void onDisplayImage(Context context, ImageView imageView, T t);
}
