/*
 * Generic callback that delivers either a typed result or an error message.
 */
package com.selretro.lepai.imp

interface BaseCallback<T> {
    fun onSuccess(result: T)
    fun onError(message:String)
}
