/*
 * Starts the process by initializing MMKV, recording itself as the shared instance and setting up
 * the flow bus and Graph. It then trims an oversized cache folder on a background thread. It also
 * acts as Coil's factory for the single app-wide image loader.
 */
package com.beldenex.tv

import android.app.Application
import android.content.Context
import android.graphics.Bitmap
import android.util.Log

import coil3.ImageLoader
import coil3.SingletonImageLoader
import coil3.disk.DiskCache
import coil3.disk.directory
import coil3.memory.MemoryCache
import coil3.network.okhttp.OkHttpNetworkFetcherFactory
import coil3.request.allowRgb565
import coil3.request.bitmapConfig
import coil3.request.crossfade

import com.beldenex.tv.common.AppExecutors
import com.beldenex.tv.flowbus.FlowBusInitApplication
import com.beldenex.tv.utils.FileHelpers
import io.flutter.plugins.exoplayer.db.Graph
import com.tencent.mmkv.MMKV

import java.io.File

import okhttp3.OkHttpClient

open class App : Application(), SingletonImageLoader.Factory {

    companion object {
        /**
         * The limit is 300 × 1024 × 1024 = 314,572,800 bytes.
         */
        const val MAX_CACHE: Int = (300 * 1024 * 1024)

        private const val accountID = "YOUR_ACCOUNT_ID"
        private const val accessKeyId = "YOUR_ACCESS_KEY_ID"
        private const val accessKeySecret = "YOUR_ACCESS_KEY_SECRET"
        private var appInstance: App? = null

        /**
         * Returns null until onCreate has run.
         */
        fun getApp(): App? {
            return appInstance
        }

        /** The same instance, read by Kotlin callers as a property. */
        @get:JvmName("app")
        val app: App?
            get() = appInstance
    }

    override fun onCreate() {
        super.onCreate()
        // MMKV is set up before the flow bus and Graph are initialized.
        MMKV.initialize(this)

        appInstance = this
        FlowBusInitApplication.initializer(this)
        Graph.provide(this)
        // The cleanup runs on the network pool, off the main thread. Any exception is caught and
        // printed, so a failed cleanup does not end startup.
        AppExecutors.instance.networkIO().execute {
            try {
                cleanCacheIfNeeded()
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    /**
     * Adds up the lengths of the direct children of the folder and deletes the whole folder once
     * the total exceeds the limit. For example, 200 MB plus 150 MB gives 350 MB, which is over 300
     * MB, so everything is removed. Nothing is removed at exactly the limit.
     */
    private fun cleanCacheIfNeeded() {
        val cacheDir = FileHelpers.getInternalCacheDir(this@App)
        val dir = File(cacheDir.path, "cache")
        if (dir.exists()) {
            var count: Long = 0
            // listFiles gives null when the path cannot be listed, and the count then stays 0.
            val files = dir.listFiles()
            if (null != files) {
                for (file in files) {
                    count += file.length()
                }
            }
            Log.d("cleanCacheIfNeed", "count:$count")
            if (count > MAX_CACHE) {
                FileHelpers.delete(dir)
            }
        }
    }

    override fun newImageLoader(context: Context): ImageLoader {
        val okHttpClientBuilder = OkHttpClient.Builder()

        val builder = ImageLoader.Builder(this)
            .crossfade(true)
            .components {
                // The OkHttp client is built from the builder only when Coil invokes this lambda.
                add(OkHttpNetworkFetcherFactory(callFactory = { okHttpClientBuilder.build() }))
            }
            .bitmapConfig(Bitmap.Config.RGB_565).allowRgb565(true)
            .memoryCache { MemoryCache.Builder().maxSizePercent(context, 0.25).build() }
            .diskCache {
                // Image files go to an image_cache subfolder of the internal cache. Both a
                // percentage of disk and a fixed figure of 200 × 1024 × 1024 = 209,715,200 bytes
                // are set.
                DiskCache.Builder()
                    .directory(FileHelpers.getInternalCacheDir(this).resolve("image_cache"))
                    .maxSizePercent(0.04).maxSizeBytes(200L * 1024 * 1024)
                    .build()
            }
        return builder.build()
    }
}
