// Plain stand-in of the Qiniu live-streaming SDK (a streaming service, not rebuilt): the states a stream goes through.
package com.qiniu.pili.droid.streaming;

public enum StreamingState {
    PREPARING, READY, CONNECTING, STREAMING, SHUTDOWN, IOERROR, OPEN_CAMERA_FAIL, DISCONNECTED, TORCH_INFO
}
