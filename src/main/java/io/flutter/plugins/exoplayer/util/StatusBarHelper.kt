/*
 * Switches an activity's window to immersive full screen through the AndroidX window-insets compat
 * classes.
 */
package io.flutter.plugins.exoplayer.util

import android.app.Activity
import androidx.core.view.WindowCompat
import androidx.core.view.WindowInsetsCompat
import androidx.core.view.WindowInsetsControllerCompat

object StatusBarHelper {
    /**
     * Full screen: the status and navigation bars are hidden and only come back for a moment on a
     * swipe from the edge.
     */
    fun hideSystemUI(activity: Activity) {
        val window = activity.window
        // Lays content out under the bars' area, so hiding the bars leaves no empty band.
        WindowCompat.setDecorFitsSystemWindows(window, false)
        val controller = WindowInsetsControllerCompat(window, window.decorView)
        controller.hide(WindowInsetsCompat.Type.systemBars())
        controller.systemBarsBehavior = WindowInsetsControllerCompat.BEHAVIOR_SHOW_TRANSIENT_BARS_BY_SWIPE
    }
}
