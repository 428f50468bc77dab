package com.beldenex.nastv.utils

import android.text.TextUtils
import android.view.View
import android.widget.TextView
import com.beldenex.nastv.R
import com.tencent.mmkv.MMKV

object ViewUtil {

    /** The backgrounds to choose from, as MMKV "bg" holds their index. */
    private val backgrounds = arrayOf(
        R.drawable.icon_bg_one, R.drawable.icon_bg_three, R.drawable.icon_bg_four,
        R.drawable.icon_bg_five, R.drawable.icon_bg_six
    )

    /** Their thumbnails, in the same order. */
    val backgroundThumbnails = arrayOf(
        R.drawable.icon_bg_one_thumbnail, R.drawable.icon_bg_three_thumbnail,
        R.drawable.icon_bg_four_thumbnail, R.drawable.icon_bg_five_thumbnail, R.drawable.icon_bg_six_thumbnail
    )

    /** Shows the chosen background on view. */
    fun updateBackground(view: View) {
        val index = MMKV.defaultMMKV().decodeInt("bg", 0)
        view.setBackgroundResource(backgrounds[if (index in backgrounds.indices) index else 0])
    }

    fun enableMarquee(textView: TextView) {
        textView.isSingleLine = true
        textView.ellipsize = TextUtils.TruncateAt.MARQUEE
        textView.marqueeRepeatLimit = -1
        textView.isSelected = true
    }

    fun disableMarquee(textView: TextView) {
        textView.ellipsize = TextUtils.TruncateAt.END
        textView.isSelected = false
    }

    /** Sets how fast the title scrolls once its marquee runs, in pixels per second. */
    fun setTextScrollSpeed(textView: TextView, speed: Float) {
        textView.post {
            try {
                val marqueeField = TextView::class.java.getDeclaredField("mMarquee")
                marqueeField.isAccessible = true
                val marquee = marqueeField.get(textView) ?: return@post
                val speedField = marquee.javaClass.getDeclaredField("mPixelsPerMs")
                speedField.isAccessible = true
                speedField.setFloat(marquee, speed * textView.resources.displayMetrics.density / 1000f)
            } catch (e: ReflectiveOperationException) {
                // The platform keeps its own speed.
            }
        }
    }
}
