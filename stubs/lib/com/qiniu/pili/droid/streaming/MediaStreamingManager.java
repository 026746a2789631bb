// Plain stand-in of the Qiniu live-streaming SDK (a streaming service, not rebuilt): no camera, encoder or network.
// resume() reports PREPARING then READY, startStreaming() STREAMING and pause() SHUTDOWN, each posted to the main
// looper; settings are kept.
package com.qiniu.pili.droid.streaming;

import android.content.Context;
import android.opengl.GLSurfaceView;
import android.os.Handler;
import android.os.Looper;

import com.qiniu.pili.droid.streaming.microphone.AudioMixer;

public class MediaStreamingManager {
    private final AudioMixer audioMixer = new AudioMixer();
    private CameraStreamingSetting cameraSetting;
    private StreamingProfile profile;
    private CameraStreamingSetting.VIDEO_FILTER_TYPE videoFilterType;
    private CameraStreamingSetting.FaceBeautySetting faceBeautySetting;
    private boolean muted;
    private StreamingStateChangedListener stateListener;
    private StreamingSessionListener sessionListener;
    private StreamStatusCallback streamStatusCallback;
    private AudioSourceCallback audioSourceCallback;

    /**
     * Every argument is ignored here, whereas the SDK draws the camera preview into the given
     * GLSurfaceView.
     */
    public MediaStreamingManager(Context context, GLSurfaceView preview, AVCodecType codecType) {
    }

    public void prepare(CameraStreamingSetting cameraSetting, StreamingProfile profile) {
        this.cameraSetting = cameraSetting;
        this.profile = profile;
    }

    public void setVideoFilterType(CameraStreamingSetting.VIDEO_FILTER_TYPE type) {
        videoFilterType = type;
    }

    public void updateFaceBeautySetting(CameraStreamingSetting.FaceBeautySetting setting) {
        faceBeautySetting = setting;
    }

    public void setStreamingStateListener(StreamingStateChangedListener listener) {
        stateListener = listener;
    }

    public void setStreamingSessionListener(StreamingSessionListener listener) {
        sessionListener = listener;
    }

    public void setStreamStatusCallback(StreamStatusCallback callback) {
        streamStatusCallback = callback;
    }

    public void setAudioSourceCallback(AudioSourceCallback callback) {
        audioSourceCallback = callback;
    }

    public AudioMixer getAudioMixer() {
        return audioMixer;
    }

    public void resume() {
        report(StreamingState.PREPARING);
        report(StreamingState.READY);
    }

    public void startStreaming() {
        report(StreamingState.STREAMING);
    }

    public void pause() {
        report(StreamingState.SHUTDOWN);
    }

    /**
     * Does nothing here, whereas the SDK swaps between the front and back cameras.
     */
    public void switchCamera() {
    }

    /**
     * Only records the flag, whereas the SDK stops sending microphone sound while muted.
     */
    public void mute(boolean mute) {
        muted = mute;
    }

    public void destroy() {
    }

    private void report(StreamingState state) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (stateListener != null) stateListener.onStateChanged(state, null);
        });
    }
}
