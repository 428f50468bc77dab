/*
 * Wraps a response body so that every read of its source reports the running byte count to the
 * listener. The counting source is built on first access and then returned by every source() call.
 */
package com.beldenex.tv.okhttp

import okhttp3.MediaType
import okhttp3.ResponseBody
import okio.Buffer
import okio.BufferedSource
import okio.ForwardingSource
import okio.buffer

/** A response body that tells listener how much of it has been read. */
class ProgressResponseBody(
    private val responseBody: ResponseBody?,
    private val listener: (bytesRead: Long, contentLength: Long, done: Boolean) -> Unit
) : ResponseBody() {

    private val source: BufferedSource by lazy {
        // responseBody must be non-null by the time source() is first read.
        object : ForwardingSource(responseBody!!.source()) {
            var totalBytesRead = 0L

            override fun read(sink: Buffer, byteCount: Long): Long {
                val bytesRead = super.read(sink, byteCount)
                // For example, reads of 8192, 8192 and then -1 report 8192, then 16384, then 16384
                // again with done true.
                totalBytesRead += if (bytesRead != -1L) bytesRead else 0
                listener(totalBytesRead, contentLength(), bytesRead == -1L)
                return bytesRead
            }
        }.buffer()
    }

    override fun contentType(): MediaType? = responseBody?.contentType()

    override fun contentLength(): Long = responseBody?.contentLength() ?: -1

    override fun source(): BufferedSource = source
}
