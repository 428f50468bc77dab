/*
 * Binds one film card in a D-pad grid: bind sets the click listener, episode badge, quality mark,
 * title and poster from a film detail, and recycle drops the listener when the adapter releases
 * the view. Focus turns the title marquee on at the configured scroll speed and turns it off when
 * focus leaves.
 */
package com.beldenex.nastv.ui.film

import android.text.TextUtils
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.beldenex.nastv.R
import com.beldenex.nastv.databinding.AdapterItemFilmGridBinding
import com.beldenex.nastv.utils.BitmapUtils
import com.beldenex.nastv.utils.MainUIData
import com.beldenex.nastv.utils.ViewUtil
import com.beldenex.tv.model.SdkFilmsDetail
import com.beldenex.tv.okhttp.DataHelper
import com.beldenex.tv.utils.ThumbnailUtil
import com.rubensousa.dpadrecyclerview.DpadViewHolder

class FilmGridViewHolder(
    private val binding: AdapterItemFilmGridBinding,
) : RecyclerView.ViewHolder(binding.root), DpadViewHolder {

    /**
     * The click handler set in bind reads this field at click time, so once recycle nulls it a
     * click on the recycled card does nothing.
     */
    private var clickListener: ItemClickListener? = null

    init {
        itemView.setOnFocusChangeListener { v, hasFocus ->
            if (hasFocus) {
                ViewUtil.enableMarquee(binding.title)
                ViewUtil.setTextScrollSpeed(binding.title, MainUIData.instance.cardTextScrollSpeed)
            } else {
                ViewUtil.disableMarquee(binding.title)
            }
        }
    }

    fun bind(
        pos: Int,
        item: SdkFilmsDetail,
        listener: ItemClickListener?,
    ) {
        clickListener = listener
        itemView.setOnClickListener {
            // Reports the adapter position at the moment of the click, not the position passed to
            // bind, so the index stays current after list changes.
            clickListener?.onViewHolderClicked(bindingAdapterPosition, item)
        }

        // Prefers the total episode count, then the single episode value. For example,
        // totalEpisode 0 and episode 12 shows "12", and both at 0 hides the badge.
        val episode = if (item.totalEpisode > 0) {
            item.totalEpisode
        } else if (item.episode > 0) {
            item.episode
        } else {
            0
        }
        if (episode == 0) {
            binding.episode.visibility = View.GONE
        } else {
            binding.episode.visibility = View.VISIBLE
            binding.episode.text = episode.toString()
        }
        if (null != item.tag) {
            // Any tag other than "4K" gets the 8K mark, and a missing tag clears the image.
            if (TextUtils.equals(item.tag.name, "4K")) {
                binding.mark.setImageResource(R.drawable.icon_mark_4k)
            } else {
                binding.mark.setImageResource(R.drawable.icon_mark_8k)
            }
        } else {
            binding.mark.setImageBitmap(null)
        }


        binding.title.text = if (TextUtils.isEmpty(item.title)) item.name else item.title

        var url: String? = null
        var oriUrl: String? = null
        // Only the first poster is used: its stored file builds a wall-poster URL, otherwise its
        // oriUrl is used directly. The oriUrl is also passed to the loader either way.
        if (item.poster != null && item.poster.isNotEmpty()) {
            oriUrl = item.poster[0].oriUrl
            if (!TextUtils.isEmpty(item.poster[0].file)) {
                url = ThumbnailUtil.movieWallPosterUrl(
                    item.poster[0].file,
                    DataHelper.getUname(item.uname)
                )
            } else if (!TextUtils.isEmpty(item.poster[0].oriUrl)) {
                url = item.poster[0].oriUrl
            }
        }

        // With no poster URL, falls back to a high thumbnail of the file path, and if that is
        // empty too the placeholder is shown.
        if (TextUtils.isEmpty(url)) {
            url = ThumbnailUtil.thumbnailHigh(item.absolutePath, DataHelper.getUname(item.uname))
        }
        if (!TextUtils.isEmpty(url)) {
            BitmapUtils.loadFilmBitmap(url!!, oriUrl, binding.image, R.drawable.filmgrid_no_image)
        } else {
            binding.image.setImageResource(R.drawable.filmgrid_no_image)
        }
    }

    fun recycle() {
        clickListener = null
    }

    interface ItemClickListener {

        fun onViewHolderClicked(
            pos: Int,
            item: SdkFilmsDetail,
        )
    }
}
