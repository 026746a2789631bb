// Plain stand-in of the Qiniu live-streaming SDK (a streaming service, not rebuilt): which encoders to use.
package com.qiniu.pili.droid.streaming;

public enum AVCodecType {
    SW_VIDEO_WITH_SW_AUDIO_CODEC
}
