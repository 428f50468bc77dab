/*
 * Converts the NAS's text times to epoch milliseconds, formats lengths given in seconds for
 * display, and reads the clock. Each call builds its own formatter, so no formatter state is
 * shared between calls.
 */
package com.beldenex.tv.utils

import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

object DateFormatter {

    /** The NAS writes its times as "yyyy-MM-dd HH:mm:ss". */
    private const val NAS_TIME = "yyyy-MM-dd HH:mm:ss"

    /** A NAS time in milliseconds since the epoch, or 0 when it has none or another form. */
    @JvmStatic
    fun parseTime(time: String?): Long {
        if (time.isNullOrEmpty()) {
            return 0
        }
        return try {
            // The text is parsed in the device's default time zone; a null result and a
            // ParseException both give 0.
            SimpleDateFormat(NAS_TIME, Locale.US).parse(time)?.time ?: 0
        } catch (e: ParseException) {
            0
        }
    }

    /** The day of a photo's NAS time, in milliseconds since the epoch, for sorting by date. */
    @JvmStatic
    fun parseTimeForPhoto(time: String?): Long = parseTime(time)

    /** A length in seconds as "m:ss", or "h:mm:ss" from an hour on. */
    @JvmStatic
    fun formatDuration(seconds: Long): String {
        // For example, 3725 gives h 1, m 2, s 5, which formats as "1:02:05"; 125 gives "2:05".
        val h = seconds / 3600
        val m = seconds % 3600 / 60
        val s = seconds % 60
        return if (h > 0) String.format(Locale.US, "%d:%02d:%02d", h, m, s)
        else String.format(Locale.US, "%d:%02d", m, s)
    }

    /** The clock, "HH:mm". */
    @JvmStatic
    fun getCurrentTime(): String = SimpleDateFormat("HH:mm", Locale.US).format(Date())
}
