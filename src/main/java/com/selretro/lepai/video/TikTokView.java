package com.selretro.lepai.video;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.dueeeke.videoplayer.controller.IControlComponent;
import com.dueeeke.videoplayer.player.VideoView;
import com.selretro.lepai.R;

/**
 * The layer over one short video (its cover, texts and buttons, from item_tik_tok): the cover iv_thumb shows until
 * the video plays, and again once the player is released.
 */
public class TikTokView extends FrameLayout implements IControlComponent {

    public TikTokView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void onPlayStateChanged(int playState) {
        if (playState == VideoView.STATE_PLAYING) {
            findViewById(R.id.iv_thumb).setVisibility(GONE);
        } else if (playState == VideoView.STATE_IDLE) {
            findViewById(R.id.iv_thumb).setVisibility(VISIBLE);
        }
    }
}
