/*
 * Shows a full-screen dialog for browsing folders on the NAS server and picking one as a scrape
 * directory. showNasFileDialog builds or reuses the dialog, and once it is shown it wires the
 * views and lists the starting folder through initNas. Every navigation goes through
 * loadFilesByNas, which sets currentFileBean and the path label, cancels the previous loadJob and
 * launches loadFilesByDir. loadFilesByDir fetches one page with filePage on the IO dispatcher,
 * keeps the wanted folders, puts an up row first and passes Loading, Success or Failure states to
 * fileResponse, which updates the adapter, spinner and empty view. OK hands currentFileBean to the
 * caller's listener unless it is the root "/".
 */
package com.beldenex.nastv.ui.film

import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.text.TextUtils
import android.util.Log
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.widget.ProgressBar
import android.widget.TextView
import androidx.lifecycle.LifecycleCoroutineScope
import androidx.lifecycle.LifecycleOwner
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.beldenex.nastv.R
import com.beldenex.tv.App
import com.beldenex.tv.common.ServerManager
import com.beldenex.tv.model.ResponseHandler
import com.beldenex.tv.model.SdkFileItem
import com.beldenex.tv.model.SdkResponse
import com.beldenex.tv.okhttp.OKHttpHelper
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import io.flutter.plugins.exoplayer.browser.FileAdapter
import io.flutter.plugins.exoplayer.browser.FileBean
import io.flutter.plugins.exoplayer.util.MediaUtil
import io.flutter.plugins.exoplayer.util.Utils
import java.lang.reflect.Type
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.launch
import timber.log.Timber

class ScrapeDirHelper {

    /**
     * Stored by showNasFileDialog and read by updatePath; it stays null until the first call.
     */
    private var context: Context? = null
    private var dirDialog: Dialog? = null
    private var pathTextView: TextView? = null
    private var okView: View? = null
    private var cancelView: View? = null
    private var noDataView: View? = null
    private var progressBar: ProgressBar? = null

    private var fileAdapter: FileAdapter? = null
    /**
     * The folder whose listing is shown or loading; the OK button, the up row and the back key all
     * read it.
     */
    private var currentFileBean: FileBean? = null
    /**
     * The coroutine of the latest listing, kept so the next navigation can cancel it.
     */
    private var loadJob: Job? = null
    /**
     * Set by initNas; loadFilesByDir sends it in the request path, and onBackPressed reuses it.
     */
    var uname: String = ""

    /**
     * Creates the dialog only once; on later calls it dismisses the existing one so that show() in
     * showNasFileDialog reopens it with freshly set listeners.
     */
    private fun initDialog(context: Context) {
        if (dirDialog == null) {
            dirDialog = Dialog(context)
            val dialogView = LayoutInflater.from(context)
                .inflate(R.layout.dialog_scrape_dir, null)
            dirDialog!!.setContentView(dialogView)
            val params = dirDialog!!.window!!.attributes
            // A dim amount of 0 leaves the screen behind the dialog undimmed.
            params.dimAmount = 0f
            dirDialog!!.window?.attributes = params

            setDialogHeight(context, dirDialog!!)
            dirDialog!!.window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        } else {
            dirDialog!!.dismiss()
        }
    }

    /**
     * Records dirFile as the current folder and fills the path format string with its path, or
     * with "/" when null. In the null case it falls back to App.app strings if no context is
     * stored yet. The label stays untouched until the show listener has found pathTextView.
     */
    private fun updatePath(dirFile: FileBean?) {
        this.currentFileBean = dirFile
        val p: String
        if (dirFile != null) {
            val res = context!!.getString(R.string.film_scrape_dir_path)
            p = String.format(res, currentFileBean!!.path)
        } else {
            p = if (this.context != null) {
                val res = context!!.getString(R.string.film_scrape_dir_path)
                String.format(res, "/")
            } else {
                val res = App.app!!.getString(R.string.film_scrape_dir_path)
                String.format(res, "/")
            }
        }
        pathTextView?.text = p
    }

    fun showNasFileDialog(
        context: Context,
        dir: String?,
        uname: String?,
        lifecycleScope: LifecycleCoroutineScope,
        viewLifecycleOwner: LifecycleOwner, //弹出与界面相关的使用viewLifecycleOwner
        selectFileListener: FileAdapter.SelectFileListener
    ) {
        val params = HashMap<String, String>()
        params["type"] = "show_scrape_dir"

        // UP_DIR lives in the companion, so every instance shares the localized up label, loaded
        // here before any early return.
        UP_DIR = context.getString(R.string.scrape_back)
        this.context = context
        // With an empty dir or uname the dialog is not shown, but context and UP_DIR have already
        // been updated.
        if (TextUtils.isEmpty(dir) || TextUtils.isEmpty(uname)) {
            return
        }

        initDialog(context)
        // BACK goes up a folder (see onBackPressed); from a top folder it closes the dialog.
        dirDialog!!.setOnKeyListener { _, keyCode, event ->
            keyCode == KeyEvent.KEYCODE_BACK && event.action == KeyEvent.ACTION_UP && onBackPressed(lifecycleScope)
        }

        // View lookups and the first listing run on every show, so reopening the dialog lists dir
        // again.
        dirDialog!!.setOnShowListener { dialogInterface: DialogInterface? ->
            val browserView: RecyclerView = dirDialog!!.findViewById(R.id.recycler_view)
            browserView.itemAnimator = null
            pathTextView = dirDialog!!.findViewById(R.id.path)
            noDataView = dirDialog!!.findViewById(R.id.no_data)
            okView = dirDialog!!.findViewById(R.id.ok)
            cancelView = dirDialog!!.findViewById(R.id.cancel)
            progressBar = dirDialog!!.findViewById(R.id.loading)
            initNas(context, browserView, dir!!, uname!!, lifecycleScope, viewLifecycleOwner)
            // The root "/" is never handed to the listener, and position 0 is passed; the dialog
            // closes either way.
            okView?.setOnClickListener { view: View ->
                val fileBean = currentFileBean
                if (fileBean != null) {
                    if (!TextUtils.equals("/", fileBean.path)) {
                        selectFileListener.selected(0, fileBean)
                    }
                }
                dirDialog!!.dismiss()
            }
            cancelView?.setOnClickListener { view: View ->
                dirDialog!!.dismiss()
            }
        }
        dirDialog!!.show()
    }

    /**
     * The adapter is created once and reused across openings, while its listener is replaced each
     * time so it captures the current uname and lifecycleScope.
     */
    private fun initNas(
        context: Context, browserView: RecyclerView, dir: String, uname: String,
        lifecycleScope: LifecycleCoroutineScope, viewLifecycleOwner: LifecycleOwner
    ) {
        this.uname = uname
        if (fileAdapter == null) {
            fileAdapter = FileAdapter(null)
        }

        browserView.layoutManager = LinearLayoutManager(context)
        browserView.adapter = fileAdapter
        fileAdapter!!.setSelectFileListener(object :
            FileAdapter.SelectFileListener {
            override fun selected(position: Int, fileBean: FileBean) {
                // Type -1 marks the up row built in loadFilesByDir: at the root it closes the
                // dialog, otherwise it loads the current folder's parent. Any other row is a
                // folder and is opened.
                if (-1 == fileBean.type) {
                    if (TextUtils.equals("/", currentFileBean?.path)) {
                        Timber.d("已经是根目录了:$fileBean")
                        dirDialog!!.dismiss()
                        return
                    }
                    if (currentFileBean != null) {
                        loadFilesByNas(
                            currentFileBean!!.parentPath,
                            uname,
                            lifecycleScope
                        ) //返回上一级目录
                    }
                } else {
                    loadFilesByNas(fileBean.path, uname, lifecycleScope) // 浏览子目录
                }
            }
        })

        loadFilesByNas(dir, uname, lifecycleScope)
    }

    private fun fileResponse(response: ResponseHandler<List<FileBean>>) {
        if (response is ResponseHandler.Success) {
            Timber.d("file:" + response.data.size)
            fileAdapter?.setData(response.data)
            fileAdapter?.notifyDataSetChanged()
            progressBar?.visibility = View.GONE

            // More than 1 is needed because the first row is the up row. For example, a folder
            // with no kept subfolders yields just that row, a count of 1, and shows the empty
            // view.
            if (fileAdapter!= null && fileAdapter!!.getItemCount() > 1) {
                noDataView?.visibility = View.GONE
            } else {
                noDataView?.visibility = View.VISIBLE
            }
        } else {
            if (response is ResponseHandler.Loading) {
                progressBar?.visibility = View.VISIBLE
                noDataView?.visibility = View.GONE
            } else if (response is ResponseHandler.Failure) {
                progressBar?.visibility = View.GONE
                noDataView?.visibility = View.VISIBLE
            } else {
                // Any other state only hides the spinner.
                progressBar?.visibility = View.GONE
            }
        }
    }

    /**
     * MediaUtil.getParentName must return non-null for dir, or the !! throws. The adapter is
     * cleared at once so the old folder's rows don't linger while the new page loads.
     */
    private fun loadFilesByNas(dir: String, uname: String, lifecycleScope: LifecycleCoroutineScope) {
        Timber.d("loadFilesByNas:$dir, uname:$uname")
        val parentPath = MediaUtil.getParentName(dir)
        val dirFile = FileBean(dir, 1, dir, false, parentPath!!, uname)
        updatePath(dirFile)
        fileAdapter?.clear()
        // Each navigation cancels the listing still on its way and starts its own, so only the
        // folder in the path label fills the list.
        loadJob?.cancel()
        loadJob = lifecycleScope.launch {
            loadFilesByDir(dir, 0, parentPath!!)
        }
    }

    internal fun filePage(
        path: String,
        page: Int,
        size: Int,
        uname: String
    ): SdkResponse<List<SdkFileItem>?> {
        val currentUri = ServerManager.instance.getCurrentUri()
        val serverUrl = String.format(
            "%s://%s/deepnas/fs/file/%s%s?page=%s&size=%s&ftype=%s&expand=%s",
            currentUri.scheme, currentUri.encodedAuthority, uname, path, page, size, "ALL", 0
        )
        // A blocking call; it runs on the IO dispatcher through the flowOn in loadFilesByDir.
        val json = OKHttpHelper.getInstance().get(serverUrl)
        Timber.d("filePage:$json")
        if (TextUtils.isEmpty(json)) {
            return SdkResponse()
        }

        try {
            val type: Type = object : TypeToken<SdkResponse<List<SdkFileItem?>?>?>() {}.type
            return Gson().fromJson<SdkResponse<List<SdkFileItem>?>>(json, type)
        } catch (e: Exception) {
            e.printStackTrace()

            // When the body does not parse as a list, it is read with string data and copied over
            // by trans. If that also fails, an empty response is returned.
            try {
                val type: Type = object : TypeToken<SdkResponse<String?>?>() {}.type
                val t = Gson().fromJson<SdkResponse<String>>(json, type)
                val response = SdkResponse<List<SdkFileItem>?>()
                response.trans(t)
                return response
            } catch (e1: Exception) {
                e1.printStackTrace()
            }
            return SdkResponse()
        }
    }

    /**
     * Only the requested page, of up to 100 entries, is listed. Exceptions inside the flow become
     * Failure, and collectLatest passes each state to fileResponse on the caller's scope.
     */
    private suspend fun loadFilesByDir(path: String, page: Int, parentPath: String) {
        flow {
            try {
                emit(ResponseHandler.Loading)
                val dataList = ArrayList<FileBean>()

                val files = filePage(path, page, 100, uname)
                if (files.data != null) {
                    var list = files.data
                    val fileList = ArrayList<SdkFileItem>()
                    for (sdkFileItem: SdkFileItem in list!!) {
                        if (sdkFileItem.isFile) {
                            continue
                        }
                        // system or USB folders are skipped unless they are one of the named folders
                        if (sdkFileItem.fileName != ".sandbox"
                            && sdkFileItem.fileName != "下载"
                            && sdkFileItem.fileName != "Download"
                            && sdkFileItem.fileName != "Usb_Copy"
                            && sdkFileItem.fileName != "vdata"
                            && (sdkFileItem.isSystem || sdkFileItem.isUSB)
                        ) {
                            continue
                        }

                        fileList.add(sdkFileItem)
                    }
                    // The up row carries parentPath as its path and type -1, which initNas's
                    // listener checks for.
                    dataList.add(FileBean(parentPath, -1, UP_DIR, false, parentPath, uname))
                    dataList.addAll(
                        fileList.map {
                            FileBean(
                                it.absolutePath,
                                1,
                                it.absolutePath,
                                false,
                                it.absolutePathParent,
                                it.uname
                            )
                        }
                    )
                    Log.d("TAG", "loadFilesByDir.dataList:$dataList")
                    emit(ResponseHandler.Success(dataList))
                } else {
                    // When data is null the list gets no up row, so only the back key or Cancel
                    // can leave it.
                    emit(ResponseHandler.Success(emptyList<FileBean>()))
                }
            } catch (ex: Exception) {
                Log.d("TAG", "loadFilesByDir.failed")
                emit(ResponseHandler.Failure())
            }
        }.flowOn(Dispatchers.IO). //执行于io thread
        collectLatest {
            if (it is ResponseHandler.Success) {
                Timber.d("fileResponse:" + it.data)
            }
            fileResponse(it)
        }
    }

    /**
     * Consumes the key by loading the parent when the dialog is showing and the current folder's
     * parent is not "/". For example, "/movies/action" loads "/movies", while at "/movies" it
     * returns false and the dialog closes.
     */
    @Suppress("PARAMETER_NAME_CHANGED_ON_OVERRIDE")
    fun onBackPressed(
        lifecycleScope: LifecycleCoroutineScope
    ): Boolean {
        if (dirDialog != null && dirDialog!!.isShowing()) {
            Timber.d("scrapeDialog.处理返回键:${currentFileBean?.parentPath}")
            if (currentFileBean != null && !TextUtils.equals("/", currentFileBean?.parentPath)) {
                loadFilesByNas(currentFileBean!!.parentPath, uname, lifecycleScope)
                return true
            }

        }
        return false
    }

    companion object {

        /**
         * The default is replaced by the string resource on each showNasFileDialog call.
         */
        var UP_DIR: String = "返回"
        /**
         * Sets both width and height to the screen size, so the dialog covers the whole screen.
         */
        fun setDialogHeight(context: Context, dialog: Dialog) {
            val params = dialog.window!!.attributes
            params.height = Utils.getScreenHeight(context)
            params.width = Utils.getScreenWidth(context)
            dialog.window!!.attributes = params
        }

    }
}
