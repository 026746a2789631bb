package com.selretro.lepai.utils

/**
 * Guards submit buttons: isDoubleClick() is true when the tap may go ahead, that is when at least a second has passed
 * since the last tap that went ahead.
 */
object TimeUtil {
    private var lastClick = 0L

    fun isDoubleClick(): Boolean {
        val now = System.currentTimeMillis()
        if (now - lastClick < 1000) return false
        lastClick = now
        return true
    }
}
