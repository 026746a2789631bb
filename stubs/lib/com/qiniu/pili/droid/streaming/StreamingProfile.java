// Plain stand-in of the Qiniu live-streaming SDK (a streaming service, not rebuilt): the stream's settings, kept as
// given.
package com.qiniu.pili.droid.streaming;

import java.net.URISyntaxException;

public class StreamingProfile {
    /**
     * Only PORT is defined in this stub, whereas the SDK also has LAND.
     */
    public enum ENCODING_ORIENTATION {
        PORT
    }

    public enum BitrateAdjustMode {
        Auto
    }

    /**
     * Only BITRATE_PRIORITY is defined here, whereas the SDK also offers QUALITY_PRIORITY.
     */
    public enum EncoderRCModes {
        BITRATE_PRIORITY
    }

    public static class StreamStatusConfig {
        private final int intervalSeconds;

        public StreamStatusConfig(int intervalSeconds) {
            this.intervalSeconds = intervalSeconds;
        }
    }

    public static class SendingBufferProfile {
        private final float lowThreshold;
        private final float highThreshold;
        private final float durationLimit;
        private final long lowThresholdTimeout;

        public SendingBufferProfile(float lowThreshold, float highThreshold, float durationLimit, long lowThresholdTimeout) {
            this.lowThreshold = lowThreshold;
            this.highThreshold = highThreshold;
            this.durationLimit = durationLimit;
            this.lowThresholdTimeout = lowThresholdTimeout;
        }
    }

    /** The stream's figures (never reported here). */
    public static class StreamStatus {
    }

    private boolean quicEnable;
    private int audioQuality;
    private int videoQuality;
    private ENCODING_ORIENTATION encodingOrientation;
    private int encodingSizeLevel;
    private BitrateAdjustMode bitrateAdjustMode;
    private EncoderRCModes encoderRCMode;
    private StreamStatusConfig streamStatusConfig;
    private SendingBufferProfile sendingBufferProfile;
    private String publishUrl;
    private int pictureStreamingResourceId;

    public StreamingProfile setQuicEnable(boolean quicEnable) {
        this.quicEnable = quicEnable;
        return this;
    }

    public StreamingProfile setAudioQuality(int audioQuality) {
        this.audioQuality = audioQuality;
        return this;
    }

    public StreamingProfile setVideoQuality(int videoQuality) {
        this.videoQuality = videoQuality;
        return this;
    }

    public StreamingProfile setEncodingOrientation(ENCODING_ORIENTATION encodingOrientation) {
        this.encodingOrientation = encodingOrientation;
        return this;
    }

    public StreamingProfile setEncodingSizeLevel(int encodingSizeLevel) {
        this.encodingSizeLevel = encodingSizeLevel;
        return this;
    }

    public StreamingProfile setBitrateAdjustMode(BitrateAdjustMode bitrateAdjustMode) {
        this.bitrateAdjustMode = bitrateAdjustMode;
        return this;
    }

    public StreamingProfile setEncoderRCMode(EncoderRCModes encoderRCMode) {
        this.encoderRCMode = encoderRCMode;
        return this;
    }

    public StreamingProfile setStreamStatusConfig(StreamStatusConfig streamStatusConfig) {
        this.streamStatusConfig = streamStatusConfig;
        return this;
    }

    public StreamingProfile setSendingBufferProfile(SendingBufferProfile sendingBufferProfile) {
        this.sendingBufferProfile = sendingBufferProfile;
        return this;
    }

    /**
     * Stores any string and never throws, unlike the SDK, which parses the address and throws
     * URISyntaxException when it is malformed.
     */
    public StreamingProfile setPublishUrl(String publishUrl) throws URISyntaxException {
        this.publishUrl = publishUrl;
        return this;
    }

    public StreamingProfile setPictureStreamingResourceId(int resourceId) {
        pictureStreamingResourceId = resourceId;
        return this;
    }
}
