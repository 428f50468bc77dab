package com.beldenex.nastv.utils

/** Settings of the main screens' look. */
class MainUIData {
    /** How fast a focused card's title scrolls, in pixels per second. */
    var cardTextScrollSpeed = 30f

    companion object {
        val instance = MainUIData()
    }
}
