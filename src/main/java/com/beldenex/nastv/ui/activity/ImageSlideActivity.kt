/*
 * Runs a full-screen slideshow of pictures and videos handed over by start(), which filters the
 * caller's list, parks it in WeakCache and a static field, and passes the start index as an extra.
 * onCreate takes the list back, restores the looping, duration and transition choices from MMKV,
 * and gives SlideAdapter and a SequentialPlayList to the view flipper. For each slide, getView
 * records the position as lastSelected and loads a high-resolution thumbnail through Coil. Picture
 * and GIF slides then download the original on a network thread and swap it in on the main thread,
 * but only if that slide is still the current one. Picture originals that are not GIF or WebP are
 * shown by a SubsamplingScaleImageView laid over the thumbnail, which discardSlide removes when
 * the view is reused.
 */
package com.beldenex.nastv.ui.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.KeyEvent
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.RadioButton
import android.widget.RelativeLayout

import coil3.SingletonImageLoader
import coil3.request.Disposable
import coil3.request.ErrorResult
import coil3.request.ImageRequest
import coil3.request.SuccessResult
import coil3.request.error
import coil3.request.target

import com.beldenex.nastv.databinding.ActivityImageSliderBinding
import com.beldenex.nastv.utils.BitmapUtils
import com.beldenex.nastv.widget.slideshow.SequentialPlayList
import com.beldenex.nastv.widget.slideshow.SlideShowAdapter
import com.beldenex.tv.common.AppExecutors
import com.beldenex.tv.common.R
import com.beldenex.tv.common.WeakCache
import com.beldenex.tv.model.ImageFile
import com.beldenex.tv.model.Playable
import com.beldenex.tv.okhttp.OKHttpHelper
import com.beldenex.tv.utils.FileTypeUtils
import com.beldenex.tv.utils.ThumbnailUtil
import com.davemorrissey.labs.subscaleview.ImageSource
import com.davemorrissey.labs.subscaleview.SubsamplingScaleImageView
import com.github.penfeizhou.animation.loader.FileLoader
import com.github.penfeizhou.animation.webp.WebPDrawable
import com.tencent.mmkv.MMKV

import io.flutter.plugins.exoplayer.util.Utils

import java.io.IOException

import pl.droidsonroids.gif.GifDrawable

import timber.log.Timber

/**
 * Launched through start(). When no list is found under the intent's key, onCreate finishes at
 * once.
 */
class ImageSlideActivity : MotherActivity() {

    private lateinit var binding: ActivityImageSliderBinding
    /**
     * Slides in playback order. The list is null until onCreate reads it back, and while it is
     * null the adapter counts zero slides.
     */
    private var items: List<Playable>? = null
    /**
     * Holds the Coil request for the last video thumbnail, so getView can dispose it before
     * binding another slide.
     */
    private var disposable: Disposable? = null

    private var looping: Boolean = false
    /**
     * Position of the slide most recently bound by getView. The download callbacks compare their
     * file with items[lastSelected] and drop results for slides that are no longer current.
     */
    private var lastSelected = -1
    /**
     * Index of the checked button in the time group: 0 is 3 s, 1 is 5 s, 2 is 8 s, and anything
     * else is 12 s.
     */
    private var timeIndex: Int = 1
    /**
     * Index of the checked button in the transition group, passed straight to
     * setTransitionFactory.
     */
    private var transition: Int = 2
    private val mmkv = MMKV.defaultMMKV()
    private val sequentialPlayList = SequentialPlayList()

    /**
     * Defaults until onCreate reads the real screen size.
     */
    private var screenWidth = 1080
    private var screenHeight = 1920

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        screenWidth = Utils.getScreenWidth(this)
        screenHeight = Utils.getScreenHeight(this)
        binding = ActivityImageSliderBinding.inflate(layoutInflater)
        setContentView(binding.root)
        var position = 0
        if (intent != null) {
            // This position indexes the filtered list built by start(), not the caller's original
            // list.
            position = intent.getIntExtra("position", 0)
            lastSelected = position

            val key = intent.getStringExtra("key")
            val value = WeakCache.instance.getAndClear(key)
            // The list now lives in items, so the static reference kept by start() is dropped.
            handOff = null
            // With no list, for example after WeakCache lost it, there is nothing to show, so the
            // activity closes.
            if (null == value) {
                finish()
                return
            }
            items = value as List<Playable>
        }
        // Defaults when nothing is stored: looping on, 5 s per slide, transition index 2.
        looping = mmkv.decodeBool(SLIDE_LOOPING, true)
        timeIndex = mmkv.decodeInt(SLIDE_TIME_INDEX, 1)
        transition = mmkv.decodeInt(SLIDE_TRANSITION, 2)
        // Runs before play(), so the playlist already has the stored duration and looping when
        // playback starts.
        updateSettings()

        // A click on the slideshow opens the settings panel, and the apply button closes it again.
        binding.viewFlipper.setOnClickListener {
            showSettings()
        }
        binding.apply.setOnClickListener {
            applySettings()
        }

        val adapter = SlideAdapter(this)
        binding.viewFlipper.setAdapter(adapter)
        // The playlist is given one less than the position: position 3 becomes setFirstSlide(2),
        // and position 0 leaves the playlist's own starting slide.
        if (position > 0) {
            sequentialPlayList.setFirstSlide(position - 1)
        }
        binding.viewFlipper.setPlaylist(sequentialPlayList)

        binding.viewFlipper.play()
    }

    override fun onPause() {
        super.onPause()
        binding.viewFlipper.pause()
    }

    override fun onResume() {
        super.onResume()
        binding.viewFlipper.resume()
    }

    /**
     * Pushes the stored settings into the panel's radio buttons and into the playlist and flipper.
     * applySettings does the reverse.
     */
    private fun updateSettings() {
        var idx = 0
        val childCount = binding.time.childCount
        for (i in 0 until childCount) {
            val radioButton = binding.time.getChildAt(i) as RadioButton
            // An out-of-range timeIndex, say 7 with four buttons, checks no button and leaves idx
            // at 0, so each slide lasts 3000 ms.
            if (i == timeIndex) {
                radioButton.isChecked = true
                idx = i
            } else {
                radioButton.isChecked = false
            }
        }
        when (idx) {
            0 -> {
                sequentialPlayList.setSlideDuration(3000)
            }

            1 -> {
                sequentialPlayList.setSlideDuration(5000)
            }

            2 -> {
                sequentialPlayList.setSlideDuration(8000)
            }

            else -> {
                sequentialPlayList.setSlideDuration(12000)
            }
        }

        var idxTransition = 0
        val transitionChildCount = binding.transition.childCount
        for (i in 0 until transitionChildCount) {
            val radioButton = binding.transition.getChildAt(i) as RadioButton
            // As with the time group, a stored transition with no matching button checks nothing
            // and selects factory 0.
            if (i == transition) {
                radioButton.isChecked = true
                idxTransition = i
            } else {
                radioButton.isChecked = false
            }
        }
        binding.viewFlipper.setTransitionFactory(idxTransition)

        sequentialPlayList.setLooping(looping)
        if (looping) {
            binding.looping.isChecked = true
            binding.noLooping.isChecked = false
        } else {
            binding.looping.isChecked = false
            binding.noLooping.isChecked = true
        }
    }

    /**
     * Focus moves to the apply button so that D-pad navigation starts inside the panel.
     */
    private fun showSettings() {
        binding.layoutSettings.visibility = View.VISIBLE
        binding.apply.requestFocus()
    }

    /**
     * Reads the checked buttons back into timeIndex, transition and looping, stores each one in
     * MMKV, applies them to the playlist and flipper, and hides the panel.
     */
    private fun applySettings() {
        // With no button checked, the duration becomes 3000 ms, but timeIndex and the stored
        // value stay unchanged.
        var idx = 0
        val childCount = binding.time.childCount
        for (i in 0 until childCount) {
            val radioButton = binding.time.getChildAt(i) as RadioButton
            if (radioButton.isChecked) {
                idx = i
                timeIndex = i
                mmkv.encode(SLIDE_TIME_INDEX, i)
                break
            }
        }
        when (idx) {
            0 -> {
                sequentialPlayList.setSlideDuration(3000)
            }

            1 -> {
                sequentialPlayList.setSlideDuration(5000)
            }

            2 -> {
                sequentialPlayList.setSlideDuration(8000)
            }

            else -> {
                sequentialPlayList.setSlideDuration(12000)
            }
        }

        var idxTransition = 0
        val transitionChildCount = binding.transition.childCount
        for (i in 0 until transitionChildCount) {
            val radioButton = binding.transition.getChildAt(i) as RadioButton
            // If no transition button is checked, transition and its stored value stay unchanged,
            // but factory 0 is applied.
            if (radioButton.isChecked) {
                idxTransition = i
                transition = i
                mmkv.encode(SLIDE_TRANSITION, i)
                break
            }
        }
        binding.viewFlipper.setTransitionFactory(idxTransition)

        // looping follows the looping button alone, so with neither button checked it becomes
        // false.
        looping = binding.looping.isChecked
        sequentialPlayList.setLooping(looping)
        mmkv.encode(SLIDE_LOOPING, looping)
        Timber.d("applySettings:$timeIndex, looping:${looping}")
        binding.layoutSettings.visibility = View.GONE
    }

    /**
     * Shows the high-resolution thumbnail first. Whether that load succeeds, fails or is
     * cancelled, it then moves on to the original through downloadOriginal. An empty thumbnail
     * path stops here, with no image and no download. root is non-null only for picture slides.
     */
    private fun loadImage(item: Playable, ext: String, image: ImageView, root: RelativeLayout?) {
        val thumb: String = ThumbnailUtil.thumbnailHigh(item.absolutePath, item.uname)
        val resId: Int = R.drawable.icon_file_unknown

        if (TextUtils.isEmpty(thumb)) {
            return
        }

        val loader = SingletonImageLoader.get(image.context)
        // If the thumbnail fails, the unknown-file icon is shown while the original is still
        // fetched.
        val request = ImageRequest.Builder(image.context)
            .data(thumb)
            .target(image)
            .listener(object : ImageRequest.Listener {
                override fun onError(request: ImageRequest, result: ErrorResult) {
                    downloadOriginal(item, ext, image, root)
                }

                override fun onStart(request: ImageRequest) {
                }

                override fun onCancel(request: ImageRequest) {
                    downloadOriginal(item, ext, image, root)
                }

                override fun onSuccess(request: ImageRequest, result: SuccessResult) {
                    Timber.d("image.onSuccess:${thumb}")
                    downloadOriginal(item, ext, image, root)
                }
            })
            .error(resId)
            .build()
        loader.enqueue(request)
    }

    /**
     * Fetches the full file on the network executor, then shows it on the main thread: GIF and
     * WebP as animated drawables, everything else through decodeImage. HEIC files are skipped
     * where BitmapUtils reports no HEIF support, which leaves the thumbnail in place.
     */
    private fun downloadOriginal(
        item: Playable, ext: String, image: ImageView, root: RelativeLayout?
    ) {
        if (!BitmapUtils.isSupportHeif() && TextUtils.equals(ext.lowercase(), "heic")) {
            return
        }

        AppExecutors.instance.networkIO().submit {
            val origin = ThumbnailUtil.origin(item.absolutePath, item.uname)
            // A null result from getOrDownload leaves the thumbnail on screen.
            val imageFile = OKHttpHelper.getInstance().getOrDownload(
                origin,
                item.absolutePath
            )?.let { ImageFile(it, origin, item.absolutePath) }
            if (null != imageFile) {
                AppExecutors.instance.mainThread().execute {
                    // only show the downloaded file if it still belongs to the current slide
                    val currentItem = items?.get(lastSelected)
                    if (TextUtils.equals(imageFile.absolutePath, currentItem?.absolutePath)) {
                        // The extension is compared in lowercase, so "GIF" and "gif" take the same
                        // path.
                        if (TextUtils.equals(ext.lowercase(), "gif")) {
                            try {
                                image.setImageDrawable(GifDrawable(imageFile.file))
                            } catch (e: IOException) {
                                // A truncated or corrupt GIF leaves the thumbnail shown.
                            }
                        } else if (TextUtils.equals(ext.lowercase(), "webp")) {
                            val loader = FileLoader(imageFile.file.absolutePath)
                            image.setImageDrawable(WebPDrawable(loader))
                        } else {
                            decodeImage(imageFile, image, root)
                        }
                    } else {
                        Timber.d("不是当前的url了." + currentItem?.absolutePath)
                    }
                }
            }
        }
    }

    /**
     * Lays a SubsamplingScaleImageView over the thumbnail inside root, so that large pictures are
     * decoded in tiles rather than as one full bitmap. Without root, as for GIF-type slides,
     * nothing is added.
     */
    private fun decodeImage(imageFile: ImageFile, target: ImageView, root: RelativeLayout?) {
        if (null == root) {
            return
        }

        // The work is posted to the main thread again and the current slide is checked again,
        // because the slide may have changed before this runs.
        AppExecutors.instance.mainThread().execute {
            val currentItem = items?.get(lastSelected)
            if (TextUtils.equals(imageFile.absolutePath, currentItem?.absolutePath)) {
                val bigImageView = SubsamplingScaleImageView(this)
                val params =
                    FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                        FrameLayout.LayoutParams.MATCH_PARENT)
                // Zoom is capped at 2x.
                bigImageView.maxScale = 2f
                // Added as child 1, above the thumbnail at child 0. discardSlide relies on this
                // index to recycle and remove it.
                root.addView(bigImageView, params)
                bigImageView.setOnImageEventListener(object :
                    SubsamplingScaleImageView.DefaultOnImageEventListener() {
                    override fun onImageLoaded() {
                        super.onImageLoaded()
                        // Once the full image is loaded, the thumbnail bitmap underneath is
                        // released and the listener is detached, so this runs only once.
                        target.setImageBitmap(null)
                        bigImageView.setOnImageEventListener(null)
                    }
                })
                bigImageView.setImage(ImageSource.uri(imageFile.file.absolutePath))
            }
        }
    }

    override fun onDestroy() {
        // The flipper is stopped before the activity's own teardown runs.
        binding.viewFlipper.stop()
        super.onDestroy()
    }

    /**
     * Back first closes an open settings panel and consumes the key. Otherwise the key goes to the
     * default handling.
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        when (keyCode) {
            KeyEvent.KEYCODE_BACK -> {
                if (binding.layoutSettings.visibility == View.VISIBLE) {
                    binding.layoutSettings.visibility = View.GONE
                    return true
                }
            }
        }
        return super.onKeyDown(keyCode, event)
    }

    /**
     * Builds slide views for the flipper and implements SlideShowAdapter. Views are cleaned up in
     * discardSlide and reused through convertView.
     */
    inner class SlideAdapter(val context: Context) : BaseAdapter(), SlideShowAdapter {

        /**
         * View types: picture slides get a RelativeLayout wrapper so that an overlay can be added,
         * while GIF and video slides get a bare ImageView.
         */
        private var TYPE_PICTURE = 0
        private val TYPE_GIF = 1
        private val TYPE_VIDEO = 2

        private fun newView(type: Int): View {
            if (type == TYPE_GIF || type == TYPE_VIDEO) {
                val imageView = ImageView(context)
                imageView.scaleType = ImageView.ScaleType.FIT_CENTER
                imageView.layoutParams = RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
                return imageView
            } else {
                // In the picture layout, the thumbnail ImageView is always child 0 of the wrapper.
                val root = RelativeLayout(context)
                val imageView = ImageView(context)
                imageView.scaleType = ImageView.ScaleType.FIT_CENTER
                val params =
                    RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT)
                root.addView(imageView, params)
                root.layoutParams = RelativeLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT
                )
                return root
            }
        }

        override fun prepareSlide(position: Int) {
        }

        override fun getCount(): Int {
            return items?.size ?: 0
        }

        /**
         * Undoes what getView and decodeImage added: it recycles and removes the overlay at child
         * 1, stops GIF or WebP animation, and detaches the view from its parent. The position
         * argument is not read.
         */
        override fun discardSlide(position: Int, view: View) {
            if (view is RelativeLayout) {
                if (view.childCount > 1) {
                    val childAt = view.getChildAt(1)
                    if (childAt is SubsamplingScaleImageView) {
                        childAt.recycle()
                    }
                    view.removeViewAt(1)
                }
            }
            if (view is ImageView) {
                val drawable = view.drawable
                if (null != drawable) {
                    if (drawable is GifDrawable) {
                        drawable.stop()
                    } else if (drawable is WebPDrawable) {
                        drawable.stop()
                    }
                }
            }
            // Detaching the view first avoids the exception that addView throws for a child that
            // already has a parent.
            val parent = view.parent
            if (parent is ViewGroup) {
                parent.removeView(view)
            }
        }

        /**
         * Every position reports READY.
         */
        override fun getSlideStatus(position: Int): SlideShowAdapter.SlideStatus {
            return SlideShowAdapter.SlideStatus.READY
        }

        override fun getItem(position: Int): Playable? {
            return items?.get(position)
        }

        override fun getItemId(position: Int): Long {
            return position.toLong()
        }

        /**
         * The type comes from the file extension, checked for GIF first and then for video.
         * Anything else, including a missing item, is treated as a picture.
         */
        override fun getItemViewType(position: Int): Int {
            val item = items?.get(position)
            if (null != item) {
                val ext: String = FileTypeUtils.getExt(item.absolutePath)
                if (FileTypeUtils.isGif(ext)) {
                    return TYPE_GIF
                }
                if (FileTypeUtils.isVideoByExt(ext)) {
                    return TYPE_VIDEO
                }
            }
            return TYPE_PICTURE
        }

        /**
         * Binds a slide: it reuses convertView when one is given, cancels the last video thumbnail
         * request, marks the position as current and clears leftovers before loading.
         */
        override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
            val type = getItemViewType(position)
            val view = convertView ?: newView(type)
            if (null != disposable) {
                disposable?.dispose()
            }
            // Set before any load starts, so later download callbacks for other slides see that
            // they are stale.
            lastSelected = position
            items?.get(position)?.let { item ->
                Timber.d("getView:${lastSelected}, $view, $convertView")
                // Clears any overlay or animation left from the view's previous slide, and also
                // detaches the view from its parent.
                discardSlide(0, view)
                val ext: String = FileTypeUtils.getExt(item.absolutePath)
                // Picture slides load into child 0 with the wrapper as root, which allows the
                // tiled overlay.
                if (view is RelativeLayout) {
                    if (view.childCount > 0) {
                        val child = view.getChildAt(0)
                        if (null != child && child is ImageView) {
                            loadImage(item, ext, child, view)
                        }
                    }
                } else {
                    val imageView = view as ImageView
                    if (type == TYPE_GIF) {
                        // GIF slides go through loadImage without a root, so the original appears
                        // as a GifDrawable but is never tiled.
                        loadImage(item, ext, imageView, null)
                    } else {
                        // Video slides only show their thumbnail, and this is the only request
                        // kept in disposable.
                        val url: String = ThumbnailUtil.thumbnailHigh(item.absolutePath, item.uname)
                        val loader = SingletonImageLoader.get(imageView.context)
                        val request = ImageRequest.Builder(imageView.context)
                            .data(url)
                            .target(imageView)
                            .build()
                        disposable = loader.enqueue(request)
                    }
                }
            }
            return view
        }
    }

    companion object {

        /**
         * MMKV keys for the three settings that applySettings saves.
         */
        const val SLIDE_LOOPING = "slide_looping"

        const val SLIDE_TIME_INDEX = "slide_time_index"

        const val SLIDE_TRANSITION = "slide_transition"

        const val TAG = "image"

        /** Holds the list handed to the slideshow until onCreate takes it: WeakCache alone may lose it. */
        private var handOff: List<Playable>? = null

        /**
         * Starts the slideshow with only the pictures and videos in fileItems, and converts
         * position to the matching index in that filtered list.
         */
        @JvmStatic
        fun start(context: Context, fileItems: List<Playable>, position: Int) {
            val intent = Intent(context, ImageSlideActivity::class.java)
            // The key is fixed, so each launch replaces the list stored by the previous one.
            val key = "key"
            intent.putExtra("key", key)
            var newPosition = 0
            var i = 0
            // For an out-of-range position nothing matches, and the slideshow starts at index 0.
            val playable: Playable? = if (position < fileItems.size) fileItems[position] else null
            val playables: MutableList<Playable> = ArrayList()
            for (file in fileItems) {
                // newPosition takes the count of media files kept before the match. For [a.txt,
                // b.jpg, c.mp4] with position 2, c.mp4 matches after only b.jpg was kept, so
                // newPosition is 1. A non-media match points at the next kept file.
                if (file == playable) {
                    newPosition = i
                }
                val ext = FileTypeUtils.getExt(file.absolutePath)
                if (FileTypeUtils.isPictureByExt(ext) || FileTypeUtils.isVideoByExt(ext)) {
                    playables.add(file)
                    i++
                }
            }
            intent.putExtra("position", newPosition)
            handOff = playables
            WeakCache.instance.put(key, playables)
            context.startActivity(intent)
        }
    }
}
