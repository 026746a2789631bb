/*
 * Common status and msg of responses. Success means status equals the string "1", so an empty
 * status or "01" count as failure.
 */
package com.selretro.lepai.bean

import android.text.TextUtils

open class BaseResult {
    /**
     * status : 1
     * msg : succeed
     * data : {}
     */
    var status: String = ""
    var msg: String = ""
    val isSuccess: Boolean
        get() = TextUtils.equals("1", status)
    @JvmName("isSuccessFn") fun isSuccess() = isSuccess
    @JvmName("getMsgFn") fun getMsg() = msg
}
