// Plain stand-in of the Qiniu live-streaming SDK (a streaming service, not rebuilt): hears the background music's
// state.
package com.qiniu.pili.droid.streaming.microphone;

public interface OnAudioMixListener {
    enum MixStatus {
        Playing, Paused, Stopped
    }

    void onStatusChanged(MixStatus status);

    void onProgress(long progress, long duration);
}
