/*
 * Builds what ExoPlayer plays. createMediaItem turns a URL and the video's subtitle files into one
 * MediaItem, and buildPlayer makes a player whose sources read files, HTTP(S) and HLS. Each
 * subtitle configuration carries its file path as its id, and ExoTracksViewHolder.selectTrack(id,
 * ...) later matches that id to pick the subtitle track.
 */
package io.flutter.plugins.exoplayer

import android.annotation.SuppressLint
import android.content.Context
import android.net.Uri
import android.text.TextUtils
import androidx.media3.common.MediaItem
import androidx.media3.common.MimeTypes
import androidx.media3.datasource.DefaultDataSource
import androidx.media3.datasource.DefaultHttpDataSource
import androidx.media3.exoplayer.ExoPlayer
import androidx.media3.exoplayer.source.DefaultMediaSourceFactory
import io.flutter.plugins.exoplayer.util.MediaUtil
import java.io.File

/**
 * Builds what the player plays: the media item of a URL with the subtitle files kept for the video,
 * and the player itself.
 */
object ExoSourceFactory {

    /**
     * The item for url (null when there is none), with one subtitle configuration per subtitle file
     * of the video; each configuration's id is its file path.
     */
    fun createMediaItem(playerData: PlayerData, url: String?, context: Context): MediaItem? {
        if (TextUtils.isEmpty(url)) {
            return null
        }
        // A null subtitle list counts as none. Each path is loaded as a local file URI and typed
        // by its extension.
        val subtitles = playerData.getSubtitle(context).orEmpty().map { path ->
            MediaItem.SubtitleConfiguration.Builder(Uri.fromFile(File(path)))
                .setMimeType(subtitleMimeType(path))
                .setLabel(File(path).name)
                .setId(path)
                .build()
        }
        val builder = MediaItem.Builder().setUri(url).setSubtitleConfigurations(subtitles)
        // Streams of the NAS name their HLS playlist in the path; the type is set so that a playlist
        // behind a query string is still read as HLS.
        if (url!!.contains(".m3u8")) {
            builder.setMimeType(MimeTypes.APPLICATION_M3U8)
        }
        return builder.build()
    }

    private fun subtitleMimeType(path: String): String {
        // Any extension not listed gets TEXT_UNKNOWN.
        return when (MediaUtil.getExtensionName(path)) {
            "srt" -> MimeTypes.APPLICATION_SUBRIP
            "ass", "ssa" -> MimeTypes.TEXT_SSA
            "vtt" -> MimeTypes.TEXT_VTT
            else -> MimeTypes.TEXT_UNKNOWN
        }
    }

    /**
     * A player that reads local files, HTTP(S) with redirects between the two, and HLS. Every play
     * type (NAS, cloud drive, BT, local) plays through the same sources, so type changes nothing.
     */
    @SuppressLint("UnsafeOptInUsageError")
    fun buildPlayer(context: Context, type: Long): ExoPlayer? {
        // DefaultHttpDataSource refuses cross-protocol redirects by default; this lets an http URL
        // redirect to https and back.
        val httpFactory = DefaultHttpDataSource.Factory().setAllowCrossProtocolRedirects(true)
        // DefaultDataSource picks a reader for file, content or asset URIs by their scheme and
        // hands http(s) URIs to httpFactory.
        val dataSourceFactory = DefaultDataSource.Factory(context, httpFactory)
        return ExoPlayer.Builder(context)
            .setMediaSourceFactory(DefaultMediaSourceFactory(dataSourceFactory))
            .build()
    }
}
