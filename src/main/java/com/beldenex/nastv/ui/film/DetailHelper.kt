/*
 * Builds and shows a dialog listing a film's media details: a general block, then one section per
 * video stream and one per audio stream. showDetailDialog creates the dialog once and reuses it
 * later. If video streams are already cached, it redraws from the cached lists. Otherwise it
 * fetches metadata on the caller's lifecycle scope, resolving a TV pack to its first entry before
 * that. doGetDetailInfo fills sdkFilmMetaData, format and both stream lists, then updateUI clears
 * the container and inflates one section per group, each backed by an InfoAdapter of label/value
 * strings. binding and context are set only through showDetailDialog, so it must run before
 * updateUI or doGetDetailInfo.
 */
package com.beldenex.nastv.ui.film

import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.TextView
import androidx.lifecycle.LifecycleCoroutineScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.beldenex.nastv.R
import com.beldenex.nastv.databinding.DialogFilmDetailBinding
import com.beldenex.tv.adapter.base.BaseRecyclerAdapter
import com.beldenex.tv.adapter.base.BaseViewHolder
import com.beldenex.tv.model.ResponseHandler
import com.beldenex.tv.model.SdkFilmMetaData
import com.beldenex.tv.model.SdkFilmsDetail
import com.beldenex.tv.model.SdkMetaFormat
import com.beldenex.tv.model.SdkMetaStreamsItem
import com.beldenex.tv.okhttp.DataHelper
import com.beldenex.tv.utils.DataUtils
import com.beldenex.tv.utils.FileTypeUtils
import com.beldenex.tv.viewmodel.FilmDetailViewModel
import io.flutter.plugins.exoplayer.util.Utils
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOn
import timber.log.Timber

class DetailHelper {

    /**
     * Assigned only in initDialog on the first show. Reading it before that throws
     * UninitializedPropertyAccessException.
     */
    lateinit var binding: DialogFilmDetailBinding
    private var detailDialog: Dialog? = null
    private var context: Context? = null
    /**
     * Set by getDetail before any metadata load. updateUI dereferences it with !!, so it must be
     * non-null by then.
     */
    var filmsDetail: SdkFilmsDetail? = null  //对于合集来说,filmsDetail是由packinfo获得.
    var sdkFilmMetaData: SdkFilmMetaData? = null
    var format: SdkMetaFormat? = null
    /**
     * A non-empty list is what lets showDetailDialog skip fetching. It holds only the streams kept
     * by the filter in doGetDetailInfo.
     */
    val videoMetaList: MutableList<SdkMetaStreamsItem> = mutableListOf()
    val audioMetaList: MutableList<SdkMetaStreamsItem> = mutableListOf()

    /**
     * On the first call it inflates the binding and builds a dialog with no dimming, a transparent
     * background and 80% of the screen size. Later calls only dismiss the existing dialog so the
     * following show() re-displays it, and the context passed to them is not used here.
     */
    private fun initDialog(context: Context) {
        if (detailDialog == null) {
            binding = DialogFilmDetailBinding.inflate(LayoutInflater.from(context))
            detailDialog = Dialog(context).apply {
                setContentView(binding.root)
                val lp: WindowManager.LayoutParams = window!!.attributes
                lp.dimAmount = 0f
                window?.attributes = lp
                window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))

                setDialogHeight(context, this)
            }
        } else {
            detailDialog?.dismiss()
        }
    }

    fun showDetailDialog(
        context: Context, filmViewModel: FilmDetailViewModel,
        filmsDetail: SdkFilmsDetail, lifecycleScope: LifecycleCoroutineScope
    ) {
        // Kept for the update methods, which inflate their sections with it and skip their work
        // when it is null.
        this.context = context

        initDialog(context)
        detailDialog?.show()

        // The cached path repaints from the stored lists and filmsDetail. The filmsDetail argument
        // is ignored in that case.
        if (videoMetaList.size > 0) {
            updateUI()
        } else {
            getDetail(filmViewModel, filmsDetail, lifecycleScope)
        }
    }

    private fun getDetail(
        filmViewModel: FilmDetailViewModel, filmsDetail: SdkFilmsDetail, lifecycleScope: LifecycleCoroutineScope
    ) {
        // For TV packs the pack list is fetched first, and its first entry replaces filmsDetail.
        // If the list is empty nothing else happens, and the dialog keeps whatever it showed
        // before.
        if (filmsDetail.ftype == SdkFilmsDetail.TYPE_TV) {
            lifecycleScope.launch {
                filmViewModel.getPackInfoList(filmsDetail.pack_id)
                    .flowOn(Dispatchers.IO)
                    .collectLatest { responseHandler: ResponseHandler<Boolean> ->
                        if (filmViewModel.packInfoList.isNotEmpty()) {
                            this@DetailHelper.filmsDetail = filmViewModel.packInfoList[0]
                            doGetDetailInfo(this@DetailHelper.filmsDetail!!, lifecycleScope)
                        }
                    }
            }
        } else {
            this.filmsDetail = filmsDetail
            doGetDetailInfo(filmsDetail, lifecycleScope)
        }
    }

    /**
     * Wraps one blocking DataHelper call in a cold flow that emits exactly one Success or Failure.
     * Callers move it to the IO dispatcher with flowOn.
     */
    private fun getFilmMetaData(path: String): Flow<ResponseHandler<SdkFilmMetaData>> = flow {
        val response = DataHelper.getFilmMetaData(path)
        if (response.status) {
            emit(ResponseHandler.Success(response.data))
        } else {
            print("处理失败：$response")
            emit(ResponseHandler.Failure())
        }
    }

    fun doGetDetailInfo(filmsDetail: SdkFilmsDetail, lifecycleScope: LifecycleCoroutineScope) {
        lifecycleScope.launch {
            getFilmMetaData(filmsDetail.absolutePath)
                .flowOn(Dispatchers.IO)
                .collectLatest {
                    // On success the whole response is stored first. updateVideo later reads its
                    // tags for every video section.
                    if (it is ResponseHandler.Success) {
                        this@DetailHelper.sdkFilmMetaData = it.data
                        // With no metadata block the lists and views keep their previous contents.
                        val metaData = it.data.metadata ?: return@collectLatest
                        this@DetailHelper.format = metaData.format
                        Timber.d("format:%s", metaData.format)

                        val tags = it.data.tags
                        val streams = metaData.streams
                        val videos = streams.filter { item ->
                            item.codecType == "video" && item.codecName != "mjpeg"  //codec_name == "mjpeg" 时，表示stream是一张来自视频的截图
                        }.toList()
                        // Clearing before adding keeps repeated loads from duplicating streams.
                        videoMetaList.clear()
                        videoMetaList.addAll(videos)
                        val audios = metaData.streams.filter { item ->
                            item.codecType == "audio"
                        }.toList()
                        audioMetaList.clear()
                        audioMetaList.addAll(audios)
                        updateUI()
                    } else {
                        // On failure only the title and path are written. The info sections are
                        // left as they were.
                        binding.title.text = DataUtils.getTitle(filmsDetail.title, filmsDetail.name)
                        binding.path.text = filmsDetail.absolutePath
                    }
                }
        }
    }

    /**
     * Rebuilds every section from the stored fields. Order matters: the general block is added
     * first, then the videos, then the audios.
     */
    fun updateUI() {
        binding.title.text = DataUtils.getTitle(filmsDetail!!.title, filmsDetail!!.name)
        binding.path.text = filmsDetail!!.absolutePath
        Timber.d("videoMetaList:$videoMetaList")
        Timber.d("audioMetaList:$audioMetaList")
        // Each update appends new section views. Without this, a second show would stack
        // duplicates.
        binding.videoInfo.removeAllViews()
        updateFormat()
        updateVideos()
        updateAudios()
        // Child 0 is always the general block when context is set. Focusing it starts navigation
        // at the top.
        if (binding.videoInfo.childCount != 0) {
            binding.videoInfo.getChildAt(0)!!.requestFocus()
        }
    }

    /**
     * Summarises the container. For example, one video and two audio streams produce rows ending
     * in "  1" and "  2" for the two counts.
     */
    private fun updateFormat() {
        context?.let {
            val view = LayoutInflater.from(it).inflate(R.layout.dialog_film_meta_item, binding.videoInfo, false)
            binding.videoInfo.addView(view)
            val title = view.findViewById<TextView>(R.id.title)
            val recyclerView = view.findViewById<RecyclerView>(R.id.recycler_view)
            recyclerView.layoutManager = LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
            val adapter = InfoAdapter(context!!)
            recyclerView.adapter = adapter

            title.text = context!!.getString(R.string.film_detail_general)
            val list = mutableListOf<String>()
            list.add(context!!.getString(R.string.film_detail_videocount) + "  " + videoMetaList.size)
            list.add(context!!.getString(R.string.film_detail_audiocount) + "  " + audioMetaList.size)
            list.add(context!!.getString(R.string.film_detail_ext) + "  " + FileTypeUtils.getExt(filmsDetail?.absolutePath))
            list.add(context!!.getString(R.string.film_detail_format) + "  " + format?.formatName)
            list.add(context!!.getString(R.string.film_detail_size) + "  " + FileTypeUtils.getFileSize(format?.size))
            list.add(context!!.getString(R.string.film_detail_bitrate) + "  " + FileTypeUtils.filesize(format?.bit_rate))
            adapter.setData(list)
            adapter.notifyDataSetChanged()
            // This focus is repeated by updateUI on the same view, since this view is child 0.
            view.requestFocus()
        }
    }

    private fun updateVideos() {
        // An empty list simply adds no video section.
        if (videoMetaList.size >= 1) {
            for (videoMeta in videoMetaList) {
                updateVideo(videoMeta)
            }
        }
    }

    private fun updateVideo(videoMeta: SdkMetaStreamsItem) {
        context?.let {
            val view = LayoutInflater.from(it).inflate(R.layout.dialog_film_meta_item, binding.videoInfo, false)
            binding.videoInfo.addView(view)
            val title = view.findViewById<TextView>(R.id.title)
            val recyclerView = view.findViewById<RecyclerView>(R.id.recycler_view)
            recyclerView.layoutManager = LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
            val adapter = InfoAdapter(context!!)
            recyclerView.adapter = adapter

            title.text = context!!.getString(R.string.film_detail_video)
            val list = mutableListOf<String>()
            list.add(context!!.getString(R.string.film_detail_codec) + "  " + videoMeta.codecName)
            // The tags come from the whole file, not from this stream, so every video section
            // repeats them. For example, tags ["A","B"] show as "A,B".
            sdkFilmMetaData?.tags?.let {
                list.add(context!!.getString(R.string.film_detail_hdr_format) + "  " + it.joinToString(","))
            }
            list.add(context!!.getString(R.string.film_detail_duration) + "  " + FileTypeUtils.formatDuration(format?.duration))
            list.add(context!!.getString(R.string.film_detail_width) + "  " + videoMeta.width)
            list.add(context!!.getString(R.string.film_detail_height) + "  " + videoMeta.height)
            // The bitrate is taken from the container format, not from the stream, so it matches
            // the general block.
            list.add(context!!.getString(R.string.film_detail_bitrate) + "  " + FileTypeUtils.filesize(format?.bit_rate))
            // Optional rows are omitted when the stream lacks the field, so section lengths vary.
            if (videoMeta.colorSpace != null) {
                list.add(context!!.getString(R.string.film_detail_colorspace) + "  " + videoMeta.colorSpace)
            }
            if (videoMeta.bitsPerRawSample != null) {
                list.add(context!!.getString(R.string.film_detail_bitdepth) + "  " + videoMeta.bitsPerRawSample)
            }
            adapter.setData(list)
            adapter.notifyDataSetChanged()
        }
    }

    private fun updateAudios() {
        if (audioMetaList.size >= 1) {
            // Sections are numbered from 1. The third stream gets "#3" substituted into the
            // film_detail_audio string.
            for ((i, audioMeta) in audioMetaList.withIndex()) {
                updateAudio(audioMeta, i + 1)
            }
        }
    }

    private fun updateAudio(audioMeta: SdkMetaStreamsItem, index: Int) {
        context?.let {
            val view = LayoutInflater.from(it).inflate(R.layout.dialog_film_meta_item, binding.videoInfo, false)
            binding.videoInfo.addView(view)
            val title = view.findViewById<TextView>(R.id.title)
            val recyclerView = view.findViewById<RecyclerView>(R.id.recycler_view)
            recyclerView.layoutManager = LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
            val adapter = InfoAdapter(context!!)
            recyclerView.adapter = adapter

            title.text = String.format(context!!.getString(R.string.film_detail_audio), "#$index")
            val list = mutableListOf<String>()
            list.add(context!!.getString(R.string.film_detail_audio_format) + "  " + audioMeta.codecName)
            if (audioMeta.channelLayout != null) {
                list.add(context!!.getString(R.string.film_detail_channellayout) + "  " + audioMeta.channelLayout)
            }
            list.add(context!!.getString(R.string.film_detail_duration) + "  " + FileTypeUtils.formatDuration(format?.duration))
            list.add(context!!.getString(R.string.film_detail_codecid) + "  " + audioMeta.codecLongName)
            list.add(context!!.getString(R.string.film_detail_samplingrate) + "  " + audioMeta.sampleRate)
            // The title and language rows appear only when both the tags object and that tag are
            // present.
            if (audioMeta.tags != null) {
                if (audioMeta.tags.title != null) {
                    list.add(context!!.getString(R.string.film_detail_audio_title) + "  " + audioMeta.tags.title)
                }
                if (audioMeta.tags.language != null) {
                    list.add(context!!.getString(R.string.film_detail_language) + "  " + audioMeta.tags.language)
                }
            }
            adapter.setData(list)
            adapter.notifyDataSetChanged()
        }
    }

    /**
     * Each row is one preformatted string. Being an inner class, it holds a reference to the
     * helper.
     */
    inner class InfoAdapter(context: Context) : BaseRecyclerAdapter<String>(context) {

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder<String> {
            // Uses the base adapter's inflater. The row view is bound by InfoViewHolder.
            val itemView = mInflater.inflate(R.layout.item_film_detail_info, parent, false)
            return InfoViewHolder(itemView)
        }
    }

    inner class InfoViewHolder(itemView: View) : BaseViewHolder<String>(itemView) {

        var title: TextView = itemView.findViewById(R.id.title)

        override fun onBind(t: String, position: Int) {
            this.title.text = t
        }
    }

    companion object {

        /**
         * Sizes the dialog to 80% of the screen in both directions, truncated to an integer. For
         * example, a 1920x1080 screen gives 1536x864.
         */
        fun setDialogHeight(context: Context, dialog: Dialog) {
            val lp: WindowManager.LayoutParams = dialog.window!!.attributes
            lp.height = (Utils.getScreenHeight(context) * 0.8).toInt()
            lp.width = (Utils.getScreenWidth(context) * 0.8).toInt()
            dialog.window!!.attributes = lp
        }
    }
}
