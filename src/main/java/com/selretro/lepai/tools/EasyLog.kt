package com.selretro.lepai.tools

import android.util.Log

/**
 * Logcat under one tag; newBuilder gives a logger with its own tag.
 */
class EasyLog private constructor(private val tag: String) {

    fun e(msg: String) {
        Log.e(tag, msg)
    }

    companion object {
        @JvmField
        val DEFAULT = EasyLog("lepai")

        fun newBuilder(tag: String) = EasyLog(tag)
    }
}
