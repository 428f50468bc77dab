/*
 * Shows TrackInformation rows for one track type, and setData swaps the rows, the type and the
 * listener together. A click passes the full list and the type, so the listener can read the row's
 * group and act by type.
 */
package io.flutter.plugins.exoplayer.tracks

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import io.flutter.plugins.exoplayer.R

/**
 * Track rows with a check mark on the selected one; a click hands the row, the whole list and the
 * track type to the listener.
 */
class TracksAdapter(private var selectTrackListener: SelectTrackListener?) : RecyclerView.Adapter<TracksViewHolder>() {

    var trackInformations: List<TrackInformation> = ArrayList()
        private set
    private var trackType = 0

    fun setData(trackType: Int, list: List<TrackInformation>, listener: SelectTrackListener?) {
        this.trackType = trackType
        this.trackInformations = list
        this.selectTrackListener = listener
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): TracksViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.track_item, parent, false)
        return TracksViewHolder(view)
    }

    override fun onBindViewHolder(holder: TracksViewHolder, position: Int) {
        val track = trackInformations[position]
        holder.exoText.text = track.name
        // INVISIBLE rather than GONE keeps the check mark's space, so the names stay aligned.
        holder.exoCheck.visibility = if (track.selected) View.VISIBLE else View.INVISIBLE
        holder.itemView.setOnClickListener {
            // Reads trackInformations and trackType when the click happens, so a setData after
            // binding sends the newer list together with the bound position.
            selectTrackListener?.selected(position, trackInformations, trackType)
        }
    }

    override fun getItemCount(): Int {
        return trackInformations.size
    }

    interface SelectTrackListener {
        fun selected(position: Int, trackInformations: List<TrackInformation>, trackType: Int)
    }
}
