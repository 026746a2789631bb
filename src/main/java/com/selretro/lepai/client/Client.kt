/*
 * Builds Retrofit services over one shared OkHttp setup with fixed JSON headers from
 * commonInterceptor, body logging through EasyLog, no proxy and 120-second timeouts. The plain
 * create reuses a single Retrofit builder. The listener overload derives a separate client that
 * wraps each network response body in ProgressResponseBody with the listener. responseBodyFnc
 * turns any object into a JSON request body and keeps null fields. The one instance comes from the
 * lazy INSTANCE.
 */
package com.selretro.lepai.client

import com.google.gson.GsonBuilder
import com.selretro.lepai.tools.EasyLog
import java.net.Proxy
import java.util.concurrent.TimeUnit
import okhttp3.MediaType
import okhttp3.OkHttpClient
import okhttp3.RequestBody
import okhttp3.logging.HttpLoggingInterceptor
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory

class Client private constructor() {
    /**
     * Both values are seconds: connect uses DEFAULT_TIME_OUT, while write and read use
     * DEFAULT_READ_TIME_OUT.
     */
    private val DEFAULT_TIME_OUT = 120
    private val DEFAULT_READ_TIME_OUT = 120

    private val commonInterceptor: HttpCommonInterceptor = HttpCommonInterceptor.Builder()
        .addHeaderParams("Content-Type", "application/json;charset=utf-8")
        .addHeaderParams("Connection", "keep-alive")
        .addHeaderParams("Accept-Encoding", "identity")
        .addHeaderParams("Accept", "*/*")
        .build()

    /**
     * Level BODY logs request and response headers and bodies through EasyLog.DEFAULT.
     */
    private var logging = HttpLoggingInterceptor(
        HttpLoggingInterceptor.Logger {
            EasyLog.DEFAULT.e(it)
        }
    ).setLevel(HttpLoggingInterceptor.Level.BODY)

    /**
     * commonInterceptor is added before logging, so logging sees the request as that interceptor
     * leaves it; the builder is kept so the progress overload can derive its own client from the
     * same settings.
     */
    private val builder: OkHttpClient.Builder = OkHttpClient.Builder()
        .proxy(Proxy.NO_PROXY)
        .connectTimeout(DEFAULT_TIME_OUT.toLong(), TimeUnit.SECONDS)
        .writeTimeout(DEFAULT_READ_TIME_OUT.toLong(), TimeUnit.SECONDS)
        .readTimeout(DEFAULT_READ_TIME_OUT.toLong(), TimeUnit.SECONDS)
        .addInterceptor(commonInterceptor)
        .addInterceptor(logging)
    /**
     * Each create call sets its base URL on this same builder before build, while the client and
     * converters are fixed once.
     */
    private val mRetrofitBuilder: Retrofit.Builder = Retrofit.Builder()
        .client(builder.build())
        .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
        .addConverterFactory(GsonConverterFactory.create())


    fun <S> create(baseUrl: String, service: Class<S>): S {
        val retrofit = mRetrofitBuilder
            .baseUrl(baseUrl)
            .build()
        return retrofit.create(service)
    }

    fun <S> create(baseUrl: String, service: Class<S>, listener: OnProgressResponseListener): S {
        // newBuilder adds the network interceptor only to this copy, so clients from the plain
        // create stay unchanged.
        val progressClient = builder.build().newBuilder().addNetworkInterceptor {
            EasyLog.newBuilder("start intercept")
            val originalResponse = it.proceed(it.request())
            // The original body is swapped for a ProgressResponseBody that wraps it with the
            // listener, and status and headers are kept.
            return@addNetworkInterceptor originalResponse.newBuilder()
                ?.body(
                    ProgressResponseBody(
                        originalResponse.body(),
                        listener
                    )
                )?.build()
        }.build()
        // A fresh Retrofit builder is used so the progress client doesn't replace the client on
        // mRetrofitBuilder.
        val retrofit = Retrofit.Builder()
            .client(progressClient)
            .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
            .addConverterFactory(GsonConverterFactory.create())
            .baseUrl(baseUrl)
            .build()
        return retrofit.create(service)
    }

    fun responseBodyFnc(params: Any): RequestBody {
        // serializeNulls writes null fields as JSON null instead of dropping them, e.g. a map of
        // "key" to null gives {"key":null}.
        var gson = GsonBuilder().serializeNulls().create()
        var route = gson.toJson(params)
        // This media type matches the Content-Type value given to commonInterceptor.
        return RequestBody.create(MediaType.parse("application/json; charset=utf-8"), route);
    }

    companion object {
        /**
         * A synchronized lazy init builds the single Client, and with it the OkHttp and Retrofit
         * builders, on first access.
         */
        val INSTANCE by lazy(mode = LazyThreadSafetyMode.SYNCHRONIZED) {
            Client()
        }
    }
}
