/*
 * Wraps a response body so each read reports the cumulative bytes, the total length and whether
 * the end was reached.
 */
package com.selretro.lepai.client

import okhttp3.MediaType
import okhttp3.ResponseBody
import okio.Buffer
import okio.BufferedSource
import okio.ForwardingSource
import okio.Okio

/**
 * Reports to the listener as the wrapped body is read.
 */
class ProgressResponseBody(
    private val body: ResponseBody?,
    private val listener: OnProgressResponseListener
) : ResponseBody() {

    /**
     * Lazy, so only one counting source exists per body however often source() is called. A null
     * body fails here with a NullPointerException.
     */
    private val source: BufferedSource by lazy {
        Okio.buffer(object : ForwardingSource(body!!.source()) {
            var read = 0L
            override fun read(sink: Buffer, byteCount: Long): Long {
                val count = super.read(sink, byteCount)
                if (count != -1L) read += count
                // Called on every read, including the final -1, which reports done with the count
                // unchanged.
                listener.onResponseProgress(read, contentLength(), count == -1L)
                return count
            }
        })
    }

    override fun contentType(): MediaType? = body?.contentType()

    override fun contentLength(): Long = body?.contentLength() ?: -1

    override fun source(): BufferedSource = source
}
