package com.beldenex.nastv.widget

import android.content.Context
import android.util.AttributeSet
import android.widget.ScrollView

/** The poster wall's scrolling page. */
class ObservableScrollView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    ScrollView(context, attrs)
