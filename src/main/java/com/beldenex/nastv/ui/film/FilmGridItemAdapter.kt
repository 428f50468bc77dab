package com.beldenex.nastv.ui.film

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import com.beldenex.nastv.databinding.AdapterItemFilmGridBinding
import com.beldenex.tv.model.SdkFilmsDetail

class FilmGridItemAdapter(
    callback: DiffUtil.ItemCallback<SdkFilmsDetail>,
    private val onItemClickListener: FilmGridViewHolder.ItemClickListener,
) : ListAdapter<SdkFilmsDetail, FilmGridViewHolder>(callback) {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): FilmGridViewHolder {
        val binding = AdapterItemFilmGridBinding.inflate(
            LayoutInflater.from(parent.context), parent, false,
        )
        return FilmGridViewHolder(binding)
    }

    override fun onBindViewHolder(holder: FilmGridViewHolder, position: Int) {
        // The holder reports its position as of the click, so a card moved by a later list
        // without a rebind still reports where it is.
        getItem(position).run {
            holder.bind(position, this, onItemClickListener)
        }
    }

    /**
     * Clears the holder's listener so a recycled card holds no reference to it until it is bound
     * again.
     */
    override fun onViewRecycled(holder: FilmGridViewHolder) {
        super.onViewRecycled(holder)
        holder.recycle()
    }

    override fun getItemViewType(position: Int): Int {
        // Every position reports one view type, so all holders share one recycled pool.
        return 2;
    }
}
