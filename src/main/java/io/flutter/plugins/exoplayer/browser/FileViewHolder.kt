package io.flutter.plugins.exoplayer.browser

import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import io.flutter.plugins.exoplayer.R

/**
 * Looks up the icon and text views once per row view so rebinding skips findViewById.
 */
class FileViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    var icon: ImageView = itemView.findViewById(R.id.icon)
    var txt: TextView = itemView.findViewById(R.id.txt)

}
