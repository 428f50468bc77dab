/*
 * Shows the film home screen as a set of D-pad navigated rows: recently watched records, content
 * type tags, recent films, quality tags, favorites and recommendations, each a RecyclerView with
 * its own list adapter. onViewCreated builds the adapters first and then either loads every row
 * through refreshData or reloads only the rows whose AccountHolder change flag is set. Each loader
 * builds a flow that runs on Dispatchers.IO inside lifecycleScope and passes each emission to a
 * handler function. The internal *Response methods turn a ResponseHandler result into a submitted
 * list and show or hide the matching section. Watched records load page by page as the user moves
 * onto the last card. Play and favorite changes arrive as application-scoped bus events and
 * through onResume, and the view model's scrapeState reloads everything when it becomes true.
 */
package com.beldenex.nastv.ui.film

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import com.beldenex.nastv.R
import com.beldenex.nastv.databinding.FragmentFilmBinding
import com.beldenex.nastv.ui.KeyListener
import com.beldenex.nastv.ui.fragment.AbsFragment
import com.beldenex.nastv.utils.BitmapUtils
import com.beldenex.nastv.utils.MainUIData
import com.beldenex.nastv.utils.ViewUtil
import com.beldenex.tv.App
import com.beldenex.tv.account.AccountHolder
import com.beldenex.tv.adapter.base.BaseRecyclerListAdapter
import com.beldenex.tv.adapter.base.BaseViewHolder
import com.beldenex.tv.flowbus.FlowBusViewModel
import com.beldenex.tv.flowbus.ViewModelAppProvider
import com.beldenex.tv.model.ResponseHandler
import com.beldenex.tv.model.SdkContentTags
import com.beldenex.tv.model.SdkFilmsDetail
import com.beldenex.tv.model.SdkResponse
import com.beldenex.tv.okhttp.DataHelper
import com.beldenex.tv.player.PlayerHelper
import com.beldenex.tv.rx.model.FavRxBean
import com.beldenex.tv.rx.model.PlayRxBean
import com.beldenex.tv.utils.ThumbnailUtil
import com.beldenex.tv.viewmodel.FilmViewModel
import com.rubensousa.dpadrecyclerview.DpadRecyclerView
import com.rubensousa.dpadrecyclerview.OnViewHolderSelectedListener
import com.rubensousa.dpadrecyclerview.spacing.DpadLinearSpacingDecoration
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.launch
import timber.log.Timber

/**
 * Fragment that owns every adapter, the paging state and the section visibility of the film
 * screen; as a KeyListener it accepts back and leaves key codes unhandled.
 */
class FilmFragment : AbsFragment(), KeyListener {

    private lateinit var binding: FragmentFilmBinding
    private lateinit var watchedAdapter: WatchedAdapter
    private lateinit var typeAdapter: TypeAdapter
    private lateinit var recentAdapter: FilmAdapter
    private lateinit var qualityAdapter: QualityAdapter
    private lateinit var favoritedAdapter: FilmAdapter
    private lateinit var recommendAdapter: FilmAdapter
    /**
     * Shows the add-scrape dialog; both addScrapeButton and refreshButton use this same instance.
     */
    private val scrapeDialogHelper = ScrapeDialogHelper()
    /**
     * hasRecentData and hasUnknownData together decide whether the whole page or the no-data view
     * is shown (see checkNoData); refreshData resets both to false.
     */
    private var hasRecentData = false
    private var hasUnknownData = false

    /**
     * The same view model is passed to the scrape dialog and observed for scrapeState, so a scrape
     * started from the dialog reloads this screen.
     */
    internal val filmViewModel = FilmViewModel()

    /**
     * Main-looper handler used to run the bus reactions 10 ms after an event arrives.
     */
    private val handler = Handler(Looper.getMainLooper())

    private var isLoading = false
    private var watchedCurrentPage: Int = 0 //从0开始
    /**
     * Page asked for by the request in flight; it becomes watchedCurrentPage only after that page
     * succeeds, so a failed page is requested again on the next attempt.
     */
    private var watchedNextPage: Int = 0
    /**
     * Blocks a second load-more request while one is running; it is set in getWatchingRecordList
     * and cleared in every branch of watchedResponse.
     */
    private var watchedIsLoadingMore = false
    private var watchedHasMoreData = true
    /**
     * Adapter position of the watched card last selected, or -1 before the first selection;
     * loadMoreWatchingRecords compares it with the item count.
     */
    private var selected = -1
    /**
     * Local tags with negative types always lead the type row, ahead of tags from the server. Their
     * resId icons are used directly instead of the name lookup.
     */
    private var defaultTypeList = arrayListOf<SdkContentTags>(
        SdkContentTags(SdkContentTags.TAG_TYPE_ALL, App.app?.getString(R.string.film_type_all), R.drawable.icon_tag_all_bg),
        SdkContentTags(
            SdkContentTags.TAG_TYPE_MOVIE,
            App.app?.getString(R.string.film_type_movie),
            R.drawable.icon_tag_movie_bg
        )
        ,
        SdkContentTags(SdkContentTags.TAG_TYPE_TV, App.app?.getString(R.string.film_type_tv), R.drawable.icon_tag_tv_bg)
        ,
        SdkContentTags(
            SdkContentTags.TAG_TYPE_UNKNOWN,
            App.app?.getString(R.string.film_type_unknown),
            R.drawable.icon_tag_content_type_unknown
        )
    )

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = FragmentFilmBinding.inflate(layoutInflater)
        return binding.root
    }

    /**
     * The order matters: updateAdapter must run before the recentAdapter check and before any
     * loader, because the response methods submit to these lateinit adapters.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // A play event on the application-scoped bus runs the check 10 ms later, and only if the
        // fragment is resumed and the play flag is still set. The flag is cleared before the
        // reload, so a later onResume does not fetch the same change a second time. Paging
        // restarts at page 0 so the new record replaces the list.
        ViewModelAppProvider.getApplicationScope(FlowBusViewModel::class.java)
            .collectFlowBus(this, PlayRxBean::class.java.name, Lifecycle.State.STARTED, Dispatchers.Main.immediate, true) { _: PlayRxBean ->
                handler.postDelayed({
                    Timber.d("film.play:" + isResumed + ", change:" + AccountHolder.instance.isPlayChanged)
                    if (isResumed && AccountHolder.instance.isPlayChanged) {
                        AccountHolder.instance.isPlayChanged = false
                        watchedCurrentPage = 0
                        watchedNextPage = 0
                        getWatchingRecordList(watchedCurrentPage)
                    }
                }, 10)
            }
        // Same pattern for favorite events: clear the flag, then reload only the favorites row.
        ViewModelAppProvider.getApplicationScope(FlowBusViewModel::class.java)
            .collectFlowBus(this, FavRxBean::class.java.name, Lifecycle.State.STARTED, Dispatchers.Main.immediate, true) { _: FavRxBean ->
                handler.postDelayed({
                    Timber.d("film.fav:" + isResumed + ", change:" + AccountHolder.instance.isFavChanged)
                    if (isResumed && AccountHolder.instance.isFavChanged) {
                        AccountHolder.instance.isFavChanged = false
                        getFavoritedList()
                    }
                }, 10)
            }
        updateAdapter()
        // With rows already filled, only the flagged sections reload. With an empty recent row,
        // everything is fetched through refreshData.
        if (recentAdapter.currentList.isNotEmpty()) {
            if (isResumed && AccountHolder.instance.isPlayChanged) {
                AccountHolder.instance.isPlayChanged = false
                Timber.d("film.onViewCreated.isChanged")
                watchedCurrentPage = 0
                watchedNextPage = 0
                getWatchingRecordList(watchedCurrentPage)
            }
            // Unlike onResume and the bus path, this branch reloads favorites without clearing
            // isFavChanged.
            if (isResumed && AccountHolder.instance.isFavChanged) {
                Timber.d("film.onViewCreated.isFavChanged")
                getFavoritedList()
            }
        } else {
            refreshData()
        }
        // refreshButton opens the same scrape dialog as addScrapeButton. refreshButton2 shows a
        // toast and re-checks the existing scrape instead.
        binding.refreshButton.setOnClickListener {
            addScrape()
        }
        binding.refreshButton2.setOnClickListener {
            Toast.makeText(binding.refreshButton.context, R.string.film_refresh, Toast.LENGTH_SHORT).show()
            refreshScrape()
        }
        binding.addScrapeButton.setOnClickListener {
            addScrape()
        }
        binding.helpButton.setOnClickListener {
            FilmHelpHelper().showHelpDialog(binding.root.context)
        }
        // The three toolbar buttons share one focus style: on focus the icon gets the accent tint
        // and its label appears; losing focus restores a white tint and hides the label as
        // INVISIBLE, so the layout does not shift.
        binding.addScrapeButton.setOnFocusChangeListener { _, hasFocus ->
            if (hasFocus) {
                binding.addTv.visibility = View.VISIBLE
                binding.add.setColorFilter(Color.argb(255, 172, 114, 37))
            } else {
                binding.add.setColorFilter(Color.argb(255, 255, 255, 255))
                binding.addTv.visibility = View.INVISIBLE
            }
        }
        binding.refreshButton2.setOnFocusChangeListener { _, hasFocus ->
            if (hasFocus) {
                binding.refreshTv.visibility = View.VISIBLE
                binding.refresh.setColorFilter(Color.argb(255, 172, 114, 37))
            } else {
                binding.refresh.setColorFilter(Color.argb(255, 255, 255, 255))
                binding.refreshTv.visibility = View.INVISIBLE
            }
        }
        binding.helpButton.setOnFocusChangeListener { _, hasFocus ->
            if (hasFocus) {
                binding.helpTv.visibility = View.VISIBLE
                binding.help.setColorFilter(Color.argb(255, 172, 114, 37))
            } else {
                binding.help.setColorFilter(Color.argb(255, 255, 255, 255))
                binding.helpTv.visibility = View.INVISIBLE
            }
        }
        // true means the scrape produced data, so every row reloads. false asks the view model to
        // stop the scrape list.
        filmViewModel.scrapeState.observe(viewLifecycleOwner) {
            Timber.d("scrapeState:${it}")
            if (it) {
                refreshData()
            } else {
                filmViewModel.stopScrapeList()
            }
        }
    }

    /**
     * Catches changes made on other screens while this fragment was paused; clearing each flag
     * here keeps the delayed bus reaction from reloading the same change again.
     */
    override fun onResume() {
        super.onResume()
        if (AccountHolder.instance.isPlayChanged) {
            AccountHolder.instance.isPlayChanged = false
            Timber.d("film.onResume.isChanged")
            watchedCurrentPage = 0
            watchedNextPage = 0
            getWatchingRecordList(watchedCurrentPage)
        }
        if (AccountHolder.instance.isFavChanged) {
            AccountHolder.instance.isFavChanged = false
            Timber.d("film.onResume.isFavChanged")
            getFavoritedList()
        }
    }

    /**
     * Full reload. Flags and paging state are reset before any request starts, so late responses
     * from an earlier round are judged against fresh state. The seven loaders run in parallel, and
     * their responses may arrive in any order.
     */
    private fun refreshData() {
        hasRecentData = false
        hasUnknownData = false
        watchedCurrentPage = 0
        watchedNextPage = 0
        watchedHasMoreData = true
        watchedIsLoadingMore = false
        getWatchingRecordList(watchedCurrentPage)
        getContentTagList()
        getRecentList()
        getQualityTagList()
        getFavoritedList()
        getRecommendList()
        getUnknownFilmList()
    }

    /**
     * Creates a new adapter for each row and attaches it with a spacing decoration. This runs once
     * per view creation, so the decorations are not added twice to the same RecyclerView.
     */
    private fun updateAdapter() {
        watchedAdapter = WatchedAdapter(requireContext())
        binding.watchedRecyclerView.adapter = watchedAdapter
        binding.watchedRecyclerView.addItemDecoration(
            DpadLinearSpacingDecoration.create(
                binding.watchedRecyclerView.resources.getDimensionPixelOffset(R.dimen.small_grid_item_spacing),
                binding.watchedRecyclerView.resources.getDimensionPixelOffset(R.dimen.all_edge_spaceing),
            )
        )
        // Each selection in the watched row may trigger the next page through
        // loadMoreWatchingRecords.
        binding.watchedRecyclerView.addOnViewHolderSelectedListener(object :
            OnViewHolderSelectedListener {
            override fun onViewHolderSelected(
                parent: DpadRecyclerView,
                child: RecyclerView.ViewHolder?,
                position: Int,
                subPosition: Int
            ) {
                // The first selection event is treated as position 0. For example, if focus first
                // lands on position 5 of a 6-item row, selected becomes 0, so paging does not
                // start before the user actually reaches the end.
                var pos = position
                if (pos != 0 && selected == -1) {
                    pos = 0
                }
                selected = pos
                loadMoreWatchingRecords()
            }
        })

        typeAdapter = TypeAdapter(requireContext())
        binding.typedRecyclerView.adapter = typeAdapter
        binding.typedRecyclerView.addItemDecoration(
            DpadLinearSpacingDecoration.create(
                binding.typedRecyclerView.resources.getDimensionPixelOffset(R.dimen.item_spacing),
                binding.typedRecyclerView.resources.getDimensionPixelOffset(R.dimen.all_edge_spaceing),
            )
        )

        // The recent, favorite and recommend rows share FilmAdapter, diffCallback and one item
        // layout. They differ only in tag type and click target.
        recentAdapter = FilmAdapter(
            requireContext(),
            SdkContentTags.TAG_TYPE_RECENT,
            diffCallback,
            R.layout.item_film_recent,
            object : FilmAdapter.ItemClickListener {
                override fun onViewHolderClicked(pos: Int, item: SdkFilmsDetail) {
                    // type -1 marks the trailing "more" card appended by the response methods; it
                    // opens the full list filtered by this row's tag type. Any other item opens
                    // its detail page with the whole row as context.
                    if (item.type == -1) {
                        val contentTag = SdkContentTags(SdkContentTags.TAG_TYPE_RECENT, "", 0)
                        FilmListActivity.start(
                            requireContext(),
                            0,
                            contentTag,
                            listOf(contentTag)
                        )
                    } else {
                        FilmDetailActivity.start(
                            requireContext(),
                            item,
                            recentAdapter.currentList,
                            null
                        )
                    }
                }
            }
        )
        binding.recentRecyclerView.adapter = recentAdapter
        binding.recentRecyclerView.addItemDecoration(
            DpadLinearSpacingDecoration.create(
                binding.recentRecyclerView.resources.getDimensionPixelOffset(R.dimen.small_grid_item_spacing),
                binding.recentRecyclerView.resources.getDimensionPixelOffset(R.dimen.all_edge_spaceing),
            )
        )

        qualityAdapter = QualityAdapter(requireContext())
        binding.qualityRecyclerView.adapter = qualityAdapter
        binding.qualityRecyclerView.addItemDecoration(
            DpadLinearSpacingDecoration.create(
                binding.qualityRecyclerView.resources.getDimensionPixelOffset(R.dimen.item_spacing),
                binding.qualityRecyclerView.resources.getDimensionPixelOffset(R.dimen.all_edge_spaceing),
            )
        )

        favoritedAdapter = FilmAdapter(
            requireContext(),
            SdkContentTags.TAG_TYPE_FAVORITE,
            diffCallback,
            R.layout.item_film_recent,
            object : FilmAdapter.ItemClickListener {
                override fun onViewHolderClicked(pos: Int, item: SdkFilmsDetail) {
                    if (item.type == -1) {
                        val contentTag = SdkContentTags(SdkContentTags.TAG_TYPE_FAVORITE, "", 0)
                        FilmListActivity.start(
                            requireContext(),
                            0,
                            contentTag,
                            listOf(contentTag)
                        )
                    } else {
                        FilmDetailActivity.start(
                            requireContext(),
                            item,
                            favoritedAdapter.currentList,
                            null
                        )
                    }
                }
            }
        )
        binding.favoriteRecyclerView.adapter = favoritedAdapter
        binding.favoriteRecyclerView.addItemDecoration(
            DpadLinearSpacingDecoration.create(
                binding.favoriteRecyclerView.resources.getDimensionPixelOffset(R.dimen.small_grid_item_spacing),
                binding.favoriteRecyclerView.resources.getDimensionPixelOffset(R.dimen.all_edge_spaceing),
            )
        )

        recommendAdapter = FilmAdapter(
            requireContext(),
            SdkContentTags.TAG_TYPE_RECOMMEND,
            diffCallback,
            R.layout.item_film_recent,
            object : FilmAdapter.ItemClickListener {
                override fun onViewHolderClicked(pos: Int, item: SdkFilmsDetail) {
                    if (item.type == -1) {
                        val contentTag = SdkContentTags(SdkContentTags.TAG_TYPE_RECOMMEND, "", 0)
                        FilmListActivity.start(
                            requireContext(),
                            0,
                            contentTag,
                            listOf(contentTag)
                        )
                    } else {
                        FilmDetailActivity.start(
                            requireContext(),
                            item,
                            recommendAdapter.currentList,
                            null
                        )
                    }
                }
            }
        )
        binding.recommendRecyclerView.adapter = recommendAdapter
        binding.recommendRecyclerView.addItemDecoration(
            DpadLinearSpacingDecoration.create(
                binding.recommendRecyclerView.resources.getDimensionPixelOffset(R.dimen.small_grid_item_spacing),
                binding.recommendRecyclerView.resources.getDimensionPixelOffset(R.dimen.all_edge_spaceing),
            )
        )
    }

    /**
     * The dialog receives the view model and both lifecycles, so the scrape it starts reports back
     * through scrapeState.
     */
    private fun addScrape() {
        scrapeDialogHelper.showScrapeDialog(
            requireActivity(),
            filmViewModel,
            viewLifecycleOwner,
            lifecycleScope
        )
    }

    /**
     * The recent row is cleared at once, so stale entries disappear while checkScrape runs; the
     * list returns when scrapeState triggers refreshData.
     */
    private fun refreshScrape() {
        recentAdapter.submitList(emptyList())
        lifecycleScope.launch {
            filmViewModel.checkScrape()
        }
    }

    /**
     * page is captured by the flow and runs on Dispatchers.IO, while collection runs in
     * lifecycleScope on the main thread, so the handler can touch views. Each call starts its own
     * coroutine, so collectLatest only supersedes emissions within that one flow, not earlier
     * calls.
     */
    private fun getWatchingRecordList(page: Int) {
        isLoading = true
        watchedIsLoadingMore = true
        lifecycleScope.launch {
            flow {
                emitWatchingRecordList(this, page)
            }
                .flowOn(Dispatchers.IO)
                .collectLatest { handleWatchingRecordResponse(it) }
        }
    }

    /**
     * Same IO-flow-then-main-collect pattern as the other loaders; the tag list comes from
     * contentTagListFlow rather than an inline flow builder.
     */
    private fun getContentTagList() {
        isLoading = true
        lifecycleScope.launch {
            contentTagListFlow()
                .flowOn(Dispatchers.IO)
                .collectLatest { contentTagListHandler(it) }
        }
    }

    private fun getRecentList() {
        isLoading = true
        lifecycleScope.launch {
            flow {
                emitRecentList(this@FilmFragment)
            }
                .flowOn(Dispatchers.IO)
                .collectLatest { handleRecentResponse(it) }
        }
    }

    private fun getQualityTagList() {
        isLoading = true
        lifecycleScope.launch {
            flow {
                emitQualityTagList(this@FilmFragment)
            }
                .flowOn(Dispatchers.IO)
                .collectLatest { handleQualityTagResponse(it) }
        }
    }

    private fun getFavoritedList() {
        isLoading = true
        lifecycleScope.launch {
            favoritedListFlow()
                .flowOn(Dispatchers.IO)
                .collectLatest { favoritedListHandler(it) }
        }
    }

    private fun getRecommendList() {
        isLoading = true
        lifecycleScope.launch {
            flow {
                emitRecommendList(this@FilmFragment)
            }
                .flowOn(Dispatchers.IO)
                .collectLatest { handleRecommendResponse(it) }
        }
    }

    private fun getUnknownFilmList() {
        isLoading = true
        lifecycleScope.launch {
            flow {
                emitUnknownFilmList(this@FilmFragment)
            }
                .flowOn(Dispatchers.IO)
                .collectLatest { handleUnknownFilmResponse(it) }
        }
    }

    /**
     * Applies one page of watched records. Page 0 replaces the row; any later page is appended to
     * the adapter's current list. A full page (size >= FilmViewModel.PAGESIZE) keeps
     * watchedHasMoreData true; a shorter or empty page ends paging.
     */
    internal fun watchedResponse(response: ResponseHandler<SdkResponse<ArrayList<SdkFilmsDetail>>>) {
        if (response is ResponseHandler.Success) {
            watchedIsLoadingMore = false
            // Example: page 0 returns a full page, so watchedCurrentPage stays 0 and the row is
            // replaced. Selecting the last card requests page 1; if it returns fewer than PAGESIZE
            // items, they are appended and watchedHasMoreData turns false.
            if (response.data.data != null && response.data.data!!.isNotEmpty()) {
                val data = response.data.data
                val currentPage = arrayListOf<SdkFilmsDetail>()
                currentPage.addAll(data!!)
                watchedHasMoreData = currentPage.size >= FilmViewModel.PAGESIZE
                if (currentPage.isEmpty() && watchedNextPage == 0) {
                    noWatched()
                    return
                }
                // The page counter advances only here, on success, so loadMoreWatchingRecords
                // computes the next page from the last page actually shown.
                watchedCurrentPage = watchedNextPage
                if (watchedCurrentPage > 0) {
                    val mutableList = watchedAdapter.currentList.toMutableList()
                    mutableList.addAll(currentPage)
                    addWatched(mutableList)
                } else {
                    addWatched(currentPage)
                }
            } else {
                // An empty or null page stops paging. Only an empty first page shows the no-data
                // view; an empty later page leaves the loaded cards in place.
                watchedHasMoreData = false
                if (watchedNextPage == 0) {
                    noWatched()
                }
            }
        } else if (response is ResponseHandler.Failure) {
            // On failure a later page keeps what is shown, and because watchedCurrentPage did not
            // advance, the same page is requested on the next selection at the end.
            watchedIsLoadingMore = false
            if (watchedNextPage == 0) {
                noWatched()
            }
        } else {
            watchedIsLoadingMore = false
        }
    }

    /**
     * Clears the watched row and swaps it for the placeholder view.
     */
    private fun noWatched() {
        watchedAdapter.submitList(emptyList<SdkFilmsDetail>())
        binding.watchedNoData.visibility = View.VISIBLE
        binding.watchedRecyclerView.visibility = View.GONE
    }

    private fun addWatched(data: MutableList<SdkFilmsDetail>?) {
        watchedAdapter.submitList(data)
        binding.watchedRecyclerView.visibility = View.VISIBLE
        binding.watchedNoData.visibility = View.GONE
    }

    /**
     * Requests the next page when the selected card is the last one, more data is expected and no
     * load is running. Example: with 10 items, selecting index 9 gives 10 - 1 <= 9, so page
     * watchedCurrentPage + 1 is requested.
     */
    private fun loadMoreWatchingRecords() {
        Timber.d("loadMoreWatchingRecords:${watchedAdapter.itemCount}, watchedHasMoreData:${watchedHasMoreData}")
        if (watchedAdapter.itemCount - 1 <= selected // 使用 selected 成员变量判断
            && watchedHasMoreData
            && !watchedIsLoadingMore
        ) {
            watchedNextPage = watchedCurrentPage + 1
            getWatchingRecordList(watchedNextPage)
        }
    }

    /**
     * Builds the type row: the local default tags always come first, then the server tags with
     * null entries dropped. An empty or null server list still shows the defaults; a failure
     * leaves the row unchanged.
     */
    internal fun typeResponse(response: ResponseHandler<SdkResponse<ArrayList<SdkContentTags>>>) {
        if (response is ResponseHandler.Success) {
            val list = arrayListOf<SdkContentTags>()
            list.addAll(defaultTypeList)
            if (response.data.data != null && response.data.data!!.isNotEmpty()) {
                val data = response.data.data
                list.addAll(data!!.filterNotNull())
            }
            addTyped(list)
        }
    }

    private fun addTyped(data: MutableList<SdkContentTags>?) {
        Timber.d("addTyped:${data?.size}")
        typeAdapter.submitList(data)
    }

    /**
     * The quality row is updated only for a non-empty success; an empty result or a failure keeps
     * the previous list and visibility.
     */
    internal fun qualityResponse(response: ResponseHandler<SdkResponse<ArrayList<SdkContentTags>>>) {
        if (response is ResponseHandler.Success) {
            if (response.data.data != null && response.data.data!!.isNotEmpty()) {
                val data = response.data.data
                addQuality(data)
            }
        }
    }

    /**
     * data must be non-null; qualityResponse only calls this with a non-empty list. The section is
     * hidden only when every entry is null, for example [null] becomes an empty list.
     */
    private fun addQuality(data: ArrayList<SdkContentTags>?) {
        val list = data!!.filterNotNull()
        qualityAdapter.submitList(list)
        if (list.isEmpty()) {
            binding.quality.visibility = View.GONE
        } else {
            binding.quality.visibility = View.VISIBLE
        }
    }

    /**
     * Adapter for the quality tag row, using typeDiffCallback to compare tags.
     */
    inner class QualityAdapter(context: Context) :
        BaseRecyclerListAdapter<SdkContentTags>(context, typeDiffCallback) {
        init {
            // PREVENT_WHEN_EMPTY makes RecyclerView hold back the saved scroll state until the
            // adapter has items, so restoring does not happen against an empty list.
            setStateRestorationPolicy(RecyclerView.Adapter.StateRestorationPolicy.PREVENT_WHEN_EMPTY)
        }

        override fun onCreateViewHolder(
            parent: ViewGroup,
            viewType: Int
        ): BaseViewHolder<SdkContentTags> {
            val view = mInflater.inflate(R.layout.item_film_quality, parent, false)
            return QualityViewHolder(view)
        }
    }

    /**
     * Fills the recent row and records whether it has data for checkNoData. With more than 6
     * items, a type -1 "more" card is appended: 7 films give 8 entries, while exactly 6 give 6
     * entries and no card.
     */
    internal fun recentResponse(response: ResponseHandler<SdkResponse<ArrayList<SdkFilmsDetail>>>) {
        if (response is ResponseHandler.Success) {
            var list: List<SdkFilmsDetail>
            if (response.data.data != null && response.data.data!!.isNotEmpty()) {
                val data = response.data.data
                val currentPage = arrayListOf<SdkFilmsDetail>()
                currentPage.addAll(data!!)
                if (currentPage.size > 6) {
                    val sdkFilms = SdkFilmsDetail()
                    sdkFilms.type = -1
                    currentPage.add(sdkFilms)
                }
                addRecent(currentPage)
                // The flag is set before checkNoData, so the whole-page view can reappear as soon
                // as recent data exists.
                hasRecentData = true
                checkNoData()
            } else {
                hasRecentData = false
                list = emptyList()
                checkData(list, binding.recent)
                checkNoData()
            }
        } else if (response is ResponseHandler.Failure) {
            // A failure counts as no recent data; the no-data page then depends only on
            // hasUnknownData.
            hasRecentData = false
            checkNoData()
            val list = emptyList<SdkFilmsDetail>()
            checkData(list, binding.recent)
        }
    }

    /**
     * The no-data view replaces the scroll view only when both recent and unknown films are
     * missing. Each of the two responses re-evaluates this, so the last one to arrive decides.
     */
    private fun checkNoData() {
        Timber.d("checkNoData:${hasRecentData}, ${hasUnknownData}")
        if (!hasRecentData && !hasUnknownData) {
            binding.noData.visibility = View.VISIBLE
            binding.scrollView.visibility = View.GONE
        } else {
            binding.noData.visibility = View.GONE
            binding.scrollView.visibility = View.VISIBLE
        }
    }

    private fun addRecent(data: MutableList<SdkFilmsDetail>) {
        recentAdapter.submitList(data)
        checkData(data, binding.recent)
    }

    /**
     * Same shape as recentResponse but does not touch the page-level flags. On an empty result
     * only the section is hidden; the adapter keeps its previous list.
     */
    internal fun favoritedResponse(response: ResponseHandler<SdkResponse<ArrayList<SdkFilmsDetail>>>) {
        if (response is ResponseHandler.Success) {
            var list: List<SdkFilmsDetail>
            if (response.data.data != null && response.data.data!!.isNotEmpty()) {
                val data = response.data.data
                val currentPage = arrayListOf<SdkFilmsDetail>()
                currentPage.addAll(data!!)
                if (currentPage.size > 6) {
                    val sdkFilms = SdkFilmsDetail()
                    sdkFilms.type = -1
                    currentPage.add(sdkFilms)
                }
                addFavorited(currentPage)
            } else {
                list = emptyList()
                checkData(list, binding.favorite)
            }
        } else if (response is ResponseHandler.Failure) {
            val list = emptyList<SdkFilmsDetail>()
            checkData(list, binding.favorite)
        }
    }

    private fun addFavorited(data: MutableList<SdkFilmsDetail>) {
        favoritedAdapter.submitList(data)
        checkData(data, binding.favorite)
    }

    /**
     * Shows a section only when its list is non-empty; the list passed in already includes any
     * "more" card.
     */
    private fun checkData(list: List<SdkFilmsDetail>, view: View) {
        if (list.isEmpty()) {
            view.visibility = View.GONE
        } else {
            view.visibility = View.VISIBLE
        }
    }

    /**
     * Fills the recommend row with the same "more" card rule: more than 6 items adds one type -1
     * entry.
     */
    internal fun recommendResponse(response: ResponseHandler<SdkResponse<ArrayList<SdkFilmsDetail>>>) {
        if (response is ResponseHandler.Success) {
            var list: List<SdkFilmsDetail>
            if (response.data.data != null && response.data.data!!.isNotEmpty()) {
                val data = response.data.data
                val currentPage = arrayListOf<SdkFilmsDetail>()
                currentPage.addAll(data!!)
                Timber.d("recommendResponse:${currentPage}")
                if (currentPage.size > 6) {
                    val sdkFilms = SdkFilmsDetail()
                    sdkFilms.type = -1
                    currentPage.add(sdkFilms)
                }
                addRecommend(currentPage)
            } else {
                list = emptyList()
                checkData(list, binding.recommend)
            }
        } else if (response is ResponseHandler.Failure) {
            val list = emptyList<SdkFilmsDetail>()
            checkData(list, binding.recommend)
        }
    }

    /**
     * Unknown films are not shown in a row; their only effect is the hasUnknownData flag, which
     * keeps the page visible even when the recent list is empty.
     */
    internal fun unknownResponse(response: ResponseHandler<SdkResponse<ArrayList<SdkFilmsDetail>>>) {
        if (response is ResponseHandler.Success) {
            hasUnknownData = response.data.data != null && response.data.data!!.isNotEmpty()
            checkNoData()
        } else if (response is ResponseHandler.Failure) {
            hasUnknownData = false
            checkNoData()
        }
    }

    private fun addRecommend(data: MutableList<SdkFilmsDetail>) {
        recommendAdapter.submitList(data)
        checkData(data, binding.recommend)
    }

    /**
     * Back is always allowed from this screen.
     */
    override fun canBack(): Boolean {
        return true
    }

    /**
     * No key code is consumed here.
     */
    override fun key(keyCode: Int): Boolean {
        return false
    }

    /**
     * Quality tag cell: a circular focus ring on the wrapper image, and an icon chosen from the
     * tag name.
     */
    inner class QualityViewHolder internal constructor(itemView: View) :
        BaseViewHolder<SdkContentTags>(itemView) {

        var image: ImageView = itemView.findViewById(R.id.image)
        var image_wrapper: ImageView = itemView.findViewById(R.id.image_wrapper)
        var title: TextView = itemView.findViewById(R.id.title)

        /**
         * The focus ring is drawn on image_wrapper rather than on the icon, so the icon is never
         * replaced; removing focus sets a transparent drawable.
         */
        init {
            itemView.setOnFocusChangeListener { _, hasFocus ->
                if (hasFocus) {
                    image_wrapper.setImageResource(R.drawable.bg_circle_selector_focused)
                } else {
                    image_wrapper.setImageDrawable(ColorDrawable(Color.TRANSPARENT))
                }
            }
        }

        /**
         * The click listener is set on every bind, so it always refers to the item and position of
         * the current binding.
         */
        override fun onBind(item: SdkContentTags, position: Int) {
            title.text = item.name
            image.setImageResource(getImage(item))
            itemView.setOnClickListener {
                click(item, position)
            }
        }

        /**
         * Exact, case-sensitive name match; any name that is not listed falls back to the 4K icon.
         */
        private fun getImage(item: SdkContentTags): Int {
            return when (item.name) {
                "4K" -> R.drawable.icon_tag_4k_ultrahd_bg
                "8K" -> R.drawable.icon_tag_8k
                "HDR" -> R.drawable.icon_tag_hdr_bg
                "10bit" -> R.drawable.icon_tag_10bit
                "BluRay" -> R.drawable.icon_tag_blue_disc_bg
                else -> R.drawable.icon_tag_4k_ultrahd_bg
            }
        }

        /**
         * Opens the film list at this tag, passing the whole quality list along with the clicked
         * position.
         */
        private fun click(data: SdkContentTags, position: Int) {
            FilmListActivity.start(requireContext(), position, data, qualityAdapter.currentList)
        }
    }

    /**
     * Adapter for the content type row; it holds the defaults plus the server tags built in
     * typeResponse.
     */
    inner class TypeAdapter(context: Context) :
        BaseRecyclerListAdapter<SdkContentTags>(context, typeDiffCallback) {
        init {
            setStateRestorationPolicy(RecyclerView.Adapter.StateRestorationPolicy.PREVENT_WHEN_EMPTY)
        }

        override fun onCreateViewHolder(
            parent: ViewGroup,
            viewType: Int
        ): BaseViewHolder<SdkContentTags> {
            val view = mInflater.inflate(R.layout.item_film_tag, parent, false)
            return TypeViewHolder(view)
        }
    }

    /**
     * Type tag cell: a rounded focus frame and an icon taken either from the tag itself or from
     * its name.
     */
    inner class TypeViewHolder internal constructor(itemView: View) :
        BaseViewHolder<SdkContentTags>(itemView) {

        var image: ImageView = itemView.findViewById(R.id.image)
        var image_wrapper: ImageView = itemView.findViewById(R.id.image_wrapper)
        var title: TextView = itemView.findViewById(R.id.title)

        init {
            itemView.setOnFocusChangeListener { _, hasFocus ->
                if (hasFocus) {
                    image_wrapper.setImageResource(R.drawable.bg_selector_focused_10)
                } else {
                    image_wrapper.setImageDrawable(ColorDrawable(Color.TRANSPARENT))
                }
            }
        }

        override fun onBind(item: SdkContentTags, position: Int) {
            title.text = item.name
            // The default tags carry a resId, so they skip the name lookup; server tags with resId
            // 0 are matched by name.
            if (item.resId != 0) {
                image.setImageResource(item.resId)
            } else {
                image.setImageResource(getImage(item))
            }
            itemView.setOnClickListener {
                click(item, position)
            }
        }

        /**
         * Maps a genre name to an icon, with several spellings of one genre sharing a drawable.
         * The match is exact and case-sensitive, so "Short" would not match "short" and would get
         * the generic icon.
         */
        private fun getImage(item: SdkContentTags): Int {
            return when (item.name) {
                "History" -> R.drawable.icon_tag_history_bg
                "Biography" -> R.drawable.icon_tag_biography_bg
                "Western" -> R.drawable.icon_tag_wetern_film_bg
                "西部" -> R.drawable.icon_tag_wetern_film_bg
                "传记" -> R.drawable.icon_tag_biography_bg
                "儿童" -> R.drawable.icon_tag_anime_bg
                "Family" -> R.drawable.icon_tag_home_bg
                "Adventure" -> R.drawable.icon_tag_adventure_bg
                "冒险" -> R.drawable.icon_tag_adventure_bg
                "Crime" -> R.drawable.icon_tag_crime_film_bg
                "Music" -> R.drawable.icon_tag_music
                "音乐" -> R.drawable.icon_tag_music
                "Fantasy" -> R.drawable.icon_tag_fantasy_bg
                "奇幻" -> R.drawable.icon_tag_fantasy_bg
                "Comedy" -> R.drawable.icon_tag_comedy_bg
                "喜剧" -> R.drawable.icon_tag_comedy_bg
                "动作" -> R.drawable.icon_tag_action_film_bg
                "Erotica" -> R.drawable.icon_tag_erotic_film_bg
                "情色" -> R.drawable.icon_tag_erotic_film_bg
                "Mystery" -> R.drawable.icon_tag_mystery_bg
                "悬疑" -> R.drawable.icon_tag_mystery_bg
                "Thriller" -> R.drawable.icon_tag_thrilling_bg
                "惊悚" -> R.drawable.icon_tag_thrilling_bg
                "Horror" -> R.drawable.icon_tag_terror_bg
                "恐怖" -> R.drawable.icon_tag_terror_bg
                "Musical" -> R.drawable.icon_tag_song_and_dance_bg
                "歌舞" -> R.drawable.icon_tag_song_and_dance_bg
                "Science Fiction" -> R.drawable.icon_tag_sci_fi_bg
                "Sci-Fi & Fantasy" -> R.drawable.icon_tag_sci_fi_bg
                "War" -> R.drawable.icon_tag_war_bg
                "战争" -> R.drawable.icon_tag_war_bg
                "Action & Adventure" -> R.drawable.icon_tag_action_film_bg
                "动作冒险" -> R.drawable.icon_tag_action_film_bg
                "Drama" -> R.drawable.icon_tag_plot_bg
                "剧情" -> R.drawable.icon_tag_plot_bg
                "Romance" -> R.drawable.icon_tag_love_bg
                "爱情" -> R.drawable.icon_tag_love_bg
                "历史" -> R.drawable.icon_tag_history_bg
                "灾难" -> R.drawable.icon_tag_disaster_bg
                "Disaster" -> R.drawable.icon_tag_disaster_bg
                "犯罪" -> R.drawable.icon_tag_crime_film_bg
                "警匪" -> R.drawable.icon_tag_crime_film_bg
                "动画" -> R.drawable.icon_tag_anime_bg
                "短片" -> R.drawable.icon_tag_short_film_bg
                "short" -> R.drawable.icon_tag_short_film_bg
                "科幻" -> R.drawable.icon_tag_sci_fi_bg
                "系列" -> R.drawable.icon_tag_series_bg
                "纪录" -> R.drawable.icon_tag_documentary_bg
                "纪录片" -> R.drawable.icon_tag_documentary_bg
                "Animation" -> R.drawable.icon_tag_anime_bg
                "Series" -> R.drawable.icon_tag_series_bg
                "Documentary" -> R.drawable.icon_tag_documentary_bg
                "武侠" -> R.drawable.icon_tag_wuxia_bg
                "Martial arts" -> R.drawable.icon_tag_wuxia_bg
                "家庭" -> R.drawable.icon_tag_home_bg
                else -> {
                    // Unmatched names are logged and get the generic content icon.
                    Timber.d("name:${item.name}, other")
                    R.drawable.icon_tag_content_commen
                }
            }
        }

        /**
         * Passes the full type list, defaults included, so the list screen can offer every tag
         * with this one selected.
         */
        private fun click(data: SdkContentTags, position: Int) {
            FilmListActivity.start(requireContext(), position, data, typeAdapter.currentList)
        }
    }

    /**
     * Adapter for the paged watched row. Its currentList is what watchedResponse appends to and
     * what playback receives as the record list.
     */
    inner class WatchedAdapter(context: Context) :
        BaseRecyclerListAdapter<SdkFilmsDetail>(context, diffCallback) {
        init {
            setStateRestorationPolicy(RecyclerView.Adapter.StateRestorationPolicy.PREVENT_WHEN_EMPTY)
        }

        override fun onCreateViewHolder(
            parent: ViewGroup,
            viewType: Int
        ): BaseViewHolder<SdkFilmsDetail> {
            val view = mInflater.inflate(R.layout.item_film_watched, parent, false)
            return WatchedViewHolder(view)
        }
    }

    /**
     * Watched record card. Besides normal records, it draws the type -1 "more" card and the type
     * -100 no-history card.
     */
    inner class WatchedViewHolder internal constructor(itemView: View) :
        BaseViewHolder<SdkFilmsDetail>(itemView) {

        var image: ImageView = itemView.findViewById(R.id.image)
        var title: TextView = itemView.findViewById(R.id.title)

        /**
         * The title scrolls as a marquee only while the card has focus, at the speed set in
         * MainUIData.
         */
        init {
            itemView.setOnFocusChangeListener { _, hasFocus ->
                if (hasFocus) {
                    ViewUtil.enableMarquee(title)
                    ViewUtil.setTextScrollSpeed(title, MainUIData.instance.cardTextScrollSpeed)
                } else {
                    ViewUtil.disableMarquee(title)
                }
            }
        }

        /**
         * Prefers title, adding the formatted episode when episode > 0, then falls back to name,
         * then to "". Example: title "Show" with episode 3 gives "Show " followed by the episode
         * string formatted with "3".
         */
        fun getTitle(item: SdkFilmsDetail): String {
            val title1 = item.title
            val title2 = item.name
            return if (!TextUtils.isEmpty(title1)) {
                if (item.episode > 0) {
                    val episode = String.format(
                        context!!.getString(com.beldenex.tv.common.R.string.episode),
                        item.episode.toString()
                    )
                    """$title1 $episode"""
                } else {
                    title1!!
                }
            } else if (!TextUtils.isEmpty(title2)) {
                title2!!
            } else ""
        }

        /**
         * Chooses the image source from the first backdrop. If the backdrop list is non-empty, its
         * file builds a poster URL and otherwise its oriUrl is used, with oriUrl always passed as
         * imagePath. If the list is empty but not null, a high thumbnail of absolutePath is used.
         * If backdrop is null, both stay null and only the no-image placeholder is passed.
         */
        override fun onBind(item: SdkFilmsDetail, position: Int) {
            // The sentinel types only change text and image; the click handler still applies to
            // them.
            if (item.type == -1) {
                title.setText(R.string.item_more)
                image.setImageResource(R.drawable.more_image)
            } else if (item.type == -100) {
                title.setText(R.string.history_no_data)
                image.setImageBitmap(null)
            } else {
                title.text = getTitle(item)
                var imgUrl: String? = null
                var imagePath: String? = null
                if (item.backdrop?.isNotEmpty() == true) {
                    imagePath = item.backdrop?.get(0)?.oriUrl
                    if (!TextUtils.isEmpty(item.backdrop!!.get(0)!!.file)) {
                        imgUrl = ThumbnailUtil.movieWallPosterUrl(
                            item.backdrop!!.get(0)!!.file, DataHelper.getUname(item.uname)
                        )
                    } else if (!TextUtils.isEmpty(item.backdrop!!.get(0)!!.oriUrl)) {
                        imgUrl = item.backdrop!!.get(0)!!.oriUrl
                    }
                } else if (item.backdrop != null) {
                    imgUrl = ThumbnailUtil.thumbnailHigh(
                        item.absolutePath, DataHelper.getUname(item.uname)
                    )
                }
                // Both the chosen URL and the original path go to the loader, along with the
                // no-image drawable as its fallback.
                BitmapUtils.loadWatchedFilmBitmap(imgUrl, imagePath, image, R.drawable.filmgrid_no_image)
            }

            itemView.setOnClickListener {
                click(item, position)
            }
        }

        /**
         * type -1 opens the film list with a type 0 tag, and type -100 does nothing. TV-type items
         * go through playWatchedSeries in a coroutine; all other items play directly, receiving
         * the whole watched list.
         */
        private fun click(item: SdkFilmsDetail, position: Int) {
            if (item.type == -1) {
                val contentTag = SdkContentTags(0, "", 0)
                FilmListActivity.start(requireContext(), 0, contentTag, listOf(contentTag))
            } else if (item.type == -100) {
                //nothing
            } else {
                if (item.ftype == SdkFilmsDetail.TYPE_TV) {
                    lifecycleScope.launch {
                        playWatchedSeries(item)
                    }
                } else {
                    PlayerHelper.playWatchingRecording(context, item, watchedAdapter.currentList)
                }
            }
        }
    }

    /**
     * Shared by WatchedAdapter and the three FilmAdapter rows.
     */
    val diffCallback = object : DiffUtil.ItemCallback<SdkFilmsDetail>() {
        override fun areItemsTheSame(
            oldItem: SdkFilmsDetail,
            newItem: SdkFilmsDetail
        ): Boolean {
            // Identity rests on SdkFilmsDetail.equals, so two entries count as the same item only
            // when equals says so.
            return oldItem.equals(newItem)
        }

        override fun areContentsTheSame(
            oldItem: SdkFilmsDetail,
            newItem: SdkFilmsDetail
        ): Boolean {
            // An item judged the same is re-bound only when its title changed; changes to other
            // fields alone do not redraw the card.
            return oldItem.title == newItem.title
        }
    }

    /**
     * Shared by the type and quality adapters.
     */
    val typeDiffCallback = object : DiffUtil.ItemCallback<SdkContentTags>() {
        override fun areItemsTheSame(
            oldItem: SdkContentTags,
            newItem: SdkContentTags
        ): Boolean {
            return oldItem.equals(newItem)
        }

        override fun areContentsTheSame(
            oldItem: SdkContentTags,
            newItem: SdkContentTags
        ): Boolean {
            // Same rule for tags: equality decides identity, and only a changed name re-binds the
            // cell.
            return oldItem.name == newItem.name
        }
    }
}
