/*
 * Shows the shared-file list as a five-column D-pad grid and opens whichever entry is clicked.
 * onViewCreated builds the adapter and observes the view model's response LiveData. It then calls
 * refresh, and each response that loadSharedFiles produces is routed through fileResponse, which
 * submits the list and switches the loading and empty views through complete. Row clicks go
 * through ShareViewHolder.click: pictures, videos and audio open their viewers with the whole
 * viewModel.data list, while folders push a FileListFragment onto the activity back stack. key()
 * sends the selection back to the first item once the last reported position is past the second
 * row.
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
import com.beldenex.tv.account.AccountHolder
import com.beldenex.tv.adapter.base.BaseRecyclerListAdapter
import com.beldenex.tv.adapter.base.BaseViewHolder
import com.beldenex.tv.model.ResponseHandler
import com.beldenex.tv.model.SdkFileItem
import com.beldenex.tv.model.SdkShareListItem
import com.beldenex.tv.player.PlayerHelper
import com.beldenex.tv.utils.DateFormatter
import com.beldenex.tv.utils.FileTypeUtils
import com.beldenex.tv.utils.ThumbnailUtil
import com.beldenex.tv.viewmodel.ShareFileViewModel
import com.rubensousa.dpadrecyclerview.DpadRecyclerView
import com.rubensousa.dpadrecyclerview.OnViewHolderSelectedListener
import com.rubensousa.dpadrecyclerview.ParentAlignment
import com.rubensousa.dpadrecyclerview.spacing.DpadGridSpacingDecoration

import kotlinx.coroutines.launch

import timber.log.Timber

class ShareFragment : Fragment(), KeyListener {

    private lateinit var binding: FragmentShareListBinding
    /**
     * Holds the loaded list in data, which the click handlers pass whole to the viewers, and the
     * response LiveData that fileResponse observes.
     */
    private val viewModel: ShareFileViewModel = ShareFileViewModel()
    /**
     * Both colors are resolved in onViewCreated before the adapter exists, because every view
     * holder reads them in its init block.
     */
    private var mDefaultTextColor = 0
    private var mSelectedTextColor = 0
    private lateinit var adapter: ShareAdapter
    private var isLoading = false
    private var selectedIndex = 0//当前打开的文件
    /**
     * Position last reported by the grid's selection listener, -1 until the first selection; key()
     * reads it.
     */
    var lastSelected = -1

    /**
     * Basic DiffUtil callback for comparing [SdkFileItem] objects
     */
    val diffCallback: DiffUtil.ItemCallback<SdkFileItem> =
        object : DiffUtil.ItemCallback<SdkFileItem>() {
            // Rows are matched by absolutePath, so two entries with the same path count as one
            // row.
            override fun areItemsTheSame(
                oldItem: SdkFileItem,
                newItem: SdkFileItem,
            ) = oldItem.absolutePath == newItem.absolutePath

            // Only the name is compared, so an entry whose time or duration changed still counts
            // as unchanged here.
            override fun areContentsTheSame(
                oldItem: SdkFileItem,
                newItem: SdkFileItem,
            ) = oldItem.fileName == newItem.fileName
        }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = FragmentShareListBinding.inflate(layoutInflater)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // complete() moves focus here when the list is empty, so pressing the D-pad center retries
        // the load.
        binding.errorFrame.setOnClickListener {
            refresh()
        }
        binding.message.setText(R.string.file_no_share_data)
        binding.currentPath.setText(R.string.file_share_title)
        ViewUtil.updateBackground(binding.content)

        // Non-null here because the fragment is attached while its view is being created.
        val context = context!!
        mDefaultTextColor = ContextCompat.getColor(context, R.color.card_default_text)
        mSelectedTextColor = ContextCompat.getColor(context, R.color.card_file_text)
        // Must run after the colors above are set, since holders created by this adapter apply
        // mDefaultTextColor at construction.
        updateAdapter()

        // Tied to the view lifecycle, so no response reaches fileResponse after onDestroyView.
        viewModel.response.observe(viewLifecycleOwner, this::fileResponse)
        refresh()

        activity?.supportFragmentManager?.addOnBackStackChangedListener(backStackListener)
    }

    // Fires when a pushed FileListFragment is popped. Focus goes back to the grid only while
    // this fragment is resumed and visible. Added with each view and removed with it.
    private val backStackListener = FragmentManager.OnBackStackChangedListener {
        Timber.d("onBackStackChanged:${this.isResumed}, ${this.isVisible}")
        if (this.isResumed && this.isVisible) {
            binding.browseGridDock.requestFocus()
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        activity?.supportFragmentManager?.removeOnBackStackChangedListener(backStackListener)
    }

    private fun updateAdapter() {
        adapter = ShareAdapter(requireContext())
        binding.browseGridDock.setAdapter(adapter)
        // With 5 columns, positions 0 to 9 make up the first two rows, which is the limit key()
        // tests.
        binding.browseGridDock.setSpanCount(5)
        // A fraction of 0.5 keeps the selected row aligned at the vertical middle of the grid.
        binding.browseGridDock.setParentAlignment(
            ParentAlignment(fraction = 0.5f)
        )
        binding.browseGridDock.addOnViewHolderSelectedListener(object : OnViewHolderSelectedListener {
            override fun onViewHolderSelected(
                parent: DpadRecyclerView,
                child: RecyclerView.ViewHolder?,
                position: Int,
                subposition: Int
            ) {
                // The listener can report the same position again; repeats are ignored so
                // lastSelected changes only on a real move.
                if (lastSelected == position) {
                    return
                }

                lastSelected = position
            }
        })
        binding.browseGridDock.addItemDecoration(
            DpadGridSpacingDecoration.create(
                binding.browseGridDock.resources.getDimensionPixelOffset(R.dimen.grid_item_spacing)
            )
        )
    }

    private fun complete() {
        // Decides from viewModel.data, not from the adapter. On an empty list it shows the no-data
        // view and moves focus to errorFrame so the user can retry.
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

    private fun fileResponse(response: ResponseHandler<out List<SdkFileItem>>) {
        when (response) {
            is ResponseHandler.Success -> {
                val data = response.data
                // Once the diff has been applied, every row is forced to rebind whatever the diff
                // decided, so rows whose non-name fields changed still refresh.
                adapter.submitList(data) { adapter.notifyDataSetChanged() }
                complete()
            }

            is ResponseHandler.Loading -> {
                // The empty message is hidden while the spinner shows, so the two never appear
                // together.
                binding.noData.visibility = View.GONE
                binding.loading.visibility = View.VISIBLE
            }

            is ResponseHandler.Failure -> {
                // The list already shown is left in place. complete() then shows the empty message
                // only when viewModel.data is empty.
                binding.loading.visibility = View.GONE
                complete()
            }

            else -> {
                // Any other response state clears both indicators without touching the list or
                // focus.
                binding.noData.visibility = View.GONE
                binding.loading.visibility = View.GONE
                binding.loading.visibility = View.GONE
                isLoading = false
            }
        }
    }

    /**
     * The result is not returned here. It arrives through viewModel.response, which fileResponse
     * handles.
     */
    fun refresh() {
        isLoading = true
        lifecycleScope.launch {
            viewModel.loadSharedFiles(0)
        }
    }

    /**
     * The keyCode is ignored. For example, if lastSelected is 12 (third row), the grid jumps to 0
     * and the key is consumed. At 9 or below, false lets the caller handle it.
     */
    override fun key(keyCode: Int): Boolean {
        if (lastSelected > 9) {
            binding.browseGridDock.setSelectedPosition(0)
            return true
        }
        return false
    }

    /**
     * This fragment never blocks back navigation.
     */
    override fun canBack(): Boolean {
        return true
    }

    /**
     * Inner so it can use the fragment's diffCallback; mInflater comes from the base adapter.
     */
    inner class ShareAdapter(context: Context) : BaseRecyclerListAdapter<SdkFileItem>(
        context, diffCallback
    ) {

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder<SdkFileItem> {
            val itemView = mInflater.inflate(R.layout.item_file, parent, false)
            return ShareViewHolder(itemView)
        }
    }

    /**
     * Inner so it can read the fragment's colors, selectedIndex and viewModel.
     */
    inner class ShareViewHolder(itemView: View) : BaseViewHolder<SdkFileItem>(itemView) {

        var title: TextView = itemView.findViewById(R.id.file_title)
        var time: TextView = itemView.findViewById(R.id.file_time)
        var layoutDuration: View = itemView.findViewById(R.id.layout_duration)
        var duration: TextView = itemView.findViewById(R.id.duration)
        var bgImage: ImageView = itemView.findViewById(R.id.bg_image)
        var image: ImageView = itemView.findViewById(R.id.file_image)

        init {
            title.setTextColor(mDefaultTextColor)
            // The focused row gets the selected color and a marquee title at the configured speed.
            // Losing focus restores the default color and stops the marquee.
            itemView.setOnFocusChangeListener { view, selected ->
                val textColor: Int = if (selected) mSelectedTextColor else mDefaultTextColor
                title.setTextColor(textColor)

                if (selected) {
                    ViewUtil.enableMarquee(title)
                    ViewUtil.setTextScrollSpeed(title, MainUIData.instance.cardTextScrollSpeed)
                } else {
                    ViewUtil.disableMarquee(title)
                }
            }
        }

        override fun onBind(fileItem: SdkFileItem, position: Int) {
            // A share entry shows the share name and a label for its owner. The label reads as
            // your own share when its uname matches the signed-in account, and otherwise formats
            // the sharer's nick_name.
            if (fileItem is SdkShareListItem) {
                title.text = fileItem.name
                if (TextUtils.equals(AccountHolder.instance.uname(), fileItem.uname)) {
                    time.setText(R.string.file_share_mine)
                } else {
                    time.text = String.format(getString(R.string.file_share_with), fileItem.nick_name)
                }
            } else {
                title.text = fileItem.fileName
                time.text = fileItem.modifyTime
            }

            // Holders are recycled, so both images are cleared first; otherwise a previous row's
            // thumbnail or icon would stay.
            bgImage.setImageBitmap(null)
            image.setImageBitmap(null)

            bgImage.visibility = View.GONE
            layoutDuration.visibility = View.GONE
            // Folders get the folder icon. Pictures and videos load a high-quality thumbnail into
            // bgImage, with no_image as the placeholder, and videos also show their duration.
            // Audio gets the CD icon, and other file types keep an empty icon.
            if (!fileItem.isFile) {
                image.setImageResource(R.drawable.icon_file_normal)
            } else {
                val ext = FileTypeUtils.getExt(fileItem.absolutePath)
                if (FileTypeUtils.isVideoByExt(ext) || FileTypeUtils.isPictureByExt(ext)) {
                    val thumbnailUrl = ThumbnailUtil.thumbnailHigh(fileItem.absolutePath, fileItem.uname)
                    bgImage.visibility = View.VISIBLE
                    ThumbnailUtil.loadImage(thumbnailUrl, bgImage, R.drawable.no_image)
                    if (FileTypeUtils.isVideoByExt(ext)) {
                        layoutDuration.visibility = View.VISIBLE
                        duration.text = DateFormatter.formatDuration(fileItem.duration)
                    }
                } else if (FileTypeUtils.isAudioByExt(ext)) {
                    image.setImageResource(R.drawable.ic_cd)
                }
            }

            // Set on every bind so the listener captures this row's current item and position.
            itemView.setOnClickListener {
                click(fileItem, position)
            }
        }

        private fun click(data: SdkFileItem, position: Int) {
            selectedIndex = position
            if (data.isFile) {
                val ext = FileTypeUtils.getExt(data.absolutePath)
                if (FileTypeUtils.isPictureByExt(ext)) {
                    // Pictures and audio get the full list plus the position. Videos pass the item
                    // and the list to PlayerHelper.
                    ImageViewActivity.start(context!!, viewModel.data, position)
                } else if (FileTypeUtils.isVideoByExt(ext)) {
                    PlayerHelper.playFilms(context, data, viewModel.data)
                } else if (FileTypeUtils.isAudioByExt(ext)) {
                    MusicActivity.start(requireContext(), viewModel.data, position)
                }
            } else {
                // Folders open in a FileListFragment, which receives the folder path and the owner
                // uname as arguments.
                val bundle = Bundle()
                bundle.putString("path", data.absolutePath)
                bundle.putString("uname", data.uname)
                val newFragment: Fragment = FileListFragment()
                newFragment.arguments = bundle

                // The !! throws if the fragment is no longer attached to an activity.
                val transaction = activity?.supportFragmentManager?.beginTransaction()!!

                // Replace the content view with this fragment,
                // and add the transaction to the back stack so the user can navigate back
                transaction.replace(android.R.id.content, newFragment)
                // Popping this entry fires backStackListener, which returns focus to the grid.
                transaction.addToBackStack("create_dialog")

                // Commit the transaction
                transaction.commit()
            }
        }
    }
}
