package com.beldenex.tv.rx.model

/** The audio player moved to another track or started or stopped playing. */
data class MusicRxBean(val index: Int, val isPlaying: Boolean)
