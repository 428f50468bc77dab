package io.flutter.plugins.exoplayer

import androidx.activity.ComponentActivity

class SensorHelper(private val activity: ComponentActivity) {
    private var prevOrientation = activity.requestedOrientation

    /**
     * Only a changed orientation is applied. prevOrientation starts as the activity's requested
     * one, so a first request that differs from it is applied.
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
