/*
 * Fetches film, tag, pack and scrape-task data through DataHelper and hands it to the UI, either
 * as ResponseHandler.Success values from blocking calls or as LiveData posts. The get*List helpers
 * run DataHelper synchronously on the caller's thread and always wrap their result in Success,
 * with an empty list on failure. getFilmList launches filmList on Dispatchers.Default, which picks
 * a query by tag type, merges pages into allFilmList and posts a copy. loadingState and
 * hasNextPage decide whether a load may start. Scrape polling starts at checkScrape and re-runs
 * loopForScrapeList on the main Handler every ten seconds while tasks remain pending.
 */
package com.beldenex.tv.viewmodel

import android.os.Handler
import android.os.Looper
import android.util.Log
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.beldenex.tv.common.AppExecutors
import com.beldenex.tv.model.ResponseHandler
import com.beldenex.tv.model.SdkContentTags
import com.beldenex.tv.model.SdkFilmData
import com.beldenex.tv.model.SdkFilmFilesItem
import com.beldenex.tv.model.SdkFilmsDetail
import com.beldenex.tv.model.SdkResponse
import com.beldenex.tv.model.SdkScrapeListData
import com.beldenex.tv.okhttp.DataHelper
import com.beldenex.tv.utils.DateFormatter
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.launch
import timber.log.Timber

/**
 * 视图模型
 */
class FilmViewModel : ViewModel() {

    /**
     * True from the moment getFilmList starts a load until its coroutine completes; getFilmList
     * reads this value to refuse a second load while one is running.
     */
    private val loadingStateLiveData = MutableLiveData<Boolean>()
    val loadingState: LiveData<Boolean>
        get() = loadingStateLiveData

    private val listLiveData = MutableLiveData<List<SdkFilmsDetail>>()
    val listState: LiveData<List<SdkFilmsDetail>>
        get() = listLiveData

    /**
     * Each poll round that reads the task list posts true, and stopScrapeList posts false;
     * scrapeRunnable starts another round unless the value is false, so a null value also lets it
     * run.
     */
    private val scrapeStateLiveData = MutableLiveData<Boolean>()
    val scrapeState: LiveData<Boolean>
        get() = scrapeStateLiveData

    private val scrapeListLiveData = MutableLiveData<List<SdkScrapeListData>>()
    val scrapeListState: LiveData<List<SdkScrapeListData>>
        get() = scrapeListLiveData

    /**
     * Main-looper handler that schedules the next poll round; every schedule and removal uses the
     * same scrapeRunnable, so removeCallbacks cancels any pending round.
     */
    private val handler = Handler(Looper.getMainLooper())

    companion object {
        const val TAG = "FilmViewModel"
        // Default page size for getWatchingRecordList; it is a mutable var, so a change here
        // affects every later call that uses the default.
        var PAGESIZE = 8

        /**
         * 根据文件条目的fileId获取资源详情列表，并填入时间信息
         */
        fun getSdkFilmsDetailByIds(filmItems: List<SdkFilmFilesItem>): ArrayList<SdkFilmsDetail> {
            // An empty item list returns an empty result without any network call, and a failed
            // detail request also returns an empty list after logging. Details are requested by
            // each item's fileId, never by pack_id.
            val results = ArrayList<SdkFilmsDetail>()
            if (filmItems.isNotEmpty()) {
                val ids = filmItems.map { it.fileId }
                val response = DataHelper.getFilmsDetails(ids)
                if (response.status) {
                    results.addAll(response.data)
                    parseTime(results, filmItems)
                    return results
                } else {
                    Log.d(TAG, "获取已观看资源详情失败:${response.msg}")
                }
            }
            return results
        }

        // For each detail, items are matched by pack_id when the detail's pack_id is positive and
        // by file id otherwise; the first match wins. The update time is copied only in its parsed
        // form, and createTimeL is the key filmList sorts on.
        private fun parseTime(results: ArrayList<SdkFilmsDetail>, filmItems: List<SdkFilmFilesItem>) {
            //从filmItems中获取到创建的时间，更新时间。
            results.forEach { result ->
                filmItems.firstOrNull { if (result.pack_id > 0) it.pack_id == result.pack_id else it.fileId == result.file_id }?.let {
                    result.createTimeL = DateFormatter.parseTime(it.createTime)
                    result.createTime = it.createTime
                    result.updateTimeL = DateFormatter.parseTime(it.updateTime)
                    result.playTime = it.playTime
                    result.playTimeL = DateFormatter.parseTime(it.playTime)
                }
            }
        }
    }

    /**
     * Paging state shared between getFilmList and filmList: totalCount comes from the last
     * response's tcount, and hasNextPage goes false after a short page and only becomes true again
     * through resetHasNextPage.
     */
    var totalCount = 0
    var currentPage = 0
    var hasNextPage = true
    val allFilmList = ArrayList<SdkFilmsDetail>()

    //影片列表分页大小
    val pageSize = 48

    /**
     * 加载观看记录，并从文件条目中填入剧集、名称和播放进度
     */
    fun getWatchingRecordList(page: Int = 0, pageSize: Int = PAGESIZE): ResponseHandler<SdkResponse<ArrayList<SdkFilmsDetail>>> {
        // The same arguments, with the boolean set to true, are used by filmList's type 0 branch
        // for recent watching.
        val filmListResponse = DataHelper.getFilmList(page, pageSize, -1, -1, -1, null, -1, -1, true, null, -1)
        val results = loadFilmDetailListByData(filmListResponse)
        // Each detail takes episode, name and playback position from the first item with the same
        // positive pack_id; details without a matching pack keep the values the detail request
        // returned.
        if (results.isNotEmpty() && filmListResponse.status && filmListResponse.data != null && filmListResponse.data.filmItems != null) {
            results.forEach { result ->
                //从filmItems中获取到episode
                for (fileItem in filmListResponse.data.filmItems) {
                    if (fileItem.pack_id > 0 && fileItem.pack_id == result.pack_id) {
                        result.episode = fileItem.episode
                        result.name = fileItem.name
                        result.play_pos = fileItem.playPos
                        break
                    }
                }
            }
        }

        Log.d(TAG, "获取观看数据 ：${results.size}")
        // Success is returned even when the list request failed, so callers must treat an empty
        // list as the failure case.
        val response = SdkResponse<ArrayList<SdkFilmsDetail>>()
        response.data = results
        return ResponseHandler.Success(response)
    }

    /**
     * 内容类型的数据，后面再加载
     */
    var tagList = ArrayList<SdkContentTags>()
    var imageQualityList = ArrayList<SdkContentTags>()
    /**
     * Splits one tag response into two caches: type-1 tags by ascending count, and non-type-1 tags
     * named 4K, 8K, HDR or 10bit by descending count. Each list is cleared before it is filled, so
     * a reload replaces its contents. On failure both lists keep what they held.
     */
    fun loadContentTagList() {
        val response = DataHelper.getTagList()
        if (response.status) {
            tagList.clear()
            tagList.addAll(response.data.filter { it.type == 1 }.sortedBy { it.count })
            Log.d(TAG, "获取内容类型 :$tagList")

            imageQualityList.clear()
            imageQualityList.addAll(response.data.filter { it != null && it.type != 1 && (it.name == "4K" || it.name == "8K" || it.name == "HDR" || it.name == "10bit") }.sortedByDescending { it.count })
        } else {
            Log.d(TAG, "获取内容类型的数据失败 :${response.msg}")
        }
    }

    // The poster wall asks for both tag lists at once on the IO threads: one at a time, so that the
    // first fills the cache and the other reads it instead of loading again into the same lists.
    @Synchronized
    fun getContentTagList(): ResponseHandler<SdkResponse<ArrayList<SdkContentTags>>> {
        // Loads only when the cache is empty, and that load also refills imageQualityList. If the
        // server returns no type-1 tags, every call loads again.
        if (tagList.size < 1) {
            loadContentTagList()
        }
        // The caller gets a new list, so changes to it do not touch the cached tagList.
        val results = ArrayList<SdkContentTags>()
        if (tagList.isNotEmpty()) {
            results.addAll(tagList)
        }

        val response = SdkResponse<ArrayList<SdkContentTags>>()
        response.data = results
        return ResponseHandler.Success(response)
    }

    @Synchronized
    fun getQualityTagList(): ResponseHandler<SdkResponse<ArrayList<SdkContentTags>>> {
        // An empty quality list forces a full reload, which also rebuilds tagList.
        if (imageQualityList.size < 1) {
            loadContentTagList()
        }
        Log.d(TAG, "QualityList：$imageQualityList")
        val results = ArrayList<SdkContentTags>()
        //过滤掉空值
        imageQualityList.forEach {
            it?.let {
                results.add(it)
            }
        }
        Log.d(TAG, "QualityList.post：$results")
        val response = SdkResponse<ArrayList<SdkContentTags>>()
        response.data = results
        return ResponseHandler.Success(response)
    }

    /**
     * 最近数据，按更新时间倒序后获取对应的资源详情
     */
    fun getRecentList(): ResponseHandler<SdkResponse<ArrayList<SdkFilmsDetail>>> {
        // Page 0 with eight items. The items are sorted by comparing their updateTime strings
        // before their ids are sent, but the order of the details follows the order of
        // DataHelper's response.
        val response = DataHelper.getFilmList(0, 8, 2, -1, -1, null, -1, -1, null, null, -1)
        val results = if (response.status && response.data != null) {
            val filmItems = response.data.filmItems
            if (filmItems.size > 1) {
                filmItems.sortByDescending { it.updateTime }
            }
            getSdkFilmsDetailByIds(filmItems)
        } else {
            Log.d(TAG, "获取当前已观看的数据失败 ：${response.msg}")
            ArrayList<SdkFilmsDetail>()
        }

        Log.d(TAG, "获取最近数据 ：${results.size}")
        val listResponse = SdkResponse<ArrayList<SdkFilmsDetail>>()
        listResponse.data = results
        return ResponseHandler.Success(listResponse)
    }

    fun getFavoritedList(): ResponseHandler<SdkResponse<ArrayList<SdkFilmsDetail>>> {
        // The seventh argument is 1 here and -1 in the other home-row queries. This matches
        // filmList's TAG_TYPE_FAVORITE query except for the fixed page size of eight.
        val response = DataHelper.getFilmList(0, 8, -1, -1, -1, null, 1, -1, null, null, -1)
        val results = if (response.status && response.data != null) {
            loadFilmDetailListByData(response)
        } else {
            Log.d(TAG, "获取当前已观看的数据失败 ：${response.msg}")
            ArrayList<SdkFilmsDetail>()
        }

        Log.d(TAG, "获取收藏数据 ：${results.size}")
        val listFavoritedResponse = SdkResponse<ArrayList<SdkFilmsDetail>>()
        listFavoritedResponse.data = results
        return ResponseHandler.Success(listFavoritedResponse)
    }

    /**
     * 加载推荐的内容
     */
    fun getRecommendList(): ResponseHandler<SdkResponse<ArrayList<SdkFilmsDetail>>> {
        // 加载推荐
        val response = DataHelper.getFilmList(0, 8, 2, -1, -1, null, -1, -1, null, null, 1)
        // Uses the same query as filmList's TAG_TYPE_RECOMMEND and type 3 branches, limited to the
        // first eight items.
        val localRecommendList = if (response.status && response.data != null) {
            loadFilmDetailListByData(response)
        } else {
            Log.d(TAG, "获取推荐数据失败 ：${response.msg}")
            ArrayList<SdkFilmsDetail>()
        }
        Log.d(TAG, "获取推荐数据 ：${localRecommendList.size}")
        val responseRecommend = SdkResponse<ArrayList<SdkFilmsDetail>>()
        responseRecommend.data = localRecommendList

        return ResponseHandler.Success(responseRecommend)
    }

    fun getUnknownFilmList(): ResponseHandler<SdkResponse<ArrayList<SdkFilmsDetail>>> {
        // Page size 5 with 5 as the third argument and 1 as the last. filmList's TAG_TYPE_UNKNOWN
        // branch instead passes 0, 0 as the seventh and eighth arguments and -1 as the last.
        val fMatchResponse = DataHelper.getFilmList(0, 5, 5, -1, -1, null, -1, -1, null, null, 1)
        val localMatchList = if (fMatchResponse.status && fMatchResponse.data != null) {
            loadFilmDetailListByData(fMatchResponse)
        } else {
            Log.d(TAG, "获取未匹配数据失败 ：${fMatchResponse.msg}")
            ArrayList<SdkFilmsDetail>()
        }
        Log.d(TAG, "获取未匹配数据 ：${localMatchList.size}")
        val responseMatch = SdkResponse<ArrayList<SdkFilmsDetail>>()
        responseMatch.data = localMatchList

        return ResponseHandler.Success(responseMatch)
    }

    /**
     * Items with a positive pack_id collapse to the first item of each pack. Items without a pack
     * are keyed by fileId, and a later item replaces an earlier one. For example, items (pack 7,
     * file 100), (pack 7, file 101) and (pack 0, file 55) give ids [7, 55].
     */
    private fun loadFilmDetailListByData(filmDataSdkResponse: SdkResponse<SdkFilmData>): ArrayList<SdkFilmsDetail> {
        val results: ArrayList<SdkFilmsDetail> = ArrayList()
        if (filmDataSdkResponse.status) {
            val fileItemList = filmDataSdkResponse.data.filmItems
            //有pack_id的按pack_id去重，其余按fileId
            val filteredMap = mutableMapOf<Long, SdkFilmFilesItem>()
            fileItemList.forEach { fileItem ->
                if (fileItem.pack_id > 0) {
                    if (!filteredMap.containsKey(fileItem.pack_id.toLong())) {
                        filteredMap[fileItem.pack_id.toLong()] = fileItem
                    }
                } else {
                    filteredMap[fileItem.fileId] = fileItem
                }
            }
            val filteredList = filteredMap.values.toList()

            // Checks the unfiltered list; an empty list skips the detail request and returns an
            // empty result.
            if (fileItemList.isNotEmpty()) {
                val ids = ArrayList<Long>()
                filteredList.forEach { item ->
                    if (item.pack_id == 0 || item.pack_id == -1) {
                        ids.add(item.fileId)
                    } else {
                        ids.add(item.pack_id.toLong())
                    }
                }
                // A single request carries pack ids and file ids together, in the map's insertion
                // order.
                val response = DataHelper.getFilmsDetails(ids)
                if (response.status) {
                    results.addAll(response.data)
                    // Times are copied from the unfiltered item list, and the first item sharing
                    // the detail's pack_id (its file id when it has no pack) wins.
                    parseTime(results, fileItemList)
                } else {
                    Log.d(TAG, "获取已观看资源详情失败:${response.msg}")
                }
            }
        } else {
            Log.d(TAG, "获取当前已观看的数据失败 ：${filmDataSdkResponse.msg}")
        }
        return results
    }

    /**
     * 加载电影列表
     */
    fun getFilmList(page: Int, contentTags: SdkContentTags?) {
        // A call does nothing while a load is running, after the last page has been reached, or
        // when no tag is given; in each case it returns without posting anything.
        if (loadingState.value == true) {
            return
        }
        if (!hasNextPage) {
            return
        }
        var tags = contentTags ?: return
        loadingStateLiveData.postValue(true)
        // invokeOnCompletion runs whether filmList returns, throws or is cancelled, so loading is
        // always cleared.
        viewModelScope.launch(Dispatchers.Default) {
            val movieList = filmList(page, tags)
            listLiveData.postValue(movieList)
        }.invokeOnCompletion { cause ->
            loadingStateLiveData.postValue(false)
        }
    }

    /**
     * Runs on the Default dispatcher and mutates totalCount, hasNextPage, currentPage and
     * allFilmList without locking; getFilmList's loading guard is what keeps two runs apart.
     */
    private fun filmList(page: Int, contentTags: SdkContentTags): ArrayList<SdkFilmsDetail> {
        Log.d(TAG, "filmList:page:%s,name:%s".format(page, contentTags))
        val type = contentTags.type
        val name = contentTags.name
        // The when arms are tested in order, so a numeric arm below applies only if no earlier
        // constant has the same value.
        val fListResponse: SdkResponse<SdkFilmData> = when (type) {
            SdkContentTags.TAG_TYPE_FAVORITE -> {
                DataHelper.getFilmList(page, pageSize, -1, -1, -1, null, 1, -1, null, null, -1)
            }

            SdkContentTags.TAG_TYPE_DETAILRECOMMEND -> {
                //推荐
                DataHelper.getFilmList(page, pageSize, 2, -1, -1, null, -1, -1, null, null, 1)
            }

            SdkContentTags.TAG_TYPE_RECOMMEND -> {
                DataHelper.getFilmList(page, pageSize, 2, -1, -1, null, -1, -1, null, null, 1)
            }

            SdkContentTags.TAG_TYPE_RECENT -> {
                //已匹配
                DataHelper.getFilmList(page, pageSize, 2, -1, -1, null, -1, -1, null, null, -1)
            }

            SdkContentTags.TAG_TYPE_UNKNOWN -> {
                //未匹配
                DataHelper.getFilmList(page, pageSize, 5, -1, -1, null, 0, 0, null, null, -1)
            }

            SdkContentTags.TAG_TYPE_TV -> {
                DataHelper.getFilmList(page, pageSize, 2, 2, -1, null, 0, 0, null, null, -1)
            }

            SdkContentTags.TAG_TYPE_MOVIE -> {
                DataHelper.getFilmList(page, pageSize, 2, 0, -1, null, 0, 0, null, null, -1)
            }

            SdkContentTags.TAG_TYPE_ALL -> {
                DataHelper.getFilmList(page, pageSize, 2, -1, -1, null, 0, 0, null, null, -1)
            }

            0 -> {
                //最近观看
                DataHelper.getFilmList(page, pageSize, -1, -1, -1, null, -1, -1, true, null, -1)
            }

            // Types 1 and 2 pass the tag's name as the tenth argument, which is the same query as
            // the else branch.
            1, 2 -> {
                DataHelper.getFilmList(page, pageSize, 2, -1, -1, null, -1, -1, null, name, -1)
            }

            3 -> {
                DataHelper.getFilmList(page, pageSize, 2, -1, -1, null, -1, -1, null, null, 1)
            }

            else -> {
                DataHelper.getFilmList(page, pageSize, 2, -1, -1, null, -1, -1, null, name, -1)
            }
        }
        // A failed response yields an empty page but still reaches the merge below, so a failed
        // page 0 still clears allFilmList.
        val results = if (fListResponse != null && fListResponse.status) {
            totalCount = fListResponse.data.tcount
            val count = fListResponse.data.count
            val tmpResults = loadFilmDetailListByData(fListResponse)
            // With pageSize 48, a response whose count is 30 ends paging, and later getFilmList
            // calls return early until resetHasNextPage is called.
            if (count < pageSize) {
                hasNextPage = false
            }
            tmpResults
        } else {
            ArrayList<SdkFilmsDetail>()
        }
        Log.d(TAG, "filmList:page:%s,name:%s,hasNextPage:%s,result:%s".format(page, contentTags, hasNextPage, results.size))

        currentPage = page
        // Page 0 starts the accumulated list afresh, for example after switching tags; any other
        // page is added to what was already loaded.
        if (page == 0) {
            allFilmList.clear()
        }

        allFilmList.addAll(results)

        //按创建时间倒序
        if (allFilmList.size > 1) {
            // The whole accumulated list is sorted again by createTimeL, newest first, so items
            // from a later page can end up among earlier ones instead of only at the end.
            allFilmList.sortByDescending { it.createTimeL }
        }

        // Returns a copy of the accumulated list, so each post carries its own instance holding
        // every loaded page while the next page is added to allFilmList.
        return ArrayList(allFilmList)
    }

    /**
     * Keeps only entries whose ftype is TYPE_MOVIE and sorts them by ascending episode; a failed
     * request returns Failure, not an empty Success.
     */
    fun getPackInfoList(packId: Int, filmsDetail: SdkFilmsDetail): ResponseHandler<List<SdkFilmsDetail>> {
        val response = DataHelper.getPackInfoList(packId)
        if (response.status) {
            Log.d(TAG, "获取选集列表数据长度length:${response.data.size}")
            val pList = response.data.filter { it.ftype == SdkFilmsDetail.TYPE_MOVIE }.sortedBy { it.episode }
            return ResponseHandler.Success(pList)
        } else {
            Log.d(TAG, "获取选集列表数据失败 ：${response}")
        }
        return ResponseHandler.Failure()
    }

    /**
     * Must be called before loading page 0 for a new tag, because getFilmList stops at its guard
     * once a short page has cleared the flag.
     */
    fun resetHasNextPage() {
        hasNextPage = true
    }

    /**
     * Suspends until the one-shot flow completes. The collector starts a poll round for every
     * value it receives, including the Failure emitted when checkScrape throws.
     */
    suspend fun checkScrape() {
        flow {
            try {
                val response = DataHelper.checkScrape()
                Log.d("TAG", "刷新海报:$response")
                emit(response)
            } catch (e: Exception) {
                emit(ResponseHandler.Failure(e))
            }
        }.flowOn(Dispatchers.IO)
            .collectLatest {
                loopForScrapeList()
            }
    }

    /**
     * 循环获取对应的数据,每10秒获取一次。直到获取到的数据为空或者没有状态为0或1的任务
     */
    fun loopForScrapeList() {
        // Clears any scheduled round before starting this one, so rounds scheduled through this
        // path do not pile up.
        handler.removeCallbacks(scrapeRunnable)
        AppExecutors.instance.networkIO().execute {
            try {
                val response = DataHelper.getScrapeList()
                Log.d("loopForScrapeList", "response:$response")
                // The task list is posted even when it is empty, so observers also see that every
                // task is gone.
                scrapeListLiveData.postValue(response.data)
                if (response.data.size < 1) {
                    scrapeStateLiveData.postValue(true)
                    handler.removeCallbacks(scrapeRunnable)
                    return@execute
                }

                // A single task with status 0 or 1 keeps polling alive; for example, statuses [2,
                // 1] schedule another round in 10000 ms.
                var hasPendingTask = false
                response.data.forEach {
                    if (it.status == 0 || it.status == 1) {
                        hasPendingTask = true
                    }
                }
                scrapeStateLiveData.postValue(true)
                if (hasPendingTask) {
                    // The runnable runs on the main thread, and it only sends the next network
                    // call back to the networkIO executor.
                    handler.postDelayed(scrapeRunnable, 10000)
                } else {
                    handler.removeCallbacks(scrapeRunnable)
                }
            } catch (e: Exception) {
                // After an exception, polling stops until something calls loopForScrapeList again.
                handler.removeCallbacks(scrapeRunnable)
                e.message?.let { Log.e("loopForScrapeList", it) }
            }
        }
    }

    /**
     * Skips the next round once stopScrapeList's false has been delivered; postValue is
     * asynchronous, so a round may still start if the stop has not been applied yet.
     */
    private val scrapeRunnable = Runnable {
        if (scrapeState.value != false) {
            loopForScrapeList()
        }
    }

    override fun onCleared() {
        super.onCleared()
        // A pending poll round would otherwise keep this view model and poll on after it is gone.
        handler.removeCallbacks(scrapeRunnable)
    }

    /**
     * Removes no callback; it only makes the next scheduled scrapeRunnable skip. A round that
     * finishes after this posts true again.
     */
    fun stopScrapeList() {
        scrapeStateLiveData.postValue(false)
    }

    /**
     * The flow is cold: the removal request runs only when the flow is collected, on the
     * collector's context. The response is emitted whatever its status, and the message is logged
     * on every call.
     */
    fun removeScrape(taskIds: List<Int>): Flow<SdkResponse<*>> {
        return flow {
            val response = DataHelper.removeScrape(taskIds)
            Timber.e("移除扫描失败 :${response.msg}")
            emit(response)
        }
    }
}
