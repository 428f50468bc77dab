/*
 * Shows a full-screen, undimmed dialog that lists directory scrape tasks, with a footer that opens
 * a NAS folder picker to add a new task. showScrapeDialog stores the activity, view model and
 * coroutine scope in fields, builds the dialog once, pushes each scrapeListState value into the
 * list adapter and fetches the scrape strategy. startScrape and removeScrape make their network
 * calls on Dispatchers.IO through that scope, then ask the view model to recheck scrapes. Both do
 * nothing until showScrapeDialog has set the scope. Each row shows progress and status and, for
 * ordinary tasks, offers removal through a confirm dialog.
 */
package com.beldenex.nastv.ui.film

import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.ProgressBar
import android.widget.TextView
import android.widget.Toast

import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.LifecycleCoroutineScope
import androidx.lifecycle.LifecycleOwner
import androidx.recyclerview.widget.ConcatAdapter
import androidx.recyclerview.widget.DiffUtil

import com.beldenex.nastv.R
import com.beldenex.nastv.databinding.DialogAddScrapeBinding
import com.beldenex.nastv.ui.activity.ConfirmDialog
import com.beldenex.tv.account.AccountHolder
import com.beldenex.tv.adapter.base.BaseRecyclerListAdapter
import com.beldenex.tv.adapter.base.BaseViewHolder
import com.beldenex.tv.model.ResponseHandler
import com.beldenex.tv.model.SdkResponse
import com.beldenex.tv.model.SdkStartScrapeData
import com.beldenex.tv.model.SdkStrategyData
import com.beldenex.tv.model.SdkScrapeListData
import com.beldenex.tv.okhttp.DataHelper
import com.beldenex.tv.viewmodel.FilmViewModel

import io.flutter.plugins.exoplayer.browser.FileAdapter
import io.flutter.plugins.exoplayer.browser.FileBean
import io.flutter.plugins.exoplayer.util.Utils

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.launch

import timber.log.Timber

/**
 * Longer names are cut: a 100-character name shows as its first 80 characters plus "...", 83
 * characters in all.
 */
private const val MAX_NAME_LENGTH = 80

class ScrapeDialogHelper {

    private lateinit var binding: DialogAddScrapeBinding
    private var scrapeDialog: Dialog? = null
    private var filmViewModel: FilmViewModel? = null
    /**
     * Holder code dereferences this with !!. That holds because the adapter only exists after
     * showScrapeDialog has set this field.
     */
    private var context: FragmentActivity? = null
    private lateinit var scrapeAdapter: ScrapeAdapter

    private var lifecycleScope: LifecycleCoroutineScope? = null
    private var scrapeDirHelper: ScrapeDirHelper? = null

    /**
     * Sets both window dimensions to the screen size reported by Utils, then writes the attributes
     * back so the window applies them.
     */
    private fun setDialogHeight(context: Context, dialog: Dialog) {
        val wl: WindowManager.LayoutParams = dialog.window!!.attributes
        wl.height = Utils.getScreenHeight(context)
        wl.width = Utils.getScreenWidth(context)
        dialog.window!!.attributes = wl
    }

    /**
     * Builds the binding, dialog and adapters only on the first call. Later calls just dismiss the
     * existing dialog, so showScrapeDialog can show the same instance again with its list and
     * adapter intact.
     */
    private fun initDialog(context: Context, viewLifecycleOwner: LifecycleOwner) {
        if (null == scrapeDialog) {
            binding = DialogAddScrapeBinding.inflate(LayoutInflater.from(context))
            val dialog = Dialog(context)
            dialog.setContentView(binding.root)

            binding.back.setOnClickListener {
                dialog.dismiss()
            }

            val tLp = dialog.window!!.attributes
            tLp.dimAmount = 0.0f;//去背景遮盖
            dialog.window?.attributes = tLp
            dialog.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))

            scrapeDialog = dialog

            setDialogHeight(context, dialog)

            // With isolated view types, the scrape rows and the footer keep separate view type
            // ids, so the two adapters never exchange view holders.
            val baseAdaptConfig = ConcatAdapter.Config.Builder().setIsolateViewTypes(true).build()
            val concatAdapter = ConcatAdapter(baseAdaptConfig)
            scrapeAdapter = ScrapeAdapter(context)
            concatAdapter.addAdapter(scrapeAdapter)
            // This lambda keeps the context and viewLifecycleOwner from the first build, and later
            // showScrapeDialog calls do not replace them; lifecycleScope, by contrast, is read
            // from the field at click time.
            concatAdapter.addAdapter(FooterAdapter {
                //添加一个文件夹
                if (null == scrapeDirHelper) {
                    scrapeDirHelper = ScrapeDirHelper()
                }
                // Opens the picker at the root path for the current user. The chosen folder goes
                // straight to startScrape, which ignores folders already in the list.
                scrapeDirHelper!!.showNasFileDialog(context, "/",
                    AccountHolder.instance.uname(),
                    lifecycleScope!!, viewLifecycleOwner, object : FileAdapter.SelectFileListener {
                        override fun selected(position: Int, fileBean: FileBean) {
                            startScrape(fileBean)
                        }
                    })
            })
            binding.recyclerView.adapter = concatAdapter
        } else {
            scrapeDialog!!.dismiss()
        }
    }

    fun showScrapeDialog(
        context: FragmentActivity,
        filmViewModel: FilmViewModel,
        viewLifecycleOwner: LifecycleOwner,
        lifecycleScope: LifecycleCoroutineScope
    ) {
        this.context = context
        this.lifecycleScope = lifecycleScope
        this.filmViewModel = filmViewModel

        // The order matters here. initDialog must run before observe, because the observer uses
        // the lateinit scrapeAdapter and binding created there, and LiveData can deliver its
        // current value as soon as the owner is active.
        initDialog(context, viewLifecycleOwner)
        // Each new list replaces the adapter contents and moves focus into the list, so the D-pad
        // lands on the rows after every update.
        filmViewModel.scrapeListState.observe(viewLifecycleOwner) { item ->
            Timber.d("observe:$item")
            scrapeAdapter.submitList(item)
            binding.recyclerView.requestFocus()
        }
        filmViewModel.loopForScrapeList()
        scrapeDialog!!.show()
        getStrategy(lifecycleScope)
    }

    /**
     * Fetches the strategy off the main thread and stores its data in AccountHolder only when the
     * response status is true; a false status leaves the stored strategy unchanged.
     */
    private fun getStrategy(lifecycleScope: LifecycleCoroutineScope) {
        lifecycleScope.launch {
            flow {
                val strategyResponse: SdkResponse<SdkStrategyData> = DataHelper.getStrategy()
                Timber.d("getStrategy:%s", strategyResponse)
                emit(ResponseHandler.Success(strategyResponse))
            }.flowOn(Dispatchers.IO)
                .collectLatest { responseHandler ->
                    if (responseHandler.data.status) {
                        AccountHolder.instance.setStrategy(responseHandler.data.data)
                    }
                }
        }
    }

    //开始刮削一个目录
    fun startScrape(fileBean: FileBean) {
        Timber.d("selected:$fileBean")
        // If any listed task already has the chosen path, as when the same folder is picked twice,
        // the method returns without sending a request.
        for (item in scrapeAdapter.currentList) {
            if (TextUtils.equals(fileBean.path, item.absolutePath)) {
                return
            }
        }
        // While lifecycleScope is still null, ?.launch skips the request entirely.
        lifecycleScope?.launch {
            flow {
                // Exceptions become Failure, which the collector ignores. A Success triggers
                // checkScrape whatever status the server response carries.
                try {
                    val sdkResponse: SdkResponse<SdkStartScrapeData> =
                        DataHelper.startScrape(fileBean.path, AccountHolder.instance.language)
                    Timber.d("startScrape:$sdkResponse")
                    emit(ResponseHandler.Success(sdkResponse))
                } catch (e: Exception) {
                    // 处理错误
                    emit(ResponseHandler.Failure())
                }
            }.flowOn(Dispatchers.IO)
                .collectLatest { responseHandler ->
                    when (responseHandler) {
                        is ResponseHandler.Success -> {
                            filmViewModel?.checkScrape()
                        }

                        is ResponseHandler.Failure -> {
                        }

                        else -> {}
                    }
                }
        }
    }

    /**
     * Sends a one-element id list for this task. When the response status is true, it drops the
     * row locally before the view model rechecks, so the list updates without waiting for a new
     * scrapeListState value.
     */
    private fun removeScrape(item: SdkScrapeListData) {
        lifecycleScope?.launch {
            flow {
                try {
                    val list = ArrayList<Int>()
                    list.add(item.taskId)
                    val sdkResponse: SdkResponse<*> = DataHelper.removeScrape(list)
                    Timber.e("移除扫描成功 :${sdkResponse.msg}")
                    emit(ResponseHandler.Success(sdkResponse))
                } catch (e: Exception) {
                    // 处理错误
                    emit(ResponseHandler.Failure())
                }
            }.flowOn(Dispatchers.IO)
                .collectLatest { responseHandler ->
                    when (responseHandler) {
                        is ResponseHandler.Success -> {
                            if (responseHandler.data.status) {
                                // currentList is read-only, and submitList ignores a list instance
                                // it already holds, so a fresh copy is built and the item is
                                // removed from the copy.
                                val list: MutableList<SdkScrapeListData> = ArrayList()
                                list.addAll(scrapeAdapter.currentList)
                                list.remove(item)
                                scrapeAdapter.submitList(list)
                                filmViewModel?.checkScrape()

                                Toast.makeText(
                                    context,
                                    R.string.film_scrape_remove_successful,
                                    Toast.LENGTH_SHORT
                                ).show()
                            }
                        }

                        is ResponseHandler.Failure -> {
                        }

                        else -> {}
                    }
                }
        }
    }

    /**
     * Identity uses both path and status, so a task whose status changes, say from 1 to 2, counts
     * as removed and reinserted rather than changed.
     */
    val diffCallback: DiffUtil.ItemCallback<SdkScrapeListData> =
        object : DiffUtil.ItemCallback<SdkScrapeListData>() {
            override fun areItemsTheSame(
                oldItem: SdkScrapeListData,
                newItem: SdkScrapeListData
            ): Boolean {
                return TextUtils.equals(oldItem.absolutePath, newItem.absolutePath)
                        && oldItem.status == newItem.status
            }

            override fun areContentsTheSame(
                oldItem: SdkScrapeListData,
                newItem: SdkScrapeListData
            ): Boolean {
                // If either side has no detail, the row counts as changed and is always rebound.
                // Otherwise only progress is compared, so a change to other fields alone keeps the
                // old binding.
                if (null == oldItem.detail) {
                    return false
                }

                if (null == newItem.detail) {
                    return false
                }

                return oldItem.detail.progress == newItem.detail.progress
            }
        }

    /**
     * Uses this helper's diffCallback and inflates item_scrape through the base class's mInflater
     * for every row.
     */
    inner class ScrapeAdapter(context: Context) :
        BaseRecyclerListAdapter<SdkScrapeListData>(context, diffCallback) {
        override fun onCreateViewHolder(
            parent: ViewGroup,
            viewType: Int
        ): BaseViewHolder<SdkScrapeListData> {
            val view = mInflater.inflate(R.layout.item_scrape, parent, false)
            return ViewHolder(view)
        }

    }

    private inner class ViewHolder(itemView: View) :
        BaseViewHolder<SdkScrapeListData>(itemView) {
        var title: TextView
        var path: TextView
        var status: TextView
        var progressBar: ProgressBar

        init {
            title = itemView.findViewById(R.id.title)
            path = itemView.findViewById(R.id.path)
            status = itemView.findViewById(R.id.status)
            progressBar = itemView.findViewById(R.id.progressbar)
        }

        override fun onBind(item: SdkScrapeListData, position: Int) {
            path.text = getContent(item, context!!)
            val name: String
            name = if (item.name.length > MAX_NAME_LENGTH) {
                item.name.substring(0, MAX_NAME_LENGTH) + "..."
            } else {
                item.name
            }
            title.text = String.format("%s  |  %s", name, getNum(item))
            // The bar shows only when detail exists and the status is neither 2 nor 3. For
            // example, status 1 with progress 40 shows a visible bar at 40.
            if (item.detail == null || item.status == 2 || item.status == 3) {
                progressBar.visibility = View.GONE
            } else {
                progressBar.visibility = View.VISIBLE
                progressBar.progress = item.detail.progress
            }
            status.text = getStatus(item.status, context!!)

            // The listener is replaced on each bind, so it always acts on the current item.
            // Mobile139 tasks and paths starting with /m3u8 only get an informational dialog;
            // every other task gets a confirm dialog whose confirm button calls removeScrape.
            itemView.setOnClickListener {
                if (TextUtils.equals(item.storageType, "Mobile139")) {
                    ConfirmDialog(
                        context!!.getString(R.string.scrape_remove_mobile_pan_title),
                        context!!.getString(
                            R.string.scrape_remove_mobile_pan_tip
                        )
                    ).show(context!!.supportFragmentManager, "CONFIRM_DIALOG_TAG")
                } else if (item.absolutePath.startsWith("/m3u8")) {
                    ConfirmDialog(
                        context!!.getString(R.string.scrape_remove_huashi_title),
                        context!!.getString(R.string.scrape_remove_huashi_tip)
                    ).show(context!!.supportFragmentManager, "CONFIRM_DIALOG_TAG")
                } else {
                    val confirmDialog: ConfirmDialog =
                        ConfirmDialog(
                            context!!.getString(R.string.scrape_remove_huashi_title),
                            context!!.getString(R.string.scrape_remove_item),
                            onConfirmClick = {
                                removeScrape(item)
                            }
                        )
                    confirmDialog.show(context!!.supportFragmentManager, "removeScrape")
                }
            }
        }

        /**
         * While the status is 0, the counts come from detail as index/total: index 3 and total 10
         * give "3/10". No detail, or both fields at -1, gives "0/0". Any other status shows
         * scrapeCount/videoCount, such as "12/40".
         */
        fun getNum(item: SdkScrapeListData): String {
            return if (item.status == 0) {
                if (null == item.detail) {
                    "0/0"
                } else {
                    if (item.detail.total == -1 && item.detail.index == -1) {
                        "0/0"
                    } else {
                        (item.detail.index).toString() + "/" + item.detail.total
                    }
                }
            } else {
                item.scrapeCount.toString() + "/" + item.videoCount
            }
        }

        /**
         * Statuses 2 and 3 share one label; 4 and any code not listed give an empty string.
         */
        fun getStatus(status: Int, context: Context): String {
            val text: String
            when (status) {
                0 -> {
                    text = context.getString(R.string.film_scrape_waiting)
                }

                1 -> {
                    text = context.getString(R.string.film_scrape_scaning)
                }

                2, 3 -> {
                    text = context.getString(R.string.film_scrape_scaned)
                }

                5 -> {
                    text = context.getString(R.string.film_scrape_scan_error)
                }

                else -> {
                    text = ""
                }
            }
            return text
        }

        /**
         * Status 0 gets fixed text. Status 1 fills the NAS-scan string with the storage user for
         * Mobile139, or with the current file from detail otherwise. Every other status fills a
         * path string with the storage user for Mobile139, or with the absolute path otherwise.
         */
        fun getContent(item: SdkScrapeListData, context: Context): String {
            when (item.status) {
                0 -> {
                    return context.getString(R.string.film_scrape_scaning_local_file)
                }

                1 -> {
                    return if (TextUtils.equals(item.storageType, "Mobile139")) {
                        String.format(
                            context.getString(R.string.film_scrape_scaning_nas),
                            item.storageUser
                        )
                    } else {
                        String.format(
                            context.getString(R.string.film_scrape_scaning_nas),
                            item.detail?.currentFile
                        )
                    }
                }

                else -> {
                    return if (TextUtils.equals(item.storageType, "Mobile139")) {
                        String.format(
                            context.getString(R.string.film_scrape_scaning_mobile_path),
                            item.storageUser
                        )
                    } else {
                        String.format(
                            context.getString(R.string.film_scrape_scaning_local_path),
                            item.absolutePath
                        )
                    }
                }
            }
        }
    }
}
