// Replacement of DKVideoPlayer's VideoView (no registry serves it): plays a URL or file path through Android's MediaPlayer
// on a render view, under a controller. P is the player type; this view always uses android.media.MediaPlayer.
package com.dueeeke.videoplayer.player;

import android.content.Context;
import android.media.MediaPlayer;
import android.widget.FrameLayout;
import com.dueeeke.videoplayer.controller.BaseVideoController;
import com.dueeeke.videoplayer.render.IRenderView;
import com.dueeeke.videoplayer.render.RenderViewFactory;
import com.dueeeke.videoplayer.render.TextureRenderView;
import java.io.IOException;

public class VideoView<P> extends FrameLayout {
    /**
     * Only these six states exist in this stub; the library also has prepared, buffering and
     * start-abort states, so its playing, paused and completed states are each numbered one higher
     * than here.
     */
    public static final int STATE_ERROR = -1;
    public static final int STATE_IDLE = 0;
    public static final int STATE_PREPARING = 1;
    public static final int STATE_PLAYING = 2;
    public static final int STATE_PAUSED = 3;
    public static final int STATE_PLAYBACK_COMPLETED = 4;

    private String url;
    private boolean looping;
    private RenderViewFactory renderViewFactory;
    private BaseVideoController controller;
    private MediaPlayer player;
    private IRenderView renderView;
    private int playState = STATE_IDLE;

    public VideoView(Context context) {
        super(context);
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setLooping(boolean looping) {
        this.looping = looping;
        if (player != null) player.setLooping(looping);
    }

    public void setRenderViewFactory(RenderViewFactory renderViewFactory) {
        this.renderViewFactory = renderViewFactory;
    }

    public void setVideoController(BaseVideoController controller) {
        if (this.controller != null) removeView(this.controller);
        this.controller = controller;
        addView(controller, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    /** Prepares the URL set last and plays it once ready; does nothing while a video is loaded (release() first). */
    public void start() {
        // In the library, start() also resumes a paused video. This stub returns here while a
        // player exists, and only resume() does that.
        if (player != null || url == null) return;
        player = new MediaPlayer();
        player.setLooping(looping);
        player.setOnPreparedListener(mp -> {
            mp.start();
            setPlayState(STATE_PLAYING);
        });
        player.setOnCompletionListener(mp -> setPlayState(STATE_PLAYBACK_COMPLETED));
        player.setOnErrorListener((mp, what, extra) -> {
            setPlayState(STATE_ERROR);
            return true;
        });
        renderView = renderViewFactory != null
                ? renderViewFactory.createRenderView(getContext()) : new TextureRenderView(getContext());
        addView(renderView.getView(), 0, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        renderView.attachToPlayer(player);
        try {
            player.setDataSource(url);
            player.prepareAsync();
            setPlayState(STATE_PREPARING);
        } catch (IOException | IllegalArgumentException e) {
            setPlayState(STATE_ERROR);
        }
    }

    public void pause() {
        if (playState != STATE_PLAYING) return;
        player.pause();
        setPlayState(STATE_PAUSED);
    }

    public void resume() {
        if (playState != STATE_PAUSED) return;
        player.start();
        setPlayState(STATE_PLAYING);
    }

    /** Stops and frees the player; start() may then play the next URL. */
    public void release() {
        if (player == null) return;
        renderView.release();
        removeView(renderView.getView());
        renderView = null;
        player.release();
        player = null;
        setPlayState(STATE_IDLE);
    }

    public boolean isPlaying() {
        return playState == STATE_PLAYING;
    }

    private void setPlayState(int playState) {
        this.playState = playState;
        if (controller != null) controller.setPlayState(playState);
    }
}
