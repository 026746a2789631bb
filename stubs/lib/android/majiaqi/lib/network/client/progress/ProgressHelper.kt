// Replacement of the maker's base library (android.majiaqi.lib, not published): listeners of request uploads by URL,
// fed by XClient's interceptor as the request body is written.
package android.majiaqi.lib.network.client.progress

import okhttp3.Interceptor
import okhttp3.MediaType
import okhttp3.RequestBody
import okio.Buffer
import okio.BufferedSink
import okio.ForwardingSink
import okio.Okio
import java.io.IOException
import java.util.concurrent.CopyOnWriteArrayList

class ProgressHelper private constructor() {
    private val listeners = mutableMapOf<String, CopyOnWriteArrayList<ProgressListener>>()

    @Synchronized
    fun addRequestListener(url: String, listener: ProgressListener) {
        listeners.getOrPut(url) { CopyOnWriteArrayList() }.add(listener)
    }

    @Synchronized
    fun delRequestListener(url: String, listener: ProgressListener) {
        listeners[url]?.remove(listener)
    }

    @Synchronized
    private fun listenersOf(url: String): List<ProgressListener> = listeners[url]?.toList() ?: emptyList()

    val interceptor = Interceptor { chain ->
        val request = chain.request()
        val body = request.body()
        val found = listenersOf(request.url().toString())
        if (body == null || found.isEmpty()) return@Interceptor chain.proceed(request)
        try {
            chain.proceed(request.newBuilder().method(request.method(), CountingBody(body, found)).build())
        } catch (e: IOException) {
            found.forEach { it.onError(e) }
            throw e
        }
    }

    private class CountingBody(val body: RequestBody, val found: List<ProgressListener>) : RequestBody() {
        override fun contentType(): MediaType? = body.contentType()
        override fun contentLength(): Long = body.contentLength()
        override fun writeTo(sink: BufferedSink) {
            val total = contentLength()
            var written = 0L
            val counting = Okio.buffer(object : ForwardingSink(sink) {
                override fun write(source: Buffer, byteCount: Long) {
                    super.write(source, byteCount)
                    written += byteCount
                    found.forEach { it.onProgress(written, total) }
                }
            })
            body.writeTo(counting)
            counting.flush()
        }
    }

    companion object {
        private val helper = ProgressHelper()

        @JvmStatic
        fun get() = helper
    }
}
