/*
 * Wraps the view model's favorites request in a cold flow: each collection calls getFavoritedList
 * once and emits its result.
 */
package com.beldenex.nastv.ui.film

import com.beldenex.tv.model.ResponseHandler
import com.beldenex.tv.model.SdkFilmsDetail
import com.beldenex.tv.model.SdkResponse

import java.util.ArrayList

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow

/**
 * 收藏夹：获取收藏列表
 */
fun FilmFragment.favoritedListFlow(): Flow<ResponseHandler<SdkResponse<ArrayList<SdkFilmsDetail>>>> = flow {
    try {
        emit(filmViewModel.getFavoritedList())
    } catch (e: Exception) {
        // A throwing request is reported as an argument-less Failure, losing the cause.
        emit(ResponseHandler.Failure())
    }
}
