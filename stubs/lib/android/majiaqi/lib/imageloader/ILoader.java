// Replacement of the maker's base library (android.majiaqi.lib, not published): the image loader's interface.
package android.majiaqi.lib.imageloader;

import android.widget.ImageView;
import java.io.File;

public interface ILoader {
    void loadNet(ImageView target, String url, Options options);

    void loadCorner(String url, ImageView target, int radius, Options options);

    void loadCircle(String url, ImageView target, Options options);

    /** Shows an image file, or a frame of a video file. */
    void loadFile(ImageView target, File file, Options options);

    /** Placeholder while loading and picture on error; -1 is none. */
    class Options {
        public int loadingResId;
        public int loadErrorResId;
        public ImageView.ScaleType scaleType;

        public Options(int loadingResId, int loadErrorResId) {
            this.loadingResId = loadingResId;
            this.loadErrorResId = loadErrorResId;
        }

        public static Options defaultOptions() {
            return new Options(-1, -1);
        }

        public Options scaleType(ImageView.ScaleType scaleType) {
            this.scaleType = scaleType;
            return this;
        }

        public Options setScaleType(ImageView.ScaleType scaleType) {
            return scaleType(scaleType);
        }

        public Options setLoadErrorResId(int loadErrorResId) {
            this.loadErrorResId = loadErrorResId;
            return this;
        }
    }
}
