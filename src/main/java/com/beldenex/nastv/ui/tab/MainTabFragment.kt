/*
 * Builds the home screen, where a horizontal row of tabs drives a pager of five child pages and a
 * hidden grid lets the user pick a background image. When a tab is selected or clicked, its index
 * is recorded and a short delayed runnable switches the pager, so rapid focus moves end in a
 * single switch. Back and other key events go to the current page whenever that page implements
 * KeyListener. The back key first closes the background grid if it is open. Once the view exists,
 * member info is fetched off the main thread and stored in the account holder.
 */
package com.beldenex.nastv.ui.tab

import android.content.Context
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.beldenex.nastv.R
import com.beldenex.nastv.databinding.FragmentTabBinding
import com.beldenex.nastv.model.TabItem
import com.beldenex.nastv.ui.KeyListener
import com.beldenex.nastv.ui.film.FilmFragment
import com.beldenex.nastv.ui.fragment.FileListFragment
import com.beldenex.nastv.ui.fragment.HistoryFragment
import com.beldenex.nastv.ui.fragment.PhotoFragment
import com.beldenex.nastv.ui.mine.MineFragment
import com.beldenex.nastv.utils.ViewUtil
import com.beldenex.tv.App
import com.beldenex.tv.account.AccountHolder
import com.beldenex.tv.adapter.base.BaseRecyclerAdapter
import com.beldenex.tv.adapter.base.BaseViewHolder
import com.beldenex.tv.model.ResponseHandler
import com.beldenex.tv.okhttp.DataHelper
import com.owen.tvrecyclerview.widget.TvRecyclerView
import com.rubensousa.dpadrecyclerview.DpadRecyclerView
import com.rubensousa.dpadrecyclerview.ParentAlignment
import com.rubensousa.dpadrecyclerview.spacing.DpadGridSpacingDecoration
import com.tencent.mmkv.MMKV
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.launch
import timber.log.Timber

class MainTabFragment : Fragment(), KeyListener {

    private lateinit var binding: FragmentTabBinding
    private lateinit var menuAdapter: MenuAdapter
    private var tabAdapter: BaseRecyclerAdapter<TabItem>? = null
    /**
     * Index of the tab most recently selected or clicked. The switch runnable reads it to pick the
     * page, and TabViewHolder reads it to decide which tab gets the highlight.
     */
    private var currentSelected = 0
    private var pageAdapter: HomePageAdapter? = null
    /**
     * Bound to the main looper, so switchPageRunnable always runs on the UI thread.
     */
    private val mHandler = Handler(Looper.getMainLooper())
    /**
     * List order is page order. onItemSelected relies on index 0 being HistoryFragment. Labels are
     * read through App.app!! when the fragment is constructed, so that call throws if App.app is
     * still null.
     */
    var tabs: ArrayList<TabItem> = arrayListOf(
        TabItem(R.drawable.icon_lately, HistoryFragment::class.java.name, App.app!!.getString(R.string.main_tab_recent)),
        TabItem(R.drawable.icon_poster_wall, FilmFragment::class.java.name, App.app!!.getString(R.string.main_tab_poster)),
        TabItem(R.drawable.icon_main_file, FileListFragment::class.java.name, App.app!!.getString(R.string.main_tab_file)),
        TabItem(R.drawable.icon_photo, PhotoFragment::class.java.name, App.app!!.getString(R.string.main_tab_album)),
        TabItem(R.drawable.icon_mine, MineFragment::class.java.name, App.app!!.getString(R.string.main_tab_mine)),
    )

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = FragmentTabBinding.inflate(inflater)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        ViewUtil.updateBackground(binding.background)
        // Created only once per fragment instance, so a recreated view reuses the same adapter and
        // tab list.
        if (pageAdapter == null) {
            pageAdapter = HomePageAdapter(activity as FragmentActivity, childFragmentManager, tabs)
        }
        binding.viewPager.adapter = pageAdapter

        // Unlike pageAdapter, the tab adapter is rebuilt every time the view is created.
        tabAdapter = object : BaseRecyclerAdapter<TabItem>(context) {
            override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder<TabItem> {
                val view: View = mInflater.inflate(R.layout.item_tab, parent, false)
                return TabViewHolder(view)
            }
        }
        tabAdapter?.setData(tabs)
        binding.tabLayout.layoutManager = LinearLayoutManager(requireContext(), RecyclerView.HORIZONTAL, false)
        binding.tabLayout.adapter = tabAdapter

        binding.tabLayout.setOnItemListener(object : TvRecyclerView.OnItemListener {
            override fun onItemPreSelected(tvRecyclerView: TvRecyclerView, view: View, i: Int) {
            }

            override fun onItemSelected(tvRecyclerView: TvRecyclerView, view: View, i: Int) {
                currentSelected = i
                // Removing before posting means selections arriving less than 10 ms apart cause
                // only one page switch, to the last index. For example, moving focus quickly
                // across tabs 1, 2 and 3 shows only page 3.
                mHandler.removeCallbacks(switchPageRunnable)
                mHandler.postDelayed(switchPageRunnable, 10)
                // The History page is refreshed on every selection of its tab, even when it is
                // already the current page.
                if (i == 0) {
                    val fragment = pageAdapter?.getFragment(i)
                    if (fragment is HistoryFragment) {
                        fragment.refreshUi()
                    }
                }
            }

            override fun onItemClick(parent: TvRecyclerView, itemView: View, position: Int) {
                currentSelected = position
                mHandler.removeCallbacks(switchPageRunnable)
                mHandler.postDelayed(switchPageRunnable, 10)
            }
        })
        // Initial focus goes to the tab row rather than to the page content.
        binding.tabLayout.requestFocus()

        setupMenuRecyclerView(binding.menu)
        menuAdapter = MenuAdapter(requireContext())
        menuAdapter.setData(ViewUtil.backgroundThumbnails.asList())
        binding.menu.adapter = menuAdapter

        bindUser()
    }

    /**
     * Does nothing when the pager already shows the chosen index, so selecting the current tab
     * again neither moves focus nor rebinds the row.
     */
    private val switchPageRunnable = Runnable {
        if (binding.viewPager.currentItem != currentSelected) {
            binding.viewPager.setCurrentItem(currentSelected, false)
            // Keeps the tab row focused and selected on the chosen index once the page has
            // changed.
            binding.tabLayout.requestFocus()
            binding.tabLayout.setSelection(currentSelected)
            // Rebinding every tab is what moves the highlight, because TabViewHolder compares each
            // position with currentSelected only at bind time.
            tabAdapter?.notifyDataSetChanged()
        }
    }

    private fun bindUser() {
        // Tied to the fragment's lifecycle, so the request is cancelled when the fragment is
        // destroyed.
        lifecycleScope.launch {
            flow {
                // Any failure, including a response without data, is turned into a Failure value.
                // The account info is stored before the result is emitted, and the result is only
                // logged.
                try {
                    val response = DataHelper.getHsMemberInfo()
                    AccountHolder.instance.setInfo(response.data.info)
                    emit(response)
                } catch (e: Exception) {
                    emit(ResponseHandler.Failure())
                }
            }.flowOn(Dispatchers.IO).collectLatest {
                Timber.d("getHsMemberInfo:%s", it)
            }
        }
    }

    private fun setupMenuRecyclerView(recyclerView: DpadRecyclerView) {
        // Uses the MIN edge of the parent alignment, which keeps the focused background thumbnail
        // aligned toward the start of the grid.
        recyclerView.setParentAlignment(
            ParentAlignment(
                ParentAlignment.Edge.MIN
            )
        )
        // Gap between grid cells comes from the grid_item_spacing dimension.
        recyclerView.addItemDecoration(
            DpadGridSpacingDecoration.create(
                recyclerView.getResources().getDimensionPixelOffset(R.dimen.grid_item_spacing)
            )
        )
    }

    /**
     * Shows the background picker and moves focus into it. canBack is the only place in this class
     * that hides it again.
     */
    fun showChangeBg() {
        binding.menuLayout.visibility = View.VISIBLE
        binding.menu.requestFocus()
    }

    /**
     * Returns false, consuming the back press, when it only closes the picker. If the current page
     * is not a KeyListener, or no adapter exists yet, it returns true.
     */
    override fun canBack(): Boolean {
        if (binding.menuLayout.visibility == View.VISIBLE) {
            binding.menuLayout.visibility = View.GONE
            return false
        }
        val fragment = pageAdapter?.getFragment(binding.viewPager.currentItem)
        if (fragment is KeyListener) {
            return fragment.canBack()
        }
        return true
    }

    /**
     * Forwards every key to the current page even while the picker is open. Returns false when no
     * KeyListener page is showing.
     */
    override fun key(keyCode: Int): Boolean {
        val fragment = pageAdapter?.getFragment(binding.viewPager.currentItem)
        if (fragment is KeyListener) {
            return fragment.key(keyCode)
        }
        return false
    }

    /**
     * Highlight state is computed from currentSelected at bind time, so the row must be rebound
     * after any change to that field.
     */
    inner class TabViewHolder(itemView: View) : BaseViewHolder<TabItem>(itemView) {
        var icon: ImageView = itemView.findViewById(R.id.icon)
        var tabBackground: View = itemView.findViewById(R.id.tab_background)
        var title: TextView = itemView.findViewById(R.id.title)

        override fun onBind(item: TabItem, position: Int) {
            title.text = item.label
            icon.setImageResource(item.resId)

            if (position == currentSelected) {
                tabBackground.setBackgroundResource(R.drawable.bg_tab_selected)
            } else {
                tabBackground.background = null
            }
        }
    }

    /**
     * Items are drawable resource ids taken from ViewUtil.backgroundThumbnails.
     */
    inner class MenuAdapter(context: Context) : BaseRecyclerAdapter<Int>(context) {
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder<Int> {
            val view: View = mInflater.inflate(R.layout.item_bg_menu, parent, false)
            return MenuViewHolder(view)
        }
    }

    inner class MenuViewHolder(itemView: View) : BaseViewHolder<Int>(itemView) {
        var icon: ImageView = itemView.findViewById(R.id.icon)

        override fun onBind(item: Int, position: Int) {
            icon.setImageResource(item)

            // The listener is replaced on each bind so it captures the position of the item
            // currently bound.
            itemView.setOnClickListener {
                changeBackground(position)
            }
        }
    }

    /**
     * The stored value is the position in backgroundThumbnails, not the drawable id.
     */
    private fun changeBackground(position: Int) {
        MMKV.defaultMMKV().encode("bg", position)
        // After the choice is written under the key "bg", the fragment's background view is
        // redrawn through ViewUtil.
        ViewUtil.updateBackground(binding.background)
    }
}
