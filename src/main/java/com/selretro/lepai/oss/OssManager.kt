/*
 * Streams a local file as the body of a PUT, reporting bytes sent as it writes, then reads path
 * and url from the reply's data object. One OkHttpClient serves every upload through the single
 * instance, and position only tags the callbacks, so a caller can tell several uploads apart.
 */
package com.selretro.lepai.oss

import android.content.Context
import com.google.gson.Gson
import com.google.gson.JsonObject
import com.selretro.lepai.base.Config
import okhttp3.Call
import okhttp3.Callback
import okhttp3.MediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody
import okhttp3.Response
import okio.BufferedSink
import java.io.File
import java.io.IOException

/**
 * Uploads a file to the backend's file store (api/oss/upload) and hands back where it lies: its path and its full URL.
 * Callbacks come from the upload's thread.
 */
class OssManager private constructor() {
    private val client = OkHttpClient()

    interface OnUploadListener {
        fun onProgress(position: Int, currentSize: Long, totalSize: Long)
        fun onSuccess(position: Int, uploadPath: String, imageUrl: String, fullUrl: String)
        fun onFailure(position: Int)
    }

    fun upload(context: Context, position: Int, path: String, listener: OnUploadListener) {
        val file = File(path)
        val body = object : RequestBody() {
            override fun contentType(): MediaType? = MediaType.parse("application/octet-stream")
            override fun contentLength(): Long = file.length()
            override fun writeTo(sink: BufferedSink) {
                file.inputStream().use { input ->
                    val buffer = ByteArray(8192)
                    var sent = 0L
                    while (true) {
                        val n = input.read(buffer)
                        if (n < 0) break
                        sink.write(buffer, 0, n)
                        // Progress is reported after each chunk of up to 8192 bytes; a 20000-byte
                        // file reports 8192, 16384 and 20000.
                        sent += n
                        listener.onProgress(position, sent, file.length())
                    }
                }
            }
        }
        val url = Config.Http.baseUrl + "api/oss/upload?name=" + file.name
        client.newCall(Request.Builder().url(url).put(body).build()).enqueue(object : Callback {
            // A transport failure reports only the position, with no error detail.
            override fun onFailure(call: Call, e: IOException) = listener.onFailure(position)

            override fun onResponse(call: Call, response: Response) {
                // Unparseable JSON, an empty body or a data value that is not an object all end as
                // null, through the catch or a missing key.
                val data = try {
                    Gson().fromJson(response.body()?.string(), JsonObject::class.java).getAsJsonObject("data")
                } catch (e: Exception) {
                    null
                }
                if (!response.isSuccessful || data == null) return listener.onFailure(position)
                val uploadPath = data.get("path").asString
                // The server path is passed twice, as uploadPath and as imageUrl; url becomes
                // fullUrl.
                listener.onSuccess(position, uploadPath, uploadPath, data.get("url").asString)
            }
        })
    }

    companion object {
        private val instance = OssManager()

        fun getInstance() = instance
    }
}
