// Replacement of DKVideoPlayer's TextureView render view (no registry serves it): shows the player's video on a TextureView.
package com.dueeeke.videoplayer.render;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.media.MediaPlayer;
import android.view.Surface;
import android.view.TextureView;
import android.view.View;

/**
 * Unlike the library's render view, this stub never sizes itself to the video's aspect ratio, so
 * the picture is stretched over the view's whole area.
 */
public class TextureRenderView extends TextureView implements IRenderView {
    private MediaPlayer player;
    private Surface surface;

    public TextureRenderView(Context context) {
        super(context);
        setSurfaceTextureListener(new SurfaceTextureListener() {
            @Override
            public void onSurfaceTextureAvailable(SurfaceTexture texture, int width, int height) {
                surface = new Surface(texture);
                if (player != null) player.setSurface(surface);
            }

            @Override
            public void onSurfaceTextureSizeChanged(SurfaceTexture texture, int width, int height) {
            }

            @Override
            public boolean onSurfaceTextureDestroyed(SurfaceTexture texture) {
                release();
                return true;
            }

            @Override
            public void onSurfaceTextureUpdated(SurfaceTexture texture) {
            }
        });
    }

    @Override
    public void attachToPlayer(MediaPlayer player) {
        this.player = player;
        if (surface != null) player.setSurface(surface);
    }

    @Override
    public View getView() {
        return this;
    }

    @Override
    public void release() {
        player = null;
        if (surface != null) {
            surface.release();
            surface = null;
        }
    }
}
