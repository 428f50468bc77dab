/*
 * Runs one blocking GET through an OkHttpClient that the caller configures, from a shared manager
 * that keeps no state of its own.
 */
package com.beldenex.tv.okhttp

import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response

/** Runs plain requests with a client the caller set up (for example a download with progress). */
class OkHttpManager private constructor() {

    /** GETs url with client, adding headers when given; the caller closes the response. */
    fun doRequest(url: String, client: OkHttpClient, headers: Map<String, String>?): Response {
        val builder = Request.Builder().url(url)
        headers?.forEach { (name, value) -> builder.addHeader(name, value) }
        // execute() blocks until the response headers arrive and throws an IOException when the
        // call fails, so call this off the main thread.
        return client.newCall(builder.build()).execute()
    }

    companion object {
        private val instance = OkHttpManager()

        @JvmStatic
        fun instance(): OkHttpManager = instance
    }
}
