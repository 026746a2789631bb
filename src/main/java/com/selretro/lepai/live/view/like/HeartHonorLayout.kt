/*
 * Each addHeart call adds a text heart at the bottom centre. Over 2 s it rises by the layout's
 * height while fading out, and then it is removed from the layout.
 */
package com.selretro.lepai.live.view.like

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.widget.FrameLayout
import android.widget.TextView

/**
 * Where likes float up: each heart rises from the bottom, fades and is removed.
 */
class HeartHonorLayout(context: Context, attrs: AttributeSet?) : FrameLayout(context, attrs) {

    fun addHeart(color: Int) {
        val heart = TextView(context)
        heart.text = "❤"
        heart.textSize = 24f
        heart.setTextColor(color)
        addView(heart, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM or Gravity.CENTER_HORIZONTAL))
        // Uses the height at call time, so before layout (height 0) the heart only fades in place.
        // The end action removes the view so hearts do not pile up.
        heart.animate()
            .translationY(-height.toFloat())
            .alpha(0f)
            .setDuration(2000)
            .withEndAction { removeView(heart) }
    }
}
