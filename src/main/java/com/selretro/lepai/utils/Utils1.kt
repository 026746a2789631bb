package com.selretro.lepai.utils

import android.view.View
import android.view.ViewGroup

object Utils1 {

    @JvmStatic
    fun removeViewFormParent(view: View?) {
        (view?.parent as? ViewGroup)?.removeView(view)
    }
}
