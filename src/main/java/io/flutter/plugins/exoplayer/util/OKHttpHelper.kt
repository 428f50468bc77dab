/*
 * Wraps one shared OkHttpClient for blocking GET and POST calls that return the response body as a
 * string, logging and swallowing network errors.
 */
package io.flutter.plugins.exoplayer.util

import com.beldenex.tv.okhttp.OkHttpCommons
import io.flutter.plugins.exoplayer.browser.SubtitleResponse
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import timber.log.Timber
import java.io.IOException

/**
 * Blocking HTTP calls of the player (run them on AppExecutors.networkIO). The client shares the
 * app's timeouts and its setting for the fixed hosts; the headers are sent as given.
 */
object OKHttpHelper {
    private val JSON = "application/json; charset=utf-8".toMediaType()

    /**
     * Built on first use and shared by every call here and by MediaUtil's downloads, so they all
     * use one client's settings and connection pool.
     */
    val client: OkHttpClient by lazy {
        OkHttpClient.Builder().also { OkHttpCommons.setupBuilder(it) }.build()
    }

    /**
     * POSTs body as JSON and returns the response body; "" when the server can't be reached.
     */
    fun post(url: String, body: String, headers: Map<String, String>): String {
        val builder = Request.Builder().url(url).post(body.toRequestBody(JSON))
        headers.forEach { (name, value) -> builder.header(name, value) }
        return execute(builder.build()) ?: ""
    }

    /**
     * GETs url and returns the response body; null when the server can't be reached.
     */
    fun get(url: String, headers: Map<String, String>?): String? {
        val builder = Request.Builder().url(url).get()
        headers?.forEach { (name, value) -> builder.header(name, value) }
        return execute(builder.build())
    }

    private fun execute(request: Request): String? {
        return try {
            // The body is read whole and the response closed by use. Non-2xx answers still return
            // their body, and a response without a body gives an empty string.
            client.newCall(request).execute().use { it.body?.string() ?: "" }
        } catch (e: IOException) {
            // Only IOException is caught; a malformed url fails earlier, in Request.Builder.url,
            // and reaches the caller.
            Timber.d("request failed:${request.url}, $e")
            null
        }
    }

    interface Callback {
        fun call(subtitleResponse: SubtitleResponse?)
    }
}
