/*
 * A plain view whose only job is to draw a rounded outline with a transparent fill as its own
 * background. The shape drawable is built lazily from dimension and color resources, and the
 * constructor assigns it.
 */
package com.beldenex.nastv.widget.item

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Color
import android.util.AttributeSet
import android.view.View

import androidx.appcompat.content.res.AppCompatResources

import com.beldenex.nastv.R
import com.google.android.material.shape.MaterialShapeDrawable

class SelectionOverlayView : View {

    /**
     * The drawable reads resources and context, which only become usable after the super
     * constructor runs; lazy delays the build until the constructor body first touches it.
     */
    private val materialBackground by lazy {
        val drawable = MaterialShapeDrawable()
        drawable.setCornerSize(resources.getDimensionPixelOffset(R.dimen.corner_size).toFloat())
        drawable.strokeColor =
            AppCompatResources.getColorStateList(context, R.color.transparent_black)
        // A transparent fill means only the stroke is painted, so whatever sits beneath the
        // overlay stays visible.
        drawable.setFillColor(ColorStateList.valueOf(Color.TRANSPARENT))
        drawable.strokeWidth =
            resources.getDimensionPixelOffset(R.dimen.selection_overlay_stroke_width)
            .toFloat()
        drawable.setElevation(2f)
        return@lazy drawable
    }

    constructor(context: Context) : this(context, null)

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        background = materialBackground
    }

}
