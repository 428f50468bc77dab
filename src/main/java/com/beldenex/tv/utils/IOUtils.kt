/*
 * Hashes the UTF-8 bytes of the text with MD5; "%02x" pads each byte to two digits, negative bytes
 * included.
 */
package com.beldenex.tv.utils

import java.security.MessageDigest

object IOUtils {
    /** The MD5 of the text, as 32 lower-case hex digits. */
    @JvmStatic
    fun md5(text: String): String =
        MessageDigest.getInstance("MD5").digest(text.toByteArray()).joinToString("") { "%02x".format(it) }
}
