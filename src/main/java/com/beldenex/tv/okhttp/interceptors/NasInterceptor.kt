/*
 * Adds NAS session headers to outgoing OkHttp requests and inspects small text or JSON replies for
 * session or connection errors. A network failure becomes a synthetic response with code 999
 * instead of an exception. A login error posts an AccountRxBean event on the application-scope
 * FlowBusViewModel and logs the account out. Connection loss posts a ConnectRxBean event.
 */
package com.beldenex.tv.okhttp.interceptors

import android.text.TextUtils
import android.util.Log

import com.beldenex.tv.account.AccountHolder
import com.beldenex.tv.flowbus.FlowBusViewModel
import com.beldenex.tv.flowbus.ViewModelAppProvider
import com.beldenex.tv.rx.model.AccountRxBean
import com.beldenex.tv.rx.model.ConnectRxBean

import java.io.EOFException
import java.io.IOException

import okhttp3.Headers
import okhttp3.Interceptor
import okhttp3.Protocol
import okhttp3.Request
import okhttp3.Response
import okhttp3.ResponseBody
import okhttp3.ResponseBody.Companion.toResponseBody

import okio.Buffer

import org.json.JSONException
import org.json.JSONObject

class NasInterceptor : Interceptor {
    companion object {
        var i = 0

        /**
         * The check is an exact string match, so "application/json; charset=utf-8" returns false,
         * and a missing header (null) also returns false.
         */
        fun isTextOrJson(headers: Headers): Boolean {
            val contentType = headers.get("Content-Type")
            if (TextUtils.equals(contentType, "application/json")) {
                return true
            }

            if (TextUtils.equals(contentType, "application/text")) {
                return true
            }

            return TextUtils.equals(contentType, "application/html")
        }

        /**
         * Samples at most the first 64 bytes without consuming the buffer and checks up to 16 code
         * points. A NUL byte, for example, gives false, while tabs and newlines pass as
         * whitespace.
         */
        fun isPlaintext(buffer: Buffer): Boolean {
            return try {
                val prefix = Buffer()
                val byteCount = if (buffer.size < 64) buffer.size else 64
                buffer.copyTo(prefix, 0, byteCount)
                for (i in 0..15) {
                    if (prefix.exhausted()) {
                        break
                    }
                    val codePoint = prefix.readUtf8CodePoint()
                    if (Character.isISOControl(codePoint) && !Character.isWhitespace(codePoint)) {
                        return false
                    }
                }
                true
            } catch (e: EOFException) {
                false // Truncated UTF-8 sequence.
            }
        }
    }

    @Throws(IOException::class)
    override fun intercept(chain: Interceptor.Chain): Response {
        val userInfo = AccountHolder.instance.userInfo
        val builder: Request.Builder = chain.request().newBuilder()
        if (userInfo != null) {
            val sid = userInfo.sessionId
            val nasSN = userInfo.nasSN
            // Both headers are added only when the NAS serial and the session id are both
            // non-empty; otherwise the request goes out without either.
            if (!TextUtils.isEmpty(nasSN) && !TextUtils.isEmpty(sid)) {
                builder.addHeader("nas", nasSN!!)
                builder.addHeader("sid", sid!!)
            }
        }
        val request: Request = builder.build()
        val response: Response
        try {
            response = chain.proceed(request)
        } catch (e: Exception) {
            val msg = String.format("net error.url:%s, %s", chain.request().url, e)
            Log.e("Interceptor", msg)
            // Synthetic reply with code 999, message "{}", and a body holding the exception text
            // wrapped in braces, with no media type.
            return Response.Builder()
                .request(request)
                .protocol(Protocol.HTTP_1_1)
                .code(999)
                .message("{}")
                .body("{$e}".toResponseBody(null))
                .build()
        }

        val startNs = System.nanoTime()
        if (isTextOrJson(response.headers)) {
            try {
                val responseBody = response.body!!
                val contentLength = responseBody.contentLength()
                // only small bodies are inspected for session/connection errors; an unknown
                // length (-1, a chunked reply) is not known to be small and is passed on unread
                if (contentLength in 0..199) {
                    // peekBody copies the bytes and leaves the original body unread for the
                    // caller.
                    val peekBody: ResponseBody = response.peekBody(contentLength)
                    val body = peekBody.string()
                    val json = JSONObject(body)
                    // A missing "status" reads as false, so such replies are also checked for
                    // error messages.
                    if (!json.optBoolean("status")) {
                        val msg = json.optString("msg")
                        if (msg.contains("MSG_USER_NEED_LOGIN") || msg.contains("MSG_SID_NAS_INVALID")) {
                            Log.e("Interceptor", "url:" + request.url)
                            Log.e("Interceptor", body)
                            // This check comes before logout, so the account event is posted only
                            // while a user is still held.
                            if (AccountHolder.instance.userInfo != null) {
                                ViewModelAppProvider.getApplicationScope(FlowBusViewModel::class.java)
                                    .busEvent(AccountRxBean::class.java.name, AccountRxBean(null), 0L)
                            }
                            AccountHolder.instance.logout()
                        } else if (msg.contains("MSG_NAS_CONNECTION_LOST")) {
                            ViewModelAppProvider.getApplicationScope(FlowBusViewModel::class.java)
                                .busEvent(ConnectRxBean::class.java.name, ConnectRxBean(null), 0L)
                        }
                    }
                }
            } catch (e: IOException) {
                // Read or parse errors are only logged, and the response is still returned.
                Log.e("Interceptor", e.message!!)
            } catch (e: JSONException) {
                Log.e("Interceptor", e.message!!)
            }
        }
        return response
    }
}
