/*
 * Shows media track metadata as titled sections of label/value rows. Each TracksBean carries a
 * section title and its pairs; VideoTracksAdapter renders one metadata_layout per bean, and
 * ViewHolder inflates one metadata_item row per pair. The holder owns tracksBeanList and hands
 * that same list to the adapter in init, so edits to it are what the adapter counts and binds.
 * setVideoInfo and text build beans into a list the caller passes in, and reset empties the shared
 * list.
 */
package io.flutter.plugins.exoplayer.tracks

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.annotation.StringRes
import androidx.media3.common.C
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import io.flutter.plugins.exoplayer.Messages
import io.flutter.plugins.exoplayer.R
import io.flutter.plugins.exoplayer.util.MediaUtil

/**
 * @Description: 视频信息基类View
 */
abstract class AbsTracksMetaViewHolder(var itemView: View) {
    lateinit var titleView: TextView
    lateinit var tracksView: RecyclerView
    lateinit var tracksAdapter: VideoTracksAdapter
    /**
     * The adapter keeps a reference to this exact list, not a copy, so it has to be changed in
     * place; val prevents swapping in a new list the adapter would never see.
     */
    val tracksBeanList: ArrayList<TracksBean> = ArrayList()
    var hasSetVideo = false

    init {
        titleView = itemView.findViewById(R.id.title)
        tracksView = itemView.findViewById(R.id.track_view)
        // With no item animator, rebinding rows replaces them without change animations.
        tracksView.itemAnimator = null

        titleView.text = getString(R.string.player_track_video_title)
        tracksView.layoutManager = LinearLayoutManager(itemView.context)
        tracksAdapter = VideoTracksAdapter(tracksBeanList)
        tracksView.adapter = tracksAdapter
    }

    fun getString(@StringRes res: Int): String {
        return itemView.context.getString(res)
    }


    /**
     * This clears the shared list in place, so the adapter's item count drops to zero the next
     * time it is queried.
     */
    fun reset() {
        tracksBeanList.clear()
        hasSetVideo = false
    }

    /**
     * Because this is an inner class, each bean holds its outer holder and can only be created
     * from an instance; type takes a media3 C.TRACK_TYPE_* value, as setVideoInfo does.
     */
    inner class TracksBean(var type: Int) {
        var title: String? = null
        var pairList: List<Pair<String, String>> = ArrayList()

        override fun toString(): String {
            return "Tracks(title=$title, tracksBeans=$pairList)"
        }
    }

    /**
     * Each position maps directly to one bean in tracksList, so the item count always equals the
     * list size.
     */
    class VideoTracksAdapter(var tracksList: List<TracksBean>) : RecyclerView.Adapter<ViewHolder>() {
        override fun onCreateViewHolder(
            parent: ViewGroup,
            viewType: Int
        ): ViewHolder {
            return ViewHolder(
                LayoutInflater.from(
                    parent.context
                ).inflate(R.layout.metadata_layout, parent, false)
            )
        }

        override fun onBindViewHolder(viewHolder: ViewHolder, position: Int) {
            viewHolder.onBind(tracksList[position])
        }

        override fun getItemCount(): Int {
            return tracksList.size
        }
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var title: TextView = itemView.findViewById(R.id.title)
        var layout_metadata: LinearLayout = itemView.findViewById(R.id.layout_metadata)
        fun onBind(bean: TracksBean) {
            title.text = bean.title

            // Recycled holders still hold rows from the bean they showed before; without clearing
            // them, the new rows would pile up under the old ones.
            layout_metadata.removeAllViews()
            val layoutInflater = LayoutInflater.from(itemView.context)
            for (pair in bean.pairList) {
                // Passing the parent with attachToRoot false gives the row its layout params, and
                // addView then attaches it.
                val view = layoutInflater.inflate(R.layout.metadata_item, layout_metadata, false)
                val title: TextView = view.findViewById(R.id.title)
                val value: TextView = view.findViewById(R.id.value)
                title.text = pair.first
                value.text = pair.second
                layout_metadata.addView(view)
            }
        }
    }

    /**
     * This overwrites the given bean's title and pairList with a single language row whose value
     * is formatName, then appends the bean to the end of trackList.
     */
    fun text(tracks: TracksBean, formatName: String, trackList: ArrayList<TracksBean>) {
        tracks.title = getString(R.string.player_track_video_subtitle)
        val tracksBeans: MutableList<Pair<String, String>> = ArrayList()
        tracks.pairList = tracksBeans
        tracksBeans.add(Pair(getString(R.string.player_track_video_language), formatName))
        trackList.add(tracks)


    }

    /**
     * A null info returns without changing trackList. Otherwise the rows come in this order:
     * resolution (for example 1920 and 1080 give "1920 × 1080"), bitrate, frame rate if positive,
     * then file size. Inserting at index 0 puts this section before beans that text appended.
     */
    fun setVideoInfo(trackList: ArrayList<TracksBean>, metaVideoInfo: Messages.VideoInfo?) {
        metaVideoInfo ?: return
        val videoTracks  = TracksBean(C.TRACK_TYPE_VIDEO)
        val videoTrackTitle =getString(R.string.player_track_video_track)
        // title
        videoTracks.title = videoTrackTitle
        // 视频属性list
        val videoTrackProperty: MutableList<Pair<String, String>> = ArrayList()
        videoTracks.pairList = videoTrackProperty
        // resolution
        val title_resolution = getString(R.string.player_track_video_resolution)
        val value_resolution =  metaVideoInfo.width.toString() + " × " + metaVideoInfo.height.toString()
        videoTrackProperty.add(Pair<String, String>(title_resolution, value_resolution))
        // bitrate
        val title_bitrate = getString(R.string.player_track_video_bitrate)
        // The !! asserts that getBitrate returned non-null; a null result throws
        // NullPointerException before the section reaches trackList.
        videoTrackProperty.add(Pair<String, String>(title_bitrate,MediaUtil.getBitrate(metaVideoInfo.bitrate)!!))
        // framerate
        // Frame rates of zero or below add no row, so the list has three or four rows.
        if (metaVideoInfo.fps > 0) {
            videoTrackProperty.add(
                Pair(
                    getString(R.string.player_track_video_framerate), metaVideoInfo.fps.toString())
            )
        }
        val title_filesize = getString(R.string.player_track_video_filesize)
        val value_filesize = MediaUtil.byteToString(metaVideoInfo.filesize)
        videoTrackProperty.add(Pair<String, String>(title_filesize, value_filesize))
        // 将Video添加到list第一位
        trackList.add(0, videoTracks)
    }


}
