// Replacement of DKVideoPlayer's render view factory (no registry serves it): makes the view a VideoView shows its video in.
package com.dueeeke.videoplayer.render;

import android.content.Context;

public abstract class RenderViewFactory {
    public abstract IRenderView createRenderView(Context context);
}
