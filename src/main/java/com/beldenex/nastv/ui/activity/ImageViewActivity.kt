/*
 * Shows pictures and videos full screen on a TV, with a focusable thumbnail strip along the
 * bottom. The companion start keeps only pictures and videos and hands them over through WeakCache
 * and a static field, and onCreate takes that list and binds the strip. Choosing an item in the
 * strip, or pressing left or right while the strip is hidden, sets lastSelected and schedules a
 * debounced doChangeImage. That method shows a high-res thumbnail and, for pictures, downloads the
 * original in the background. Each background result is checked against lastSelected before it
 * touches the screen, and viewed pictures are sent to history in onDestroy.
 */
package com.beldenex.nastv.ui.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import android.view.KeyEvent
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast

import androidx.recyclerview.widget.RecyclerView

import coil3.SingletonImageLoader
import coil3.request.Disposable
import coil3.request.ErrorResult
import coil3.request.ImageRequest
import coil3.request.SuccessResult
import coil3.request.error
import coil3.request.target

import com.beldenex.nastv.R
import com.beldenex.nastv.databinding.ActivityImageViewerBinding
import com.beldenex.nastv.utils.BitmapUtils
import com.beldenex.tv.adapter.base.BaseRecyclerAdapter
import com.beldenex.tv.adapter.base.BaseViewHolder
import com.beldenex.tv.common.AppExecutors
import com.beldenex.tv.common.WeakCache
import com.beldenex.tv.flowbus.FlowBusViewModel
import com.beldenex.tv.flowbus.ViewModelAppProvider
import com.beldenex.tv.model.FileTypes
import com.beldenex.tv.model.ImageFile
import com.beldenex.tv.model.Playable
import com.beldenex.tv.model.SdkFileItem
import com.beldenex.tv.model.SdkPhotoRemote
import com.beldenex.tv.model.SdkRecentHistoryPicture
import com.beldenex.tv.okhttp.DataHelper
import com.beldenex.tv.okhttp.OKHttpHelper
import com.beldenex.tv.player.PlayerHelper
import com.beldenex.tv.rx.model.PlayRxBean
import com.beldenex.tv.utils.DateFormatter
import com.beldenex.tv.utils.FileTypeUtils
import com.beldenex.tv.utils.ThumbnailUtil
import com.davemorrissey.labs.subscaleview.ImageSource
import com.davemorrissey.labs.subscaleview.SubsamplingScaleImageView
import com.github.penfeizhou.animation.loader.FileLoader
import com.github.penfeizhou.animation.webp.WebPDrawable
import com.rubensousa.dpadrecyclerview.DpadRecyclerView
import com.rubensousa.dpadrecyclerview.OnViewHolderSelectedListener
import com.rubensousa.dpadrecyclerview.ParentAlignment
import com.rubensousa.dpadrecyclerview.spacing.DpadGridSpacingDecoration
import com.rubensousa.dpadrecyclerview.spacing.DpadLinearSpacingDecoration

import io.flutter.plugins.exoplayer.util.Utils

import java.io.IOException

import pl.droidsonroids.gif.GifDrawable

import timber.log.Timber

class ImageViewActivity: MotherActivity() {

    private lateinit var binding: ActivityImageViewerBinding
    /**
     * Filtered list taken from WeakCache in onCreate; it stays null only when there is no intent.
     */
    private var items: MutableList<Playable>? = null
    private var adapter: BaseRecyclerAdapter<Playable>? = null
    /**
     * Index into items of the item on screen. It is -1 until onCreate copies the start position,
     * and doChangeImage does nothing while it is negative. The download callbacks compare against
     * it to drop results for items the user has moved away from.
     */
    private var lastSelected: Int = -1
    /**
     * Pictures viewed in this session, keyed by path so revisiting one keeps a single entry;
     * flushed to history in onDestroy.
     */
    private val recordMap = mutableMapOf<String, SdkRecentHistoryPicture>()
    /**
     * False until the first layout pass has selected the start item; doChangeImage records history
     * only after that.
     */
    private var hasLayout = false
    /**
     * Holds only the video thumbnail request from doChangeImage, so the next change can dispose it
     * before it reaches previewImage.
     */
    private var disposable: Disposable? = null
    private var screenWidth = 1080
    private var screenHeight = 1920
    private val handler = Handler(Looper.getMainLooper())
    /**
     * One shared instance, so removeCallbacks in changeImage can find and cancel the pending post.
     */
    private val changeRunnable = Runnable { doChangeImage() }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        screenWidth = Utils.getScreenWidth(this)
        screenHeight = Utils.getScreenHeight(this)
        binding = ActivityImageViewerBinding.inflate(layoutInflater)
        setContentView(binding.root)

        var startPosition = 0
        if (intent != null) {
            startPosition = intent.getIntExtra("position", 0)
            lastSelected = startPosition
            val key = intent.getStringExtra("key")
            val weakCache = WeakCache.instance
            // getAndClear removes the entry, so a second read of the same key gets null.
            var fileItems = weakCache.getAndClear(key)
            // The list is now held by items, so the static hand-off reference is released.
            handOff = null

            // Without a list there is nothing to show, and the rest of onCreate would bind an
            // empty adapter.
            if (null == fileItems) {
                finish()
                return
            }
            @Suppress("UNCHECKED_CAST")
            items = fileItems as MutableList<Playable>
        }

        adapter = object : BaseRecyclerAdapter<Playable>(this) {
            override fun onCreateViewHolder(
                parent: ViewGroup,
                viewType: Int
            ): BaseViewHolder<Playable> {
                val v = mInflater.inflate(R.layout.item_image, parent, false)
                return ImageViewHolder(v)
            }
        }
        adapter?.setData(items)

        binding.recyclerView.setAdapter(adapter)
        binding.recyclerView.addItemDecoration(
            DpadLinearSpacingDecoration.create(
                binding.recyclerView.getResources().getDimensionPixelOffset(R.dimen.small_grid_item_spacing)
            )
        )
        binding.recyclerView.setParentAlignment(ParentAlignment(ParentAlignment.Edge.MIN))
        binding.recyclerView.addOnViewHolderSelectedListener(object : OnViewHolderSelectedListener {
            override fun onViewHolderSelected(
                parent: DpadRecyclerView,
                child: RecyclerView.ViewHolder?,
                position: Int,
                subPosition: Int
            ) {
                Timber.tag(TAG).d("position:%s, lastSelected:%s", position, lastSelected)
                // lastSelected already equals startPosition from the intent, so the strip's own
                // first selection of that item returns here; the layout listener below loads it
                // instead.
                if (lastSelected == position) {
                    return
                }
                lastSelected = position
                changeImage(position)
            }
        })
        binding.recyclerView.addItemDecoration(
            DpadGridSpacingDecoration.create(
                binding.recyclerView.resources
                    .getDimensionPixelOffset(R.dimen.series_grid_item_spacing)
            )
        )

        // Select the start item once the list has been laid out for the first time.
        binding.recyclerView.addOnLayoutChangeListener(object : View.OnLayoutChangeListener {
            override fun onLayoutChange(
                v: View,
                left: Int,
                top: Int,
                right: Int,
                bottom: Int,
                oldLeft: Int,
                oldTop: Int,
                oldRight: Int,
                oldBottom: Int
            ) {
                // Removed at once so that later layout passes, such as hiding and showing the
                // strip, do not reset the selection.
                binding.recyclerView.removeOnLayoutChangeListener(this)
                Timber.tag(TAG).d("onLayoutChange:%s", startPosition)
                binding.recyclerView.setSelectedPosition(startPosition)
                hasLayout = true
                // hasLayout is set first, so the start item is recorded in recordMap when the
                // debounced load runs.
                changeImage(startPosition)
            }
        })
        binding.recyclerView.requestFocus()
    }

    inner class ImageViewHolder(itemView: View) : BaseViewHolder<Playable>(itemView) {
        var bgImage: ImageView = itemView.findViewById(R.id.bg_image)
        var layoutDuration: View = itemView.findViewById(R.id.layout_duration)
        var duration: TextView = itemView.findViewById(R.id.duration)

        override fun onBind(
            fileItem: Playable,
            position: Int
        ) {
            var url = ""
            // Clears the recycled view so it does not show the previous item's image while the new
            // thumbnail loads.
            bgImage.setImageBitmap(null)
            val absolutePath = fileItem.absolutePath
            val ext = FileTypeUtils.getExt(absolutePath)
            // Videos get a duration badge and a click that starts playback.
            if (FileTypeUtils.isVideoByExt(ext)) {
                duration.text = DateFormatter.formatDuration(fileItem.duration)
                layoutDuration.visibility = View.VISIBLE
                url = ThumbnailUtil.thumbnailHigh(absolutePath, fileItem.uname)
                itemView.setOnClickListener { click(itemView.context, fileItem, position) }
            } else {
                // INVISIBLE rather than GONE keeps the item's layout the same size as a video
                // item; the click listener is cleared because the holder may have been bound to a
                // video before.
                layoutDuration.visibility = View.INVISIBLE
                itemView.setOnClickListener(null)
                url = ThumbnailUtil.normal(absolutePath, fileItem.uname)
            }
            ThumbnailUtil.loadImage(url, bgImage, R.drawable.no_image)
        }
    }

    private fun click(
        context: Context?,
        data: Playable,
        position: Int,
    ) {
        PlayerHelper.playPhotoFilms(context, data)
    }

    // Shows the high-res thumbnail first, then fetches the original whatever the outcome.
    private fun loadImage(playable: Playable, ext: String, imageView: ImageView, resId: Int?) {
        val url = ThumbnailUtil.thumbnailHigh(playable.absolutePath, playable.uname)
        // Used only as the error drawable when the thumbnail request fails.
        val fallbackDrawableId = resId ?: com.beldenex.tv.common.R.drawable.icon_file_unknown
        // With no thumbnail URL, neither the thumbnail nor the original is loaded.
        if (TextUtils.isEmpty(url)) {
            return
        }

        val imageLoader = SingletonImageLoader.get(imageView.context)
        val request = ImageRequest.Builder(requireNotNull(imageView.context))
            .data(url)
            .target(imageView)
            .listener(
                onStart = { request: ImageRequest ->
                },
                onSuccess = { request: ImageRequest, result: SuccessResult ->
                    Timber.d("image.onSuccess:%s", url)
                    downloadOriginal(playable, ext, url)
                },
                onError = { request: ImageRequest, result: ErrorResult ->
                    downloadOriginal(playable, ext, url)
                },
                onCancel = { request: ImageRequest ->
                    downloadOriginal(playable, ext, url)
                },
            )
            .error(fallbackDrawableId)
            .build()
        imageLoader.enqueue(request)
    }

    // Debounces fast selection changes.
    private fun changeImage(position: Int) {
        // Restarts the 50 ms delay on each call. For example, three selections 20 ms apart give
        // one load, for the last item. The position argument is not read; doChangeImage uses
        // lastSelected, so callers set it first.
        handler.removeCallbacks(changeRunnable)
        handler.postDelayed(changeRunnable, 50)
    }

    private fun recycleImageView() {
        // The scale view holds decoded tiles; recycle frees them before the view is removed for
        // the next item.
        if (binding.scaleImage.childCount > 0) {
            val v = binding.scaleImage.getChildAt(0)
            if (v is SubsamplingScaleImageView) {
                v.recycle()
            }
            binding.scaleImage.removeAllViews()
        }

        val drawable = binding.previewImage.drawable
        if (null != drawable) {
            // Animated drawables from the last item are stopped so they stop animating once
            // replaced.
            if (drawable is GifDrawable) {
                drawable.stop()
            } else if (drawable is WebPDrawable) {
                drawable.stop()
            }
        }
    }

    private fun doChangeImage() {
        if (lastSelected >= 0) {
            // Reads the item at lastSelected when the debounced task runs, not the position passed
            // to changeImage.
            val playable = items?.get(lastSelected)
            if (null == playable) {
                return
            }
            // Only items typed as pictures are recorded, converted to the history model.
            if (hasLayout && playable.fileType == FileTypes.PIC) {
                val pic = changeToPicture(playable)
                recordMap[playable.absolutePath] = pic
            }
            recycleImageView()
            // Cancels an unfinished video thumbnail so it cannot overwrite the new item.
            disposable?.dispose()

            val ext = FileTypeUtils.getExt(playable.absolutePath)
            // Pictures go through loadImage, which goes on to the original file. Any other
            // extension shows the play icon and only its thumbnail.
            if (FileTypeUtils.isPictureByExt(ext)) {
                binding.play.visibility = View.GONE
                loadImage(playable, ext, binding.previewImage, R.drawable.no_image)
            } else {
                binding.play.visibility = View.VISIBLE
                val url = ThumbnailUtil.thumbnailHigh(playable.absolutePath, playable.uname)

                val imageLoader = SingletonImageLoader.get(binding.previewImage.context)
                val request = ImageRequest.Builder(requireNotNull(binding.previewImage.context))
                    .data(url)
                    .target(binding.previewImage)
                    .build()
                disposable = imageLoader.enqueue(request)
            }
        }
    }

    /**
     * Copies path, user name and the live-photo flag into the shape DataHelper.addPicToHistory
     * accepts.
     */
    private fun changeToPicture(item: Playable): SdkRecentHistoryPicture {
        val pic = SdkRecentHistoryPicture()
        pic.absolutePath = item.absolutePath
        pic.uname = item.uname
        pic.has_livp = item.isLivp
        return pic
    }

    // Downloads the original file and shows it only if it is still the selected item.
    private fun downloadOriginal(playable: Playable, ext: String, thumbnail: String?) {
        val heifSupported = BitmapUtils.isSupportHeif()
        // HEIC originals are skipped when the device cannot decode them, so the thumbnail stays.
        if (!heifSupported) {
            val lowerCase = ext.lowercase()
            if (TextUtils.equals(lowerCase, "heic")) {
                return
            }
        }

        AppExecutors.instance.networkIO().execute {
            val origin = ThumbnailUtil.origin(playable.absolutePath, playable.uname)
            // A null result from getOrDownload ends the task with nothing shown beyond the
            // thumbnail.
            val imageFile = OKHttpHelper.getInstance().getOrDownload(origin, playable.absolutePath)
                ?.let { ImageFile(it, origin, playable.absolutePath) }
            if (null != imageFile) {
                AppExecutors.instance.mainThread().execute {
                    // Runs on the main thread, so lastSelected and items are read there alongside
                    // the key handlers.
                    val currentItem = if (null != items) {
                        items?.get(lastSelected)
                    } else {
                        null
                    }
                    // Compares paths, so a download that finishes after the user moved on is
                    // logged and dropped.
                    if (TextUtils.equals(imageFile.absolutePath, currentItem?.absolutePath)) {
                        val lowercase = ext.lowercase()
                        if (TextUtils.equals(lowercase, "gif")) {
                            try {
                                // GIFs and WebPs become animated drawables in previewImage;
                                // recycleImageView stops them on the next change.
                                val drawable = GifDrawable(imageFile.file)
                                binding.previewImage.setImageDrawable(drawable)
                            } catch (e: IOException) {
                                // A truncated or corrupt GIF leaves the thumbnail shown.
                            }
                        } else {
                            val lowerCase = ext.lowercase()
                            if (TextUtils.equals(lowerCase, "webp")) {
                                val loader = FileLoader(imageFile.file.absolutePath)
                                val drawable = WebPDrawable(loader)
                                binding.previewImage.setImageDrawable(drawable)
                            } else {
                                // Other formats go to the zoomable tiled view, which can handle
                                // originals larger than the screen.
                                decodeImage(imageFile)
                            }
                        }
                    } else {
                        Timber.d("不是当前的url了.%s", currentItem?.absolutePath)
                    }
                }
            }
        }
    }

    private fun decodeImage(imageFile: ImageFile) {
        // Posts again, so the selection is checked a second time when this task actually runs.
        AppExecutors.instance.mainThread().execute {
            val currentItem = if (null != items) {
                items?.get(lastSelected)
            } else {
                null
            }
            if (TextUtils.equals(imageFile.absolutePath, currentItem?.absolutePath)) {
                // A new scale view is created per image and placed in scaleImage above
                // previewImage; recycleImageView removes it on the next change.
                val scaleImageView = SubsamplingScaleImageView(this)
                val layoutParams = FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT
                )
                // Caps zoom at twice the size at which the view shows the image.
                scaleImageView.setMaxScale(2.0f)
                binding.scaleImage.addView(scaleImageView, layoutParams)
                scaleImageView.setOnImageEventListener(object :
                    SubsamplingScaleImageView.DefaultOnImageEventListener() {
                    override fun onImageLoaded() {
                        super.onImageLoaded()
                        // The thumbnail beneath is cleared only once the original is ready, so the
                        // screen is never blank. The listener is then removed so it fires once.
                        binding.previewImage.setImageBitmap(null)
                        scaleImageView.setOnImageEventListener(null)
                    }
                })
                scaleImageView.setImage(ImageSource.uri(imageFile.file.absolutePath))
            }
        }
    }

    /**
     * Fills the info panel: size, resolution and path for SdkFileItem, only the path for the two
     * history and remote types, and blanks otherwise.
     */
    private fun setInfo(playable: Playable) {
        if (playable is SdkFileItem) {
            binding.size.setText(FileTypeUtils.getFileSize(playable.fileSize))
            binding.resolution.setText(String.format("%s*%s", playable.width, playable.height))
            binding.path.setText(playable.absolutePath)
        } else if (playable is SdkRecentHistoryPicture) {
            binding.size.setText(null)
            binding.resolution.setText(null)
            binding.path.setText(playable.absolutePath)
        } else if (playable is SdkPhotoRemote) {
            binding.size.setText(null)
            binding.resolution.setText(null)
            binding.path.setText(playable.absolutePath)
        } else {
            binding.size.setText(null)
            binding.resolution.setText(null)
            binding.path.setText(null)
        }
    }

    override fun onDestroy() {
        // The history write runs on the network executor after the activity is gone. It builds its
        // own list from recordMap's values.
        if (!recordMap.isEmpty()) {
            AppExecutors.instance.networkIO().execute {
                val pics: MutableList<SdkRecentHistoryPicture?> = ArrayList<SdkRecentHistoryPicture?>()
                for (pic in recordMap.values) {
                    pics.add(pic)
                }
                val status = DataHelper.addPicToHistory(pics)
                // On success, a PlayRxBean event goes out on the application-scope bus.
                if (status.status) {
                    val rxBean = PlayRxBean("", 0, 0)
                    ViewModelAppProvider.getApplicationScope(FlowBusViewModel::class.java)
                        .busEvent(PlayRxBean::class.java.name, rxBean, 0)
                }
            }
        }
        super.onDestroy()
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        // UP shows the strip and reselects lastSelected; DOWN hides it for full-screen viewing and
        // moves focus to the image area. LEFT and RIGHT step through items only while the strip is
        // hidden.
        when (keyCode) {
            KeyEvent.KEYCODE_DPAD_UP -> {
                if (binding.recyclerView.visibility == View.GONE) {
                    binding.recyclerView.visibility = View.VISIBLE
                    binding.recyclerView.setSelectedPosition(lastSelected)
                    binding.recyclerView.requestFocus()
                    return true
                }
            }

            KeyEvent.KEYCODE_DPAD_DOWN -> {
                if (binding.recyclerView.visibility == View.VISIBLE) {
                    binding.recyclerView.visibility = View.GONE
                    binding.scaleImage.requestFocus()
                    return true
                }
            }

            // At the first item a toast is shown, and the key still falls through to super.
            KeyEvent.KEYCODE_DPAD_LEFT -> if (binding.recyclerView.visibility == View.GONE) {
                val previous = lastSelected - 1
                if (previous >= 0) {
                    lastSelected = previous
                    changeImage(previous)
                    return true
                } else {
                    Toast.makeText(this, R.string.album_first, Toast.LENGTH_SHORT).show()
                }
            }

            KeyEvent.KEYCODE_DPAD_RIGHT -> {
                // When focus is on a LinearLayout, RIGHT is left to the default handling.
                if (currentFocus is LinearLayout) {
                    return super.onKeyDown(keyCode, event)
                }
                if (binding.recyclerView.visibility == View.GONE) {
                    val next = lastSelected + 1
                    // Example: with 5 items and lastSelected 4, next is 5, which is not below 5,
                    // so the "last" toast shows. A null list counts as size 0.
                    if (next < items?.size ?: 0) {
                        lastSelected = next
                        changeImage(next)
                        return true
                    } else {
                        Toast.makeText(this, R.string.album_last, Toast.LENGTH_SHORT).show()
                    }
                }
            }

            else -> {}
        }

        return super.onKeyDown(keyCode, event)
    }

    /**
     * Shows the slide layout and moves focus into it.
     */
    private fun showSlideDialog() {
        binding.slideLayout.visibility = View.VISIBLE
        binding.layoutSlide.requestFocus()
    }

    companion object {
        const val TAG = "image"

        /** Holds the list handed to the viewer until onCreate takes it: WeakCache alone may lose it. */
        private var handOff: List<Playable>? = null

        @JvmStatic
        fun start(
            context: Context,
            fileItems: List<Playable>,
            position: Int
        ) {
            val intent = Intent(context, ImageViewActivity::class.java)
            // A fixed key, so each start replaces the previous hand-off in WeakCache.
            intent.putExtra("key", "key")

            val playable: Playable?
            if (position < fileItems.size) {
                playable = fileItems[position]
            } else {
                playable = null
            }
            // Only pictures and videos are passed on; the start position is mapped into that filtered list.
            var startPosition = 0
            val items = mutableListOf<Playable>()
            var i = 0
            for (item in fileItems) {
                // startPosition takes the index the item gets in the filtered list. Example:
                // [a.txt, b.jpg, c.mp4] with position 2 picks c.mp4; b.jpg is index 0, so c.mp4
                // matches at i = 1.
                if (item == playable) {
                    startPosition = i
                }
                val ext = FileTypeUtils.getExt(item.absolutePath)
                if (FileTypeUtils.isPictureByExt(ext) || FileTypeUtils.isVideoByExt(ext)) {
                    items.add(item)
                    i++
                }
            }

            intent.putExtra("position", startPosition)
            // The list is stored in both the static field and WeakCache before the activity
            // starts, since onCreate reads it from WeakCache.
            handOff = items
            WeakCache.instance.put("key", items)
            context.startActivity(intent)
        }
    }
}
