/*
 * Shows the user's recently viewed history as a vertical, paged list of records, each row holding
 * a horizontal strip of picture or video thumbnails. A page is requested by getRecordList, which
 * calls historyViewModel.loadHistories; the reply comes back through the view model's response
 * LiveData into itemResponse, which merges it into RowAdapter and then calls complete() to switch
 * between the list and the no-data view. currentPage, requestedPage, isLoading and hasMoreData are
 * shared by refresh, checkAndLoadMoreForOuterList and itemResponse to keep one request in flight
 * and to decide whether to replace or append rows. A PlayRxBean event on the app-wide flow bus
 * sets isRecordChanged, so the next resume, view creation or refreshUi reloads from page 0.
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
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import com.beldenex.nastv.R
import com.beldenex.nastv.databinding.FragmentHistoryListBinding
import com.beldenex.nastv.model.HistoryItem
import com.beldenex.nastv.ui.KeyListener
import com.beldenex.nastv.ui.activity.ImageViewActivity
import com.beldenex.nastv.utils.BitmapUtils
import com.beldenex.tv.adapter.base.BaseRecyclerAdapter
import com.beldenex.tv.adapter.base.BaseRecyclerListAdapter
import com.beldenex.tv.adapter.base.BaseViewHolder
import com.beldenex.tv.flowbus.FlowBusViewModel
import com.beldenex.tv.flowbus.ViewModelAppProvider
import com.beldenex.tv.model.ResponseHandler
import com.beldenex.tv.model.SdkRecentHistoryItem
import com.beldenex.tv.model.SdkRecentHistoryResp
import com.beldenex.tv.model.SdkResponse
import com.beldenex.tv.okhttp.DataHelper
import com.beldenex.tv.player.PlayerHelper
import com.beldenex.tv.rx.model.PlayRxBean
import com.beldenex.tv.utils.DateFormatter
import com.beldenex.tv.utils.FileTypeUtils
import com.beldenex.tv.utils.ThumbnailUtil
import com.beldenex.tv.viewmodel.HistoryViewModel
import com.rubensousa.dpadrecyclerview.DpadRecyclerView
import com.rubensousa.dpadrecyclerview.OnViewHolderSelectedListener
import com.rubensousa.dpadrecyclerview.ParentAlignment
import com.rubensousa.dpadrecyclerview.spacing.DpadLinearSpacingDecoration
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import timber.log.Timber

class HistoryFragment : Fragment(), KeyListener {

    /**
     * Built with its constructor, so it belongs to this fragment instance and outlives view
     * recreation along with the fragment; onViewCreated re-observes its response for each new
     * view.
     */
    private val historyViewModel = HistoryViewModel()

    private lateinit var binding: FragmentHistoryListBinding
    /**
     * Kept across view recreation, so rows already loaded can be shown again without a new
     * request.
     */
    private var rowAdapter: RowAdapter? = null // 行 Adapter

    /**
     * currentPage is the last page applied; requestedPage is the page in flight, and it is copied
     * into currentPage only when a Success arrives. A value of 0 in either means a fresh load.
     */
    private var currentPage = 0
    private var requestedPage = 0

    private var handler: Handler = Handler(Looper.getMainLooper())
    /**
     * Set by getRecordList and cleared by complete() or an unrecognised response; while true,
     * checkAndLoadMoreForOuterList sends no further request.
     */
    private var isLoading = false
    private var lastSelected = -1
    /**
     * Set when a PlayRxBean event arrives. It tells onViewCreated and refreshUi to reload from
     * page 0 instead of reusing the rows.
     */
    private var isRecordChanged = false
    private var hasMoreData = true // 是否还有更多数据


    /**
     * Rows are the same record when absolutePath matches, and unchanged when create_time also
     * matches. So a file that is played again gets a new time and is rebound in place rather than
     * added as a new row.
     */
    val diffCallback: DiffUtil.ItemCallback<SdkRecentHistoryItem> =
        object : DiffUtil.ItemCallback<SdkRecentHistoryItem>() {
            override fun areItemsTheSame(
                oldItem: SdkRecentHistoryItem,
                newItem: SdkRecentHistoryItem
            ): Boolean {
                return TextUtils.equals(oldItem.absolutePath, newItem.absolutePath)
            }

            override fun areContentsTheSame(
                oldItem: SdkRecentHistoryItem,
                newItem: SdkRecentHistoryItem
            ): Boolean {
                return TextUtils.equals(oldItem.create_time, newItem.create_time)
            }
        }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = FragmentHistoryListBinding.inflate(layoutInflater)
        // Tapping the error frame restarts loading from page 0.
        binding.errorFrame.setOnClickListener { refresh() }

        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Listens on the application-scoped bus for PlayRxBean events on the main thread, only
        // while the view is at least STARTED.
        ViewModelAppProvider.getApplicationScope(FlowBusViewModel::class.java).collectFlowBus(
            viewLifecycleOwner,
            PlayRxBean::class.java.name,
            Lifecycle.State.STARTED,
            Dispatchers.Main.immediate,
            true
        ) { _: PlayRxBean ->
            Timber.d("history.play:${this@HistoryFragment.isResumed}")
            // The flag is set even when the fragment is not resumed, so the change is picked up on
            // the next view creation or refreshUi. The short post reloads at once only if the
            // fragment is still resumed when it runs.
            isRecordChanged = true
            handler.postDelayed({
                if (this@HistoryFragment.isResumed) {
                    refresh()
                }
            }, 10)
        }

        // Created once per fragment instance; later views reuse it with its rows.
        if (rowAdapter == null) {
            rowAdapter = RowAdapter(requireContext())
        }
        updateAdapter()

        historyViewModel.response.observe(viewLifecycleOwner) {
            itemResponse(it)
        }

        // Example: coming back to this view with 20 rows and no play event shows those rows
        // through complete() without a request. A play event, or an empty adapter, clears the flag
        // and reloads page 0.
        if (!isRecordChanged && rowAdapter!!.currentList.size > 0) {
            rowAdapter?.notifyDataSetChanged()
            complete()
        } else {
            isRecordChanged = false
            refresh()
        }
    }

    private fun updateAdapter() {
        binding.browseGridDock.adapter = rowAdapter
        binding.browseGridDock.setParentAlignment(
            ParentAlignment(fraction = 0.5f)
        )
        binding.browseGridDock.addOnViewHolderSelectedListener(object : OnViewHolderSelectedListener {
            override fun onViewHolderSelected(
                parent: DpadRecyclerView, child: RecyclerView.ViewHolder?, position: Int, subPosition: Int
            ) {
                // Stored for key(), which decides whether to jump back to the first row.
                lastSelected = position
            }
        })
        binding.browseGridDock.addItemDecoration(
            DpadLinearSpacingDecoration.create(
                binding.browseGridDock.resources.getDimensionPixelOffset(R.dimen.grid_item_spacing),
                binding.browseGridDock.resources.getDimensionPixelOffset(R.dimen.film_grid_edge_spacing)
            )
        )
    }

    /**
     * Both counters are reset so that itemResponse sees requestedPage 0 and replaces the rows
     * instead of appending.
     */
    private fun refresh() {
        currentPage = 0
        requestedPage = 0
        getRecordList(0)
    }

    /**
     * With zero rows only the no-data view is visible; otherwise only the list. Both flags are
     * cleared here, which also ends the loading state after a failure.
     */
    private fun complete() {
        if (rowAdapter!!.itemCount < 1) {
            binding.hisNoData.visibility = View.VISIBLE
            binding.browseGridDock.visibility = View.GONE
        } else {
            binding.hisNoData.visibility = View.GONE
            binding.browseGridDock.visibility = View.VISIBLE
        }

        Timber.d("history.complete:${rowAdapter!!.itemCount}, $isRecordChanged")
        isLoading = false
        isRecordChanged = false
    }

    /**
     * Waits 100 ms, then reloads from page 0 if a play event was recorded, or otherwise only
     * re-applies the list or no-data visibility and clears the flags.
     */
    fun refreshUi() {
        Timber.d("history.refreshUi:${rowAdapter!!.itemCount}, $isRecordChanged")
        if (isRecordChanged) {
            handler.postDelayed({
                refresh()
            }, 100)
        } else {
            handler.postDelayed({
                complete()
            }, 100)
        }
    }

    /**
     * Loading is ignored. Failure keeps the rows already shown and ends the loading state. An
     * unrecognised response hides the no-data view and clears isLoading without touching rows or
     * page counters.
     */
    private fun itemResponse(response: ResponseHandler<out SdkResponse<SdkRecentHistoryResp>>) {
        when (response) {
            is ResponseHandler.Loading -> {
            }

            is ResponseHandler.Failure -> {
                complete()
            }

            is ResponseHandler.Success -> {
                if (response.data.data != null) {
                    if (response.data.data.list.isNotEmpty()) {
                        // A full page means there may be another one. For example, if pageSize is
                        // 20, a page of 20 items keeps loading on, and a page of 7 stops it. A
                        // null or empty page leaves hasMoreData and the rows as they were.
                        hasMoreData =
                            response.data.data.list.size >= historyViewModel.pageSize

                        // 更新行数据
                        val currentList = rowAdapter!!.currentList.toMutableList()
                        // requestedPage 0 means a refresh, so the page replaces the rows; any
                        // other page is appended after them.
                        if (requestedPage == 0) {
                            currentList.clear()
                        }
                        currentList.addAll(response.data.data.list)
                        rowAdapter?.submitList(currentList)
                        rowAdapter?.notifyDataSetChanged()
                    }
                }

                // Runs even when the page was null or empty, so the next load-more asks for the
                // page after this one.
                currentPage = requestedPage
                complete()
            }

            else -> {
                binding.hisNoData.visibility = View.GONE
                isLoading = false
            }
        }
    }

    /**
     * isLoading is set before the coroutine starts so a second trigger is refused at once. The
     * coroutine runs in the fragment's lifecycleScope, and its result arrives only through
     * historyViewModel.response.
     */
    private fun getRecordList(page: Int) {
        isLoading = true
        lifecycleScope.launch {
            historyViewModel.loadHistories(page)
        }
    }

    // 检查外层列表滚动到最后并加载更多数据
    internal fun checkAndLoadMoreForOuterList(rowPosition: Int) {
        Timber.d("checkAndLoadMoreForOuterList:${rowAdapter?.itemCount}, rowPosition:$rowPosition, hasMoreData:$hasMoreData")
        // 加载条件：行位置是列表最后一个, 且 hasMoreData 为 true
        // hasMoreData 在 itemResponse 中更新，表示当前页面是否是满页（可能还有下一页）
        if (rowPosition >= ((rowAdapter?.itemCount ?: 0) - 1) && hasMoreData && !isLoading
        ) {
            // Example: with 20 rows from page 0, selecting anything in outer row 19 (19 >= 20 - 1)
            // requests page 1 while hasMoreData is true and nothing is loading.
            requestedPage = currentPage + 1
            getRecordList(requestedPage)
        }
    }

    /**
     * Handles any key code the same way. Past outer row 4 it moves the selection to row 0 and
     * consumes the key; otherwise it returns false and leaves the key to the caller.
     */
    override fun key(keyCode: Int): Boolean {
        if (lastSelected > 4) {
            // 将焦点移到列表的第一项
            binding.browseGridDock.setSelectedPosition(0)
            return true
        }
        return false
    }

    override fun canBack(): Boolean {
        // This fragment never blocks going back.
        return true
    }

    /**
     * Uses the fragment's diffCallback and a single row layout for every record.
     */
    inner class RowAdapter(context: Context) : BaseRecyclerListAdapter<SdkRecentHistoryItem>(
        context,
        diffCallback,
    ) {
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder<SdkRecentHistoryItem> {
            val itemView = mInflater.inflate(R.layout.item_history, parent, false)
            return RowViewHolder(itemView)
        }
    }

    inner class RowViewHolder(itemView: View) :
        BaseViewHolder<SdkRecentHistoryItem>(itemView) {
        /**
         * Set in onBind. The selection listener below is created once per holder, so it reads this
         * field to report the row the holder is bound to now.
         */
        var currentRowPosition = -1

        var time: TextView = itemView.findViewById(R.id.time)
        var from: TextView = itemView.findViewById(R.id.from)
        var name: TextView = itemView.findViewById(R.id.name)
        /**
         * Orientation, spacing and the selection listener are set once when the holder is created,
         * not on every bind.
         */
        var horizontalGridView: DpadRecyclerView = itemView.findViewById<DpadRecyclerView>(R.id.horizontal_grid)
            .also { rv ->
                rv.orientation = RecyclerView.HORIZONTAL
                rv.addItemDecoration(
                    DpadLinearSpacingDecoration.create(
                        rv.resources.getDimensionPixelOffset(R.dimen.small_grid_item_spacing),
                        rv.resources.getDimensionPixelOffset(R.dimen.all_edge_spaceing)
                    )
                )
                rv.addOnViewHolderSelectedListener(object : OnViewHolderSelectedListener {
                    override fun onViewHolderSelected(
                        parent: DpadRecyclerView,
                        child: RecyclerView.ViewHolder?,
                        position: Int,
                        subPosition: Int
                    ) {
                        // Moving within any row's strip checks whether that outer row is the last
                        // one and a further page should be loaded.
                        checkAndLoadMoreForOuterList(currentRowPosition)
                    }
                })
            }

        // 每行内部的 Adapter
        private var itemAdapter: BaseRecyclerAdapter<HistoryItem> =
            object : BaseRecyclerAdapter<HistoryItem>(itemView.context) {
                override fun onCreateViewHolder(
                    parent: ViewGroup,
                    viewType: Int
                ): BaseViewHolder<HistoryItem> {
                    // Both view types inflate the same item_history_picture layout; only the
                    // holder class differs.
                    val itemView = mInflater.inflate(R.layout.item_history_picture, parent, false)
                    return if (viewType == HistoryItem.TYPE_PICTURE) {
                        PictureViewHolder(itemView)
                    } else {
                        VideoViewHolder(itemView)
                    }
                }

                override fun getItemViewType(position: Int): Int {
                    // The view type comes from the parent record's type, not from
                    // HistoryItem.type, which PictureViewHolder checks for TYPE_MORE.
                    return data[position].recentHistoryItem.type
                }
            }

        init {
            // The inner adapter is attached once; onBind only swaps its data.
            horizontalGridView.adapter = itemAdapter
        }

        override fun onBind(item: SdkRecentHistoryItem, position: Int) {
            currentRowPosition = position
            time.text = item.create_time
            // The history_from string is filled in with the record's term_model.
            from.text = getString(R.string.history_from).format(item.term_model)
            // Type 4 rows are built with pictureItems and hide the name; all other types use
            // videoItems and show the file name.
            if (item.type == HistoryItem.TYPE_PICTURE) {
                itemAdapter.setData(HistoryItem.pictureItems(item))
                name.text = null
            } else {
                itemAdapter.setData(HistoryItem.videoItems(item))
                name.text = item.fileName
            }
            // Rebinds the whole strip whenever the outer row is bound.
            itemAdapter.notifyDataSetChanged()
        }
    }

    inner class PictureViewHolder(itemView: View) :
        BaseViewHolder<HistoryItem>(itemView) {
        var bgImage: ImageView = itemView.findViewById(R.id.bg_image)
        var layoutDuration: View = itemView.findViewById(R.id.layout_duration)
        var more: TextView = itemView.findViewById(R.id.more)

        init {
            // Picture cells never show a duration, so the badge is hidden once for the life of the
            // holder.
            layoutDuration.visibility = View.GONE
        }

        override fun onBind(
            item: HistoryItem,
            position: Int
        ) {
            // TYPE_MORE items show the more_image drawable instead of a thumbnail.
            if (item.type == HistoryItem.TYPE_MORE) {
                bgImage.setImageResource(R.drawable.more_image)
            } else {
                // The thumbnail is built from the picture's own path and the uname returned by
                // DataHelper.getUname.
                val thumbnail = ThumbnailUtil.thumbnailHigh(
                    item.picture.absolutePath,
                    DataHelper.getUname(item.picture.uname)
                )
                BitmapUtils.loadWatchedFilmBitmap(
                    thumbnail, null, bgImage,
                    R.drawable.no_image
                )
            }
            // Set again on every bind so the click uses the item and position currently bound.
            itemView.setOnClickListener {
                click(item, position)
            }
        }

        private fun click(
            item: HistoryItem,
            position: Int
        ) {
            // The kind of file is decided from the extension of the picture path. Pictures open
            // ImageViewActivity with the record's whole pictureL list, starting at this cell's
            // position.
            val ext: String = FileTypeUtils.getExt(item.picture.absolutePath)
            if (FileTypeUtils.isPictureByExt(ext)) {
                ImageViewActivity.start(
                    context!!,
                    item.recentHistoryItem.pictureL,
                    position
                )
            } else if (FileTypeUtils.isVideoByExt(ext)) {
            }
        }
    }

    inner class VideoViewHolder(itemView: View) :
        BaseViewHolder<HistoryItem>(itemView) {
        var bgImage: ImageView = itemView.findViewById(R.id.bg_image)
        var duration: TextView = itemView.findViewById(R.id.duration)
        var layoutDuration: View = itemView.findViewById(R.id.layout_duration)

        override fun onBind(
            item: HistoryItem,
            position: Int
        ) {
            // Holders are recycled, so the old bitmap and duration badge are cleared first;
            // otherwise a previous item's thumbnail or duration could show while the new one
            // loads.
            bgImage.setImageBitmap(null)
            layoutDuration.visibility = View.GONE

            val thumbnail = ThumbnailUtil.thumbnailHigh(
                item.recentHistoryItem.absolutePath,
                DataHelper.getUname(item.recentHistoryItem.uname)
            )
            BitmapUtils.loadWatchedFilmBitmap(
                thumbnail, null, bgImage,
                R.drawable.no_image
            )

            val ext: String = FileTypeUtils.getExt(item.recentHistoryItem.absolutePath)
            // The duration badge is shown only when the record's path has a video extension.
            if (FileTypeUtils.isVideoByExt(ext)) {
                layoutDuration.visibility = View.VISIBLE
                duration.text = DateFormatter.formatDuration(item.recentHistoryItem.duration)
            }
            itemView.setOnClickListener {
                // Video files start playback of the history record. Any other file opens the image
                // viewer with a list holding only item.picture.
                if (FileTypeUtils.isVideoByExt(ext)) {
                    click(item.recentHistoryItem, position)
                } else {
                    context?.let {
                        ImageViewActivity.start(
                            it,
                            listOf(item.picture),
                            position
                        )
                    }
                }
            }
        }

        private fun click(item: SdkRecentHistoryItem, position: Int) {
            // Hands the record to PlayerHelper.playHistoryFilms together with the fragment's
            // context.
            PlayerHelper.playHistoryFilms(context, item)
        }
    }
}
