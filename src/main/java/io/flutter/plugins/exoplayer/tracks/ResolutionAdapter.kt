/*
 * Shows the caller's Resolution list. A click sets selected on the clicked item and clears it on
 * the others, then rebinds every row and tells the listener.
 */
package io.flutter.plugins.exoplayer.tracks

import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView

/**
 * The resolutions of the video by label; a click moves the selected flag to the row and tells the
 * listener.
 */
class ResolutionAdapter(private var resolutionListener: ResolutionListener?) : RecyclerView.Adapter<SpeedViewHolder>() {

    private var resolutions: List<Resolution?> = ArrayList()

    fun setResolutions(resolutions: List<Resolution?>) {
        this.resolutions = resolutions
        notifyDataSetChanged()
    }

    fun setResolutionListener(listener: ResolutionListener) {
        resolutionListener = listener
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SpeedViewHolder {
        return SpeedViewHolder.create(parent)
    }

    override fun onBindViewHolder(holder: SpeedViewHolder, position: Int) {
        val resolution = resolutions[position]
        holder.text.text = resolution?.label
        // A null row shows no label and is never marked.
        holder.itemView.isSelected = resolution?.selected == true
        holder.itemView.setOnClickListener {
            // Identity, not equality, picks the row, so only the clicked object is marked even
            // when another one is equal. The caller's objects are changed in place.
            resolutions.forEach { it?.selected = it === resolution }
            notifyDataSetChanged()
            resolutionListener?.selected(position, resolution)
        }
    }

    override fun getItemCount(): Int {
        return resolutions.size
    }

    fun interface ResolutionListener {
        fun selected(position: Int, resolution: Resolution?)
    }
}
