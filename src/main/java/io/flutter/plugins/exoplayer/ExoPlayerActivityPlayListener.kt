/*
 * Handles a playlist pick by saving history for the current video first, then switching the
 * activity only when a different message was chosen.
 */
package io.flutter.plugins.exoplayer

import io.flutter.plugins.exoplayer.tracks.PlaylistAdapter

class ExoPlayerActivityPlayListener(private val activity: ExoPlayerActivity) :
    PlaylistAdapter.PlayListener {

    override fun selected(position: Int, playMessage: Messages.PlayMessage) {
        activity.storeHistory()
        if (playMessage != activity.playerModel.playerData.playMessage) {
            activity.currentIndex = position
            activity.changeVideo(position)
        }
    }
}
