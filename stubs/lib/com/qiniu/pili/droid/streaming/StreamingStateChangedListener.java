// Plain stand-in of the Qiniu live-streaming SDK (a streaming service, not rebuilt): hears the stream's state changes.
package com.qiniu.pili.droid.streaming;

public interface StreamingStateChangedListener {
    void onStateChanged(StreamingState state, Object extra);
}
