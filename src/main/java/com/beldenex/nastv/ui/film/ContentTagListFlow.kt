/*
 * Wraps the view model's content-tag list request in a cold flow, so each collection requests once
 * and emits its result.
 */
package com.beldenex.nastv.ui.film

import com.beldenex.tv.model.ResponseHandler
import com.beldenex.tv.model.SdkContentTags
import com.beldenex.tv.model.SdkResponse

import java.util.ArrayList

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow

/**
 * 内容标签：获取内容和标签列表
 */
fun FilmFragment.contentTagListFlow(): Flow<ResponseHandler<SdkResponse<ArrayList<SdkContentTags>>>> = flow {
    try {
        emit(filmViewModel.getContentTagList())
    } catch (e: Exception) {
        // Exceptions from the request become a Failure built without arguments, so the cause is
        // dropped.
        emit(ResponseHandler.Failure())
    }
}
