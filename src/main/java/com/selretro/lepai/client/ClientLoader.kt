/*
 * observe runs a request's subscription and unsubscription on the IO scheduler and delivers
 * results on the Android main thread. errorEncode turns a failure into a Chinese user-facing
 * message by checking the throwable's type in order: timeout and connect failures, Fault, unknown
 * host, JSON parse errors, Retrofit HTTP errors, then anything else. A null throwable, or a case
 * with no matching text, yields an empty string.
 */
package com.selretro.lepai.client

import com.google.gson.JsonParseException
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import java.net.ConnectException
import java.net.SocketTimeoutException
import java.net.UnknownHostException
import retrofit2.HttpException

abstract class ClientLoader {
    /**
     * Subclasses wrap each service Observable here before subscribing, so network work stays off
     * the main thread.
     */
    protected fun <T> observe(observable: Observable<T>): Observable<T> {
        return observable
            .subscribeOn(Schedulers.io())
            .unsubscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
    }

    fun errorEncode(throwable: Throwable?): String {
        var errorMsg = ""
        if (null != throwable) {
            when (throwable) {
                is SocketTimeoutException -> {
                    errorMsg = "网络中断，请检查您的网络状态"
                }
                is ConnectException -> {
                    errorMsg = "网络中断，请检查您的网络状态"
                }
                is Fault -> {
                    if (throwable.errorCode == 404) {
                        errorMsg = "无效链接 404"
                    } else if (throwable.errorCode == 500) {
                        errorMsg = "服务异常 500"
                    } else if (throwable.errorCode == 501) {
                        errorMsg = "服务异常 501"
                    } else if (null != throwable.message) {
                        errorMsg = throwable.message!!
                    }
                }
                is UnknownHostException -> {
                    errorMsg = "请检查您的网络状态"
                }
                is JsonParseException -> {
                    errorMsg = "数据解析失败"
                }
                is HttpException -> {
                    if (throwable.code() == 404) {
                        errorMsg = "无效链接 404"
                    } else if (throwable.code() == 500) {
                        errorMsg = "服务异常 500"
                    } else if (throwable.code() == 501) {
                        errorMsg = "服务异常 501"
                    }
                }
                else -> {
                    // Falls back to the raw exception message; a null message leaves the result
                    // empty.
                    if (null != throwable.message) {
                        errorMsg = throwable.message!!
                    }
                }
            }
        }
        return errorMsg
    }

}
