/*
 * Supplies a single footer row for a RecyclerView; in ScrapeDialogHelper it follows the scrape
 * list inside a ConcatAdapter. Every tap on the footer layout goes to the click listener passed
 * in, and nothing is bound per position.
 */
package com.beldenex.nastv.ui.film

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.beldenex.nastv.databinding.ItemScrapeFooterBinding
import com.rubensousa.dpadrecyclerview.DpadViewHolder

class FooterAdapter(val clickListener: View.OnClickListener) : ListAdapter<Int, FooterAdapter.ViewHolder>(diffCallback) {

    companion object {
        val diffCallback = object : DiffUtil.ItemCallback<Int>() {
            override fun areItemsTheSame(oldItem: Int, newItem: Int): Boolean {
                return oldItem == newItem
            }

            override fun areContentsTheSame(oldItem: Int, newItem: Int): Boolean {
                return oldItem == newItem
            }
        }
    }

    /**
     * The count is always one whatever list was submitted, so submitList never changes what is
     * shown and onBindViewHolder has nothing to bind.
     */
    override fun getItemCount(): Int {
        return 1
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = ItemScrapeFooterBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {

    }

    inner class ViewHolder(private val binding: ItemScrapeFooterBinding) :
        RecyclerView.ViewHolder(binding.root), DpadViewHolder {

        /**
         * The listener is set once per holder, at creation, because the row carries no
         * per-position data.
         */
        init {
            binding.layoutFooter.setOnClickListener(clickListener)
        }
    }
}
