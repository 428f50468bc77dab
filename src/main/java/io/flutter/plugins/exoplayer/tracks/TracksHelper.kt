/*
 * Builds one Android Dialog for each side panel and caches it, docked to the right edge at a third
 * of the screen width, and keeps at most one panel showing. Each show method builds its panel on
 * first use and stores the holder and Dialog pair in its field. It then fills the holder with
 * fresh data and shows the panel through show, which first dismisses every other panel. Audio and
 * subtitle track choices are applied straight to the ExoPlayer's track selection parameters.
 * Speed, aspect ratio, resolution and the subtitle load and download rows go to the caller's
 * listener instead. setCapsData supplies the media information and resolution list those panels
 * read, and clearOld empties them when the video changes.
 */
package io.flutter.plugins.exoplayer.tracks

import android.app.Activity
import android.app.Dialog
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.annotation.LayoutRes
import androidx.media3.common.C
import androidx.media3.common.MediaItem
import androidx.media3.exoplayer.ExoPlayer
import androidx.media3.ui.TrackNameProvider
import io.flutter.plugins.exoplayer.Messages
import io.flutter.plugins.exoplayer.R
import io.flutter.plugins.exoplayer.util.Utils

/**
 * The side panels of the player: audio track, subtitle track, media information, speed, aspect
 * ratio and resolution. One panel shows at a time, over the right third of the screen; each panel
 * is built once and shown again.
 */
class TracksHelper {
    /**
     * Null until the panel's show method first runs; after that the same holder and Dialog are
     * reused on every show.
     */
    private var audioPanel: Pair<ExoTracksViewHolder, Dialog>? = null
    private var textPanel: Pair<ExoTracksViewHolder, Dialog>? = null
    private var metaPanel: Pair<TracksMetaViewHolder, Dialog>? = null
    private var speedPanel: Pair<SpeedHolder, Dialog>? = null
    private var aspectPanel: Pair<AspectRatioHolder, Dialog>? = null
    private var resolutionPanel: Pair<ResolutionHolder, Dialog>? = null

    /**
     * Set by setCapsData and cleared by clearOld; handed to the media information panel on every
     * showMetaTracks.
     */
    private var videoInfo: Messages.VideoInfo? = null
    /**
     * Replaced by setCapsData but not cleared by clearOld, so the resolution panel keeps the last
     * list until new caps arrive.
     */
    private var resolutions: List<Resolution> = ArrayList()

    /**
     * A panel over the right third of the screen, in a window of its own so that it takes the remote's
     * keys; holder binds its views.
     */
    private fun <H> panel(activity: Activity, @LayoutRes layout: Int, holder: (View) -> H): Pair<H, Dialog> {
        // Inflated with no parent, so the window's setLayout below decides the size, not the
        // layout root's own parameters.
        val view = LayoutInflater.from(activity).inflate(layout, null)
        val dialog = Dialog(activity, R.style.BottomDialogTheme)
        dialog.setContentView(view)
        dialog.window?.apply {
            setGravity(Gravity.END or Gravity.TOP)
            // Integer division: a screen 1920 pixels wide gives a panel 640 pixels wide.
            setLayout(Utils.getScreenWidth(activity) / 3, ViewGroup.LayoutParams.MATCH_PARENT)
            // No dimming, so the video behind the panel stays fully visible.
            setDimAmount(0f)
        }
        return Pair(holder(view), dialog)
    }

    private fun show(panel: Dialog) {
        // Dismisses before showing; the target panel is in that list too, so the reverse order
        // would close the panel just opened.
        hideAllPopupWindow()
        panel.show()
    }

    fun hideAllPopupWindow() {
        // Panels that have not been built yet are null and skipped.
        listOf(audioPanel, textPanel, metaPanel, speedPanel, aspectPanel, resolutionPanel).forEach {
            it?.second?.dismiss()
        }
    }

    /**
     * Drops what belongs to the video that is left: its media information, its caps and the
     * chosen speed (the next player starts at 1.0).
     */
    fun clearOld() {
        hideAllPopupWindow()
        // The media panel itself is kept; only its holder's content is reset.
        metaPanel?.first?.reset()
        speedPanel = null
        videoInfo = null
    }

    /**
     * Takes back a subtitle choice made on the player, so the player picks its text track again.
     */
    fun resetTextTracks(player: ExoPlayer?) {
        player ?: return
        // Undoes both changes the subtitle panel can make: the off row disables the text type, and
        // a track row goes through selectTrack. So any text override is cleared and the type is
        // enabled again.
        player.trackSelectionParameters = player.trackSelectionParameters.buildUpon()
            .clearOverridesOfType(C.TRACK_TYPE_TEXT)
            .setTrackTypeDisabled(C.TRACK_TYPE_TEXT, false)
            .build()
    }

    fun setCapsData(capsData: Messages.VideoCapsData?, resolutions: ArrayList<Resolution>) {
        // A null capsData sets videoInfo to null, and the media panel then receives null.
        this.videoInfo = capsData?.info
        this.resolutions = resolutions
    }

    /**
     * The audio and subtitle panels share one layout and holder type and differ only in their
     * title.
     */
    private fun tracksPanel(activity: Activity, title: Int): Pair<ExoTracksViewHolder, Dialog> {
        return panel(activity, R.layout.track_fragment) {
            ExoTracksViewHolder(activity, activity.getString(title)).apply { setView(it) }
        }
    }

    fun showAudioTracks(player: ExoPlayer?, activity: Activity, anchor: View, trackNameProvider: TrackNameProvider) {
        val panel = audioPanel ?: tracksPanel(activity, R.string.player_track_track_audio).also { audioPanel = it }
        // Rebuilt from currentTracks on every call, so the rows follow the item playing now;
        // without a player the panel has no rows.
        val list = if (player == null) emptyList() else ExoTracksViewHolder.trackList(player.currentTracks, C.TRACK_TYPE_AUDIO) { group, i ->
            trackNameProvider.getTrackName(group.getTrackFormat(i))
        }
        show(panel.second)
        panel.first.bind(C.TRACK_TYPE_AUDIO, list, object : TracksAdapter.SelectTrackListener {
            override fun selected(position: Int, trackInformations: List<TrackInformation>, trackType: Int) {
                val track = trackInformations[position]
                // A row without a group selects nothing but still closes the panel.
                track.group?.let { ExoTracksViewHolder.selectTrack(player, it, track.trackIndex) }
                hideAllPopupWindow()
            }
        })
    }

    /**
     * Rows: subtitles off, the subtitle tracks, then loading one from the NAS and downloading one.
     * The last two rows go to the listener; the others are applied here.
     */
    fun showTextTracks(player: ExoPlayer?, activity: Activity, anchor: View, trackNameProvider: TrackNameProvider,
                       listener: TracksAdapter.SelectTrackListener) {
        val panel = textPanel ?: tracksPanel(activity, R.string.player_track_track_subtitle).also { textPanel = it }
        val tracks = if (player == null) emptyList() else ExoTracksViewHolder.trackList(player.currentTracks, C.TRACK_TYPE_TEXT) { group, i ->
            trackNameProvider.getTrackName(group.getTrackFormat(i))
        }
        // Off when there is no player, when the text type is disabled, or when no subtitle track
        // is selected.
        val off = player == null || player.trackSelectionParameters.disabledTrackTypes.contains(C.TRACK_TYPE_TEXT)
                || tracks.none { it.selected }
        val list = ArrayList<TrackInformation>()
        list.add(TrackInformation(TrackInformation.TYPE_CLOSE, activity.getString(R.string.player_track_track_close), off))
        // When off, the tracks are copied unselected so only the off row is marked, whatever the
        // track list reports. Example: two tracks, the first selected, the type disabled. The rows
        // are off (selected), track 1, track 2, load, download, at positions 0 to 4.
        list.addAll(if (off) tracks.map { it.copy(selected = false) } else tracks)
        list.add(TrackInformation(TrackInformation.TYPE_LOAD_TRACK, activity.getString(R.string.player_track_track_load_subtitle)))
        list.add(TrackInformation(TrackInformation.TYPE_DOWNLOAD_TRACK, activity.getString(R.string.player_track_subtitle_download_title)))
        show(panel.second)
        panel.first.bind(C.TRACK_TYPE_TEXT, list, object : TracksAdapter.SelectTrackListener {
            override fun selected(position: Int, trackInformations: List<TrackInformation>, trackType: Int) {
                val track = trackInformations[position]
                // Only the off and track rows are handled here; the load and download rows, and
                // any other type, go to the caller's listener with the position in the full list,
                // off row included.
                when (track.type) {
                    // Disabling the type leaves existing overrides in place.
                    TrackInformation.TYPE_CLOSE -> {
                        player?.let {
                            it.trackSelectionParameters = it.trackSelectionParameters.buildUpon()
                                .setTrackTypeDisabled(C.TRACK_TYPE_TEXT, true).build()
                        }
                        hideAllPopupWindow()
                    }
                    TrackInformation.TYPE_TRACK -> {
                        track.group?.let { ExoTracksViewHolder.selectTrack(player, it, track.trackIndex) }
                        hideAllPopupWindow()
                    }
                    else -> listener.selected(position, trackInformations, trackType)
                }
            }
        })
    }

    /**
     * The media information of the playing item, or of url when nothing is loaded.
     */
    fun showMetaTracks(player: ExoPlayer?, activity: Activity, url: String?, anchor: View, trackNameProvider: TrackNameProvider) {
        val panel = metaPanel ?: panel(activity, R.layout.track_fragment) { TracksMetaViewHolder(it) }
            .also { metaPanel = it }
        // Falls back to a MediaItem built from url when the player is null or has no current item;
        // with neither, onBind gets null.
        val mediaItem = player?.currentMediaItem ?: url?.let { MediaItem.fromUri(it) }
        show(panel.second)
        panel.first.onBind(activity, player?.currentTracks, mediaItem, trackNameProvider, videoInfo)
    }

    fun showResolutionWindow(activity: Activity, anchor: TextView, listener: ResolutionAdapter.ResolutionListener) {
        val panel = resolutionPanel ?: panel(activity, R.layout.speed_fragment) {
            ResolutionHolder(activity, activity.getString(R.string.player_track_video_resolution)).apply { setView(it) }
        }.also { resolutionPanel = it }
        // The adapter gets the current resolutions on every show. The panel is closed before the
        // listener runs, so a panel the listener opens stays open; the speed and aspect panels
        // keep the same order.
        panel.first.initAdapter(resolutions) { position, resolution ->
            hideAllPopupWindow()
            listener.selected(position, resolution)
        }
        show(panel.second)
    }

    fun showSpeedWindow(activity: Activity, anchor: TextView, listener: SpeedAdapter.SelectSpeedListener) {
        val panel = speedPanel ?: panel(activity, R.layout.speed_fragment) {
            SpeedHolder(activity, activity.getString(R.string.player_track_video_speed)).apply { setView(it) }
        }.also { speedPanel = it }
        panel.first.setListener { position, speed ->
            hideAllPopupWindow()
            listener.selected(position, speed)
        }
        show(panel.second)
        // Focus is posted so it runs after the dialog has been shown; when itemView is null, no
        // focus is requested.
        panel.first.itemView?.post { panel.first.focus() }
    }

    fun showAspectRatioWindow(activity: Activity, anchor: TextView, current: String?, listener: AspectRatioAdapter.AspectListener) {
        val panel = aspectPanel ?: panel(activity, R.layout.speed_fragment) {
            AspectRatioHolder(activity, activity.getString(R.string.player_track_aspect_ratio)).apply { setView(it) }
        }.also { aspectPanel = it }
        // current marks the aspect ratio in use when the list is set up.
        panel.first.setListener(current) { position, aspect ->
            hideAllPopupWindow()
            listener.selected(position, aspect)
        }
        show(panel.second)
    }
}
