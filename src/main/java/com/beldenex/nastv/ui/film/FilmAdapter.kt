/*
 * Binds film entries to cards inflated from the given layout id, filling in the title, episode
 * text, quality mark and poster. Card clicks go to the ItemClickListener with the card's current
 * adapter position. Each view holder turns marquee scrolling of the title on and off as the card
 * gains and loses focus. Items of type -1 are drawn as a fixed "more" card with no title. List
 * diffing is handed to the base list adapter through the supplied DiffUtil callback.
 */
package com.beldenex.nastv.ui.film

import android.content.Context
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import com.beldenex.nastv.R
import com.beldenex.nastv.utils.BitmapUtils
import com.beldenex.nastv.utils.MainUIData
import com.beldenex.nastv.utils.ViewUtil
import com.beldenex.tv.adapter.base.BaseRecyclerListAdapter
import com.beldenex.tv.adapter.base.BaseViewHolder
import com.beldenex.tv.model.SdkFilmsDetail
import com.beldenex.tv.okhttp.DataHelper
import com.beldenex.tv.utils.DataUtils
import com.beldenex.tv.utils.ThumbnailUtil

class FilmAdapter(
    context: Context,
    private val layoutType: Int,
    private var diffCallback: DiffUtil.ItemCallback<SdkFilmsDetail>,
    private var layoutId: Int,
    private var listener: ItemClickListener
) : BaseRecyclerListAdapter<SdkFilmsDetail>(context, diffCallback) {

    init {
        // PREVENT_WHEN_EMPTY holds back restoring the saved scroll state until the list has items,
        // so a saved position is not lost while data is still loading.
        stateRestorationPolicy = RecyclerView.Adapter.StateRestorationPolicy.PREVENT_WHEN_EMPTY
    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): BaseViewHolder<SdkFilmsDetail> {
        val view: View = mInflater.inflate(layoutId, parent, false)
        return FilmViewHolder(view)
    }

    interface ItemClickListener {
        fun onViewHolderClicked(pos: Int, item: SdkFilmsDetail)
    }

    inner class FilmViewHolder(itemView: View) : BaseViewHolder<SdkFilmsDetail>(itemView) {
        /**
         * The item layout must contain views with all four ids, or findViewById fails when the
         * holder is created.
         */
        var image: ImageView = itemView.findViewById(R.id.image)
        var title: TextView = itemView.findViewById(R.id.title)
        var episode: TextView = itemView.findViewById(R.id.episode)
        var mark: ImageView = itemView.findViewById(R.id.mark)

        init {
            // The marquee runs only while the card has focus, and its speed is read from
            // MainUIData each time focus arrives.
            itemView.setOnFocusChangeListener { v, hasFocus ->
                if (hasFocus) {
                    ViewUtil.enableMarquee(title);
                    ViewUtil.setTextScrollSpeed(title, MainUIData.instance.cardTextScrollSpeed)
                } else {
                    ViewUtil.disableMarquee(title)
                }
            }
        }

        override fun onBind(item: SdkFilmsDetail, position: Int) {
            episode.text = DataUtils.getEpisodeName(item, itemView.context)

            // Any tag name other than "4K" gets the 8K mark. With no tag the mark is cleared, so a
            // recycled card does not keep an old one.
            if (null != item.tag) {
                if (TextUtils.equals(item.tag.name, "4K")) {
                    mark.setImageResource(R.drawable.icon_mark_4k)
                } else {
                    mark.setImageResource(R.drawable.icon_mark_8k)
                }
            } else {
                mark.setImageBitmap(null);
            }

            var poster: String? = null
            var oriUrl: String? = null
            if (item.type == -1) {
                title.text = null
                image.setImageResource(R.drawable.more_image)
            } else {
                title.text = if (TextUtils.isEmpty(item.title)) item.name else item.title
                // Only the first poster is used. Its file builds a thumbnail URL, and without a
                // file its oriUrl is used as it is. oriUrl is also passed separately to the
                // loader.
                if (item.poster != null && !item.poster.isEmpty()) {
                    oriUrl = item.poster.get(0).oriUrl
                    if (!TextUtils.isEmpty(item.poster.get(0).file)) {
                        poster = ThumbnailUtil.movieWallPosterUrl(
                            item.poster.get(0).file,
                            DataHelper.getUname(item.uname)
                        );
                    } else if (!TextUtils.isEmpty(item.poster.get(0).oriUrl)) {
                        poster = item.poster.get(0).oriUrl
                    }
                }

                if (!TextUtils.isEmpty(poster)) {
                    BitmapUtils.loadFilmBitmap(poster, oriUrl, image, R.drawable.filmgrid_no_image);
                } else {
                    if (TextUtils.isEmpty(poster)) {
                        // With no poster URL, a high thumbnail built from the item's absolutePath
                        // is loaded instead.
                        poster = ThumbnailUtil.thumbnailHigh(
                            item.absolutePath,
                            DataHelper.getUname(item.uname)
                        )
                    }
                    BitmapUtils.loadFilmBitmap(poster, oriUrl, image, R.drawable.filmgrid_no_image);
                }
            }

            // The listener is reset on each bind, so it reports the item from the latest bind and
            // the card's position as of the click.
            itemView.setOnClickListener {
                listener.onViewHolderClicked(bindingAdapterPosition, item);
            }
        }
    }
}
