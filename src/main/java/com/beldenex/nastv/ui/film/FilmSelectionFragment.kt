/*
 * onCreate reads the SdkFilmsDetail argument, and onViewCreated loads the backdrop and then calls
 * loadSeries, which fetches the pack list through filmViewModel on IO and submits it to
 * SeriesAdapter. Play events from the application-scoped flow bus cause a reload at once while the
 * dialog is resumed; otherwise isChanged defers the reload to onResume. Selection fills desc from
 * the adapter's currentList, and a click passes that same list and the row index to PlayerHelper.
 */
package com.beldenex.nastv.ui.film

import android.content.Context
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import com.beldenex.nastv.R
import com.beldenex.nastv.databinding.FragmentFilmSelectionBinding
import com.beldenex.nastv.ui.KeyListener
import com.beldenex.nastv.utils.BitmapUtils
import com.beldenex.tv.adapter.base.BaseRecyclerListAdapter
import com.beldenex.tv.adapter.base.BaseViewHolder
import com.beldenex.tv.flowbus.FlowBusViewModel
import com.beldenex.tv.flowbus.ViewModelAppProvider
import com.beldenex.tv.model.SdkFilmsDetail
import com.beldenex.tv.okhttp.DataHelper
import com.beldenex.tv.player.PlayerHelper
import com.beldenex.tv.rx.model.PlayRxBean
import com.beldenex.tv.utils.DataUtils
import com.beldenex.tv.utils.ThumbnailUtil
import com.beldenex.tv.viewmodel.FilmDetailViewModel
import com.rubensousa.dpadrecyclerview.DpadRecyclerView
import com.rubensousa.dpadrecyclerview.OnViewHolderSelectedListener
import com.rubensousa.dpadrecyclerview.ParentAlignment
import com.rubensousa.dpadrecyclerview.spacing.DpadGridSpacingDecoration
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.launch
import timber.log.Timber

/**
 * Full-screen dialog that lists the episodes of one pack, shows the focused episode's overview and
 * starts playback from the clicked episode.
 */
class FilmSelectionFragment : DialogFragment(R.layout.fragment_film_selection), KeyListener {

    /**
     * Built with its constructor, so this fragment holds its own instance; loadSeries reads
     * packInfoList back from it after each emission.
     */
    val filmViewModel: FilmDetailViewModel = FilmDetailViewModel()
    lateinit var binding: FragmentFilmSelectionBinding
    lateinit var seriesAdapter: SeriesAdapter
    private var filmsDetail: SdkFilmsDetail? = null
    /**
     * Set by every play event and cleared whenever the pending reload runs, either in the event
     * handler or in onResume.
     */
    private var isChanged: Boolean = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // setStyle has to run before the dialog is created, and onCreate comes before that.
        setStyle(STYLE_NO_TITLE, android.R.style.Theme_NoTitleBar_Fullscreen)
        // The "detail" argument is required, because the cast is to a non-null type and throws if
        // it is absent.
        filmsDetail = arguments?.getSerializable("detail") as SdkFilmsDetail
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // The layout id given to the DialogFragment constructor is not used, since this override
        // inflates the binding instead of calling super.
        binding = FragmentFilmSelectionBinding.inflate(layoutInflater)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        seriesAdapter = SeriesAdapter(requireContext())
        binding.series.adapter = seriesAdapter
        // The adapter is attached before loadSeries can submit a list to it.
        setupRecyclerView(binding.series)

        filmsDetail?.let {
            binding.title.text = DataUtils.getTitle(it.title, it.name)
            // The fallback chain runs only for a non-null backdrop: a null one loads no
            // background, while an empty list still reaches the absolutePath thumbnail.
            if (it.backdrop != null) {
                var imgUrl: String?
                var bgImageUrl: String?
                if ((it.backdrop?.size ?: 0) > 0) {
                    imgUrl = it.backdrop?.get(0)?.oriUrl
                    if (!TextUtils.isEmpty(it.backdrop?.get(0)?.file)) {
                        bgImageUrl = ThumbnailUtil.movieWallPosterUrl(
                            it.backdrop?.get(0)?.file,
                            DataHelper.getUname(it.uname)
                        )
                    } else if (!TextUtils.isEmpty(it.backdrop?.get(0)?.oriUrl)) {
                        bgImageUrl = it.backdrop?.get(0)?.oriUrl
                    } else {
                        bgImageUrl = null
                    }
                } else {
                    imgUrl = null
                    bgImageUrl = null
                }
                // Background fallback order is the backdrop file as a wall poster, then the
                // backdrop oriUrl, then a high thumbnail of absolutePath. If every step yields
                // empty, nothing is loaded.
                if (TextUtils.isEmpty(bgImageUrl)) {
                    // This only changes the result when the wall-poster URL came back empty,
                    // because every other empty outcome also leaves imgUrl empty or null.
                    bgImageUrl = imgUrl
                }
                if (TextUtils.isEmpty(bgImageUrl)) {
                    bgImageUrl = ThumbnailUtil.thumbnailHigh(it.absolutePath, DataHelper.getUname(it.uname))
                }
                if (!TextUtils.isEmpty(bgImageUrl)) {
                    // The assertion holds because TextUtils.isEmpty counts null as empty.
                    BitmapUtils.loadFullBitmap(bgImageUrl!!, imgUrl, binding.background)
                }
            }

            loadSeries()
        }

        // Subscribes on the application-scoped bus under PlayRxBean's class name; the event's
        // content is ignored, and only its arrival counts.
        ViewModelAppProvider.getApplicationScope(FlowBusViewModel::class.java).collectFlowBus(
            this,
            PlayRxBean::class.java.name,
            Lifecycle.State.STARTED,
            Dispatchers.Main.immediate,
            true
        ) { _: PlayRxBean ->
            Timber.d("selection.play:${isResumed}")
            // A play event that arrives while the dialog is not resumed only leaves isChanged set,
            // and no reload happens here.
            isChanged = true
            // Progress and recent-play marks are reloaded only when the dialog is in front.
            if (isResumed) {
                // Cleared before reloading so that the next onResume does not load a second time.
                isChanged=false
                loadSeries()
            }
        }
    }

    /**
     * However many play events come while the dialog is paused, the next resume runs exactly one
     * reload here.
     */
    override fun onResume() {
        super.onResume()
        // A play event that came while the dialog was not resumed is reloaded here.
        if (isChanged) {
            isChanged = false
            loadSeries()
        }
    }

    private fun setupRecyclerView(recyclerView: DpadRecyclerView) {
        // 13 spans per line, so 30 episodes fill lines of 13, 13 and 4.
        recyclerView.spanCount = 13
        // A fraction of 0.5 keeps the selected row centred in the list.
        recyclerView.setParentAlignment(ParentAlignment(fraction = 0.5f))
        recyclerView.addOnViewHolderSelectedListener(object : OnViewHolderSelectedListener {
            override fun onViewHolderSelected(
                parent: DpadRecyclerView,
                child: RecyclerView.ViewHolder?,
                position: Int,
                subposition: Int
            ) {
                // The position indexes currentList, which is the list last submitted.
                val detail = seriesAdapter.currentList.get(position)

                Timber.d("detail:${detail.overview}")

                // desc follows D-pad selection, so it changes as focus moves, before any click.
                binding.desc.text = detail.overview
            }
        })
        // Spacing comes from a dimension resource truncated to whole pixels and is applied between
        // grid items.
        recyclerView.addItemDecoration(
            DpadGridSpacingDecoration.create(
                recyclerView.resources.getDimensionPixelOffset(
                    R.dimen.series_grid_item_spacing
                )
            )
        )
    }

    private fun loadSeries() {
        // Each call starts a new coroutine in the fragment's lifecycle scope, so overlapping
        // reloads can run side by side, and all of them end when the fragment is destroyed.
        lifecycleScope.launch {
            // This is only reached from within the filmsDetail let block or afterwards, so
            // filmsDetail is set.
            val packId = filmsDetail!!.pack_id
            // The emitted value is ignored: each emission submits filmViewModel.packInfoList, so
            // getPackInfoList must have filled that list before it emits. flowOn runs only the
            // fetch on IO, and the collect block stays on the scope's main dispatcher, where views
            // may be touched.
            filmViewModel.getPackInfoList(packId)
                .flowOn(Dispatchers.IO)
                .collectLatest {
                    // notifyDataSetChanged rebinds every row even when the diff finds no change,
                    // for example when only the episode number changed.
                    seriesAdapter.submitList(filmViewModel.packInfoList)
                    seriesAdapter.notifyDataSetChanged()
                    // Every reload moves selection and focus back to the first episode, not to the
                    // one last played.
                    binding.series.setSelectedPosition(0)
                    binding.series.requestFocus()
                }
        }
    }

    /**
     * diffCallback is declared at the end of the fragment but is initialised during its
     * construction, before onViewCreated creates this adapter.
     */
    inner class SeriesAdapter(context: Context) :
        BaseRecyclerListAdapter<SdkFilmsDetail>(context, diffCallback) {

        override fun onCreateViewHolder(
            parent: ViewGroup,
            viewType: Int
        ): BaseViewHolder<SdkFilmsDetail> {
            // attachToRoot is false because the RecyclerView adds the row itself.
            val view = mInflater.inflate(R.layout.item_film_detail_series, parent, false)
            return SeriesViewHolder(view)
        }
    }

    inner class SeriesViewHolder(itemView: View) : BaseViewHolder<SdkFilmsDetail>(itemView) {
        var title: TextView = itemView.findViewById(R.id.title)
        var hasRecentPlay: View = itemView.findViewById(R.id.hasRecentPlay)

        init {
            // Focus, not selection, switches the item background, since items are driven by D-pad.
            itemView.setOnFocusChangeListener { v, hasFocus ->
                if (hasFocus) {
                    itemView.setBackgroundResource(R.drawable.bg_series_item_selected)
                } else {
                    itemView.setBackgroundResource(R.drawable.bg_series_item_normal)
                }
            }
        }

        override fun onBind(item: SdkFilmsDetail, position: Int) {
            title.text = item.episode.toString()
            // Both branches set visibility because a recycled holder keeps the previous row's
            // state.
            if (item.hasRecentPlay) {
                hasRecentPlay.visibility = View.VISIBLE
            } else {
                hasRecentPlay.visibility = View.GONE
            }

            // The listener is set again on every bind so that it holds this row's current
            // position.
            itemView.setOnClickListener {
                // PlayerHelper gets the pack's whole current list plus this row's index, not just
                // the clicked item.
                PlayerHelper.playFilms(
                    this@FilmSelectionFragment.context,
                    filmsDetail,
                    seriesAdapter.currentList,
                    position
                )
            }
        }
    }

    /**
     * canBack returns true for every call, and key returns false for every key code.
     */
    override fun canBack(): Boolean {
        return true
    }

    override fun key(keyCode: Int): Boolean {
        return false
    }

    private val diffCallback: DiffUtil.ItemCallback<SdkFilmsDetail> =
        object : DiffUtil.ItemCallback<SdkFilmsDetail>() {
            // Rows are matched by absolutePath, so two entries with equal paths count as the same
            // episode.
            override fun areItemsTheSame(oldItem: SdkFilmsDetail, newItem: SdkFilmsDetail): Boolean {
                // TextUtils.equals treats two null paths as equal, so rows without a path all
                // match each other.
                return TextUtils.equals(oldItem.absolutePath, newItem.absolutePath)
            }

            // Only play state is compared, so a change in title or overview alone does not count
            // as changed content.
            override fun areContentsTheSame(oldItem: SdkFilmsDetail, newItem: SdkFilmsDetail): Boolean {
                // playTime also goes through TextUtils.equals, so two nulls compare equal;
                // hasRecentPlay and play_pos use plain equality.
                return TextUtils.equals(oldItem.playTime, newItem.playTime)
                        && oldItem.hasRecentPlay == newItem.hasRecentPlay
                        && oldItem.play_pos == newItem.play_pos
            }
        }
}
