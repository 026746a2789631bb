// Plain stand-in of the Qiniu live-streaming SDK (a streaming service, not rebuilt): hears recorded sound (no
// microphone here, so never called).
package com.qiniu.pili.droid.streaming;

import java.nio.ByteBuffer;

public interface AudioSourceCallback {
    void onAudioSourceAvailable(ByteBuffer buffer, int size, long timestamp, boolean eof);
}
