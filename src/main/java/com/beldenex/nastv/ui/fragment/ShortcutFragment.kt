/*
 * Shows a five-column, D-pad-navigable grid of shortcut items loaded through ShortcutViewModel,
 * and opens each item by its type. onViewCreated builds the adapter, subscribes to
 * viewModel.response and then calls refresh, which starts loadShortcuts. Every response goes
 * through fileResponse, which fills the adapter and switches the loading and no-data views.
 * Clicking a file starts an image, video or music viewer with the whole list, while a folder
 * pushes a FileListFragment onto the back stack. When that fragment is popped, the back-stack
 * listener returns focus to the grid, and key() moves the selection back to the first item.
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
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import com.beldenex.nastv.R
import com.beldenex.nastv.databinding.FragmentShareListBinding
import com.beldenex.nastv.ui.KeyListener
import com.beldenex.nastv.ui.activity.ImageViewActivity
import com.beldenex.nastv.ui.activity.MusicActivity
import com.beldenex.nastv.utils.MainUIData
import com.beldenex.nastv.utils.ViewUtil
import com.beldenex.tv.adapter.base.BaseRecyclerListAdapter
import com.beldenex.tv.adapter.base.BaseViewHolder
import com.beldenex.tv.model.ResponseHandler
import com.beldenex.tv.model.SdkShortcutItem
import com.beldenex.tv.model.SdkTotalList
import com.beldenex.tv.player.PlayerHelper
import com.beldenex.tv.utils.FileTypeUtils
import com.beldenex.tv.utils.ThumbnailUtil
import com.beldenex.tv.viewmodel.ShortcutViewModel
import com.rubensousa.dpadrecyclerview.DpadRecyclerView
import com.rubensousa.dpadrecyclerview.OnViewHolderSelectedListener
import com.rubensousa.dpadrecyclerview.ParentAlignment
import com.rubensousa.dpadrecyclerview.spacing.DpadGridSpacingDecoration
import kotlinx.coroutines.launch
import timber.log.Timber

class ShortcutFragment : Fragment(), KeyListener {

    private var isLoading: Boolean = false
    private lateinit var binding: FragmentShareListBinding
    private lateinit var adapter: ShortcutAdapter

    /**
     * Created along with the fragment object, so its data lasts as long as this instance; click
     * handlers pass viewModel.data to the viewers as the playlist or gallery.
     */
    private val viewModel = ShortcutViewModel()
    private var selectedIndex: Int = 0

    /**
     * Both colours are resolved in onViewCreated before updateAdapter runs, because
     * ShortcutViewHolder's init reads them when each holder is created.
     */
    private var mDefaultTextColor = 0
    private var mSelectedTextColor = 0

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        binding = FragmentShareListBinding.inflate(layoutInflater)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding.errorFrame.setOnClickListener {
            refresh()
        }
        binding.message.setText(R.string.file_short_cut_no_data)
        ViewUtil.updateBackground(binding.content)

        val context = context!!
        mDefaultTextColor = ContextCompat.getColor(context, R.color.card_default_text);
        mSelectedTextColor = ContextCompat.getColor(context, R.color.card_file_text);

        // Must run before the observer is attached, since fileResponse calls adapter.submitList on
        // the lateinit adapter.
        updateAdapter()
        viewModel.response.observe(viewLifecycleOwner) {
            fileResponse(it)
        }
        refresh()

        // Registered once per view and removed in onDestroyView, so a recreated view does not add
        // a second listener.
        activity?.supportFragmentManager?.addOnBackStackChangedListener(backStackListener)
    }

    // When this fragment is shown again after a pop, focus returns to the grid so the D-pad
    // has a target. Added with each view and removed with it.
    private val backStackListener = FragmentManager.OnBackStackChangedListener {
        Timber.d("onBackStackChanged:${isResumed}, ${isVisible}");
        if (isResumed && isVisible) {
            binding.browseGridDock.requestFocus()
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        activity?.supportFragmentManager?.removeOnBackStackChangedListener(backStackListener)
    }

    /**
     * Stays -1 until the grid reports its first selection; key() compares it against the end of
     * the second row.
     */
    var lastSelected: Int = -1
    private fun updateAdapter() {
        // 配置适配器
        val context = requireContext()
        adapter = ShortcutAdapter(context)
        binding.apply {
            browseGridDock.adapter = adapter
            // With 5 columns, positions 0–4 form the first row and 5–9 the second.
            browseGridDock.setSpanCount(5)
            // 让选中的item始终居中显示
            browseGridDock.setParentAlignment(
                ParentAlignment(fraction = 0.5f)
            )
            browseGridDock.addOnViewHolderSelectedListener(object :
                OnViewHolderSelectedListener {
                override fun onViewHolderSelected(
                    parent: DpadRecyclerView,
                    child: RecyclerView.ViewHolder?,
                    position: Int,
                    subposition: Int
                ) {
                    // Repeated callbacks for the same position are ignored, so lastSelected only
                    // changes on a real move.
                    if (lastSelected == position) {
                        return
                    }
                    lastSelected = position
                }
            })

            browseGridDock.addItemDecoration(
                DpadGridSpacingDecoration.create(browseGridDock.resources.getDimensionPixelOffset(R.dimen.grid_item_spacing))
            )
        }
    }

    /**
     * Emptiness is judged from viewModel.data, not from the list given to the adapter. When it is
     * empty, focus goes to errorFrame, whose click calls refresh, so one press of the D-pad centre
     * key retries the load.
     */
    private fun complete() {
        val empty = viewModel.data.isEmpty()
        if (empty) {
            binding.noData.visibility = View.VISIBLE
            binding.errorFrame.requestFocus()
        } else {
            binding.noData.visibility = View.GONE
        }
        binding.loading.visibility = View.GONE
        isLoading = false
    }

    /**
     * Success passes data?.list straight to the adapter, so a missing body or list reaches
     * submitList as null. Failure leaves the grid as it was and lets complete decide whether to
     * show no-data. A null response or any other state hides both indicators without changing
     * focus.
     */
    private fun fileResponse(response: ResponseHandler<SdkTotalList>?) {
        if (response is ResponseHandler.Success) {
            val data = response.data
            val list: List<SdkShortcutItem>? = data?.list
            adapter.submitList(list)

            complete()
        } else if (response is ResponseHandler.Loading) {
            binding.noData.visibility = View.GONE
            binding.loading.visibility = View.VISIBLE
        } else if (response is ResponseHandler.Failure) {
            binding.loading.visibility = View.GONE
            complete()
        } else {
            binding.noData.visibility = View.GONE
            binding.loading.visibility = View.GONE
            binding.loading.visibility = View.GONE
            isLoading = false
        }
    }

    /**
     * Items match by absolutePath and are treated as unchanged when fileName is equal. For
     * example, the same path with a new modifyTime counts as identical, so that row is not rebound
     * and keeps its old time text.
     */
    val diffCallback: DiffUtil.ItemCallback<SdkShortcutItem> =
        object : DiffUtil.ItemCallback<SdkShortcutItem>() {
            override fun areItemsTheSame(oldItem: SdkShortcutItem, newItem: SdkShortcutItem): Boolean {
                return TextUtils.equals(oldItem.absolutePath, newItem.absolutePath)
            }

            override fun areContentsTheSame(oldItem: SdkShortcutItem, newItem: SdkShortcutItem): Boolean {
                return TextUtils.equals(oldItem.fileName, newItem.fileName)
            }
        }

    /**
     * Only starts the load; the result arrives later through viewModel.response and fileResponse.
     * The coroutine belongs to the fragment's lifecycleScope, not to the view's lifecycle.
     */
    fun refresh() {
        isLoading = true
        lifecycleScope.launch {
            viewModel.loadShortcuts()
        }
    }

    override fun key(keyCode: Int): Boolean {
        // Jump back to the first item once the selection is past the first two rows
        if (lastSelected > 9) {
            // keyCode is not checked, so any key passed here does this. For example, with
            // lastSelected at 12 (third row) the grid jumps to 0 and the key is consumed. The
            // selection listener then sets lastSelected to 0.
            binding.browseGridDock.setSelectedPosition(0)
            return true
        }
        return false
    }

    /**
     * Always true, so this fragment never blocks back handling.
     */
    override fun canBack(): Boolean {
        return true
    }

    /**
     * Declared inner so that it can read the fragment's colours, viewModel and context.
     */
    inner class ShortcutViewHolder(itemView: View) : BaseViewHolder<SdkShortcutItem>(itemView) {

        var title: TextView = itemView.findViewById(R.id.file_title)
        var time: TextView = itemView.findViewById(R.id.file_time)
        var layoutDuration: View = itemView.findViewById(R.id.layout_duration)
        var duration: TextView = itemView.findViewById(R.id.duration)
        var bgImage: ImageView = itemView.findViewById(R.id.bg_image)
        var image: ImageView = itemView.findViewById(R.id.file_image)

        init {
            title.setTextColor(mDefaultTextColor);
            // A focused card gets the highlight colour and a scrolling title at the configured
            // speed. Losing focus restores the default colour and stops the marquee.
            itemView.setOnFocusChangeListener { view, hasFocus ->
                title.setTextColor(if (hasFocus) mSelectedTextColor else mDefaultTextColor);
                if (hasFocus) {
                    ViewUtil.enableMarquee(title);
                    ViewUtil.setTextScrollSpeed(title, MainUIData.instance.cardTextScrollSpeed);
                } else {
                    ViewUtil.disableMarquee(title);
                }
            }
        }

        override fun onBind(fileItem: SdkShortcutItem, position: Int) {
            title.text = fileItem.fileName
            time.text = fileItem.modifyTime

            // Holders are recycled, so the previous item's images and visibilities are cleared
            // first. Without this, a folder could show a thumbnail left over from an earlier
            // video.
            bgImage.setImageBitmap(null)
            image.setImageBitmap(null)
            bgImage.visibility = View.GONE
            layoutDuration.visibility = View.GONE
            // Folders get the folder icon. Videos and pictures load a high-resolution thumbnail
            // into bgImage, with no_image used by the loader, and audio gets the CD icon. Any
            // other file type keeps an empty image, and the duration block stays hidden in every
            // case.
            if (!fileItem.isFile) {
                image.setImageResource(R.drawable.icon_file_normal)
            } else {
                val ext = FileTypeUtils.getExt(fileItem.absolutePath)
                if (FileTypeUtils.isVideoByExt(ext) || FileTypeUtils.isPictureByExt(ext)) {
                    val thumbnailUrl =
                        ThumbnailUtil.thumbnailHigh(fileItem.absolutePath, fileItem.uname)
                    bgImage.visibility = View.VISIBLE
                    ThumbnailUtil.loadImage(thumbnailUrl, bgImage, R.drawable.no_image)
                } else if (FileTypeUtils.isAudioByExt(ext)) {
                    image.setImageResource(R.drawable.ic_cd)
                }
            }

            // Set again on each bind so that the listener uses the current item and position
            // rather than those of an earlier binding.
            itemView.setOnClickListener {
                click(fileItem, position)
            }
        }

        /**
         * Pictures and music receive the full viewModel.data plus the clicked position. Video
         * receives the item and the list. A file of any other type does nothing.
         */
        private fun click(data: SdkShortcutItem, position: Int) {
            selectedIndex = position
            if (data.isFile) {
                val ext = FileTypeUtils.getExt(data.absolutePath)
                if (FileTypeUtils.isPictureByExt(ext)) {
                    ImageViewActivity.start(context!!, viewModel.data, position)
                } else if (FileTypeUtils.isVideoByExt(ext)) {
                    PlayerHelper.playFilms(context, data, viewModel.data)
                } else if (FileTypeUtils.isAudioByExt(ext)) {
                    MusicActivity.start(requireContext(), viewModel.data, position)
                }
            } else {
                // The folder's path and uname are passed as the arguments "path" and "uname" that
                // FileListFragment is given here.
                val bundle = Bundle()
                bundle.putString("path", data.absolutePath)
                bundle.putString("uname", data.uname)
                val fileListFragment = FileListFragment()
                fileListFragment.arguments = bundle

                val supportFragmentManager = activity?.supportFragmentManager
                // The new fragment replaces the activity's content root and is added to the back
                // stack, so Back pops it and backStackListener gives focus back to the grid.
                supportFragmentManager?.beginTransaction()!!
                    .replace(android.R.id.content, fileListFragment)
                    .addToBackStack("create_dialog")
                    .commit()
            }
        }

    }

    /**
     * Uses the fragment's diffCallback for list diffing and inflates item_file for each new
     * holder.
     */
    inner class ShortcutAdapter(context: Context) :
        BaseRecyclerListAdapter<SdkShortcutItem>(context, diffCallback) {

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder<SdkShortcutItem> {
            val view: View = mInflater.inflate(R.layout.item_file, parent, false)
            return ShortcutViewHolder(view)
        }

    }
}
