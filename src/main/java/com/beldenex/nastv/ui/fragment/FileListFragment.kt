/*
 * Shows one NAS directory as a five-column D-pad grid and pages in more entries as the selection
 * nears the end. onCreate reads the start path and uname, and onViewCreated builds the adapter,
 * observes fileViewModel.fileResponse and starts loading page 0. Each response passes through
 * fileResponse, which fills the grid only when its path equals fileViewModel.peek() and switches
 * between the grid, loading and no-data views. The shared isLoading flag is set before each
 * request and cleared in complete(). Clicking a folder loads it through refreshDir, and canBack
 * pops back through the view model's path stack.
 */
package com.beldenex.nastv.ui.fragment

import android.content.Context
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import com.beldenex.nastv.R
import com.beldenex.nastv.databinding.FragmentFileListBinding
import com.beldenex.nastv.ui.KeyListener
import com.beldenex.nastv.ui.activity.ImageViewActivity
import com.beldenex.nastv.ui.activity.MusicActivity
import com.beldenex.nastv.ui.activity.ShortcutActivity
import com.beldenex.nastv.utils.MainUIData
import com.beldenex.nastv.utils.ViewUtil
import com.beldenex.tv.adapter.base.BaseRecyclerListAdapter
import com.beldenex.tv.adapter.base.BaseViewHolder
import com.beldenex.tv.model.FilePageData
import com.beldenex.tv.model.ResponseHandler
import com.beldenex.tv.model.SdkFileItem
import com.beldenex.tv.okhttp.DataHelper
import com.beldenex.tv.player.PlayerHelper
import com.beldenex.tv.utils.DateFormatter
import com.beldenex.tv.utils.FileTypeUtils
import com.beldenex.tv.utils.ThumbnailUtil
import com.beldenex.tv.viewmodel.FileViewModel
import com.rubensousa.dpadrecyclerview.DpadRecyclerView
import com.rubensousa.dpadrecyclerview.OnViewHolderSelectedListener
import com.rubensousa.dpadrecyclerview.ParentAlignment
import com.rubensousa.dpadrecyclerview.spacing.DpadGridSpacingDecoration
import kotlinx.coroutines.launch
import timber.log.Timber

class FileListFragment : Fragment(), KeyListener {

    /**
     * Owned by this fragment instance; it holds the path state, page numbers, cacheDataMap and the
     * LiveData observed in onViewCreated.
     */
    private val fileViewModel = FileViewModel()
    private lateinit var adapter: FileAdapter
    /**
     * Stays "/" when the fragment has no arguments, and also when the "path" key is missing.
     */
    private var rootPath: String = "/"

    private lateinit var binding: FragmentFileListBinding
    private var mDefaultTextColor = 0
    private var mSelectedTextColor = 0
    private var selectedIndex = 0
    /**
     * Last position reported by the selection listener; -1 means nothing has been selected yet, so
     * a first selection of position 0 still counts as a change.
     */
    private var lastSelected = -1
    /**
     * Items match by absolutePath, and their contents match by fileName alone, so a change in any
     * other field (duration, createTime, flags) does not rebind a row that keeps its name.
     */
    val diffCallback: DiffUtil.ItemCallback<SdkFileItem> = object : DiffUtil.ItemCallback<SdkFileItem>() {
        override fun areItemsTheSame(oldItem: SdkFileItem, newItem: SdkFileItem): Boolean {
            return TextUtils.equals(oldItem.absolutePath, newItem.absolutePath)
        }

        override fun areContentsTheSame(oldItem: SdkFileItem, newItem: SdkFileItem): Boolean {
            return TextUtils.equals(oldItem.fileName, newItem.fileName)
        }
    }
    /**
     * Gates scrollToEnd so that only one page request is in flight; it stays true until a response
     * other than Loading reaches fileResponse.
     */
    private var isLoading = false

    companion object {
        const val TAG = "FileListFragment"
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // An empty uname leaves the view model's own uname unchanged.
        if (arguments != null) {
            rootPath = requireArguments().getString("path", "/")
            val uname = requireArguments().getString("uname", "")
            if (!TextUtils.isEmpty(uname)) {
                fileViewModel.uname = uname
            }
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // The view is inflated without a parent; the fragment manager attaches the returned root.
        binding = FragmentFileListBinding.inflate(layoutInflater)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        binding.errorFrame.setOnClickListener {
            // A retry asks the NAS again: the cache holds the answer that failed.
            fileViewModel.getPath()?.let { path -> fileViewModel.cacheDataMap.remove(path); refresh(path) }
        }

        // In ShortcutActivity the spacer is hidden, the content is restyled, and complete() later
        // moves focus into the grid.
        if (activity is ShortcutActivity) {
            binding.space.visibility = View.GONE
            ViewUtil.updateBackground(binding.content)
            fileViewModel.isSinglePage = true
        }
        // The colors must be read before updateAdapter, because each FileViewHolder applies
        // mDefaultTextColor in its init block.
        val context = context!!
        mDefaultTextColor = ContextCompat.getColor(context, R.color.card_default_text)
        mSelectedTextColor = ContextCompat.getColor(context, R.color.card_file_text)
        updateAdapter()

        fileViewModel.fileResponse.observe(viewLifecycleOwner) { response ->
            fileResponse(response)
        }

        refresh(rootPath)
    }

    /**
     * Resets the view model through onCleared, attaches a new FileAdapter and configures the grid:
     * edge focus rules, five columns, centered alignment, paging on selection and spacing.
     */
    private fun updateAdapter() {
        fileViewModel.onCleared()
        adapter = FileAdapter(requireContext())
        binding.browseGridDock.adapter = adapter

        binding.browseGridDock.apply {
            setFocusOutAllowed(true, false)
            setFocusOutSideAllowed(true, false)
            setSpanCount(5)

            // A fraction of 0.5f keeps the selected row at the vertical middle of the grid.
            setParentAlignment(
                ParentAlignment(
                    fraction = 0.5f,
                )
            )

            addOnViewHolderSelectedListener(object : OnViewHolderSelectedListener {
                override fun onViewHolderSelected(
                    parent: DpadRecyclerView,
                    child: RecyclerView.ViewHolder?,
                    position: Int,
                    subposition: Int
                ) {
                    // The listener can report the same position again, and this check stops
                    // repeated paging. With 40 items, position 35 gives 40 − 35 = 5 < 6 and
                    // requests more; position 34 gives 6 and does not. Grids of five or fewer
                    // items never page.
                    if (lastSelected != position) {
                        lastSelected = position
                        // load the next page once the selection gets close to the end of the list
                        if (adapter!!.itemCount > 5 && (adapter!!.itemCount - position) < 6
                        ) {
                            scrollToEnd()
                        }
                    }
                }
            })
            addItemDecoration(
                DpadGridSpacingDecoration.create(
                    resources.getDimensionPixelOffset(R.dimen.small_grid_item_spacing),
                    resources.getDimensionPixelOffset(R.dimen.top_bottom_edge_spacing),
                )
            )
        }
    }

    /**
     * Requests the page after currentPage for the path from peek(). If the path is empty, it logs
     * and returns without setting isLoading.
     */
    private fun scrollToEnd() {
        if (!isLoading && fileViewModel.hasNextPage) {
            val currentPath = fileViewModel.peek()
            if (TextUtils.isEmpty(currentPath)) {
                Timber.tag(TAG).d("scrollToEnd: currentPath is null")
                return
            }
            isLoading = true
            val page = fileViewModel.currentPage(currentPath!!)
            Timber.tag(TAG).d("scrollToEnd.cur page:%s, currentPath:%s", page, currentPath)
            // lifecycleScope cancels this load if the fragment is destroyed; the result arrives
            // through the fileResponse observer, not here.
            lifecycleScope.launch {
                fileViewModel.loadFilesByDir(currentPath, page + 1)
            }
        } else {
            Timber.tag(TAG).d("scrollToEnd.isLoading:%s, hasNextPage:%s", isLoading, fileViewModel.hasNextPage)
        }
    }

    /**
     * Always loads page 0. The label shows whatever getPath() returns now, and complete() sets it
     * again once the response arrives.
     */
    private fun refresh(path: String) {
        isLoading = true
        updatePath()
        lifecycleScope.launch {
            fileViewModel.loadFilesByDir(path, 0)
        }
    }

    private fun complete() {
        updatePath()
        binding.loading.visibility = View.GONE
        isLoading = false
        if (activity is ShortcutActivity) {
            binding.browseGridDock.requestFocus()
        }
    }

    /**
     * On Success, the adapter is fed only when the response path equals peek(), so a late answer
     * for a folder already left does not replace the grid. The empty and non-empty view switching
     * below runs for every Success.
     */
    private fun fileResponse(response: ResponseHandler<FilePageData>) {
        if (response is ResponseHandler.Success) {
            val path = fileViewModel.peek()
            if (TextUtils.equals(path, response.data?.path)) {
                // This callback runs after the diff is applied, so the restored position exists in
                // the grid. Example: selectedIndex 7 with 20 items selects 7 and resets the value
                // to -1, so the restore happens once.
                adapter.submitList(response.data?.list) {
                    response.data?.let { data ->
                        val select = data.selectedIndex
                        Timber.d("select:" + select + ", " + data.list.size + ", lastSelected:" + lastSelected)
                        if (select >= 0 && select < data.list.size) {
                            data.selectedIndex = -1
                            binding.browseGridDock.selectedPosition = select
                        }
                    }
                }
            }
            // Focus moves to errorFrame so that a D-pad user can reach the retry click handler.
            if (response.data?.list.isNullOrEmpty()) {
                binding.browseGridDock.visibility = View.GONE
                binding.noData.visibility = View.VISIBLE
                binding.errorFrame.requestFocus()
            } else {
                binding.noData.visibility = View.GONE
                binding.browseGridDock.visibility = View.VISIBLE
            }
            complete()
        } else if (response is ResponseHandler.Loading) {
            binding.noData.visibility = View.GONE
            binding.loading.visibility = View.VISIBLE
        } else if (response is ResponseHandler.Failure) {
            binding.loading.visibility = View.GONE
            // After a failed page load, items that are already shown stay visible; the no-data
            // view appears only when the grid is empty.
            if ((adapter.itemCount) < 1) {
                binding.browseGridDock.visibility = View.GONE
                binding.noData.visibility = View.VISIBLE
                binding.errorFrame.requestFocus()
            } else {
                binding.browseGridDock.visibility = View.VISIBLE
                binding.noData.visibility = View.GONE
            }
            complete()
        } else {
            binding.browseGridDock.visibility = View.VISIBLE
            binding.noData.visibility = View.GONE
            binding.loading.visibility = View.GONE
            isLoading = false
        }
    }

    /**
     * Loads the page the view model reports for this path rather than page 0. It leaves the label
     * and the loading view to its callers and to complete().
     */
    fun refreshDir(path: String) {
        isLoading = true
        lifecycleScope.launch {
            val page = fileViewModel.currentPage(path)
            fileViewModel.loadFilesByDir(path, page)
        }
    }

    private fun updatePath() {
        val path = fileViewModel.getPath()
        binding.currentPath.text = String.format(getString(R.string.file_path), path)
    }

    /**
     * When backAndPopPath yields an empty path, returning true lets the host handle Back.
     * Otherwise the grid is cleared, popTop reloads the popped path, and false consumes the key.
     */
    override fun canBack(): Boolean {
        val popPath = fileViewModel.backAndPopPath()
        if (TextUtils.isEmpty(popPath)) {
            return true
        } else {
            adapter.submitList(emptyList())
            fileViewModel.popTop(lifecycleScope, popPath)
            return false
        }
    }

    /**
     * keyCode is ignored. Past position 9, which is beyond the first two rows of five, the grid
     * jumps to the top and the key is consumed; otherwise the caller handles it.
     */
    override fun key(keyCode: Int): Boolean {
        Timber.d("key:" + lastSelected)
        if (lastSelected > 9) {
            binding.browseGridDock.selectedPosition = 0
            binding.browseGridDock.scrollToPosition(0)
            return true
        }
        return false
    }

    inner class FileAdapter(context: Context) :
        BaseRecyclerListAdapter<SdkFileItem>(context, diffCallback) {

        init {
            // The grid's saved scroll state is restored only once the list is non-empty; lists
            // arrive asynchronously and are cleared on every navigation.
            stateRestorationPolicy = RecyclerView.Adapter.StateRestorationPolicy.PREVENT_WHEN_EMPTY
        }

        override fun onCreateViewHolder(
            parent: ViewGroup,
            viewType: Int
        ): BaseViewHolder<SdkFileItem> {
            val view = mInflater.inflate(R.layout.item_file, parent, false)
            return FileViewHolder(view)
        }
    }

    /**
     * Inner class, so each holder reads the fragment's colors, adapter and view model directly.
     */
    inner class FileViewHolder(itemView: View) : BaseViewHolder<SdkFileItem>(itemView) {

        var title: TextView = itemView.findViewById(R.id.file_title)
        var time: TextView = itemView.findViewById(R.id.file_time)

        var layoutDuration: View = itemView.findViewById(R.id.layout_duration)
        var duration: TextView = itemView.findViewById(R.id.duration)
        var bgImage: ImageView = itemView.findViewById(R.id.bg_image)
        var image: ImageView = itemView.findViewById(R.id.file_image)

        init {
            title.setTextColor(mDefaultTextColor)

            // A focused title scrolls as a marquee at the speed from MainUIData; losing focus
            // stops the scrolling and restores the default color.
            itemView.setOnFocusChangeListener { _, hasFocus ->
                val textColor: Int = if (hasFocus) mSelectedTextColor else mDefaultTextColor
                title.setTextColor(textColor)

                if (hasFocus) {
                    ViewUtil.enableMarquee(title)
                    ViewUtil.setTextScrollSpeed(title, MainUIData.instance.cardTextScrollSpeed)
                } else {
                    ViewUtil.disableMarquee(title)
                }
            }
        }

        override fun onBind(fileItem: SdkFileItem, position: Int) {
            title.text = fileItem.fileName
            time.text = fileItem.createTime

            // Holders are recycled, so the images, thumbnail and duration are cleared first;
            // otherwise a folder row could keep the previous video's thumbnail.
            bgImage.setImageBitmap(null)
            image.setImageBitmap(null)
            bgImage.visibility = View.GONE
            layoutDuration.visibility = View.GONE

            // The listener is rebound on each bind and captures the item and its position at bind
            // time.
            itemView.setOnClickListener { view: View? ->
                click(fileItem, position)
            }

            // Folder icons are checked in order. System and shared wins over everything else; then
            // shared; then dual, which picks the wx icon when the item is also system and
            // is_wxbolt; then system; then a USB root; otherwise the normal icon.
            if (!fileItem.isFile) {
                if (fileItem.isSystem && fileItem.isShared) {
                    image.setImageResource(R.drawable.icon_downloaded_and_share)
                } else if (fileItem.isShared) {
                    image.setImageResource(R.drawable.icon_file_share)
                } else if (fileItem.isDual) {
                    if (fileItem.isSystem) {
                        if (fileItem.is_wxbolt) {
                            image.setImageResource(R.drawable.icon_file_wx)
                        } else {
                            image.setImageResource(R.drawable.icon_file_system)
                        }
                    } else {
                        image.setImageResource(R.drawable.icon_file_dual)
                    }
                } else if (fileItem.isSystem) {
                    image.setImageResource(R.drawable.icon_file_system)
                } else if (fileItem.isUSB && fileItem.isUsbRoot) {
                    image.setImageResource(R.drawable.icon_file_usb)
                } else {
                    image.setImageResource(R.drawable.icon_file_normal)
                }
            } else {
                // Videos and pictures load a thumbnail into bgImage with no_image as the
                // placeholder, and videos also show their duration; audio gets the CD icon; other
                // file types keep the cleared image.
                val ext = FileTypeUtils.getExt(fileItem.absolutePath)
                if (FileTypeUtils.isVideoByExt(ext) || FileTypeUtils.isPictureByExt(ext)) {
                    val url =
                        ThumbnailUtil.thumbnailHigh(fileItem.absolutePath, DataHelper.getUname(fileItem.uname))
                    bgImage.visibility = View.VISIBLE
                    ThumbnailUtil.loadImage(url, bgImage, R.drawable.no_image)
                    if (FileTypeUtils.isVideoByExt(ext)) {
                        layoutDuration.visibility = View.VISIBLE
                        duration.text = DateFormatter.formatDuration(fileItem.duration)
                    }
                } else if (FileTypeUtils.isAudioByExt(ext)) {
                    image.setImageResource(R.drawable.ic_cd)
                }
            }
        }

        /**
         * defaultShared items open the SHARE shortcut instead of themselves. Pictures, videos and
         * audio open their viewer with the current list, and any other file type does nothing.
         */
        private fun click(data: SdkFileItem, position: Int) {
            selectedIndex = position
            if (data.defaultShared) {
                ShortcutActivity.start(context!!, ShortcutActivity.SHARE)
                return
            }
            if (data.isFile) {
                val ext = FileTypeUtils.getExt(data.absolutePath)
                if (FileTypeUtils.isPictureByExt(ext)) {
                    ImageViewActivity.start(context!!, adapter.currentList, position)
                } else if (FileTypeUtils.isVideoByExt(ext)) {
                    PlayerHelper.playFilms(context, data, adapter.currentList.toList())
                } else if (FileTypeUtils.isAudioByExt(ext)) {
                    MusicActivity.start(requireContext(), adapter.currentList, position)
                }
            } else {
                // The clicked position is stored against the current path before the grid is
                // cleared and the folder's load starts.
                fileViewModel.storeSelected(position, fileViewModel.peek())
                adapter.submitList(emptyList())
                binding.loading.visibility = View.VISIBLE
                refreshDir(data.absolutePath)
            }
        }
    }
}
