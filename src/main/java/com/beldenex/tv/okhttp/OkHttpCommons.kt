package com.beldenex.tv.okhttp

import com.beldenex.tv.common.ApiConfig
import okhttp3.OkHttpClient
import java.util.concurrent.TimeUnit

/** What every client of the app shares: its timeouts and the setting for the fixed hosts. */
object OkHttpCommons {
    @JvmStatic
    fun setupBuilder(builder: OkHttpClient.Builder) {
        builder.connectTimeout(10, TimeUnit.SECONDS)
            .readTimeout(30, TimeUnit.SECONDS)
            .addInterceptor { chain ->
                val url = chain.request().url.toString()
                val fixed = ApiConfig.fixedUrl(url)
                chain.proceed(if (fixed == url) chain.request() else chain.request().newBuilder().url(fixed).build())
            }
    }
}
