/*
 * Lists six fixed speeds and stores which one is selected in the Speed objects themselves. That
 * state therefore lasts as long as this adapter does, and speedList exposes it to any reader.
 * SpeedViewHolder inflates the shared row layout.
 */
package io.flutter.plugins.exoplayer.tracks

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import io.flutter.plugins.exoplayer.R

/**
 * The playback speeds, 1.0 selected at first; a click selects the row and tells the listener.
 */
class SpeedAdapter(private var selectSpeedListener: SelectSpeedListener?) : RecyclerView.Adapter<SpeedViewHolder>() {

    val speedList: List<Speed> = listOf(
        Speed("0.5X", 0.5f), Speed("0.75X", 0.75f), Speed("1.0X", 1.0f, true),
        Speed("1.25X", 1.25f), Speed("1.5X", 1.5f), Speed("2.0X", 2.0f)
    )

    fun setSelectSpeedListener(listener: SelectSpeedListener) {
        selectSpeedListener = listener
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SpeedViewHolder {
        return SpeedViewHolder.create(parent)
    }

    override fun onBindViewHolder(holder: SpeedViewHolder, position: Int) {
        val speed = speedList[position]
        holder.text.text = speed.text
        holder.itemView.isSelected = speed.selected
        holder.itemView.setOnClickListener {
            // Only the clicked object keeps selected, so exactly one row is marked after the
            // rebind; the listener then receives the clicked Speed.
            speedList.forEach { it.selected = it === speed }
            notifyDataSetChanged()
            selectSpeedListener?.selected(position, speed)
        }
    }

    override fun getItemCount(): Int {
        return speedList.size
    }

    fun interface SelectSpeedListener {
        fun selected(position: Int, speed: Speed)
    }
}

/**
 * One row of the speed, aspect ratio and resolution popups: a text that shows its selected state.
 */
class SpeedViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    /**
     * speed_item must contain a TextView with the id exo_text; otherwise this non-null property
     * fails when the holder is created.
     */
    val text: TextView = itemView.findViewById(R.id.exo_text)

    companion object {
        fun create(parent: ViewGroup): SpeedViewHolder {
            return SpeedViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.speed_item, parent, false))
        }
    }
}
