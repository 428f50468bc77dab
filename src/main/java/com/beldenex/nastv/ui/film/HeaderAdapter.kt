/*
 * Draws one header row with three D-pad focusable buttons: add scrape, refresh and help. When a
 * button gains focus its text label appears and its icon takes the selected tint; when focus
 * leaves, the icon returns to white and the label is hidden. The add and refresh buttons share the
 * caller's click listener, while help opens a dialog through a FilmHelpHelper owned by the holder.
 * Sub-position alignments let DpadRecyclerView treat each button as its own focus stop within the
 * row.
 */
package com.beldenex.nastv.ui.film

import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.beldenex.nastv.R
import com.beldenex.nastv.databinding.FilmGridHeaderBinding
import com.rubensousa.dpadrecyclerview.DpadViewHolder
import com.rubensousa.dpadrecyclerview.SubPositionAlignment

class HeaderAdapter(val clickListener: View.OnClickListener) : ListAdapter<Int, HeaderAdapter.ViewHolder>(diffCallback) {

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
     * The row count is fixed at one, and the submitted list is never read.
     */
    override fun getItemCount(): Int {
        return 1
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = FilmGridHeaderBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {

    }

    inner class ViewHolder(private val binding: FilmGridHeaderBinding) :
        RecyclerView.ViewHolder(binding.root), DpadViewHolder {

        private var filmHelpHelper: FilmHelpHelper = FilmHelpHelper()
        /**
         * There is one alignment entry per button id, so DpadRecyclerView aligns on whichever of
         * the three buttons holds focus rather than on the row as a whole.
         */
        private val subPositions = listOf(
            SubPositionAlignment(focusViewId = R.id.addScrapeButton),
            SubPositionAlignment(focusViewId = R.id.refreshButton),
            SubPositionAlignment(focusViewId = R.id.helpButton),
        )

        override fun getSubPositionAlignments(): List<SubPositionAlignment> {
            return this.subPositions
        }

        init {
            // All three focus listeners follow the same steps. On focus they show the label, then
            // tint the icon; on loss they reset the icon to opaque white and hide the label with
            // INVISIBLE, which keeps its space so the row does not shift.
            binding.addScrapeButton.setOnFocusChangeListener { v, hasFocus ->
                if (hasFocus) {
                    binding.addTv.visibility = View.VISIBLE
                    val selectedColor = Color.argb(255, 172, 114, 37)
                    binding.add.setColorFilter(selectedColor)
                } else {
                    val normalColor = Color.argb(255, 255, 255, 255)
                    binding.add.setColorFilter(normalColor)
                    binding.addTv.visibility = View.INVISIBLE
                }
            }

            binding.refreshButton.setOnFocusChangeListener { v, hasFocus ->
                if (hasFocus) {
                    binding.refreshTv.visibility = View.VISIBLE
                    val selectedColor = Color.argb(255, 172, 114, 37)
                    binding.refresh.setColorFilter(selectedColor)
                } else {
                    val normalColor = Color.argb(255, 255, 255, 255)
                    binding.refresh.setColorFilter(normalColor)
                    binding.refreshTv.visibility = View.INVISIBLE
                }
            }

            binding.helpButton.setOnFocusChangeListener { v, hasFocus ->
                if (hasFocus) {
                    binding.helpTv.visibility = View.VISIBLE
                    val selectedColor = Color.argb(255, 172, 114, 37)
                    binding.help.setColorFilter(selectedColor)
                } else {
                    val normalColor = Color.argb(255, 255, 255, 255)
                    binding.help.setColorFilter(normalColor)
                    binding.helpTv.visibility = View.INVISIBLE
                }
            }

            // Both buttons pass the same listener, so to act differently for add and refresh that
            // listener must check the clicked view's id.
            binding.addScrapeButton.setOnClickListener(clickListener)
            binding.refreshButton.setOnClickListener(clickListener)
            binding.helpButton.setOnClickListener {
                filmHelpHelper.showHelpDialog(binding.root.context)
            }
        }

    }
}
