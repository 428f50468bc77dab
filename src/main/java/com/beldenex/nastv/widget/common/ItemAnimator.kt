/*
 * Enlarges a view when it gains focus and restores it when focus is lost, using the view's own
 * ViewPropertyAnimator, so each call retargets any animation still running.
 */
package com.beldenex.nastv.widget.common

import android.view.View

import androidx.interpolator.view.animation.FastOutSlowInInterpolator

class ItemAnimator(private val itemView: View, private val scale: Float = 1.05f) {

    companion object {
        private const val focusGainDuration: Long = 350
        private val focusGainInterpolator = FastOutSlowInInterpolator()
    }

    fun startFocusGainAnimation() {
        itemView.animate()
            .scaleX(scale)
            .scaleY(scale)
            .setListener(null)
            .setInterpolator(focusGainInterpolator)
            .setDuration(focusGainDuration)
    }

    fun startFocusLossAnimation() {
        itemView.animate()
            .scaleX(1f)
            .scaleY(1f)
            .setListener(null)
            .setDuration(0)
    }

    fun cancel() {
        itemView.animate()
            .setListener(null)
            .cancel()
        // Cancelling freezes the view at its current scale, so the scale is reset to 1 here.
        itemView.scaleX = 1f
        itemView.scaleY = 1f
    }
}
