/*
 * Loads the shortcut list through DataHelper and reports Loading, then Success or Failure, on
 * response, following the same flow pattern: the work runs on the IO dispatcher and response.value
 * is set in the caller's context, which must be the main thread.
 */
package com.beldenex.tv.viewmodel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.beldenex.tv.model.ResponseHandler
import com.beldenex.tv.model.SdkShortcutItem
import com.beldenex.tv.model.SdkTotalList
import com.beldenex.tv.okhttp.DataHelper
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOn

class ShortcutViewModel : ViewModel() {

    val response = MutableLiveData<ResponseHandler<SdkTotalList>>()

    var data: List<SdkShortcutItem> = emptyList()

    suspend fun loadShortcuts() {
        flow {
            try {
                emit(ResponseHandler.Loading)
                val apiResponse = DataHelper.getShortcutList()
                if (apiResponse.data != null) {
                    val res = apiResponse.data
                    data = res.list
                    emit(ResponseHandler.Success(apiResponse.data))
                } else {
                    // A null payload still counts as success, with an empty SdkTotalList, and data
                    // keeps its previous items.
                    emit(ResponseHandler.Success(SdkTotalList()))
                }
            } catch (e: Exception) {
                // Exceptions become a bare Failure and also leave data untouched.
                emit(ResponseHandler.Failure())
            }
        }.flowOn(Dispatchers.IO).collectLatest {
            response.value = it
        }
    }
}
