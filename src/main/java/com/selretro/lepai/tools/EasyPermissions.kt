package com.selretro.lepai.tools

import android.app.Activity
import androidx.fragment.app.FragmentActivity
import com.tbruyelle.rxpermissions2.RxPermissions

/**
 * Asks for permissions through Android's permission request; the callback learns whether all were granted.
 */
class EasyPermissions private constructor(private val permissions: Array<out String>) {
    private var callback: (Boolean) -> Unit = {}

    fun callback(callback: (Boolean) -> Unit) = apply { this.callback = callback }

    fun request(activity: Activity) {
        RxPermissions(activity as FragmentActivity).request(*permissions).subscribe { callback(it) }
    }

    companion object {
        fun create(vararg permissions: String) = EasyPermissions(permissions)
    }
}
