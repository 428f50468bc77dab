/*
 * Wraps a PlayListener. A pick first dismisses the helper's dialog, when there is one, and then
 * goes to the wrapped listener unchanged.
 */
package io.flutter.plugins.exoplayer.tracks

import io.flutter.plugins.exoplayer.Messages

/**
 * Closes the playlist dialog, then passes the chosen item on.
 */
class DismissDialogPlayListener(
    private val listener: PlaylistAdapter.PlayListener,
    private val helper: PlaylistHelper
) : PlaylistAdapter.PlayListener {

    override fun selected(position: Int, playMessage: Messages.PlayMessage) {
        helper.dialog?.dismiss()
        listener.selected(position, playMessage)
    }
}
