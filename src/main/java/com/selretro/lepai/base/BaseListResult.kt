/*
 * Holds a list response with status, message and a data list that starts empty; success means
 * status is exactly "1".
 */
package com.selretro.lepai.base

import android.text.TextUtils

open class BaseListResult<T> {

    var status: String = ""
    var msg: String = ""
    var data: MutableList<T> = ArrayList()

    val isSuccess: Boolean @JvmName("isSuccessVal") get() = isSuccess()

    fun isSuccess(): Boolean {
        return TextUtils.equals("1", this.status)
    }
}
