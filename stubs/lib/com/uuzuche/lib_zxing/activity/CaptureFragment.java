// Plain stand-in of lib_zxing's camera scanner (the camera is a device, not rebuilt): an empty view that decodes nothing by
// itself; a frame handed to analyze(Bitmap), as the camera would hand one, is decoded with zxing core and reported to the callback.
package com.uuzuche.lib_zxing.activity;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import androidx.fragment.app.Fragment;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.NotFoundException;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import java.util.Collections;

public class CaptureFragment extends Fragment {
    private CodeUtils.AnalyzeCallback analyzeCallback;

    public void setAnalyzeCallback(CodeUtils.AnalyzeCallback analyzeCallback) {
        this.analyzeCallback = analyzeCallback;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return new FrameLayout(inflater.getContext());
    }

    /** Decodes one camera frame: the code's text goes to onAnalyzeSuccess, a frame without a readable code to onAnalyzeFailed. */
    public void analyze(Bitmap frame) {
        int width = frame.getWidth();
        int height = frame.getHeight();
        int[] pixels = new int[width * height];
        frame.getPixels(pixels, 0, width, 0, 0, width, height);
        BinaryBitmap bitmap = new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(width, height, pixels)));
        String text;
        try {
            text = new MultiFormatReader().decode(bitmap).getText();
        } catch (NotFoundException e) {
            // zxing's detector misreads some clean, computer-made code images: such a frame is read again as a pure code
            try {
                text = new MultiFormatReader()
                        .decode(bitmap, Collections.singletonMap(DecodeHintType.PURE_BARCODE, true)).getText();
            } catch (NotFoundException pure) {
                analyzeCallback.onAnalyzeFailed();
                return;
            }
        }
        analyzeCallback.onAnalyzeSuccess(frame, text);
    }
}
