/*
 * Fetches one page of shared files through DataHelper, keeps folders plus only those files whose
 * extension marks them as video or picture, and reports the outcome on response. loadSharedFiles
 * builds a flow that emits Loading and then Success or Failure. The request and the filtering run
 * on the IO dispatcher, while each state is written to response.value in the caller's coroutine
 * context, which therefore has to be the main thread. data holds only the latest filtered page,
 * replaced rather than appended on each call.
 */
package com.beldenex.tv.viewmodel

import android.util.Log
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.beldenex.tv.model.FilePageData
import com.beldenex.tv.model.ResponseHandler
import com.beldenex.tv.model.SdkFileItem
import com.beldenex.tv.okhttp.DataHelper
import com.beldenex.tv.utils.FileTypeUtils
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOn

class ShareFileViewModel : ViewModel() {

    val response = MutableLiveData<ResponseHandler<List<SdkFileItem>>>()
    private val pageSize = 30

    var data: List<SdkFileItem> = emptyList()

    suspend fun loadSharedFiles(page: Int) {
        flow {
            try {
                emit(ResponseHandler.Loading)
                val r = DataHelper.getShareList(page, pageSize)
                val list = r.data
                if (list != null) {
                    // Keep folders, and only video or picture files
                    val filteredData = list.filter { item ->
                        if (item.isFile) {
                            val absolutePath = item.absolutePath
                            val ext = FileTypeUtils.getExt(absolutePath)
                            FileTypeUtils.isVideoByExt(ext) || FileTypeUtils.isPictureByExt(ext)
                        } else {
                            true
                        }
                    }
                    // The last flag is judged from the unfiltered page size, so with pageSize 30 a
                    // page of 30 items gives false and a page of 12 gives true.
                    val pageData = FilePageData(
                        "", filteredData, page, 0,
                        list.isEmpty() || list.size < pageSize
                    )
                    Log.d("TAG", "loadSharedFiles: page:$page")
                    data = pageData.list
                    emit(
                        ResponseHandler.Success(pageData.list)
                    )
                } else {
                    data = ArrayList()
                    emit(
                        ResponseHandler.Success(
                            data
                        )
                    )
                }
            } catch (e: Exception) {
                // Any exception from the request or the filtering yields a Failure without detail
                // and leaves data as it was.
                emit(ResponseHandler.Failure())
            }
        }.flowOn(Dispatchers.IO).collectLatest {
            response.value = it
        }
    }
}
