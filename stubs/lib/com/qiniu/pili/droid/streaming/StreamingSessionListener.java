// Plain stand-in of the Qiniu live-streaming SDK (a streaming service, not rebuilt): asked by a camera and encoder
// session (none here, so never called).
package com.qiniu.pili.droid.streaming;

import android.hardware.Camera;

import java.util.List;

public interface StreamingSessionListener {
    Camera.Size onPreviewSizeSelected(List<Camera.Size> sizes);

    int onPreviewFpsSelected(List<int[]> fpsList);

    boolean onRestartStreamingHandled(int code);

    boolean onRecordAudioFailedHandled(int code);
}
