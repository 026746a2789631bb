// Plain stand-in of the Qiniu live-streaming SDK (a streaming service, not rebuilt): the background-music mixer. It
// plays no sound: it keeps the file and volume, and reports play, pause and stop to its listener.
package com.qiniu.pili.droid.streaming.microphone;

import java.io.IOException;

public class AudioMixer {
    private OnAudioMixListener listener;
    private String file;
    private boolean loop;
    private float micVolume;
    private float musicVolume;
    private boolean running;

    public void setOnAudioMixListener(OnAudioMixListener listener) {
        this.listener = listener;
    }

    public void setFile(String path, boolean loop) throws IOException {
        file = path;
        this.loop = loop;
    }

    public void setVolume(float micVolume, float musicVolume) {
        this.micVolume = micVolume;
        this.musicVolume = musicVolume;
    }

    public boolean isRunning() {
        return running;
    }

    public void play() {
        change(true, OnAudioMixListener.MixStatus.Playing);
    }

    public void pause() {
        change(false, OnAudioMixListener.MixStatus.Paused);
    }

    public void stop() {
        change(false, OnAudioMixListener.MixStatus.Stopped);
    }

    private void change(boolean running, OnAudioMixListener.MixStatus status) {
        this.running = running;
        if (listener != null) listener.onStatusChanged(status);
    }
}
