/*
 * Lists four fixed aspect ratios and marks the one equal to current. The owner sets current and
 * the listener together through setAspectListener, and a click updates current itself before
 * telling the listener.
 */
package io.flutter.plugins.exoplayer.tracks

import android.text.TextUtils
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView

/**
 * The aspect ratios offered, each as "width:height"; the current one is marked.
 */
class AspectRatioAdapter(private var aspectListener: AspectListener?) : RecyclerView.Adapter<SpeedViewHolder>() {

    private val aspectRatios = listOf("16:9", "4:3", "21:9", "1:1")
    private var current: String? = null

    fun setAspectListener(current: String?, listener: AspectListener) {
        this.current = current
        aspectListener = listener
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SpeedViewHolder {
        return SpeedViewHolder.create(parent)
    }

    override fun onBindViewHolder(holder: SpeedViewHolder, position: Int) {
        val aspect = aspectRatios[position]
        holder.text.text = aspect
        // TextUtils.equals matches null only to null, so a null or unlisted current marks no row.
        holder.itemView.isSelected = TextUtils.equals(aspect, current)
        holder.itemView.setOnClickListener {
            current = aspect
            // The whole list is rebound so the old mark clears before the listener acts.
            notifyDataSetChanged()
            aspectListener?.selected(position, aspect)
        }
    }

    override fun getItemCount(): Int {
        return aspectRatios.size
    }

    fun interface AspectListener {
        fun selected(position: Int, aspect: String?)
    }
}
