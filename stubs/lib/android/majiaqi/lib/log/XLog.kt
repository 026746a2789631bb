// Replacement of the maker's base library (android.majiaqi.lib, not published): logging to android.util.Log.
package android.majiaqi.lib.log

import android.util.Log

object XLog {
    private const val TAG = "XLog"

    fun e(msg: String?) {
        Log.e(TAG, msg.toString())
    }

    fun e(tag: String, msg: String) {
        Log.e(tag, msg)
    }

    fun i(msg: String) {
        Log.i(TAG, msg)
    }
}
