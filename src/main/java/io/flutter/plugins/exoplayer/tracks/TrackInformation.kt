/*
 * The group and trackIndex of a TYPE_TRACK row are what selectTrack(player, group, index) needs;
 * the defaults, null and 0, suit rows that have no track.
 */
package io.flutter.plugins.exoplayer.tracks

import androidx.media3.common.Tracks

/**
 * One row of the audio or subtitle popup: a track of the player (group and index), the row that
 * turns subtitles off, or a row that opens the NAS or the online subtitle dialog.
 */
data class TrackInformation(
    val type: Int,
    val name: String?,
    val selected: Boolean = false,
    val group: Tracks.Group? = null,
    val trackIndex: Int = 0
) {
    companion object {
        const val TYPE_TRACK = 0
        const val TYPE_CLOSE = 1
        const val TYPE_LOAD_TRACK = 2
        const val TYPE_DOWNLOAD_TRACK = 3
    }
}
