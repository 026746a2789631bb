// Plain stand-in of the Qiniu live-streaming SDK (a streaming service, not rebuilt): hears the stream's figures (none
// here, so never called).
package com.qiniu.pili.droid.streaming;

public interface StreamStatusCallback {
    void notifyStreamStatusChanged(StreamingProfile.StreamStatus status);
}
