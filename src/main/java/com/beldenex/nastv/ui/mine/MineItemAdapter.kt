/*
 * Turns a submitted list of MineItem into MineViewHolder rows, using the DiffUtil callback passed
 * in by the fragment to diff each new list. Every bound holder receives the same click listener,
 * and onViewRecycled asks the holder to drop it.
 */
package com.beldenex.nastv.ui.mine

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import com.beldenex.nastv.databinding.ItemMineBinding
import com.beldenex.nastv.model.MineItem

class MineItemAdapter(
    callback: DiffUtil.ItemCallback<MineItem>,
    private val onItemClickListener: MineViewHolder.ItemClickListener,
) : ListAdapter<MineItem, MineViewHolder>(callback) {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MineViewHolder {
        val binding = ItemMineBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        return MineViewHolder(binding)
    }

    override fun onBindViewHolder(holder: MineViewHolder, position: Int) {
        val item = getItem(position)
        // The position passed here is captured at bind time and is the one the click listener
        // later reports.
        holder.bind(position, item, onItemClickListener)
    }

    override fun onViewRecycled(holder: MineViewHolder) {
        super.onViewRecycled(holder)
        holder.recycle()
    }

    override fun getItemViewType(position: Int): Int {
        // All rows share one constant view type, so any recycled MineViewHolder can be rebound to
        // any item.
        return 2
    }
}
