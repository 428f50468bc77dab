/*
 * Shows a four-column D-pad grid of photo and video thumbnails fetched through PhotoViewModel.
 * onViewCreated attaches the adapter to the grid, observes viewModel.response, and either redraws
 * items the adapter already holds or calls refresh, which launches getAlbums("ALL"). fileResponse
 * then switches the loading and empty views and submits each successful list to the adapter.
 * Selecting a cell records lastSelected and shows that item's createDate, clicking opens
 * ImageViewActivity at that position, and key sends the selection back to the first cell once it
 * lies past index 9.
 */
package com.beldenex.nastv.ui.fragment

import android.content.Context
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import com.beldenex.nastv.R
import com.beldenex.nastv.databinding.FragmentPhotoListBinding
import com.beldenex.nastv.ui.KeyListener
import com.beldenex.nastv.ui.activity.ImageViewActivity
import com.beldenex.tv.adapter.base.BaseRecyclerListAdapter
import com.beldenex.tv.adapter.base.BaseViewHolder
import com.beldenex.tv.model.ResponseHandler
import com.beldenex.tv.model.SdkPhotoRemote
import com.beldenex.tv.utils.DateFormatter
import com.beldenex.tv.utils.FileTypeUtils
import com.beldenex.tv.utils.ThumbnailUtil
import com.beldenex.tv.utils.Utils
import com.beldenex.tv.viewmodel.PhotoViewModel
import com.rubensousa.dpadrecyclerview.DpadRecyclerView
import com.rubensousa.dpadrecyclerview.OnViewHolderSelectedListener
import com.rubensousa.dpadrecyclerview.ParentAlignment
import com.rubensousa.dpadrecyclerview.spacing.DpadGridSpacingDecoration
import kotlinx.coroutines.launch
import timber.log.Timber

/**
 * 相册列表
 */
class PhotoFragment : Fragment(), KeyListener {

    private lateinit var binding: FragmentPhotoListBinding
    /**
     * Created with the fragment instance rather than with its view, so the loaded data outlives a
     * view being destroyed and rebuilt, as the adapter field does.
     */
    private val viewModel: PhotoViewModel = PhotoViewModel()
    /**
     * Set by refresh and cleared by complete.
     */
    private var isLoading = false
    private var adapter: PhotoAdapter? = null
    /**
     * Bound to the main looper, so updateTime's label changes run on the UI thread after the
     * selection callback returns.
     */
    private val handler = Handler(Looper.getMainLooper())

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = FragmentPhotoListBinding.inflate(layoutInflater);
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding.errorFrame.setOnClickListener {
            refresh()
        }
        // The adapter is made only once per fragment instance and reattached to each new view,
        // keeping its current list.
        if (adapter == null) {
            adapter = PhotoAdapter(requireContext())
        }
        updateAdapter()
        viewModel.response.observe(viewLifecycleOwner, this::fileResponse)
        // With items already in the adapter, the grid is redrawn and the loading view hidden
        // without a new request; an empty adapter starts a fetch.
        if (adapter!!.currentList.size > 0) {
            adapter!!.notifyDataSetChanged()
            complete()
        } else {
            refresh()
        }
    }

    private fun updateAdapter() {
        binding.browseGridDock.adapter = adapter

        binding.browseGridDock.apply {
            // A fraction of 0.5 keeps the selected row at the vertical middle of the grid.
            val alignment = ParentAlignment(fraction = 0.5f)
            spanCount = 4
            setParentAlignment(alignment)
            addOnViewHolderSelectedListener(object : OnViewHolderSelectedListener {
                override fun onViewHolderSelected(
                    parent: DpadRecyclerView,
                    child: RecyclerView.ViewHolder?,
                    position: Int,
                    subposition: Int,
                ) {
                    // Stored for key, which uses it to decide whether to jump back to the top.
                    lastSelected = position
                    updateTime(position)
                }
            })
            addItemDecoration(
                DpadGridSpacingDecoration.create(
                    resources.getDimensionPixelOffset(R.dimen.film_grid_item_spacing),
                    Utils.dp2px(140f),
                )
            )
        }
    }

    private fun updateTime(position: Int) {
        Timber.d("updateTime:$position, ${adapter?.itemCount}")
        handler.post {
            // Checked when the posted block runs, not when it was posted, since the list may have
            // been replaced in between; for example, position 5 with only 3 items is skipped.
            if (position > -1 && position < adapter!!.itemCount) {
                binding.time.text = adapter!!.currentList[position].createDate
                if (binding.time.visibility == View.GONE) {
                    binding.time.visibility = View.VISIBLE
                }
            }
        }
    }

    private fun refresh() {
        isLoading = true
        lifecycleScope.launch {
            viewModel.getAlbums("ALL")
        }
    }

    /**
     * An empty viewModel.data shows the no-data view and moves focus to errorFrame, whose click
     * calls refresh, so pressing it retries the fetch.
     */
    private fun complete() {
        if (viewModel.data.isEmpty()) {
            binding.noData.visibility = View.VISIBLE
            binding.errorFrame.requestFocus()
        } else {
            binding.noData.visibility = View.GONE
        }
        binding.loading.visibility = View.GONE
        isLoading = false
    }

    /**
     * Loading shows the spinner, Success replaces the list and finishes, Failure finishes with the
     * current list, and any other state hides both views.
     */
    private fun fileResponse(fileResponse: ResponseHandler<List<SdkPhotoRemote>>) {
        if (fileResponse is ResponseHandler.Success) {
            adapter?.submitList(fileResponse.data)
            complete()
        } else if (fileResponse is ResponseHandler.Loading) {
            binding.noData.visibility = View.GONE
            binding.loading.visibility = View.VISIBLE
        } else if (fileResponse is ResponseHandler.Failure) {
            complete()
        } else {
            binding.noData.visibility = View.GONE
            binding.loading.visibility = View.GONE
        }
    }

    inner class PhotoViewHolder(itemView: View) : BaseViewHolder<SdkPhotoRemote>(itemView) {

        var layoutDuration: View
        var duration: TextView
        var bgImage: ImageView

        init {
            layoutDuration = itemView.findViewById(R.id.layout_duration)
            duration = itemView.findViewById(R.id.duration)
            bgImage = itemView.findViewById(R.id.bg_image)
        }

        /**
         * The extension picks the badge. Videos get a duration and background, pictures get both
         * cleared, and other files get no thumbnail URL, so loadImage receives null with the
         * no_image placeholder. The clearing matters because holders are reused, and a former
         * video cell would otherwise keep its badge.
         */
        override fun onBind(fileItem: SdkPhotoRemote, position: Int) {
            var url: String? = null
            val ext = FileTypeUtils.getExt(fileItem.absolutePath)
            if (FileTypeUtils.isVideoByExt(ext)) {
                duration.text = DateFormatter.formatDuration(fileItem.duration)
                layoutDuration.setBackgroundResource(R.drawable.bg_duration)
                url = ThumbnailUtil.thumbnailHigh(fileItem.absolutePath, fileItem.getUname())
            } else if (FileTypeUtils.isPictureByExt(ext)) {
                layoutDuration.background = null
                duration.text = null
                url = ThumbnailUtil.thumbnailHigh(fileItem.absolutePath, fileItem.getUname())
            } else {
                layoutDuration.background = null
                duration.text = null
            }
            ThumbnailUtil.loadImage(url, bgImage, R.drawable.no_image)

            // The listener is replaced on each bind so it captures this item; the position is read
            // at click time, since a holder that a refresh only moves is not bound again.
            itemView.setOnClickListener {
                click(fileItem, bindingAdapterPosition)
            }
        }

        private fun click(data: SdkPhotoRemote, position: Int) {
            // The adapter position is used as an index into viewModel.data, the list handed to the
            // viewer, so both lists must keep the same order.
            ImageViewActivity.start(this@PhotoFragment.context!!, viewModel.data, position)
        }
    }

    val diffCallback: DiffUtil.ItemCallback<SdkPhotoRemote> =
        object : DiffUtil.ItemCallback<SdkPhotoRemote>() {
            override fun areItemsTheSame(
                oldItem: SdkPhotoRemote,
                newItem: SdkPhotoRemote,
            ): Boolean {
                // Items are matched by path alone. TextUtils.equals counts two null paths as
                // equal.
                return TextUtils.equals(oldItem.absolutePath, newItem.absolutePath)
            }

            override fun areContentsTheSame(
                oldItem: SdkPhotoRemote,
                newItem: SdkPhotoRemote,
            ): Boolean {
                // Reached after areItemsTheSame matched the paths: an item whose time or length
                // changed is bound again.
                return (TextUtils.equals(oldItem.absolutePath, newItem.absolutePath)
                        && TextUtils.equals(oldItem.createTime, newItem.createTime)
                        && oldItem.duration == newItem.duration);
            }
        }

    /**
     * Declared inner so it can pass the fragment's diffCallback and build PhotoViewHolder, which
     * is also inner.
     */
    inner class PhotoAdapter(context: Context) :
        BaseRecyclerListAdapter<SdkPhotoRemote>(context, diffCallback) {
        override fun onCreateViewHolder(
            parent: ViewGroup,
            viewType: Int,
        ): BaseViewHolder<SdkPhotoRemote> {
            val view = mInflater.inflate(R.layout.item_photo, parent, false)
            return PhotoViewHolder(view)
        }
    }

    var lastSelected = -1
    override fun key(keyCode: Int): Boolean {
        Timber.tag("TAG").d("key:%s, lastSelected:%s", keyCode, lastSelected)
        // Whatever the key code, a selection past index 9 (the third row or later with four
        // columns, such as index 10) moves back to 0 and the key is consumed by returning true.
        // Index 9 or lower returns false.
        if (lastSelected > 9) {
            binding.browseGridDock.setSelectedPosition(0)
            return true
        }
        return false
    }

    /**
     * Always true, so back is never held by this fragment.
     */
    override fun canBack(): Boolean {
        return true
    }
}
