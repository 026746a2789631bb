/*
 * Like BaseCallback, but a successful call delivers a list of items.
 */
package com.selretro.lepai.imp

interface BaseCallbackByCollections<T> {
    fun onSuccess(result: List<T>)
    fun onError(message:String)
}
