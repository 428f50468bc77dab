/*
 * Browses directories on the current file server and caches each directory's listing.
 * loadFilesByDir pushes the path onto a navigation stack and fetches strategy and USB info if they
 * are not yet held. It then requests pages through filePage, keeps only media files and allowed
 * directories, and merges them into a per-path FilePageData in cacheDataMap. States are posted to
 * fileResponse as Loading, Success or Failure. Going back is split in two: backAndPopPath pops the
 * stack and evicts the popped entry, and popTop reloads the new top from page 0, which the cache
 * answers without a request.
 */
package com.beldenex.tv.viewmodel

import android.text.TextUtils
import android.util.Log
import androidx.lifecycle.LifecycleCoroutineScope
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.beldenex.tv.App
import com.beldenex.tv.account.AccountHolder
import com.beldenex.tv.common.ServerManager
import com.beldenex.tv.model.FilePageData
import com.beldenex.tv.model.ResponseHandler
import com.beldenex.tv.model.SdkFileItem
import com.beldenex.tv.model.SdkResponse
import com.beldenex.tv.okhttp.DataHelper
import com.beldenex.tv.okhttp.OKHttpHelper
import com.beldenex.tv.utils.FileTypeUtils
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.launch
import java.util.concurrent.ConcurrentHashMap

class FileViewModel : ViewModel() {
    /**
     * Visited directory paths with the current directory on top; push, pop and peek wrap access in
     * synchronized(stack).
     */
    private var stack: MutableList<String> = mutableListOf()
    var isSinglePage = false
    /**
     * Used both as the requested page size and as the threshold that decides whether the server
     * has more pages.
     */
    private val pageSize = 30
    private var rootPath = "/"

    // Loads fill the stack and cache on the IO dispatcher; BACK empties them on the main thread.
    var cacheDataMap: MutableMap<String, FilePageData> = ConcurrentHashMap() //路径:数据
    /**
     * Copy of the latest hasNext computed by loadFilesByDir, whether from cache or from a fetch.
     */
    var hasNextPage = true

    companion object {
        const val TAG = "FileViewModel"
        /**
         * Any path starting with this prefix requests ext=m3u8 and keeps only .m3u8 files.
         */
        var m3u8Dir = "/m3u8"
    }

    val fileResponse: MutableLiveData<ResponseHandler<FilePageData>> = MutableLiveData()
    var uname = "U1000"

    /**
     * Replaces the default uname with the account's name, which goes into every request URL.
     */
    init {
        val account = AccountHolder.instance
        uname = account.uname()
    }

    public override fun onCleared() {
        super.onCleared()
        Log.d(TAG, "onCleared")
        cacheDataMap.clear()
        stack.clear()
    }

    private fun push(path: String) {
        synchronized(stack) { stack.add(path) }
    }

    private fun pop(): String? {
        // Returns null on an empty stack instead of throwing.
        return synchronized(stack) { if (stack.size < 1) null else stack.removeAt(stack.size - 1) }
    }

    fun peek(): String? {
        return synchronized(stack) { if (stack.size < 1) null else stack.get(stack.size - 1) }
    }

    private fun filePage(path: String, page: Int, size: Int, uname: String): SdkResponse<List<SdkFileItem>> {
        val hostUri = ServerManager.instance.currentUri
        var ext: String? = null
        if (path.startsWith(m3u8Dir)) {
            ext = "m3u8"
        }
        val url: String = if (TextUtils.isEmpty(ext)) {
            "${hostUri.scheme}://${hostUri.encodedAuthority}/deepnas/fs/file/$uname$path?page=$page&size=$size&ftype=ALL"
        } else {
            "${hostUri.scheme}://${hostUri.encodedAuthority}/deepnas/fs/file/$uname$path?page=$page&size=$size&ftype=ALL&ext=$ext"
        }
        val dataJson = OKHttpHelper.getInstance().get(url) // 获取文件列表Json字符
        if (TextUtils.isEmpty(dataJson)) {
            return SdkResponse()
        }

        try {
            // 通过TypeToken指定目标对象类型
            val gsonType = object : TypeToken<SdkResponse<List<SdkFileItem>>>() {}.type
            // 使用Gson的成员方法fromJson(String json,Type typeOfT)来将Json转化成Bean对象
            val data = Gson().fromJson<SdkResponse<List<SdkFileItem>>>(dataJson, gsonType)
            // Only the root listing has its USB directories renamed. If data is null, the !!
            // throws into the catch below, which retries the parse with a string payload.
            if (TextUtils.equals(path, "/")) { //如果是根路径
                for (item in data.data!!) {
                    if (item.isUSB && !item.isFile) {
                        setUsbLabel(item)
                    }
                }
            }
            return data
        } catch (e: Exception) {
            //data is not a list, parse it as a string response
            try {
                val gsonType = object : TypeToken<SdkResponse<String>>() {}.type
                val data = Gson().fromJson<SdkResponse<String>>(dataJson, gsonType)
                // The string-typed response goes through trans into a list-typed one, so callers
                // always get the same return type.
                val res = SdkResponse<List<SdkFileItem>>()
                res.trans(data)
                return res
            } catch (e: Exception) {
                return SdkResponse()
            }
        }
    }

    /**
     * Looks for a USB item whose symname equals the file name, then swaps in its label and marks
     * the item as a USB root. It stops at the first match and does nothing when no USB data is
     * held.
     */
    private fun setUsbLabel(fileItem: SdkFileItem) {
        val fileUsbData = AccountHolder.instance.fileUsbData
        if (fileUsbData == null || fileUsbData.isEmpty()) {
            return
        }
        for (fileUsbData in fileUsbData) {
            if (fileUsbData.usbItems == null || fileUsbData.usbItems.isEmpty()) {
                continue
            }
            for (item in fileUsbData.usbItems) {
                if (TextUtils.equals(fileItem.fileName, item.symname)) {
                    fileItem.fileName = item.label
                    fileItem.isUsbRoot = true
                    return
                }
            }
        }
    }

    suspend fun loadFilesByDir(path: String, page: Int) =
        flow<ResponseHandler<FilePageData>> {
            try {
                emit(ResponseHandler.Loading)
                // Paging or reloading the same directory leaves the stack unchanged; only a
                // different path is pushed.
                val isSamePath = TextUtils.equals(peek(), path)
                if (!isSamePath) { //不同才入栈
                    push(path)
                }

                // Strategy is fetched only while none is held, so later calls skip this request
                // once a response with data has been stored.
                val strategyData = AccountHolder.instance.strategyData
                if (strategyData == null) {
                    val strategyResponse =
                        DataHelper.getStrategy()
                    if (strategyResponse != null && strategyResponse.data != null) {
                        AccountHolder.instance.setStrategy(strategyResponse.data)
                    }
                }
                val fileUsbData = AccountHolder.instance.fileUsbData
                if (fileUsbData == null) {
                    // USB info is requested only when listing the root, the only listing that uses
                    // it for labels.
                    if (TextUtils.equals(path, rootPath)) { //root
                        val usbResponse =
                            DataHelper.getUsbInfo()
                        if (usbResponse != null && usbResponse.data != null) {
                            AccountHolder.instance.setUsbInfo(usbResponse.data)
                        }
                    }
                }

                var pageData: FilePageData? = null
                var hasCachedList = false
                var hasNext = true
                // Example: with a cached currPage of 2, a request for page 1 or 2 returns the
                // cache. A request for page 3 returns the cache if isLast is set, otherwise it
                // fetches from page 3 and appends.
                if (cacheDataMap.containsKey(path)) {
                    pageData = cacheDataMap.get(path)!!
                    hasNext = !pageData.isLast
                    hasNextPage = hasNext
                    Log.d(TAG, "loadFilesByDir:cache:page:$page, prev:${pageData.currPage}, hasNext:$hasNext, $path, pageData:$pageData")
                    if (pageData.currPage >= page) {
                        emit(ResponseHandler.Success(pageData))
                        return@flow
                    } else {
                        if (pageData.isLast) {
                            Log.d(TAG, "loadFilesByDir:cache.no more, page:$page, $path")
                            emit(ResponseHandler.Success(pageData))
                            return@flow
                        } else if (pageData.list.isNotEmpty()) {
                            // Marks an append to an existing list, which limits the loop below to
                            // one server page.
                            hasCachedList = true
                        }
                    }
                }

                var listFiles = mutableListOf<SdkFileItem>()
                var i = page

                val isRootPath = TextUtils.equals(path, rootPath)
                // The shared entry is added only to the first page of the root.
                if (isRootPath && page == 0) {
                    val shared = SdkFileItem.defaultShared(App.app)
                    listFiles.add(shared)
                }
                // Example: page 0 returns 30 items of which 5 are media. hasNext stays true and 5
                // differs from 30, so i becomes 1 and the next page is fetched. A null data result
                // ends the loop.
                while (true) {
                    val result = filePage(path, i, pageSize, uname)
                    if (result.data != null) {
                        val dataList = result.data
                        val serverCount = dataList!!.size
                        //只显示媒体文件和目录
                        val filterList = dataList.filter {
                            if (it.isFile) {
                                val ext = FileTypeUtils.getExt(it.absolutePath)
                                if (path.startsWith(m3u8Dir)) {
                                    ext.lowercase() == "m3u8"
                                } else if (FileTypeUtils.isVideoByExt(ext)) {
                                    true
                                } else if (FileTypeUtils.isPictureByExt(ext)) {
                                    true
                                } else FileTypeUtils.isAudioByExt(ext)
                            } else {
                                // .sandbox is always hidden. Outside isCountryCN, two fixed
                                // directory names are hidden as well.
                                if (".sandbox" == it.fileName) {
                                    false
                                } else {
                                    if (AccountHolder.instance.isCountryCN) {
                                        true
                                    } else {
                                        "\u5fae\u4fe1\u5907\u4efd\u673a\u5668\u4eba" != it.fileName && "WXBolt" != it.fileName
                                    }
                                }
                            }
                        }

                        listFiles.addAll(filterList)
                        // Judged on the unfiltered server count, so a page that filters down to
                        // nothing still allows a next page.
                        hasNext = serverCount >= pageSize
                        if (!hasNext) { //空了也跳出
                            break
                        }
                        // A page that is all media already fills a screen's worth of items.
                        if (filterList.size == pageSize) { //已经够了,则跳出
                            break
                        }
                        if (page > 0 && hasCachedList) { //只有第一页空的情况才会进行当前路径多页到０才停止
                            break
                        }
                        ++i
                        Log.d(TAG, "当前列表媒体为空,继续加载下一页:${i}, path:$path")
                    } else {
                        break
                    }
                }

                hasNextPage = hasNext
                // i is the last page actually fetched. Storing it as currPage means a later
                // request for that page or any earlier one is served from cache.
                if (pageData == null) {
                    //add to cache
                    pageData =
                        FilePageData(
                            path,
                            listFiles,
                            i,
                            0,
                            !hasNext
                        )
                    Log.d(TAG, "loadFilesByDir.new.page:${i}, hasNext:$hasNext ${pageData.list.size}")
                    cacheDataMap.put(path, pageData)
                    emit(ResponseHandler.Success(pageData))
                } else { //incl 更新，
                    Log.d(TAG, "loadFilesByDir.addcache.next,${i}, hasNext:$hasNext, $pageData")
                    // Builds a new list holding the old items followed by the new ones and assigns
                    // it, instead of adding to the existing list.
                    val list = mutableListOf<SdkFileItem>()
                    list.addAll(pageData.list)
                    list.addAll(listFiles)
                    pageData.list = list
                    pageData.currPage = i //加载完了,赋值
                    pageData.isLast = !hasNext
                    emit(ResponseHandler.Success(pageData))
                }
            } catch (e: Exception) {
                Log.d(TAG, "loadFilesByDir.failed")
                emit(ResponseHandler.Failure())
            }
        }.flowOn(Dispatchers.IO).collectLatest {
            fileResponse.value = it
        }

    /**
     * When the stack holds at most one path, the whole cache is cleared and null is returned.
     * Otherwise the top is popped: null if it was the root, else its cache entry is removed and
     * the new top returned. Example: [/, /a, /a/b] pops /a/b and returns /a.
     */
    fun backAndPopPath(): String? {
        if (stack.size <= 1) {
            cacheDataMap.clear()
            return null
        }
        val poppedPath = pop()
        val top = peek()
        Log.d(TAG, "backAndPop:${stack.size}, current:$top, 上次目录:$poppedPath")
        if (TextUtils.equals(poppedPath, rootPath)) {
            return null
        } else {
            cacheDataMap.remove(poppedPath)
            return top
        }
    }

    /**
     * Reloads the given path from page 0. Because that path's entry is still cached, its pages and
     * selectedIndex come back unchanged.
     */
    fun popTop(lifecycleScope: LifecycleCoroutineScope, topPath: String?) {
        lifecycleScope.launch {
            topPath?.let {
                loadFilesByDir(it, 0)
            }
        }
    }

    /**
     * Unknown paths report page 0.
     */
    fun currentPage(path: String): Int {
        if (cacheDataMap.containsKey(path)) {
            return cacheDataMap.get(path)!!.currPage
        }
        return 0
    }

    fun storeSelected(selectedIndex: Int, path: String?) {
        // A null or uncached path leaves nothing stored.
        if (cacheDataMap.containsKey(path)) {
            cacheDataMap.get(path)!!.selectedIndex = selectedIndex
        }
    }

    fun getPath(): String? {
        // An empty stack is reported as the root path.
        if (stack.isEmpty()) {
            return rootPath
        }

        return peek()
    }

}
