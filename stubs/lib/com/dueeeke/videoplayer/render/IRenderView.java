// Replacement of DKVideoPlayer's render view type (no registry serves it): the view a VideoView shows its video in.
package com.dueeeke.videoplayer.render;

import android.media.MediaPlayer;
import android.view.View;

public interface IRenderView {
    /** Hands the player the view's surface (now, or once the surface exists). */
    void attachToPlayer(MediaPlayer player);

    View getView();

    /** Lets go of the player and the surface. */
    void release();
}
