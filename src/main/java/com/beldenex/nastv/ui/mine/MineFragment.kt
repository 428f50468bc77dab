/*
 * Shows the account and settings menu as a four-column D-pad grid and dispatches each tile's click
 * by its type id. onViewCreated sets up the grid first. It then builds a MineItemAdapter whose
 * listener switches on item.typeId to open shortcuts, check for updates, ask the parent
 * MainTabFragment to change the background, clear the cache through MineViewModel, log out and
 * restart MainActivity, show a not-VIP toast, or show an about dialog. The adapter is wrapped in a
 * ConcatAdapter and fed MineViewModel.defaultList, after which the grid takes focus.
 */
package com.beldenex.nastv.ui.mine

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.ConcatAdapter
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import com.beldenex.nastv.databinding.FragmentMineBinding
import com.beldenex.nastv.model.MineItem
import com.beldenex.nastv.ui.activity.MainActivity
import com.beldenex.nastv.ui.activity.ShortcutActivity
import com.beldenex.nastv.ui.tab.MainTabFragment
import com.beldenex.tv.account.AccountHolder
import com.beldenex.tv.common.R
import com.rubensousa.dpadrecyclerview.DpadRecyclerView
import com.rubensousa.dpadrecyclerview.OnViewHolderSelectedListener
import com.rubensousa.dpadrecyclerview.ParentAlignment
import com.rubensousa.dpadrecyclerview.spacing.DpadGridSpacingDecoration

class MineFragment : Fragment() {

    private lateinit var binding: FragmentMineBinding
    /**
     * Column count handed to the grid in setupRecyclerView.
     */
    private val spanCount = 4
    private lateinit var itemAdapter: MineItemAdapter

    /**
     * Created directly as a plain field rather than through a ViewModelProvider, so each fragment
     * instance gets its own instance, which supplies both defaultList and cleanCache.
     */
    private val mineViewModel = MineViewModel()

    /**
     * Both identity and contents are judged by typeId alone. An item that keeps its typeId but
     * changes its label or icon counts as unchanged, so submitList does not rebind its row.
     */
    private val diffCallback = object : DiffUtil.ItemCallback<MineItem>() {
        override fun areItemsTheSame(oldItem: MineItem, newItem: MineItem): Boolean {
            return oldItem.typeId == newItem.typeId
        }

        override fun areContentsTheSame(oldItem: MineItem, newItem: MineItem): Boolean {
            return oldItem.typeId == newItem.typeId
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // The binding goes into a lateinit field that onViewCreated and setupRecyclerView read, so
        // this must run before either of them.
        binding = FragmentMineBinding.inflate(layoutInflater)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Span count, alignment and spacing are applied before the adapter is attached.
        setupRecyclerView(binding.browseGridDock)
        itemAdapter = MineItemAdapter(diffCallback, object : MineViewHolder.ItemClickListener {
            override fun onViewHolderClicked(pos: Int, item: MineItem) {
                // Item type ids are negative constants defined by the default list
                when (item.typeId) {
                    MineViewModel.TYPE_SHORTCUT -> {
                        ShortcutActivity.start(requireActivity(), ShortcutActivity.SHORTCUT)
                    }

                    MineViewModel.TYPE_UPDATE -> {
                        (activity as MainActivity).checkUpdate(true, requireContext())
                    }

                    MineViewModel.TYPE_CHANGE_BG -> {
                        changeBg()
                    }

                    MineViewModel.TYPE_CLEAN_CACHE -> {
                        mineViewModel.cleanCache(requireContext())
                    }

                    // Account state is cleared through AccountHolder first, and only then is
                    // MainActivity started.
                    MineViewModel.TYPE_EXIT -> {
                        AccountHolder.instance.logout()
                        MainActivity.start(requireContext())
                    }

                    MineViewModel.TYPE_VIP -> {
                        // VIP users get no action from this tile; only non-VIP users see the
                        // toast.
                        if (!AccountHolder.instance.isVip()) {
                            Toast.makeText(requireContext(), R.string.player_error_not_vip, Toast.LENGTH_SHORT).show()
                        }
                    }

                    MineViewModel.TYPE_ABOUT -> {
                        AlertDialog.Builder(context!!)
                            .setView(com.beldenex.nastv.R.layout.dialog_mine)
                            .setPositiveButton(com.beldenex.nastv.R.string.ok) { dialog, which ->
                                dialog.dismiss()
                            }
                            .create()
                            .show()
                    }
                }
            }
        })

        // Isolated view types give each child adapter its own type space, so the constant view
        // type from MineItemAdapter cannot clash with any adapter added to this ConcatAdapter
        // later.
        val config = ConcatAdapter.Config.Builder().setIsolateViewTypes(true).build()
        val concatAdapter = ConcatAdapter(config)
        concatAdapter.addAdapter(itemAdapter)

        binding.browseGridDock.adapter = concatAdapter

        // The list is submitted once against an empty adapter, so DiffUtil reports every item as
        // an insertion.
        itemAdapter.submitList(mineViewModel.defaultList)
        // Focus is requested after the adapter is set, so D-pad navigation starts inside the grid.
        binding.browseGridDock.requestFocus()
    }

    /**
     * Requires the parent fragment to be a MainTabFragment. The cast is non-nullable, so any other
     * parent, or no parent, throws.
     */
    private fun changeBg() {
        (parentFragment as MainTabFragment).showChangeBg()
    }

    private fun setupRecyclerView(recyclerView: DpadRecyclerView) {
        recyclerView.setSpanCount(spanCount)
        // A fraction of 0.5f aligns the focused row with the vertical middle of the grid as focus
        // moves.
        recyclerView.setParentAlignment(ParentAlignment(fraction = 0.5f))
        recyclerView.addOnViewHolderSelectedListener(object : OnViewHolderSelectedListener {
            override fun onViewHolderSelected(
                parent: DpadRecyclerView,
                child: RecyclerView.ViewHolder?,
                position: Int,
                subposition: Int
            ) {
            }
        })
        // The spacing comes from a dimension resource, converted to whole pixels, and is applied
        // between grid cells.
        recyclerView.addItemDecoration(
            DpadGridSpacingDecoration.create(
                recyclerView.resources.getDimensionPixelOffset(com.beldenex.nastv.R.dimen.mine_grid_item_spacing)
            )
        )
    }
}
