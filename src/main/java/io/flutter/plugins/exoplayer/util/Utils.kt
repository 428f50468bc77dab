/*
 * Screen width and height in pixels, read from the context's display metrics; TracksHelper sizes
 * its panels from the width.
 */
package io.flutter.plugins.exoplayer.util

import android.content.Context

object Utils {
    @JvmStatic
    fun getScreenWidth(context: Context): Int = context.resources.displayMetrics.widthPixels

    @JvmStatic
    fun getScreenHeight(context: Context): Int = context.resources.displayMetrics.heightPixels
}
