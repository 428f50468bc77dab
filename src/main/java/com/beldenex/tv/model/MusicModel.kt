package com.beldenex.tv.model

/**
 * One track of the music list: the name shown in the list and the stream URL the player opens.
 */
data class MusicModel(val name: String, val url: String)
