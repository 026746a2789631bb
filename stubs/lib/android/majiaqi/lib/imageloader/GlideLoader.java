// Replacement of the maker's base library (android.majiaqi.lib, not published): the image loader on Glide.
package android.majiaqi.lib.imageloader;

import android.graphics.drawable.Drawable;
import android.widget.ImageView;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import java.io.File;

public class GlideLoader implements ILoader {

    @Override
    public void loadNet(ImageView target, String url, Options options) {
        withOptions(target, Glide.with(target).load(url), options).into(target);
    }

    @Override
    public void loadCorner(String url, ImageView target, int radius, Options options) {
        RequestBuilder<Drawable> request = withOptions(target, Glide.with(target).load(url), options);
        if (radius > 0) {
            request = target.getScaleType() == ImageView.ScaleType.CENTER_CROP
                    ? request.transform(new CenterCrop(), new RoundedCorners(radius))
                    : request.transform(new RoundedCorners(radius));
        }
        request.into(target);
    }

    @Override
    public void loadCircle(String url, ImageView target, Options options) {
        withOptions(target, Glide.with(target).load(url), options).circleCrop().into(target);
    }

    /** Glide decodes a frame when the file is a video. */
    @Override
    public void loadFile(ImageView target, File file, Options options) {
        withOptions(target, Glide.with(target).load(file), options).into(target);
    }

    private static RequestBuilder<Drawable> withOptions(ImageView target, RequestBuilder<Drawable> request, Options options) {
        if (options == null) {
            return request;
        }
        if (options.scaleType != null) {
            target.setScaleType(options.scaleType);
        }
        if (options.loadingResId > 0) {
            request = request.placeholder(options.loadingResId);
        }
        if (options.loadErrorResId > 0) {
            request = request.error(options.loadErrorResId);
        }
        return request;
    }
}
