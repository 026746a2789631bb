/*
 * Builds request parameter maps that start with the stored token under user_token, and offers one
 * lazily created shared instance through instances or getInstances.
 */
package com.selretro.lepai.client

import androidx.collection.ArrayMap
import com.selretro.lepai.manager.SPUtils

class BaseBiz {
    fun getBaseRequest(): ArrayMap<String, Any> {
        // Each call builds a new map, so callers can add keys without touching other requests.
        val params = ArrayMap<String, Any>()
        params["user_token"] = SPUtils.loadString("TOKEN", "")
        return params
    }
    /**
     * Computed on every read, so each access returns a new map rather than a cached one.
     */
    val baseRequest: ArrayMap<String, Any> @JvmName("baseRequestVal") get() = getBaseRequest()
    companion object {
        val instances by lazy(mode = LazyThreadSafetyMode.SYNCHRONIZED) {
            BaseBiz()
        }
        @JvmName("instancesFn") fun getInstances() = instances
    }
}
