/*
 * Generic variant carrying typed data, where success again means status equals "1". It does not
 * extend BaseResult.
 */
package com.selretro.lepai.bean

import android.text.TextUtils

open class BaseTResult<T>{
    /**
     * status : 1
     * msg : succeed
     * data : {}
     */
    var status: String = ""
    var msg: String = ""
    var data: T? = null
    val isSuccess: Boolean
        get() = TextUtils.equals("1", status)
    @JvmName("isSuccessFn") fun isSuccess() = isSuccess
}
