// Plain stand-in of the backend's file store: answers OssManager's upload (a PUT of the file) with its path and URL.
package backend

class Files(backend: StandInBackend) {
    init {
        backend.route("/api/oss/upload") { call ->
            val path = "upload/" + call.str("name")
            ok(mapOf("path" to path, "url" to backend.url + path), "上传成功")
        }
    }
}
