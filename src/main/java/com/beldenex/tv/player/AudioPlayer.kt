/*
 * Keeps one ExoPlayer for a music list and reports on it in two ways: to a single
 * PlayEventListener, and as a MusicRxBean posted to the application-scoped FlowBusViewModel.
 * playList creates the player on first use and loads the whole list. togglePlay and pause act on
 * that player, and dispose releases it and clears the list and the listener. models and the
 * player's media items are built from the same list, so currentIndex can index models directly for
 * currentItem.
 */
package com.beldenex.tv.player

import android.net.Uri
import androidx.media3.common.C
import androidx.media3.common.MediaItem
import androidx.media3.common.Player
import androidx.media3.exoplayer.ExoPlayer
import com.beldenex.tv.App
import com.beldenex.tv.flowbus.FlowBusViewModel
import com.beldenex.tv.flowbus.ViewModelAppProvider
import com.beldenex.tv.model.MusicModel
import com.beldenex.tv.rx.model.MusicRxBean
import timber.log.Timber

/**
 * Plays the music list, one track after the other, with one ExoPlayer that lives until dispose().
 * Each change of track or of the playing state is posted as a MusicRxBean. Call it from the main
 * thread.
 */
class AudioPlayer private constructor() {

    interface PlayEventListener {
        fun updatePosition(position: Long, duration: Long)

        fun onIsPlayingChanged(isPlaying: Boolean)
    }

    /**
     * Null before the first playList and after dispose; the getters then return -1, false and 0.
     */
    private var player: ExoPlayer? = null
    private var listener: PlayEventListener? = null

    var models: List<MusicModel> = emptyList()
        private set

    /** Index in models of the current track, -1 with no player. */
    val currentIndex: Int
        get() = player?.currentMediaItemIndex ?: -1

    val isPlaying: Boolean
        get() = player?.isPlaying ?: false

    /** Milliseconds. */
    val currentPosition: Long
        get() = player?.currentPosition ?: 0

    /** Milliseconds, 0 while unknown. */
    val duration: Long
        get() = player?.duration?.takeIf { it != C.TIME_UNSET } ?: 0

    /**
     * Playing-state changes go both to the listener and to the bus. Track changes go only to the
     * bus, and reaching READY sends the position and duration to the listener.
     */
    private val playerListener = object : Player.Listener {
        override fun onIsPlayingChanged(isPlaying: Boolean) {
            listener?.onIsPlayingChanged(isPlaying)
            post()
        }

        override fun onMediaItemTransition(mediaItem: MediaItem?, reason: Int) {
            post()
        }

        override fun onPlaybackStateChanged(playbackState: Int) {
            if (playbackState == Player.STATE_READY) {
                listener?.updatePosition(currentPosition, duration)
            }
        }
    }

    fun currentItem(): MusicModel? = models.getOrNull(currentIndex)

    fun setPlayEventListener(listener: PlayEventListener?) {
        this.listener = listener
    }

    /** Replaces the list and plays it from pos. */
    fun playList(list: List<MusicModel>, pos: Int) {
        Timber.d("playList:%s, pos:%s", list.size, pos)
        models = list
        // App.app must be set by this point. The listener is added only once, when the player is
        // built, so later calls reuse both the player and its listener.
        val p = player ?: ExoPlayer.Builder(App.app!!).build().also {
            it.addListener(playerListener)
            player = it
        }
        // The URL carries the file's path as it is; the player gets it percent-encoded (a valid URI).
        p.setMediaItems(list.map { MediaItem.fromUri(Uri.encode(it.url, ":/?&=%")) }, pos.coerceIn(0, maxOf(list.size - 1, 0)), 0)
        p.prepare()
        p.play()
    }

    /** The current track pauses or resumes; another track is played from its start. */
    fun togglePlay(item: MusicModel, position: Int) {
        val p = player ?: return
        // An ended track takes the else branch, so selecting it again replays it from its start.
        if (item == currentItem() && p.playbackState != Player.STATE_ENDED) {
            if (p.isPlaying) p.pause() else p.play()
        } else {
            // position indexes models; prepare() brings an idle player back before play().
            p.seekTo(position, 0)
            p.prepare()
            p.play()
        }
    }

    fun pause() {
        player?.pause()
    }

    /** Stops and releases the player; the next playList builds a new one. */
    fun dispose() {
        player?.let {
            it.removeListener(playerListener)
            it.release()
        }
        player = null
        listener = null
        models = emptyList()
    }

    /**
     * Sends the whole state, both the index and the playing flag, keyed by the MusicRxBean class
     * name rather than sending only what changed.
     */
    private fun post() {
        ViewModelAppProvider.getApplicationScope(FlowBusViewModel::class.java)
            .busEvent(MusicRxBean::class.java.name, MusicRxBean(currentIndex, isPlaying), 0)
    }

    companion object {
        private val instance = AudioPlayer()

        @JvmStatic
        fun getInstance(): AudioPlayer = instance
    }
}
