package com.selretro.lepai.client

/**
 * Download progress of a response body; total is -1 when the length is unknown.
 */
interface OnProgressResponseListener {
    fun onResponseProgress(bytesRead: Long, total: Long, done: Boolean)
}
