// Replacement of PhotoView (no registry serves it): an ImageView that zooms (double tap, pinch) and pans through its
// image Matrix, from the picture as its scale type first shows it.
package com.github.chrisbanes.photoview;

import android.content.Context;
import android.graphics.Matrix;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

public class PhotoView extends ImageView {
    /**
     * The library's default largest scale is 3, and a double tap there steps 1, 1.75, 3 and back
     * to 1. This stub allows up to 4, and a double tap toggles between 1 and 2.
     */
    private static final float MAX_SCALE = 4f;

    private final Matrix zoomMatrix = new Matrix();
    private ScaleType fitType;
    private float scale = 1f;
    private final ScaleGestureDetector pinch;
    private final GestureDetector taps;

    public PhotoView(Context context) {
        this(context, null);
    }

    public PhotoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        pinch = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                zoom(detector.getScaleFactor(), detector.getFocusX(), detector.getFocusY());
                return true;
            }
        });
        taps = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDoubleTap(MotionEvent e) {
                zoom(scale > 1f ? 1f / scale : 2f, e.getX(), e.getY());
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                if (scale <= 1f) return false;
                // Panning has no bounds here, unlike the library, which keeps the picture's edges
                // from moving inside the view.
                zoomMatrix.postTranslate(-distanceX, -distanceY);
                setImageMatrix(zoomMatrix);
                return true;
            }
        });
    }

    /** Scales by factor about (x, y), kept between the fitted picture (1) and MAX_SCALE. */
    private void zoom(float factor, float x, float y) {
        if (getDrawable() == null) return;
        if (getScaleType() != ScaleType.MATRIX) {
            fitType = getScaleType();
            zoomMatrix.set(getImageMatrix());
            scale = 1f;
            setScaleType(ScaleType.MATRIX);
        }
        factor = Math.max(1f / scale, Math.min(factor, MAX_SCALE / scale));
        scale *= factor;
        zoomMatrix.postScale(factor, factor, x, y);
        if (scale <= 1.001f) {
            setScaleType(fitType);
        } else {
            setImageMatrix(zoomMatrix);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        pinch.onTouchEvent(event);
        taps.onTouchEvent(event);
        return true;
    }
}
