/*
 * Supplies a fixed number of placeholder rows to a RecyclerView only while shown, and never binds
 * them to data; show switches the item count between zero and items and reports the matching range
 * change.
 */
package com.beldenex.nastv.widget.common

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.annotation.LayoutRes
import androidx.recyclerview.widget.RecyclerView

import com.beldenex.nastv.R

class PlaceholderAdapter(
    private val items: Int = 1,
    @LayoutRes private val layoutId: Int = R.layout.adapter_list_placeholder,
) : RecyclerView.Adapter<PlaceholderAdapter.VH>() {

    private var show = false

    class VH(view: View) : RecyclerView.ViewHolder(view)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): VH {
        return LayoutInflater.from(parent.context).inflate(layoutId, parent, false).run {
            VH(this)
        }
    }

    override fun onBindViewHolder(holder: VH, position: Int) {
    }

    override fun getItemCount(): Int = if(show) items else 0

    override fun getItemViewType(position: Int): Int = 0

    fun show(willBeShown: Boolean) {
        // Without this check, a repeated show(true) would report inserting rows that already
        // exist, which would not match getItemCount.
        if (willBeShown == this.show) return
        this.show = willBeShown
        if (willBeShown) notifyItemRangeInserted(0, items)
        else notifyItemRangeRemoved(0, items)
    }

    fun isShowing(): Boolean = show
}
