/*
 * Loads film lists for a film detail screen and toggles a film's favorite state, publishing each
 * result through its own LiveData field. Each of the first four suspend methods builds a flow,
 * calls DataHelper on the IO dispatcher and wraps the outcome in ResponseHandler.Success or
 * Failure. It then collects that flow and assigns the value to its LiveData. getPackInfoList
 * instead returns an uncollected flow: it clears packInfoList and totalInfoList at once, and they
 * are refilled only when a caller collects it.
 */
package com.beldenex.tv.viewmodel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.beldenex.tv.model.ResponseHandler
import com.beldenex.tv.model.SdkFilmsDetail
import com.beldenex.tv.model.SdkResponse
import com.beldenex.tv.okhttp.DataHelper
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOn
import timber.log.Timber

class FilmDetailViewModel : ViewModel() {

    companion object {
        const val TAG = "FilmDetailViewModel"
    }

    /**
     * Success carries an SdkResponse whose data is the film list, while Failure carries nothing;
     * the next two fields follow the same pattern.
     */
    val relatedFilmResponse: MutableLiveData<ResponseHandler<SdkResponse<ArrayList<SdkFilmsDetail>>>> =
        MutableLiveData()
    val randomFilmResponse: MutableLiveData<ResponseHandler<SdkResponse<ArrayList<SdkFilmsDetail>>>> =
        MutableLiveData()
    val favoriteListResponse: MutableLiveData<ResponseHandler<SdkResponse<ArrayList<SdkFilmsDetail>>>> =
        MutableLiveData()
    val favoriteResponse: MutableLiveData<ResponseHandler<Boolean>> = MutableLiveData()

    var packInfoList = mutableListOf<SdkFilmsDetail>()

    /**
     * 获取相关影片数据
     */
    suspend fun getRelatedFilmList(tagName: String, fileId: Long) {
        // flowOn moves only the flow body to IO; collectLatest runs in the caller's context, so
        // these methods must be called from a main-thread coroutine for the LiveData value
        // assignment to be allowed.
        flow {
            try {
                // Differs from the random request only in passing tagName and 1 as the last two
                // arguments.
                val filmRep = DataHelper.getFilmList(
                    0, 8, 2, -1, -1, null, -1,
                    -1, null, tagName, 1
                )
                var results: ArrayList<SdkFilmsDetail> = arrayListOf()
                if (filmRep.status && filmRep.data != null) {
                    // Drops the film being shown; for example, a reply of the current film plus
                    // three others leaves three.
                    val dataList = (filmRep.data!!).filmItems.filter { it.fileId != fileId }
                    val filteredList = ArrayList(dataList)
                    if (filteredList.size > 1) {
                        // Ascending order, so the lowest voteAverage comes first.
                        filteredList.sortBy { it.voteAverage }
                    }
                    results = FilmViewModel.getSdkFilmsDetailByIds(filteredList)
                }
                Timber.tag(TAG).d("获取相关影片数据 ：${results}")
                val baseResponse = SdkResponse<ArrayList<SdkFilmsDetail>>()
                baseResponse.data = results
                // A false status or null data still reaches here, so the observer gets Success
                // with an empty list rather than Failure.
                emit(ResponseHandler.Success(baseResponse))
            } catch (exception: Exception) {
                // Any exception, including one from getSdkFilmsDetailByIds, turns into a Failure
                // with no data.
                emit(ResponseHandler.Failure())
            }
        }.flowOn(Dispatchers.IO).collectLatest { latestValue ->
            relatedFilmResponse.value = latestValue
        }
    }

    /**
     * 获取随机的相关影片数据
     */
    suspend fun getRandomFilmList(fileId: Long) {
        flow {
            try {
                val filmRep =
                    DataHelper.getFilmList(0, 8, 2, -1, -1, null, -1, -1, null, null, -1)
                var results: ArrayList<SdkFilmsDetail> = arrayListOf()
                // Same filtering and ordering as getRelatedFilmList; only the request differs.
                if (filmRep.status && filmRep.data != null) {
                    val filteredList =
                        ArrayList((filmRep.data!!).filmItems.filter { it.fileId != fileId })
                    if (filteredList.size > 1) {
                        filteredList.sortBy { it.voteAverage }
                    }
                    results = FilmViewModel.getSdkFilmsDetailByIds(filteredList)
                }
                Timber.tag(TAG).d("获取随机的相关影片数据失败 ：${results}")
                val baseResponse = SdkResponse<ArrayList<SdkFilmsDetail>>()
                baseResponse.data = results
                emit(ResponseHandler.Success(baseResponse))
            } catch (exception: Exception) {
                emit(ResponseHandler.Failure())
            }
        }.flowOn(Dispatchers.IO).collectLatest { latestValue ->
            randomFilmResponse.value = latestValue
        }
    }

    /**
     * 获取收藏影片数据
     */
    suspend fun getFavoriteFilmList() {
        flow {
            try {
                val filmRep =
                    DataHelper.getFilmList(0, 13, 2, -1, -1, null, 1, -1, null, null, -1)
                var results: ArrayList<SdkFilmsDetail> = arrayListOf()
                if (filmRep.status && filmRep.data != null) {
                    results = FilmViewModel.getSdkFilmsDetailByIds((filmRep.data!!).filmItems)
                } else {
                    // Only the server message is logged; an empty list is still emitted as Success
                    // below.
                    Timber.tag(TAG).d("获取当前已观看的数据失败 ：${filmRep.msg}")
                }

                val baseResponse = SdkResponse<ArrayList<SdkFilmsDetail>>()
                baseResponse.data = results
                emit(ResponseHandler.Success(baseResponse))
            } catch (exception: Exception) {
                emit(ResponseHandler.Failure())
            }
        }.flowOn(Dispatchers.IO).collectLatest { latestValue ->
            favoriteListResponse.value = latestValue
        }
    }

    /**
     * 处理影片收藏行为
     */
    suspend fun handleFavorite(data: SdkFilmsDetail) {
        flow {
            try {
                val ids = ArrayList<Long>()
                ids.add(data.file_id)
                // A favorite of 0 sends "add"; any other value sends "remove".
                val rep = DataHelper.handleFavorite(ids, if (data.favorite == 0) "add" else "remove")
                if (rep.status) {
                    // The flag is flipped only after the server accepts, and the caller's object
                    // is changed in place: 0 becomes 1, while 1 (or any non-zero value) becomes 0.
                    if (data.favorite == 0) {
                        data.favorite = 1 // 收藏成功
                    } else {
                        data.favorite = 0
                    }
                    emit(ResponseHandler.Success(true))
                } else {
                    Timber.tag(TAG).d("处理收藏失败：$rep")
                    // On a rejected request data.favorite keeps its old value.
                    emit(ResponseHandler.Failure())
                }
            } catch (exception: Exception) {
                emit(ResponseHandler.Failure())
            }
        }.flowOn(Dispatchers.IO).collectLatest { latestValue ->
            favoriteResponse.value = latestValue
        }
    }

    /**
     * Holds the TYPE_TV entries of the last pack loaded, in the order the server returned them.
     */
    var totalInfoList = mutableListOf<SdkFilmsDetail>()

    /**
     * 获取总集的列表数据
     */
    suspend fun getPackInfoList(packId: Int): Flow<ResponseHandler<Boolean>> {
        // The lists are emptied when this is called and replaced whole when a collector's reply
        // comes, so two loads that meet never list an episode twice.
        packInfoList = mutableListOf()
        totalInfoList = mutableListOf()

        // Nothing runs until the returned flow is collected, and it has no flowOn or try/catch, so
        // the request runs in the collector's context and exceptions reach the collector.
        return flow {
            val sdkPackInfoResponse: SdkResponse<List<SdkFilmsDetail>?> =
                DataHelper.getPackInfoList(packId)
            if (sdkPackInfoResponse.status) {
                val packList = sdkPackInfoResponse.data
                Timber.tag(TAG).d("获取选集列表数据长度length:${packList!!.size}")
                if (packList.isNotEmpty()) {
                    // Keeps movie entries that have an episode number, then orders them; for
                    // example, episodes 3, -1, 1, 2 give 1, 2, 3.
                    val ftypeEpisodes = packList.filter { (it.ftype == SdkFilmsDetail.TYPE_MOVIE) && (it.episode != -1) }
                    val sortedFtypeEpisodes = ftypeEpisodes.sortedBy { it.episode }
                    packInfoList = sortedFtypeEpisodes.toMutableList()
                    Timber.tag(TAG).d("选集列表数据长度packInfoList:${packInfoList.size}")
                    val ftype10Episodes = packList.filter { it.ftype == SdkFilmsDetail.TYPE_TV }
                    totalInfoList = ftype10Episodes.toMutableList()
                }

                // An empty pack also emits Success, leaving both lists empty.
                emit(ResponseHandler.Success(true))
            } else {
                // When the status is false the flow completes without emitting, so the collector
                // receives no value at all.
                Timber.tag(TAG).d("获取选集列表数据失败 ：$sdkPackInfoResponse")
            }
        }
    }
}
