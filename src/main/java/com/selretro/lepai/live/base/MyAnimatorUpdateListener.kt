package com.selretro.lepai.live.base

import android.animation.ValueAnimator

/**
 * Watches the music button's rotation for the push screen: isPlay while it turns, isPause while it is paused.
 */
class MyAnimatorUpdateListener(private val animator: ValueAnimator) : ValueAnimator.AnimatorUpdateListener {
    val isPlay: Boolean get() = animator.isRunning && !animator.isPaused
    val isPause: Boolean get() = animator.isPaused

    /** The state is read from the animator itself, so a frame needs no work here. */
    override fun onAnimationUpdate(animation: ValueAnimator) {
    }
}
