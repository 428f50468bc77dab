/*
 * Shows the detail page for one film. onCreate reads the film, its sibling list and a tag type
 * from WeakCache and the activity intent, and finishes the activity when no film arrives.
 * onViewCreated wires the play, select, detail and favorite buttons, sets up the recommendation
 * row, fills the backdrop, poster and text fields from the film, and starts the recommendation
 * load. The view model's related and random responses fill the adapter through recommendResponse,
 * and its favorite response posts a FavRxBean on the application-scoped bus and refreshes the
 * favorite button. filmsDetail is the shared state every handler reads, and the view setup only
 * runs inside filmsDetail?.let.
 */
package com.beldenex.nastv.ui.film

import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Space
import android.widget.TextView
import android.widget.Toast

import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.DiffUtil

import com.beldenex.nastv.R
import com.beldenex.nastv.databinding.FragmentFilmDetailBinding
import com.beldenex.nastv.extension.dpToPx
import com.beldenex.nastv.ui.KeyListener
import com.beldenex.nastv.ui.fragment.AbsFragment
import com.beldenex.nastv.utils.BitmapUtils
import com.beldenex.tv.account.AccountHolder
import com.beldenex.tv.common.WeakCache
import com.beldenex.tv.flowbus.FlowBusViewModel
import com.beldenex.tv.flowbus.ViewModelAppProvider
import com.beldenex.tv.model.ResponseHandler
import com.beldenex.tv.model.SdkFilmsDetail
import com.beldenex.tv.model.SdkResponse
import com.beldenex.tv.model.SdkContentTags
import com.beldenex.tv.okhttp.DataHelper
import com.beldenex.tv.player.PlayerHelper
import com.beldenex.tv.rx.model.FavRxBean
import com.beldenex.tv.utils.FileTypeUtils
import com.beldenex.tv.utils.ThumbnailUtil
import com.beldenex.tv.viewmodel.FilmDetailViewModel
import com.rubensousa.dpadrecyclerview.ParentAlignment
import com.rubensousa.dpadrecyclerview.spacing.DpadLinearSpacingDecoration

import kotlinx.coroutines.launch

import timber.log.Timber

class FilmDetailFragment : AbsFragment(), KeyListener {

    /**
     * Assigned in onCreateView, so it may be touched only from onViewCreated onward.
     */
    private lateinit var binding: FragmentFilmDetailBinding

    private lateinit var filmAdapter: FilmAdapter

    private var filmsDetail: SdkFilmsDetail? = null
    /**
     * Passed unchanged to PlayerHelper.playPlayables together with filmsDetail and tagType.
     */
    private var list: List<SdkFilmsDetail>? = null

    /**
     * Built with its constructor rather than through a provider, so each fragment object gets its
     * own instance.
     */
    private val filmViewModel = FilmDetailViewModel()

    private var detailHelper: DetailHelper = DetailHelper()
    private var descHelper: DescDialogHelper = DescDialogHelper()
    /**
     * Stays -1 when the intent has no "tag_type" extra.
     */
    private var tagType = -1

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (null != requireActivity().intent) {
            tagType = requireActivity().intent.getIntExtra("tag_type", -1)
            // Both casts are unchecked, and a missing entry leaves the field null.
            list = WeakCache.instance.getAndClear("play-key") as List<SdkFilmsDetail>?
            filmsDetail = WeakCache.instance.getAndClear("play-value") as SdkFilmsDetail?
        }
        // Without a film there is nothing to show, so the activity is closed and the log line is
        // skipped.
        if (null == filmsDetail) {
            activity?.finish()
            return
        }
        Timber.tag(TAG).d(filmsDetail.toString())
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Inflates with the fragment's own layoutInflater and does not attach to container; the
        // passed inflater is not used.
        binding = FragmentFilmDetailBinding.inflate(layoutInflater)
        return binding.root
    }

    /**
     * Holds the names of tags whose tagType is 2; getRecommendList fills it and addTagsLayout
     * renders it.
     */
    private var wrapTags: MutableList<String> = emptyList<String>().toMutableList()

    /**
     * Removes any fragment already shown under "pdf_operation" in the same transaction, so only
     * one selection dialog exists, then hands filmsDetail over as the Serializable argument
     * "detail". The !! on ft throws if the fragment has no activity.
     */
    private fun selectSeries() {
        val ft = activity?.supportFragmentManager?.beginTransaction()
        val prev = activity?.supportFragmentManager?.findFragmentByTag("pdf_operation")
        if (prev != null) {
            ft?.remove(prev)
        }
        ft?.addToBackStack(null)

        val dialog = FilmSelectionFragment()
        val bundle = Bundle()
        bundle.putSerializable("detail", filmsDetail)
        dialog.setArguments(bundle)
        dialog.show(ft!!, "pdf_operation")
    }

    private fun showDetail() {
        if (context == null || filmsDetail == null) {
            return
        }
        detailHelper.showDetailDialog(requireContext(), filmViewModel, filmsDetail!!, lifecycleScope)
    }

    private fun showOverview() {
        if (context == null || filmsDetail == null) {
            return
        }
        descHelper.showDescDialog(requireContext(), filmsDetail!!)
    }

    /**
     * The outcome does not come back here; it arrives through the favoriteResponse observer in
     * onViewCreated.
     */
    private fun doFavorite() {
        lifecycleScope.launch {
            filmViewModel.handleFavorite(filmsDetail!!)
        }
    }

    /**
     * Shows the "already favorited" icon and text when the film is null or favorite is non-zero.
     * For example, favorite = 1 gives icon_favorite, while favorite = 0 gives icon_detail_favorite
     * and the plain favorite label.
     */
    private fun updateFavorite(filmsDetail: SdkFilmsDetail?) {
        binding.txtFavorite.text = if (filmsDetail == null || filmsDetail.favorite != 0) {
            binding.imgFavorite.setImageResource(R.drawable.icon_favorite)
            getString(R.string.film_detail_btn_has_favrited)
        } else {
            binding.imgFavorite.setImageResource(R.drawable.icon_detail_favorite)
            getString(R.string.film_detail_btn_favrited)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // When any of the four action buttons gains focus, the page scrolls back to the top so the
        // header stays in view.
        val focusListener: (View, Boolean) -> Unit = { _, hasFocus ->
            if (hasFocus) {
                binding.scrollView?.scrollTo(0, 0)
            }
        }

        binding.play.onFocusChangeListener = View.OnFocusChangeListener { v, hasFocus ->
            focusListener.invoke(v, hasFocus)
        }
        binding.select.onFocusChangeListener = View.OnFocusChangeListener { v, hasFocus ->
            focusListener.invoke(v, hasFocus)
        }
        binding.detail.onFocusChangeListener = View.OnFocusChangeListener { v, hasFocus ->
            focusListener.invoke(v, hasFocus)
        }
        binding.favorite.onFocusChangeListener = View.OnFocusChangeListener { v, hasFocus ->
            focusListener.invoke(v, hasFocus)
        }
        binding.play.setOnClickListener {
            // For this scrape source a short toast appears before playback starts, which matches
            // the "play and cache" label set further down.
            if (filmsDetail != null && filmsDetail!!.scrape_source == SdkFilmsDetail.SOURCE_HUASHI) {
                Toast.makeText(requireContext(), "转存成功", Toast.LENGTH_SHORT).show()
            }
            PlayerHelper.playPlayables(context, filmsDetail, list, tagType)
        }
        binding.select.setOnClickListener {
            selectSeries()
        }
        binding.detail.setOnClickListener {
            showDetail()
        }
        binding.favorite.setOnClickListener {
            doFavorite()
        }
        binding.descMore.setOnClickListener {
            showOverview()
        }

        // diffCallback is a property declared further down. It is already initialized when
        // onViewCreated runs, because property initializers run at construction.
        filmAdapter = FilmAdapter(requireContext(), SdkContentTags.TAG_TYPE_DETAILRECOMMEND, diffCallback, R.layout.item_film_recent,
            object : FilmAdapter.ItemClickListener {
                override fun onViewHolderClicked(pos: Int, item: SdkFilmsDetail) {
                    // type -1 is the "more" entry that opens the full list
                    if (item.type == -1) {
                        val contentTag = SdkContentTags(SdkContentTags.TAG_TYPE_DETAILRECOMMEND, "", 0)
                        FilmListActivity.start(requireContext(), 0, contentTag, listOf(contentTag))
                    } else {
                        // The adapter's current list is passed along as the sibling list of the
                        // opened film.
                        FilmDetailActivity.start(requireContext(), item, filmAdapter.currentList, null)
                    }
                }
            })
        val recyclerView = binding.recommendGridDock
        recyclerView.adapter = filmAdapter
        // Keeps the focused recommendation aligned to the start edge of the row.
        recyclerView.setParentAlignment(ParentAlignment(ParentAlignment.Edge.MIN))
        recyclerView.addItemDecoration(
            DpadLinearSpacingDecoration.create(
                recyclerView.resources.getDimensionPixelOffset(R.dimen.small_grid_item_spacing)
            )
        )

        // The backdrop URL is chosen in this order: a thumbnail built from backdrop[0].file, then
        // backdrop[0].oriUrl, then a high thumbnail of absolutePath. For example, an empty file
        // with oriUrl "x" loads "x", and an empty backdrop list falls through to thumbnailHigh. A
        // null backdrop loads nothing.
        filmsDetail?.let {
            if (null != it.backdrop) {
                val imageUrl: String?
                var wallPosterUrl: String? = null

                if (it.backdrop.size > 0) {
                    wallPosterUrl = it.backdrop[0].oriUrl
                    imageUrl = if (!TextUtils.isEmpty(it.backdrop[0].file)) {
                        ThumbnailUtil.movieWallPosterUrl(it.backdrop[0].file, DataHelper.getUname(it.getUname()))
                    } else if (!TextUtils.isEmpty(it.backdrop[0].oriUrl)) {
                        it.backdrop[0].oriUrl
                    } else {
                        null
                    }
                } else {
                    imageUrl = null
                }

                var url = if (TextUtils.isEmpty(imageUrl)) {
                    wallPosterUrl
                } else {
                    imageUrl
                }
                if (TextUtils.isEmpty(url)) {
                    url = ThumbnailUtil.thumbnailHigh(it.absolutePath, DataHelper.getUname(it.getUname()))
                }

                if (!TextUtils.isEmpty(url)) {
                    // wallPosterUrl is always the first entry's oriUrl, or null, whichever source
                    // produced url.
                    BitmapUtils.loadFullBitmap(url!!, wallPosterUrl, binding.background)
                }
            }

            // The poster uses the same order of sources as the backdrop, but a null or empty
            // poster list still reaches the absolutePath thumbnail. Its oriUrl goes in as
            // defaultUrl next to the no-image placeholder.
            var posterUrl: String? = null
            val defaultUrl: String?

            if (it.poster != null && it.poster.isNotEmpty()) {
                defaultUrl = it.poster.get(0).oriUrl
                posterUrl = if (!TextUtils.isEmpty(it.poster[0].file)) {
                    ThumbnailUtil.movieWallPosterUrl(it.poster[0].file, DataHelper.getUname(filmsDetail?.getUname()))
                } else if (!TextUtils.isEmpty(it.poster[0].oriUrl)) {
                    it.poster[0].oriUrl
                } else {
                    null
                }
            } else {
                defaultUrl = null
            }

            if (TextUtils.isEmpty(posterUrl)) {
                posterUrl = ThumbnailUtil.thumbnailHigh(it.absolutePath, DataHelper.getUname(it.getUname()))
            }

            if (!TextUtils.isEmpty(posterUrl)) {
                BitmapUtils.loadFilmBitmap(posterUrl, defaultUrl, binding.image, R.drawable.filmgrid_no_image)
            }

            // An empty title falls back to a name inferred from the file path.
            var name = it.title
            if (TextUtils.isEmpty(name)) {
                name = FileTypeUtils.inferName(it.absolutePath)
            }
            binding.title.text = name
            binding.desc.text = it.overview
            if (TextUtils.isEmpty(it.overview)) {
                binding.descMore.visibility = View.GONE
            }
            // A rating of exactly 0.0 hides both the value and its label with INVISIBLE, which
            // keeps their layout space.
            if (it.vote_average == 0.0) {
                binding.rate.visibility = View.INVISIBLE
                binding.rateLabel.visibility = View.INVISIBLE
            } else {
                binding.rate.text = it.vote_average.toString()
            }
            if (!TextUtils.isEmpty(it.cast)) {
                binding.actor.text = String.format(getString(R.string.film_detail_cast), it.cast)
            }
            Timber.tag(TAG).d("title:%s, actor:%s , director:%s", name, it.cast, it.director)
            if (!TextUtils.isEmpty(it.director)) {
                binding.director.text = String.format(getString(R.string.film_detail_director), it.director)
            }
            if (!TextUtils.isEmpty(it.release_year)) {
                val year = it.release_year
                // Years beginning with "0", for example "0000", are formatted with an empty string
                // instead of the raw value.
                val value = if (year.startsWith("0")) {
                    String.format(getString(R.string.film_detail_year), "")
                } else {
                    String.format(getString(R.string.film_detail_year), it.release_year)
                }
                binding.year.text = value

            }

            // Starts the async load. The observers for its result are registered further down in
            // this method.
            getRecommendList()
            updateFavorite(filmsDetail)
            // ftype 10 is a series: it is picked through the selection dialog instead of played directly
            if (it.ftype != SdkFilmsDetail.TYPE_TV) {
                binding.select.visibility = View.GONE
            } else {
                binding.play.visibility = View.GONE
            }
            // Films with storage type "Mobile139" get no detail button.
            if (TextUtils.equals(it.storageType, "Mobile139")) {
                binding.detail.visibility = View.GONE
            }
            if (it.scrape_source == SdkFilmsDetail.SOURCE_HUASHI) {
                binding.btnTextPlay.setText(R.string.film_detail_btn_play_and_cache)
            } else {
                binding.btnTextPlay.setText(R.string.film_detail_btn_play)
            }
        }

        // Related and random results share one handler, so whichever load getRecommendList started
        // fills the same row.
        filmViewModel.relatedFilmResponse.observe(viewLifecycleOwner) {
            recommendResponse(it)
        }
        filmViewModel.randomFilmResponse.observe(viewLifecycleOwner) {
            recommendResponse(it)
        }
        // The emitted value is not inspected. Each emission posts a bus event keyed by the
        // FavRxBean class name with the film's path, marks the account's favorites as changed, and
        // redraws the button from filmsDetail.
        filmViewModel.favoriteResponse.observe(viewLifecycleOwner) {
            filmsDetail?.let {
                val favRxBean = FavRxBean(it.absolutePath)
                ViewModelAppProvider.getApplicationScope(FlowBusViewModel::class.java)
                    .busEvent(FavRxBean::class.java.name, favRxBean, 0L)
                AccountHolder.instance.isFavChanged = true
            }
            updateFavorite(filmsDetail)
        }
    }

    /**
     * With tags [A(type 1), B(type 2), C(type 1)], the related query uses "A,C" and wrapTags
     * becomes ["B"]. If no tag has type 1, the related query is still sent with an empty string.
     * Only a film with no tags at all gets the random list.
     */
    private fun getRecommendList() {
        if (filmsDetail!!.tags.isNotEmpty()) {
            val tagName = filmsDetail!!.tags.filter { sdkTag -> sdkTag.tagType == 1 }.joinToString(",") { sdkTag -> sdkTag.name }
            Timber.d("tagName :$tagName")
            lifecycleScope.launch {
                filmViewModel.getRelatedFilmList(tagName, filmsDetail!!.file_id)
            }

            wrapTags = filmsDetail!!.tags.filter { sdkTag -> sdkTag.tagType == 2 }.map { it.name }.toMutableList()
            Timber.tag(TAG).d("wrapTags :%s", wrapTags)
            if (wrapTags.isNotEmpty()) {
                addTagsLayout()
            }
        } else {
            lifecycleScope.launch {
                filmViewModel.getRandomFilmList(filmsDetail!!.file_id)
            }
        }
    }

    /**
     * removeAllViews keeps repeated calls from duplicating chips. Each tag is followed by a 4dp
     * Space, including the last one.
     */
    private fun addTagsLayout() {
        binding.tags.removeAllViews()
        val inflater = LayoutInflater.from(context)

        wrapTags.forEach {
            val view = inflater.inflate(R.layout.item_film_detail_tag, binding.tags, false) as TextView
            view.text = it
            binding.tags.addView(view)
            val tagSpace = Space(context)
            tagSpace.minimumWidth = dpToPx(4)
            binding.tags.addView(tagSpace)
        }
    }

    /**
     * On success the list goes through the adapter's diffing. On failure the whole row is hidden.
     * Any other state leaves the row as it is.
     */
    private fun recommendResponse(response: ResponseHandler<out SdkResponse<ArrayList<SdkFilmsDetail>>>) {
        when (response) {
            is ResponseHandler.Success -> {
                filmAdapter.submitList(response.data.data)
            }

            is ResponseHandler.Failure -> {
                binding.recommendGridDock.visibility = View.GONE
            }

            else -> {}
        }
    }

    /**
     * Items match when their absolutePath is equal. Contents count as equal when playTime and
     * hasRecentPlay match, so changes to any other field do not rebind a row.
     */
    val diffCallback = object : DiffUtil.ItemCallback<SdkFilmsDetail>() {
        override fun areItemsTheSame(oldItem: SdkFilmsDetail, newItem: SdkFilmsDetail): Boolean {
            return TextUtils.equals(oldItem.absolutePath, newItem.absolutePath)
        }

        override fun areContentsTheSame(oldItem: SdkFilmsDetail, newItem: SdkFilmsDetail): Boolean {
            return TextUtils.equals(oldItem.playTime, newItem.playTime)
                    && oldItem.hasRecentPlay == newItem.hasRecentPlay
        }
    }

    /**
     * Returns false for every key code, so no key press is handled here.
     */
    override fun key(keyCode: Int): Boolean {
        return false
    }

    /**
     * Always allows back navigation from this page.
     */
    override fun canBack(): Boolean {
        return true
    }

    companion object {
        const val TAG = "FilmDetailFragment"
    }
}
