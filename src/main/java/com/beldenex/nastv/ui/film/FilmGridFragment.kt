/*
 * Shows a paged grid of films for one content tag, with an optional side menu for switching
 * between tags. onCreate takes the tag list from WeakCache under the intent's "key" and picks the
 * tag at the intent's "position". onViewCreated builds the menu and the grid, observes
 * filmViewModel.listState and requests page 0. Selecting grid items refreshes the "name n/total"
 * label and fetches the next page near the end of the list. Menu clicks clear the grid and reload
 * page 0 for the new tag. onKeyDown only runs when a host passes keys to it.
 */
package com.beldenex.nastv.ui.film

import android.content.Context
import android.graphics.Color
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.View.OnFocusChangeListener
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.ConcatAdapter
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import com.beldenex.nastv.R
import com.beldenex.nastv.databinding.FragmentFilmGridBinding
import com.beldenex.nastv.ui.film.FilmGridViewHolder.ItemClickListener
import com.beldenex.nastv.utils.ViewUtil
import com.beldenex.tv.account.AccountHolder
import com.beldenex.tv.adapter.base.BaseRecyclerAdapter
import com.beldenex.tv.adapter.base.BaseViewHolder
import com.beldenex.tv.common.WeakCache
import com.beldenex.tv.model.SdkContentTags
import com.beldenex.tv.model.SdkFilmsDetail
import com.beldenex.tv.viewmodel.FilmViewModel
import com.rubensousa.dpadrecyclerview.DpadRecyclerView
import com.rubensousa.dpadrecyclerview.OnViewHolderSelectedListener
import com.rubensousa.dpadrecyclerview.ParentAlignment
import com.rubensousa.dpadrecyclerview.spacing.DpadGridSpacingDecoration
import com.rubensousa.dpadrecyclerview.spacing.DpadLinearSpacingDecoration
import timber.log.Timber

class FilmGridFragment : Fragment(R.layout.fragment_film_grid) {

    /**
     * Number of grid columns. It becomes 6 when the menu is hidden, and it must be final before
     * setupRecyclerView reads it. The back-key threshold in onKeyDown also uses it.
     */
    private var spanCount = 5
    private val filmViewModel = FilmViewModel()
    private lateinit var itemAdapter: FilmGridItemAdapter
    private lateinit var menuAdapter: MenuAdapter
    /**
     * Adapter position of the last selected grid item. It stays -1 until the first selection, and
     * both updateLabel and onKeyDown read it.
     */
    private var selected = -1
    /**
     * Index into tags of the highlighted menu row. It starts as the intent's position.
     */
    private var menuSelected = -1

    private lateinit var binding: FragmentFilmGridBinding

    private var contentTags: SdkContentTags? = null
    private var tags: List<SdkContentTags>? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (requireActivity().intent != null) {
            val position = requireActivity().intent.getIntExtra("position", -1)
            val key = requireActivity().intent.getStringExtra("key")

            // The cast is to a nullable list, so a missing cache entry leaves tags null, no
            // contentTags is chosen, and the activity finishes below.
            @Suppress("UNCHECKED_CAST") val tags =
                WeakCache.instance.getAndClear(key) as List<SdkContentTags>?
            this.tags = tags
            menuSelected = position
            // Position must be a valid index: with 3 tags, position 2 passes (3 >= 3) but position
            // 3 fails.
            if (tags != null && position >= 0 && tags.size >= position + 1) {
                contentTags = tags[position]
            }
            Timber.Forest.d("position:" + position + ", tag:" + contentTags)
            if (contentTags == null) {
                requireActivity().finish()
            }
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // Inflates with the fragment's own layoutInflater; the container is not used, so nothing
        // is attached here.
        binding = FragmentFilmGridBinding.inflate(this.layoutInflater)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The menu appears only for more than one tag. This branch runs before setupRecyclerView
        // so the 6-column value is applied to the grid.
        if (this.tags != null && this.tags!!.size > 1) {
            setupMenuRecyclerView(binding.menuRecyclerview)
            menuAdapter = MenuAdapter(requireContext())
            menuAdapter.setData(tags)
            binding.menuRecyclerview.setAdapter(menuAdapter)
            // Restores the highlight to the tag the activity was opened with.
            binding.menuRecyclerview.setSelectedPosition(menuSelected)
        } else {
            spanCount = 6
            binding.menuRecyclerview.setVisibility(View.GONE)
        }
        setupRecyclerView(binding.browseGridDock)
        // A click opens the detail screen with the clicked film, the whole current list and the
        // current tag.
        val listener: ItemClickListener = object : ItemClickListener {
            override fun onViewHolderClicked(pos: Int, item: SdkFilmsDetail) {
                FilmDetailActivity.start(
                    binding.root.context,
                    item,
                    itemAdapter.currentList,
                    contentTags
                )
            }
        }
        itemAdapter = FilmGridItemAdapter(diffCallback, listener)
        // Wraps the single item adapter, keeping its view types isolated.
        val adapter = ConcatAdapter(
            ConcatAdapter.Config.Builder().setIsolateViewTypes(true).build(),
            itemAdapter
        )
        binding.browseGridDock.setAdapter(adapter)
        binding.tag.setText(contentTags?.name)
        // Each emission refreshes the label first, then submits the list; visibility and focus
        // change only in the commit callback, after the new list is in place.
        filmViewModel.listState.observe(getViewLifecycleOwner(), Observer { items: List<SdkFilmsDetail>? ->
            updateLabel()
            // After the commit, every row is rebound again, including rows the diff judged
            // unchanged.
            itemAdapter.submitList(items) { //这个时间才是处理的
                itemAdapter.notifyDataSetChanged()
                // A non-empty list hides the no-data view, makes the grid visible and focuses it;
                // an empty list swaps them.
                if (!items!!.isEmpty()) {
                    binding.noData.setVisibility(View.GONE)
                    if (binding.browseGridDock.getVisibility() == View.GONE) {
                        binding.browseGridDock.setVisibility(View.VISIBLE)
                    }
                    binding.browseGridDock.requestFocus()
                } else {
                    binding.browseGridDock.setVisibility(View.GONE)
                    binding.noData.setVisibility(View.VISIBLE)
                }
            }
        })
        binding.browseGridDock.requestFocus()
        getFilmList()
        ViewUtil.updateBackground(binding.background)
    }

    override fun onResume() {
        super.onResume()
        // Runs 40 ms later on the main looper, not directly inside onResume.
        handler.postDelayed({
            Timber.Forest.d("filmGrid.fav:change:" + AccountHolder.instance.isFavChanged + ", contentTags:" + contentTags)
            if (contentTags != null) {
                //fav之后，需要重新请求提醒再来
                if (SdkContentTags.TAG_TYPE_FAVORITE == contentTags?.type && AccountHolder.instance.isFavChanged) {
                    filmViewModel.resetHasNextPage()
                    getFilmList()
                }
            }
        }, 40)
    }

    /**
     * Main-thread handler used only by the delayed check in onResume.
     */
    private var handler: Handler = Handler(Looper.getMainLooper())

    /**
     * Shows a one-based position clamped to totalCount. For example, selected -1 or 0 shows 1, and
     * selected 9 shows 10; with totalCount 0 the label reads "name 0/0".
     */
    private fun updateLabel() {
        var sel = if (selected <= 0) 0 else selected
        sel++
        if (sel > filmViewModel.totalCount) {
            sel = filmViewModel.totalCount
        }
        binding.tag.setText(
            String.format(
                "%s %s/%s",
                contentTags?.name,
                sel,
                filmViewModel.totalCount
            )
        )
    }


    /**
     * Returns true only to consume BACK when the selection is beyond the first two rows. With
     * spanCount 5, selected 11 jumps to position 0, but selected 10 falls through. LEFT only logs,
     * and a null focus returns false.
     */
    fun onKeyDown(keyCode: Int, event: KeyEvent?, focus: View?): Boolean {
        if (focus == null) {
            return false
        }
        if (KeyEvent.KEYCODE_DPAD_LEFT == keyCode) {
            Timber.Forest.d("focus:%s, current:%s", focus, requireActivity().currentFocus)
        } else if (KeyEvent.KEYCODE_BACK == keyCode) {
            if (selected > spanCount * 2) {
                binding.browseGridDock!!.setSelectedPosition(0)
                return true
            }
        }
        return false
    }

    /**
     * Adapter for the tag menu; each row is inflated from item_film_menu.
     */
    inner class MenuAdapter(context: Context) : BaseRecyclerAdapter<SdkContentTags>(context) {

        override fun onCreateViewHolder(
            parent: ViewGroup,
            viewType: Int
        ): BaseViewHolder<SdkContentTags> {
            val view: View = mInflater.inflate(R.layout.item_film_menu, parent, false)
            return MenuViewHolder(view)
        }
    }

    inner class MenuViewHolder(itemView: View) : BaseViewHolder<SdkContentTags>(itemView) {
        var title: TextView = itemView.findViewById(R.id.title)

        /**
         * The click listener captures the position at bind time. The highlight is drawn from
         * menuSelected, so changeTag must rebind every row to move it.
         */
        override fun onBind(item: SdkContentTags, position: Int) {
            title.text = item.name
            itemView.setOnClickListener { v: View? ->
                changeTag(
                    position
                )
            }
            if (menuSelected == position) {
                title.setBackgroundResource(R.drawable.menu_selected)
            } else {
                title.setBackgroundColor(Color.TRANSPARENT)
            }
        }
    }

    /**
     * Items match by absolutePath. Contents count as the same only when playTime and hasRecentPlay
     * are both unchanged, so a new play time rebinds that row.
     */
    private val diffCallback: DiffUtil.ItemCallback<SdkFilmsDetail> =
        object : DiffUtil.ItemCallback<SdkFilmsDetail>() {
            override fun areItemsTheSame(oldItem: SdkFilmsDetail, newItem: SdkFilmsDetail): Boolean {
                return TextUtils.equals(oldItem.absolutePath, newItem.absolutePath)
            }

            override fun areContentsTheSame(
                oldItem: SdkFilmsDetail,
                newItem: SdkFilmsDetail
            ): Boolean {
                var same = true
                if (!(TextUtils.equals(oldItem.playTime, newItem.playTime) //时间是否变
                            && oldItem.hasRecentPlay == newItem.hasRecentPlay)
                ) {
                    same = false
                }
                return same
            }
        }

    /**
     * Selecting the tag already shown (same type and name) does nothing. Otherwise it moves the
     * highlight, clears the grid, switches the tag and label, and fetches page 0.
     */
    private fun changeTag(pos: Int) {
        val sdkContentTags = menuAdapter.getData()[pos]
        Timber.Forest.i(
            "changeTag.pos:%s, type:%s, %s",
            pos,
            contentTags,
            sdkContentTags
        )
        if (contentTags!!.type == sdkContentTags.type //类型是否相同
            && TextUtils.equals(contentTags!!.name, sdkContentTags.name)
        ) {
            //名称是否相同
            return
        }
        menuSelected = pos
        menuAdapter.notifyDataSetChanged()

        // Clearing first keeps films from the old tag off screen while the new page loads.
        itemAdapter.submitList(emptyList()) // 清空现有数据  
        contentTags = sdkContentTags
        binding.tag.setText(contentTags?.name)
        // Reopens paging for the new tag before the first request.
        filmViewModel.hasNextPage = true
        filmViewModel.getFilmList(0, sdkContentTags)
    }

    private fun setupRecyclerView(
        list: DpadRecyclerView
    ) {
        list.setSpanCount(spanCount)
        // Aligns the selected item to the middle of the list from the minimum edge.
        list.setParentAlignment(ParentAlignment(edge = ParentAlignment.Edge.MIN, fraction = 0.5f))
        list.addOnViewHolderSelectedListener(object : OnViewHolderSelectedListener {
            override fun onViewHolderSelected(
                parent: DpadRecyclerView,
                child: RecyclerView.ViewHolder,
                position: Int,
                subposition: Int
            ) {
                // On the first selection event, any non-zero position is treated as 0. If the
                // first callback reports 7, the label shows 1 and the scroll check uses 0.
                var position = position
                if (position != 0 && selected == -1) {
                    position = 0
                    selected = 0
                }
                selected = position
                updateLabel()
                // Every selection may trigger the next page fetch.
                checkScrollEnd(position) //滑到列表低端时，就加载数据
            }
        })

        list.addItemDecoration(
            DpadGridSpacingDecoration.create(
                list.getResources().getDimensionPixelOffset(R.dimen.small_grid_item_spacing),
                list.getResources().getDimensionPixelOffset(R.dimen.top_bottom_edge_spacing),
            )
        )
    }

    private fun setupMenuRecyclerView(
        list: DpadRecyclerView
    ) {
        list.setParentAlignment(ParentAlignment(edge = ParentAlignment.Edge.MIN))
        // Focus cannot leave the menu past its first or last row.
        list.setFocusOutAllowed(false, false)
        list.addItemDecoration(
            DpadLinearSpacingDecoration.create(
                list.getResources().getDimensionPixelOffset(R.dimen.small_grid_item_spacing),
                list.getResources().getDimensionPixelOffset(R.dimen.small_grid_item_spacing),
            )
        )
        // Regaining focus shows the menu again if it was hidden.
        list.setOnFocusChangeListener(OnFocusChangeListener { v: View?, hasFocus: Boolean ->
            Timber.Forest.i("menu.onFocusChange:%s, %s", hasFocus, v)
            if (hasFocus) {
                if (binding.menuRecyclerview.getVisibility() == View.GONE) {
                    binding.menuRecyclerview.setVisibility(View.VISIBLE)
                }
            }
        })
    }

    private fun loadMore() {
        // Requests the page after the view model's current page for the current tag.
        filmViewModel.getFilmList(filmViewModel.currentPage + 1, contentTags)
    }

    private fun checkScrollEnd(position: Int) {
        Timber.Forest.i(
            "Item Selected:" + position + ", itemCount:" + itemAdapter.itemCount +
                    ", " + filmViewModel.hasNextPage
        )
        // Loads more only when at least one full page is loaded, the position is within the last 6
        // loaded films, and more pages exist. With 60 films loaded, position 54 triggers it (60 -
        // 6 = 54), but 53 does not.
        if (filmViewModel.allFilmList
                .size >= filmViewModel.pageSize && (filmViewModel.allFilmList
                .size) - 6 <= position && filmViewModel.hasNextPage
        ) {
            loadMore()
        }
    }

    /**
     * Always starts from page 0 of the current tag.
     */
    private fun getFilmList() {
        filmViewModel.getFilmList(0, contentTags)
    }
}
