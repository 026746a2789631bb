package com.selretro.lepai.view

import android.content.Context
import android.text.TextPaint
import android.util.AttributeSet
import android.util.TypedValue
import androidx.appcompat.widget.AppCompatTextView

/**
 * A one-line TextView whose text shrinks until it fits its width.
 */
class AutoScaleTextView(context: Context, attrs: AttributeSet? = null) : AppCompatTextView(context, attrs) {
    private val maxSize = textSize

    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        super.onLayout(changed, left, top, right, bottom)
        val room = width - paddingLeft - paddingRight
        if (room <= 0) return
        var size = maxSize
        val probe = TextPaint(paint)
        probe.textSize = size
        while (size > 8 && probe.measureText(text.toString()) > room) {
            size -= 1
            probe.textSize = size
        }
        if (size != textSize) setTextSize(TypedValue.COMPLEX_UNIT_PX, size)
    }
}
