package com.selretro.lepai.utils

import android.app.Activity
import android.view.KeyEvent
import com.selretro.lepai.tools.EasyToast

/**
 * Back twice within two seconds exits: the first press only asks for the second.
 */
class DoubleExitUtil(private val activity: Activity) {
    private var lastBack = 0L

    fun onKeyDown(keyCode: Int): Boolean {
        if (keyCode != KeyEvent.KEYCODE_BACK || activity.isFinishing) return false
        val now = System.currentTimeMillis()
        if (now - lastBack < 2000) return true
        lastBack = now
        EasyToast.DEFAULT.show("再按一次退出程序")
        return false
    }
}
