// Plain stand-in of the backend's file store: keeps what is uploaded (OssManager's PUT of a file, and the avatars and
// photos other calls carry) and serves it back at the URL it answers.
package backend

import java.util.concurrent.ConcurrentHashMap

class Files(private val backend: StandInBackend) {
    private val kept = ConcurrentHashMap<String, ByteArray>()

    /** Keeps the bytes under upload/<name> and answers their URL. */
    fun keep(name: String, bytes: ByteArray): String {
        kept["/upload/$name".lowercase()] = bytes
        return backend.url + "upload/" + name
    }

    /** The bytes kept at a request path, if any. */
    fun kept(path: String): ByteArray? = kept[path]

    init {
        backend.route("/api/oss/upload") { call ->
            val name = call.str("name")
            ok(mapOf("path" to "upload/$name", "url" to keep(name, call.bytes)), "上传成功")
        }
    }
}
