// Replacement of lib_zxing's CodeUtils (no registry serves it): the scan callback, and the fragment setup.
package com.uuzuche.lib_zxing.activity;

import android.graphics.Bitmap;

public class CodeUtils {

    public interface AnalyzeCallback {
        void onAnalyzeSuccess(Bitmap mBitmap, String result);

        void onAnalyzeFailed();
    }

    /** The layout would hold the camera preview and viewfinder; the stand-in CaptureFragment has no camera and shows none. */
    public static void setFragmentArgs(CaptureFragment captureFragment, int layoutId) {
    }
}
