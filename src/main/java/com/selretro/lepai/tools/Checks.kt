package com.selretro.lepai.tools

/**
 * True, after toasting msg, when the text is null or empty.
 */
@JvmName("isNullOrToast")
fun String?.isNull(msg: String): Boolean {
    if (!isNullOrEmpty()) return false
    EasyToast.DEFAULT.show(msg)
    return true
}

fun isNull(text: String?, msg: String): Boolean = text.isNull(msg)
