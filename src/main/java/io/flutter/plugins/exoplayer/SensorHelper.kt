package io.flutter.plugins.exoplayer

import android.content.pm.ActivityInfo
import androidx.activity.ComponentActivity

class SensorHelper(private val activity: ComponentActivity) {
    private var prevOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT

    /**
     * Only a changed orientation is applied. Since prevOrientation starts as portrait, an initial
     * portrait request is skipped.
     */
    fun setOrientation(orientation: Int) {
        if (orientation != prevOrientation) {
            activity.requestedOrientation = orientation
            prevOrientation = orientation
        }
    }
    fun getOrientation(): Int {
         return activity.requestedOrientation
    }
}
