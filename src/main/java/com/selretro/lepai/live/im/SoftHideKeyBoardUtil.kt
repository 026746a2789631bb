package com.selretro.lepai.live.im

import android.app.Activity
import android.graphics.Rect
import android.view.ViewGroup
import android.widget.FrameLayout

/**
 * Keeps a screen's content above the soft keyboard: while the keyboard covers the bottom of the window, the content
 * view is made as tall as the part left visible; once it hides, the content fills the window again.
 */
object SoftHideKeyBoardUtil {

    fun assistActivity(activity: Activity) {
        val frame = activity.findViewById<FrameLayout>(android.R.id.content)
        frame.viewTreeObserver.addOnGlobalLayoutListener {
            // The content view is looked up on each layout, since the screen may set it after this call.
            val content = frame.getChildAt(0) ?: return@addOnGlobalLayoutListener
            val visible = Rect()
            frame.getWindowVisibleDisplayFrame(visible)
            val location = IntArray(2)
            frame.getLocationInWindow(location)
            val available = visible.bottom - location[1]
            val height = if (available in 1 until frame.height) available else ViewGroup.LayoutParams.MATCH_PARENT
            if (content.layoutParams.height != height) {
                content.layoutParams.height = height
                content.requestLayout()
            }
        }
    }
}
