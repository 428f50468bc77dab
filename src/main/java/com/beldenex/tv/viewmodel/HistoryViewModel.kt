/*
 * Fetches one page of recent history from the current server and publishes its progress to
 * observers through response. loadHistories runs getHistory on the IO dispatcher inside a flow and
 * emits Loading, then Success or Failure, with each state written to response in the caller's
 * coroutine. currPage is updated only after a fetch returns.
 */
package com.beldenex.tv.viewmodel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.beldenex.tv.common.ServerManager
import com.beldenex.tv.model.ResponseHandler
import com.beldenex.tv.model.SdkRecentHistoryResp
import com.beldenex.tv.model.SdkResponse
import com.beldenex.tv.okhttp.OKHttpHelper
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOn
import timber.log.Timber

class HistoryViewModel : ViewModel() {

    /**
     * Set only after getHistory returns without throwing, so a failed page leaves the previous
     * value in place.
     */
    private var currPage = 0
    val pageSize = 20
    val response: MutableLiveData<ResponseHandler<SdkResponse<SdkRecentHistoryResp>>> = MutableLiveData()

    suspend fun loadHistories(page: Int) {
        flow<ResponseHandler<SdkResponse<SdkRecentHistoryResp>>> {
            try {
                emit(ResponseHandler.Loading)
                val res = getHistory("all", page, pageSize)
                currPage = page
                emit(ResponseHandler.Success(res))
            } catch (ex: Exception) {
                // Any exception from the request or from parsing ends here, after Loading was
                // already emitted.
                emit(ResponseHandler.Failure())
            }
        }.flowOn(Dispatchers.IO).collectLatest {
            // flowOn moves only the upstream block to IO, so this collector runs in the caller's
            // context, where setting value directly needs the main thread.
            response.value = it
        }
    }

    private fun getHistory(ftype: String, page: Int, size: Int): SdkResponse<SdkRecentHistoryResp> {
        val uri = ServerManager.instance.getCurrentUri()
        // The scheme, host and any port of the current server.
        val url: String = String.format(
            "%s://%s/deepnas/misc/getHistory?type=%s&page=%s&size=%s",
            uri.scheme, uri.encodedAuthority, ftype, page, size
        )
        Timber.d("getHistory:ftype:" + ftype + ", page:" + page + ", url:" + uri)
        val s = OKHttpHelper.getInstance().get(url)
        val gson = Gson()
        // The TypeToken keeps the generic argument, so Gson builds an SdkRecentHistoryResp inside
        // the envelope; the !! turns a null result into an exception that reaches the fallback.
        var type = object : TypeToken<SdkResponse<SdkRecentHistoryResp?>?>() {}.type
        var resp: SdkResponse<SdkRecentHistoryResp>
        try {
            resp = gson.fromJson<SdkResponse<SdkRecentHistoryResp>>(s, type)!!
        } catch (e: Exception) {
            // data is not a history object: parse it as a string response and copy the envelope
            type = object : TypeToken<SdkResponse<String>>() {}.type
            // If this parse also throws, the exception reaches loadHistories and becomes Failure.
            val response = gson.fromJson<SdkResponse<String>>(s, type)
            resp = SdkResponse<SdkRecentHistoryResp>()
            resp.trans(response)
        }

        return resp
    }
}
