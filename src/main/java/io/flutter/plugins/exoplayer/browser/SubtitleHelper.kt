/*
 * Runs a dialog in which the user searches an online subtitle service for the current video, picks
 * a result, downloads it and passes the local file to a file-selection listener.
 * showDownloadSubtitleDialog sets the language and prepares the reusable dialog, then wires a show
 * listener that binds the views and calls init. When the plugin has a host, sid and nas, init
 * first asks that host to guess a cleaner title and searches with the guess; otherwise it searches
 * the stored label directly. searchSubtitle checks the keyword, and doSearch fetches on the
 * network executor and returns the response on the main thread, where the adapter is filled. The
 * dialog, adapter, label, video name and views are kept across calls, so reopening for the same
 * video keeps the earlier results.
 */
package io.flutter.plugins.exoplayer.browser

import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.net.Uri
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import android.widget.Toast
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.Gson
import io.flutter.plugins.exoplayer.ExoPlayerPlugin
import io.flutter.plugins.exoplayer.R
import io.flutter.plugins.exoplayer.util.AppExecutors
import io.flutter.plugins.exoplayer.util.MediaUtil
import io.flutter.plugins.exoplayer.util.OKHttpHelper
import org.json.JSONObject
import timber.log.Timber

class SubtitleHelper {
    /**
     * Created once in init and reused each time the dialog opens; it is cleared only when the
     * video name changes.
     */
    var subtitleAdapter: SubtitleAdapter? = null
    /**
     * Set by showDownloadSubtitleDialog; searchSubtitle's toasts depend on it.
     */
    private var context: Context? = null

    /**
     * Combined with subtitle_down in the selection listener and with subtitle_search in doSearch
     * to build request URLs.
     */
    val host = "http://subtitle-api.example"
    val subtitle_down = "/deepnas/scrape/subtitles/down"
    private val subtitle_search = "/deepnas/scrape/subtitles/search"

    /**
     * Reset on every dialog call: "zh-CN" only when the language is exactly "zh", otherwise "en".
     * It is sent as the languages query parameter.
     */
    private var lang = "zh-CN"


    var subtitleDialog: Dialog? = null
    var progressLayout: View? = null
    /**
     * The text searched on open. It starts as the inferred video name and may be replaced by the
     * guessed title. The search button reads the EditText directly and does not store its text
     * here.
     */
    private var searchLabel: String? = null
    /**
     * Compared with the incoming name to decide whether to reset, and compared again in init's
     * main-thread step to drop guesses for a video that is no longer shown.
     */
    private var videoName: String? = null
    private var editText: EditText? = null
    /**
     * The first call builds an undimmed dialog with a transparent background. Later calls dismiss
     * the existing dialog, so the following show() fires the show listener again. The dialog stays
     * tied to the context of the first call.
     */
    private fun initDialog(context: Context) {
        if (subtitleDialog == null) {
            val view = LayoutInflater.from(context).inflate(R.layout.dialog_subtitle, null)
            subtitleDialog = Dialog(context)
            subtitleDialog!!.setContentView(view)
            val window = subtitleDialog!!.getWindow()
            val wlBackground = window!!.attributes
            wlBackground.dimAmount = 0.0f
            subtitleDialog!!.getWindow()?.setAttributes(wlBackground)
            FileBrowserHelper.setDialogHeight(context, subtitleDialog!!)
            subtitleDialog!!.getWindow()!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        } else {
            subtitleDialog!!.dismiss()
        }
    }

    /**
     * Attaches the shared adapter and the current selection listener to the list view, then starts
     * a search, either through the title guess or directly.
     */
    private fun init(context: Context, browserView: RecyclerView, subtitleListener: SubtitleAdapter.SelectSubtitleListener) {
        if (subtitleAdapter == null) {
            subtitleAdapter = SubtitleAdapter(null)
        }
        browserView.layoutManager = LinearLayoutManager(context)
        browserView.adapter = subtitleAdapter
        subtitleAdapter!!.setSelectSubtitleListener(subtitleListener)
        if (!TextUtils.isEmpty(ExoPlayerPlugin.getExoPlayerPlugin().host)
                && !TextUtils.isEmpty(ExoPlayerPlugin.getExoPlayerPlugin().sid)
                && !TextUtils.isEmpty(ExoPlayerPlugin.getExoPlayerPlugin().nas)) {
            // Ask the NAS for a cleaned-up title before searching
            val video = videoName
            val label = searchLabel
            AppExecutors.instance.networkIO().execute {
                val guessFileNameUrl = ExoPlayerPlugin.getExoPlayerPlugin().host + "/deepnas/moviewall/guessFileName"
                val header = HashMap<String, String>(0)
                header["sid"] = ExoPlayerPlugin.getExoPlayerPlugin().sid
                header["nas"] = ExoPlayerPlugin.getExoPlayerPlugin().nas
                val param = JSONObject().put("name", label).toString()
                val result = OKHttpHelper.post(guessFileNameUrl, param, header)
                var subtitleNameResponse: SubtitleNameResponse? = null
                // An empty reply or a JSON parse failure leaves the response null, which falls
                // back to the original label below.
                if (!TextUtils.isEmpty(result)) {
                    try {
                        subtitleNameResponse = Gson().fromJson(result, SubtitleNameResponse::class.java)
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                    Timber.d("SubtitleFileName:$subtitleNameResponse")
                }
                val subtitleNameData = subtitleNameResponse?.data
                // The guessed title is used only when the reply's status is "ok"; any other
                // status, for example "fail", searches with the label unchanged.
                val guessed = if (subtitleNameData != null && TextUtils.equals("ok", subtitleNameData.status)) subtitleNameData.title else label
                // The result is applied on the main thread, since the EditText and the search's
                // toasts and views must be touched there; a guess for a video no longer shown is
                // dropped.
                AppExecutors.instance.mainThread().execute {
                    if (!TextUtils.equals(videoName, video)) {
                        return@execute
                    }
                    searchLabel = guessed
                    if (editText != null) {
                        editText!!.setText(searchLabel)
                    }
                    searchSubtitle(searchLabel)
                }
            }
            // Returns so that the direct search below does not run alongside the guessed one.
            return
        }
        // Without a host, sid and nas, the stored label is searched as it is.
        searchSubtitle(searchLabel)
    }

    fun showDownloadSubtitleDialog(context: Context,
                                   name: String?,
                                   uname: String?,
                                   language: String?,
                                   selectFileListener: FileAdapter.SelectFileListener?) {
        this.lang = if (TextUtils.equals("zh", language)) {
            "zh-CN"
        } else {
            "en"
        }
        this.context = context
        initDialog(context)
        // A new name resets the label and clears old results. Reopening for the same name keeps
        // the earlier list and label, including any guessed title.
        if (!TextUtils.equals(videoName, name)) {
            videoName = MediaUtil.inferName(name)
            searchLabel = videoName
            subtitleAdapter?.clear()
        }
        progressLayout = subtitleDialog!!.findViewById(R.id.progress_waiting)
        val subtitleListener = object : SubtitleAdapter.SelectSubtitleListener {
            override fun selected(position: Int, subtitleAttr: SubtitleAttr) {
                // Relies on searchSubtitle having kept only attrs with a non-empty file list.
                val subtitleFile = subtitleAttr.files!![0]!!
                Toast.makeText(context, R.string.player_track_subtitle_downloading, Toast.LENGTH_LONG).show()
                progressLayout?.visibility = View.VISIBLE
                val url = host + subtitle_down + "?file_id=" + subtitleFile.file_id
                // Uses the file's name without its directories; when nothing usable remains, the
                // file id is used instead.
                val localName = localFileName(subtitleFile.file_name, "${subtitleFile.file_id}")
                MediaUtil.downloadFile(MediaUtil.MD5(name), localName, url, context, object : MediaUtil.DownLoadCallBack {
                    override fun onSuccess(path: String?, name: String?) {
                        Timber.d("下载字幕成功:$name, path:$path")
                        progressLayout?.visibility = View.GONE
                        val ext = MediaUtil.getExtensionName(name)
                        // An extension missing from FileBrowserHelper.filters shows a toast and
                        // removes the row so it cannot be picked again, and the dialog stays open.
                        if (FileBrowserHelper.filters.indexOf(ext) < 0) {
                            Toast.makeText(context, R.string.player_track_subtitle_not_support_subtitle, Toast.LENGTH_LONG).show()
                            if (subtitleAdapter != null) {
                                subtitleAdapter!!.remove(subtitleAttr)
                            }
                            return
                        }
                        // An empty path leaves the dialog open with the progress view already
                        // hidden; a usable path is passed to the listener at index 0 and closes
                        // the dialog.
                        if (!TextUtils.isEmpty(path)) {
                            val fileBean = FileBean(path!!, FileBrowserHelper.TYPE_NET, path, true, "", uname)
                            selectFileListener?.selected(0, fileBean)
                            subtitleDialog!!.dismiss()
                        }
                    }

                    override fun onFailed(tag: String?) {
                        Timber.d("下载字幕失败:$tag")
                        progressLayout?.visibility = View.GONE
                    }
                })
            }
        }
        // Replaced on every call, so each opening binds the current context and listener. Because
        // init runs from here, every opening starts a new search.
        subtitleDialog!!.setOnShowListener {
            val browserView = subtitleDialog!!.findViewById<RecyclerView>(R.id.recycler_view)!!
            browserView.itemAnimator = null
            val title = subtitleDialog!!.findViewById<TextView>(R.id.title)!!
            title.text = context.getString(R.string.player_subtitle_search_title)
            editText = subtitleDialog!!.findViewById(R.id.txt_video_name)
            editText!!.setText(searchLabel)
            val btnSearch = subtitleDialog!!.findViewById<Button>(R.id.search)!!
            btnSearch.text = context.getString(R.string.player_subtitle_search_btn)
            // A search started from the button uses the edited text without changing searchLabel.
            btnSearch.setOnClickListener { searchSubtitle(editText!!.text.toString()) }
            init(context, browserView, subtitleListener)
        }
        subtitleDialog!!.show()
    }

    /**
     * Takes the text after the last '/' or '\\', so "subs/a\\b.srt" gives "b.srt". A null name, an
     * empty result, "." or ".." gives the fallback, for example the file id "123".
     */
    private fun localFileName(fileName: String?, fallback: String): String {
        val base = (fileName ?: "").substringAfterLast('/').substringAfterLast('\\')
        return if (base.isEmpty() || base == "." || base == "..") fallback else base
    }

    private fun searchSubtitle(name: String?) {
        // Keywords shorter than four characters show a toast and send no request: "Up" is
        // rejected, "Heat" is searched.
        if (TextUtils.isEmpty(name) || name!!.length < 4) {
            Toast.makeText(context, R.string.player_track_subtitle_keyword_toshort, Toast.LENGTH_LONG).show()
            return
        }
        progressLayout?.visibility = View.VISIBLE
        doSearch(name, object : OKHttpHelper.Callback {
            override fun call(subtitleResponse: SubtitleResponse?) {
                // Keeps only items whose attributes have at least one file. The "no subtitle"
                // toast appears only when the response, its data or its item list is missing or
                // empty. If every item is filtered out, the list is simply emptied without a
                // toast.
                val list: MutableList<SubtitleAttr> = mutableListOf()
                val subtitleData = subtitleResponse?.data
                if (subtitleData != null) {
                    val data = subtitleData.data
                    if (data != null) {
                        if (data.isNotEmpty()) {
                            for (datum in data) {
                                if (datum.attributes != null) {
                                    val files = datum.attributes!!.files
                                    if (files != null && files.isNotEmpty()) {
                                        list.add(datum.attributes!!)
                                    }
                                }
                            }
                        } else {
                            Toast.makeText(context, R.string.player_track_subtitle_no_subtitle, Toast.LENGTH_LONG).show()
                        }
                    } else {
                        Toast.makeText(context, R.string.player_track_subtitle_no_subtitle, Toast.LENGTH_LONG).show()
                    }
                } else {
                    Toast.makeText(context, R.string.player_track_subtitle_no_subtitle, Toast.LENGTH_LONG).show()
                }
                // The adapter is non-null here, because searches start either from init or from
                // the button, and both are set up after init has created the adapter.
                subtitleAdapter!!.setData(list)
                subtitleAdapter!!.notifyDataSetChanged()
                // The progress view is hidden for every outcome, including a null response.
                progressLayout?.visibility = View.GONE
            }
        })
    }

    /**
     * Uri.encode escapes the keyword for the query, so "Heat 1995" is sent as "Heat%201995".
     */
    private fun doSearch(keyword: String, callback: OKHttpHelper.Callback?) {
        val url = "${host}${subtitle_search}?type=movie&languages=${lang}&query=${Uri.encode(keyword)}"
        AppExecutors.instance.networkIO().execute {
            val searchResult = OKHttpHelper.get(url, null)
            Timber.d("search:$searchResult")
            var subtitleResponse: SubtitleResponse? = null
            // An empty reply or a parse failure leaves the response null, and the callback then
            // treats the search as having no subtitles.
            if (!TextUtils.isEmpty(searchResult)) {
                try {
                    subtitleResponse = Gson().fromJson(searchResult, SubtitleResponse::class.java)
                } catch (e: Exception) {
                    e.printStackTrace()
                }
                Timber.d("subtitle:$subtitleResponse")
            }
            // The callback runs on the main thread because it shows toasts and changes the adapter
            // and views; it runs even when the response is null.
            AppExecutors.instance.mainThread().execute { callback?.call(subtitleResponse) }
        }
    }
}
