/*
 * Provides the video controller for the TikTok-style pages, with no layout of its own and no
 * warning on non-WiFi networks; every constructor passes straight to the base controller.
 */
package com.selretro.lepai.video;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.dueeeke.videoplayer.controller.BaseVideoController;

/**
 * TikTok的控制器
 *  不显示网络提示，不使用布局
 */
public class TikTokController extends BaseVideoController {

    public TikTokController(@NonNull Context context) {
        super(context);
    }

    public TikTokController(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public TikTokController(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected int getLayoutId() {
        // Zero is not a valid layout resource id, so this controller supplies no layout.
        return 0;
    }

    /**
     * 是否显示非WiFi网络的提示
     */
    @Override
    public boolean showNetWarning() {
        // Returning false suppresses the base controller's non-WiFi prompt.
        return false;
    }
}
