/*
 * Builds the rows of a track-information list for a media item and pushes them into the adapter
 * inherited from AbsTracksMetaViewHolder. onBind chooses a source: the rows already held, the
 * player's current Tracks, or track groups loaded asynchronously through MediaUtil.getMetadata.
 * Either source goes through a handleMetadata overload. That overload fills a fresh list of
 * TracksBean, each with a title and label/value pairs built by video, audio or text, then swaps
 * the list into tracksBeanList and notifies the adapter. The hasSetVideo flag, set by video,
 * decides with tracksBeanList whether a later bind rebuilds the rows or only refreshes them.
 */
package io.flutter.plugins.exoplayer.tracks

import android.app.Activity
import android.text.TextUtils
import android.view.View

import androidx.media3.common.C
import androidx.media3.common.Format
import androidx.media3.common.MediaItem
import androidx.media3.common.Tracks
import androidx.media3.exoplayer.source.TrackGroupArray
import androidx.media3.ui.TrackNameProvider

import com.google.common.util.concurrent.FutureCallback

import io.flutter.plugins.exoplayer.Messages
import io.flutter.plugins.exoplayer.R
import io.flutter.plugins.exoplayer.util.MediaUtil

import timber.log.Timber

class TracksMetaViewHolder(itemView: View) : AbsTracksMetaViewHolder(itemView) {
    fun onBind(
        context: Activity,
        tracks: Tracks?,
        mediaItem: MediaItem?,
        trackNameProvider: TrackNameProvider?,
        videoInfo: Messages.VideoInfo?
    ) {
        // Once a list with a video row exists, rebinding reuses it instead of reading tracks
        // again. Without a video row, the list is rebuilt on every bind.
        if (tracksBeanList.isNotEmpty() && hasSetVideo) {
            tracksAdapter.notifyDataSetChanged()
        } else {
            if (tracks != null && !tracks.isEmpty) {
                handleMetadata(tracks, trackNameProvider!!, videoInfo)
            } else {
                // With no usable Tracks, track groups are loaded for the media item. The callback
                // may run off the main thread, so building the rows and notifying the adapter is
                // posted to the UI thread.
                MediaUtil.getMetadata(
                    context, mediaItem,
                    object : FutureCallback<TrackGroupArray?> {
                        override fun onSuccess(result: TrackGroupArray?) {
                            context.runOnUiThread {
                                handleMetadata(result, trackNameProvider!!, videoInfo)
                            }
                        }

                        // On failure only a debug log is written, and the list keeps its previous
                        // rows.
                        override fun onFailure(t: Throwable) {
                            Timber.d("getMetadata.error:$t")
                        }
                    })
            }
        }
    }


    /**
     * Rebuilds from a TrackGroupArray, describing each group by its first format only. A null
     * result leaves the current list untouched.
     */
    private fun handleMetadata(
        result: TrackGroupArray?,
        trackNameProvider: TrackNameProvider,
        videoInfo: Messages.VideoInfo?
    ) {
        if (result == null) return
        val list: ArrayList<TracksBean> = ArrayList()
        // Rows from setVideoInfo are added first, so they lead the list.
        videoInfo?.let { setVideoInfo(list, it) }
        for (i in 0 until result.length) {
            val trackGroup = result[i]
            val format = trackGroup.getFormat(0)
            val tracksGroup = TracksBean(trackGroup.type)
            when (trackGroup.type) {
                // Video groups add a row only when no videoInfo was given. For example, width 1920
                // and height 1080 give "1920 × 1080", while a width of Format.NO_VALUE skips the
                // row.
                C.TRACK_TYPE_VIDEO -> if (videoInfo == null) {
                    val resolution = "${format.width}" + " × " + "${format.height}"
                    if (format.width != Format.NO_VALUE) {
                        video(tracksGroup, format, resolution, list, videoInfo)
                    }
                }

                C.TRACK_TYPE_AUDIO -> {
                    val name = trackNameProvider.getTrackName(format)
                    audio(tracksGroup, format, name, list)
                }

                C.TRACK_TYPE_TEXT -> {
                    val name = trackNameProvider.getTrackName(format)
                    text(tracksGroup, name, list)
                }
            }
        }
        // Contents are swapped only after the whole list is built, so the adapter is never
        // notified about a partial list.
        tracksBeanList.clear()
        tracksBeanList.addAll(list)
        tracksAdapter.notifyDataSetChanged()
    }

    /**
     * Rebuilds from the player's Tracks, looking at every track in each group rather than only the
     * first.
     */
    private fun handleMetadata(
        trackGroups: Tracks,
        trackNameProvider: TrackNameProvider,
        videoInfo: Messages.VideoInfo?
    ) {
        val groups = trackGroups.groups
        val list: ArrayList<TracksBean> = ArrayList()
        videoInfo?.let { setVideoInfo(list, it) }
        // Each group is offered as video and then as audio. handleTracksGroup ignores a call whose
        // type differs, so only video and audio groups add rows, in group order, and text groups
        // are never passed on.
        for (index in groups.indices) {
            handleTracksGroup(groups[index], list, C.TRACK_TYPE_VIDEO, trackNameProvider, videoInfo)
            handleTracksGroup(groups[index], list, C.TRACK_TYPE_AUDIO, trackNameProvider, videoInfo)
        }
        tracksBeanList.clear()
        tracksBeanList.addAll(list)
        tracksAdapter.notifyDataSetChanged()
    }

    private fun handleTracksGroup(
        trackGroup: Tracks.Group,
        list: ArrayList<TracksBean>,
        trackType: Int,
        trackNameProvider: TrackNameProvider,
        videoInfo: Messages.VideoInfo?
    ) {
        // A track passes only if its group matches trackType, the player reports it supported, and
        // it does not carry SELECTION_FLAG_FORCED. Each passing track gets its own TracksBean.
        if (trackGroup.type == trackType) {
            for (index in 0 until trackGroup.length) {
                if (trackGroup.isTrackSupported(index)) {
                    val format = trackGroup.getTrackFormat(index)
                    if (format.selectionFlags and C.SELECTION_FLAG_FORCED == 0) {
                        val tracksGroup = TracksBean(trackGroup.type)
                        Timber.d("meta type:" + trackGroup.type)
                        when (trackGroup.type) {
                            C.TRACK_TYPE_VIDEO -> if (videoInfo == null) {
                                val resolution =
                                    "${format.width}" + " × " + "${format.height}"
                                if (format.width != Format.NO_VALUE) {
                                    video(tracksGroup, format, resolution, list, videoInfo)
                                }
                            }

                            C.TRACK_TYPE_AUDIO -> {
                                val name = trackNameProvider.getTrackName(format)
                                audio(tracksGroup, format, name, list)
                            }

                            C.TRACK_TYPE_TEXT -> {
                                val name = trackNameProvider.getTrackName(format)
                                text(tracksGroup, name, list)
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Fills a video bean with codec and resolution, plus bitrate, frame rate and file size when
     * videoInfo is given, then appends it to list. Setting hasSetVideo makes later onBind calls
     * only refresh.
     */
    fun video(
        tracks: TracksBean,
        format: Format,
        resolution: String,
        list: ArrayList<TracksBean>,
        videoInfo: Messages.VideoInfo?
    ) {
        hasSetVideo = true
        tracks.title = getString(R.string.player_track_video_track)
        val pairList: MutableList<Pair<String, String>> = mutableListOf()
        tracks.pairList = pairList
        if (!TextUtils.isEmpty(format.codecs)) {
            val value = Pair(getString(R.string.player_track_video_codec), format.codecs!!)
            pairList.add(value)
        }
        if (!TextUtils.isEmpty(resolution)) {
            val value =
                Pair(getString(R.string.player_track_video_resolution), resolution)
            pairList.add(value)
        }
        // A positive frame rate from videoInfo wins; otherwise the format's frame rate is used, so
        // at most one frame-rate row is added. For example, fps 0 with a format rate of 29.97
        // gives "29.97".
        var hasFrameRate = false
        videoInfo?.let {
            val value = Pair(
                getString(R.string.player_track_video_bitrate), MediaUtil.getBitrate(it.bitrate)
            )
            pairList.add(value)

            val frameRate = it.fps
            if (frameRate > 0) {
                hasFrameRate = true
                val value = Pair(
                    getString(R.string.player_track_video_framerate), frameRate.toString()
                )
                pairList.add(value)
            }
            val value2 = Pair(
                getString(R.string.player_track_video_filesize), MediaUtil.byteToString(it.filesize)
            )
            pairList.add(value2)
        }
        if (!hasFrameRate && format.frameRate > 0) {
            val value = Pair(
                getString(R.string.player_track_video_framerate), format.frameRate.toString()
            )
            pairList.add(value)
        }
        list.add(tracks)
    }

    /**
     * Fills an audio bean. Codec, bitrate and sample rate appear only when set, bitrate and sample
     * rate only when positive. The channel row always holds formatName from the TrackNameProvider.
     * Bitrate is shown as the raw number, for example 128000.
     */
    fun audio(
        tracks: TracksBean,
        format: Format,
        formatName: String,
        list: ArrayList<TracksBean>
    ) {
        tracks.title = getString(R.string.player_track_video_audio)
        val pairList: MutableList<Pair<String, String>> = mutableListOf()
        tracks.pairList = pairList
        if (!TextUtils.isEmpty(format.codecs)) {
            val value = Pair(getString(R.string.player_track_video_codec), format.codecs!!)
            pairList.add(value)
        }
        if (format.bitrate > 0) {
            val value = Pair(
                getString(R.string.player_track_video_bitrate), "${format.bitrate}"
            )
            pairList.add(value)
        }
        val value = Pair(getString(R.string.player_track_video_channel), formatName)
        pairList.add(value)
        if (format.sampleRate > 0) {
            val value = Pair(getString(R.string.player_track_video_samplerate), "${format.sampleRate}")
            pairList.add(value)
        }
        list.add(tracks)
    }
}
