/*
 * Holds the check icon and label views of one track row in a RecyclerView.
 */
package io.flutter.plugins.exoplayer.tracks

import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import io.flutter.plugins.exoplayer.R

class TracksViewHolder(itemView: View) :
    RecyclerView.ViewHolder(itemView) {
    var exoCheck: ImageView = itemView.findViewById(R.id.exo_check)
    var exoText: TextView = itemView.findViewById(R.id.exo_text)
}
