// Replacement of the maker's base library (android.majiaqi.lib, not published): upload progress of one request.
package android.majiaqi.lib.network.client.progress

interface ProgressListener {
    fun onProgress(soFarBytes: Long, totalBytes: Long)
    fun onError(throwable: Throwable)
}
