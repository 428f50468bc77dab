/*
 * Fetches the album list for a model through DataHelper on the IO dispatcher. It publishes
 * Loading, then Success or Failure, to response, and keeps the last successful list in data.
 */
package com.beldenex.tv.viewmodel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.beldenex.tv.model.ResponseHandler
import com.beldenex.tv.model.SdkPhotoRemote
import com.beldenex.tv.model.SdkResponse
import com.beldenex.tv.okhttp.DataHelper
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOn

class PhotoViewModel : ViewModel() {

    val response: MutableLiveData<ResponseHandler<List<SdkPhotoRemote>>> = MutableLiveData()
    var data: List<SdkPhotoRemote> = listOf()

    suspend fun getAlbums(model: String) {
        flow<ResponseHandler<List<SdkPhotoRemote>>> {
            try {
                emit(ResponseHandler.Loading)
                val res: SdkResponse<List<SdkPhotoRemote>> = DataHelper.getAlbums(true, model, "ALL")
                // Replaced only on success, so after a failure data still holds the previous list.
                data = res.data
                emit(ResponseHandler.Success(res.data))
            } catch (ex: Exception) {
                emit(ResponseHandler.Failure())
            }
        }.flowOn(Dispatchers.IO).collectLatest {
            // Runs in the caller's context, because flowOn shifts only the emitting block to IO.
            response.value = it
        }
    }
}
