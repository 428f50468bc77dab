package com.beldenex.nastv.widget

import android.content.Context
import android.util.AttributeSet
import android.view.KeyEvent
import androidx.viewpager.widget.ViewPager

/** The main tabs' pager; the tab row above it moves between the pages. */
class TvViewPager @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    ViewPager(context, attrs) {
    /** Arrow keys move the focus within the page, never the page itself (that would leave the tab row behind). */
    override fun executeKeyEvent(event: KeyEvent) = false
}

