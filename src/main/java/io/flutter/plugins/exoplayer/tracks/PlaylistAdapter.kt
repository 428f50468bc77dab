/*
 * Shows a list of PlayMessage entries as RecyclerView rows, each with a name taken from the
 * message's absolutePath and a rounded thumbnail that Coil's shared image loader fetches in the
 * background. The row whose index equals `current` gets a dark grey background. Tapping a row
 * passes its position and message to playListener, if one is set. setPlayList swaps the list and
 * rebinds every row, but changing `current` does not, so callers must notify the adapter
 * themselves.
 */
package io.flutter.plugins.exoplayer.tracks

import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import coil3.SingletonImageLoader
import coil3.request.ImageRequest
import coil3.request.target
import coil3.request.transformations
import coil3.transform.RoundedCornersTransformation

import io.flutter.plugins.exoplayer.Messages
import io.flutter.plugins.exoplayer.R
import io.flutter.plugins.exoplayer.util.MediaUtil

import java.util.ArrayList

class PlaylistAdapter(var playListener: PlayListener?) : RecyclerView.Adapter<PlaylistAdapter.ViewHolder>() {
    /**
     * Index of the highlighted row; any value outside the list's range highlights no row.
     */
    var current: Int = 0
    private var playList: List<Messages.PlayMessage> = ArrayList()

    init {
        this.setHasStableIds(true)
    }

    /**
     * A null list becomes an empty one, so getItemCount returns 0. A non-null list is kept as the
     * same object, not copied.
     */
    fun setPlayList(playList: List<Messages.PlayMessage>?) {
        if (playList == null) {
            this.playList = ArrayList()
        } else {
            this.playList = playList
        }
        this.notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view: View =
            LayoutInflater.from(parent.getContext()).inflate(R.layout.dialog_playlist_item, parent, false)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(viewHolder: ViewHolder, position: Int) {
        val message = this.playList.get(position)

        viewHolder.name.setText(MediaUtil.getName(message.absolutePath))
        // The listener is read when the row is tapped, so one set later still works. The position
        // is the one captured when the row was bound.
        viewHolder.itemView.setOnClickListener(View.OnClickListener { v: View? ->
            val listener = playListener
            if (listener != null) {
                listener.selected(position, message)
            }
        })
        if (position == current) {
            viewHolder.layoutFocus.setBackgroundColor(Color.parseColor("#ff444444"))
        } else {
            // A recycled view may still show the highlight from an earlier row, so the background
            // is cleared here.
            viewHolder.layoutFocus.setBackgroundDrawable(null)
        }
        val icon = viewHolder.icon

        val thumb = message.thumb
        val loader = SingletonImageLoader.get(icon.context)

        val builder = ImageRequest.Builder(icon.context)
            .data(thumb)
            .target(icon)
        // The image is loaded at 135 by 180, whatever size the view has.
        builder.size(135, 180)
        builder.transformations(RoundedCornersTransformation(4f))
        loader.enqueue(builder.build())
    }

    override fun getItemCount(): Int {
        return playList.size
    }


    /**
     * The row's id is its position, so an id follows the slot and not the message in it.
     */
    override fun getItemId(position: Int): Long {
        return position.toLong()
    }

    interface PlayListener {
        fun selected(position: kotlin.Int, playMessage: Messages.PlayMessage)
    }


    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var icon: ImageView = itemView.findViewById<ImageView>(R.id.icon)

        var name: TextView = itemView.findViewById<TextView>(R.id.txt_video_name)

        var layoutFocus: View = itemView.findViewById<View>(R.id.layout_focus)
    }
}
