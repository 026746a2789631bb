// Replacement of the maker's base library (android.majiaqi.lib, not published): one Retrofit per base URL, with the
// RxJava2 call adapter, the Gson converter and the upload-progress interceptor.
package android.majiaqi.lib.network.client

import android.majiaqi.lib.network.client.progress.ProgressHelper
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory
import java.util.concurrent.TimeUnit

class XClient private constructor() {
    private val retrofits = mutableMapOf<String, Retrofit>()

    private val client: OkHttpClient by lazy {
        OkHttpClient.Builder()
            .connectTimeout(30, TimeUnit.SECONDS)
            .readTimeout(30, TimeUnit.SECONDS)
            .addInterceptor(ProgressHelper.get().interceptor)
            .build()
    }

    /** [useRx]: calls come back as RxJava2 types. */
    @Synchronized
    fun getRetrofit(baseUrl: String, useRx: Boolean): Retrofit = retrofits.getOrPut(baseUrl) {
        val builder = Retrofit.Builder().baseUrl(baseUrl).client(client)
            .addConverterFactory(GsonConverterFactory.create())
        if (useRx) builder.addCallAdapterFactory(RxJava2CallAdapterFactory.create())
        builder.build()
    }

    companion object {
        private val instance = XClient()

        @JvmStatic
        fun getInstance() = instance
    }
}
