// Replacement of DKVideoPlayer's controller base (no registry serves it): a layer over the video that passes the player's
// state on to its control components.
package com.dueeeke.videoplayer.controller;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import java.util.LinkedHashSet;
import java.util.Set;

public abstract class BaseVideoController extends FrameLayout {
    private final Set<IControlComponent> components = new LinkedHashSet<>();

    public BaseVideoController(Context context) {
        this(context, null);
    }

    public BaseVideoController(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BaseVideoController(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        if (getLayoutId() != 0) LayoutInflater.from(context).inflate(getLayoutId(), this, true);
    }

    /** The controller's own layout, 0 for none. */
    protected abstract int getLayoutId();

    /** Whether to warn before playing over a mobile network; this player plays without asking. */
    public boolean showNetWarning() {
        return false;
    }

    /** isPrivate: the component's view stays where it is (the only form used: this controller adds no views). */
    public void addControlComponent(IControlComponent component, boolean isPrivate) {
        components.add(component);
    }

    /** Called by the VideoView on each change of state. */
    public void setPlayState(int playState) {
        for (IControlComponent component : components) component.onPlayStateChanged(playState);
    }
}
