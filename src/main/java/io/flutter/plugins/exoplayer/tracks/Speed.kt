/*
 * Mutable value type for one playback speed choice with its display text.
 */
package io.flutter.plugins.exoplayer.tracks

data class Speed(var text: String, var speed: Float, var selected: Boolean = false)
