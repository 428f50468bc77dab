/*
 * Sets up a one-line title that scrolls without end.
 */
package com.beldenex.tv.widget.marqueetextview

import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet

/** A page title (such as the current folder) that scrolls when it is too long to show. */
class TitleMarqueeTextView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    MarqueeTextView(context, attrs) {
    init {
        isSingleLine = true
        ellipsize = TextUtils.TruncateAt.MARQUEE
        marqueeRepeatLimit = -1
        // A marquee only runs while the view is selected or focused, so selecting it starts the
        // scroll without needing focus.
        isSelected = true
    }
}
