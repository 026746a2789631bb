// Replacement of DKVideoPlayer's control component type (no registry serves it): a view that follows the player's state.
package com.dueeeke.videoplayer.controller;

public interface IControlComponent {
    /** playState: one of VideoView's STATE_ constants */
    void onPlayStateChanged(int playState);
}
