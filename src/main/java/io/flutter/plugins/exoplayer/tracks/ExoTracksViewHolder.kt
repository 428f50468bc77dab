/*
 * Fills an audio or subtitle popup from the player's Tracks and applies the choice. trackList
 * turns Tracks into TrackInformation rows, and bind shows them through the TracksAdapter and
 * focuses the selected row. Both selectTrack functions set a track selection override: one for a
 * given group and index, the other for the subtitle whose id matches a SubtitleConfiguration id.
 */
package io.flutter.plugins.exoplayer.tracks

import android.content.Context
import android.view.View
import android.widget.TextView
import androidx.media3.common.C
import androidx.media3.common.TrackSelectionOverride
import androidx.media3.common.Tracks
import androidx.media3.exoplayer.ExoPlayer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import io.flutter.plugins.exoplayer.R

/**
 * The audio or subtitle popup: a title over the track rows. Call setView before bind.
 */
class ExoTracksViewHolder(var ctx: Context, var title: String) {
    var itemView: View? = null
    private lateinit var titleView: TextView
    private lateinit var recyclerView: RecyclerView
    /**
     * Starts with no listener; bind supplies the one that clicks go to.
     */
    private val tracksAdapter = TracksAdapter(null)

    fun setView(view: View) {
        itemView = view
        titleView = view.findViewById(R.id.title)
        recyclerView = view.findViewById(R.id.track_view)
        // With no item animator, a rebind after a selection does not animate the rows.
        recyclerView.itemAnimator = null
        titleView.text = title
        recyclerView.layoutManager = LinearLayoutManager(ctx)
        recyclerView.adapter = tracksAdapter
    }

    /**
     * Shows the rows and moves the focus to the selected one once they are laid out.
     */
    fun bind(trackType: Int, list: List<TrackInformation>, listener: TracksAdapter.SelectTrackListener) {
        tracksAdapter.setData(trackType, list, listener)
        // With no selected row, indexOfFirst gives -1, which is clamped to 0, so the first row
        // gets focus.
        val selected = list.indexOfFirst { it.selected }.coerceAtLeast(0)
        recyclerView.scrollToPosition(selected)
        // findViewByPosition only finds rows that are laid out, so the focus request waits until
        // after the scroll. If the row is still not laid out, nothing is focused.
        recyclerView.post {
            recyclerView.layoutManager?.findViewByPosition(selected)?.requestFocus()
        }
    }

    companion object {
        /**
         * The tracks of one type that the player can play, in group order, with the selected one
         * marked.
         */
        fun trackList(tracks: Tracks, trackType: Int, nameOf: (Tracks.Group, Int) -> String): List<TrackInformation> {
            val list = ArrayList<TrackInformation>()
            for (group in tracks.groups) {
                if (group.type != trackType) continue
                for (i in 0 until group.length) {
                    // Unsupported tracks are skipped, so a row's list index can differ from its
                    // trackIndex within its group.
                    if (group.isTrackSupported(i)) {
                        list.add(TrackInformation(TrackInformation.TYPE_TRACK, nameOf(group, i), group.isTrackSelected(i), group, i))
                    }
                }
            }
            return list
        }

        /**
         * Plays the given track of its type, and turns the type on if it was off.
         */
        fun selectTrack(player: ExoPlayer?, group: Tracks.Group, trackIndex: Int) {
            player ?: return
            // setOverrideForType replaces any override for that type, so only one track of the
            // type is forced. Enabling the type first lets a pick work after the type was
            // disabled.
            player.trackSelectionParameters = player.trackSelectionParameters.buildUpon()
                .setTrackTypeDisabled(group.type, false)
                .setOverrideForType(TrackSelectionOverride(group.mediaTrackGroup, trackIndex))
                .build()
        }

        /**
         * Selects the subtitle track that a SubtitleConfiguration with this id became. The player
         * prefixes the id of a side-loaded track with its source index ("1:" + id).
         */
        fun selectTrack(id: String?, player: ExoPlayer?, tracks: Tracks) {
            id ?: return
            for (group in tracks.groups) {
                if (group.type != C.TRACK_TYPE_TEXT) continue
                for (i in 0 until group.length) {
                    val formatId = group.getTrackFormat(i).id ?: continue
                    // For example, the id "/sdcard/a.srt" matches "/sdcard/a.srt" or
                    // "1:/sdcard/a.srt". The first match wins, and no match changes nothing.
                    if (formatId == id || formatId.endsWith(":$id")) {
                        selectTrack(player, group, i)
                        return
                    }
                }
            }
        }
    }
}
