package com.selretro.lepai.tools

import android.widget.Toast
import com.selretro.lepai.safe.EasyCore

/**
 * Short toasts on the application context; an empty message shows nothing.
 */
class EasyToast private constructor() {

    fun show(msg: String?) {
        if (!msg.isNullOrEmpty()) Toast.makeText(EasyCore.applicationContext, msg, Toast.LENGTH_SHORT).show()
    }

    companion object {
        @JvmField
        val DEFAULT = EasyToast()
    }
}
