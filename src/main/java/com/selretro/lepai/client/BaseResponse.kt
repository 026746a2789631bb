/*
 * Wraps a server reply; only status 200 counts as success, and data may be null.
 */
package com.selretro.lepai.client

class BaseResponse<T> {
    var status: Int = 0
    var data: T? = null
    var message: String? = null

    val isSuccess: Boolean
        get() = status == 200
}
