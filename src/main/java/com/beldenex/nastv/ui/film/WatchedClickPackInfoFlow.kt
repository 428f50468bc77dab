/*
 * Builds a one-shot flow that fetches the play list for the clicked item's pack, emitting Failure
 * if the request throws.
 */
package com.beldenex.nastv.ui.film

import com.beldenex.tv.model.ResponseHandler
import com.beldenex.tv.model.SdkFilmsDetail

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow

/**
 * 已观看点击：获取播放列表
 */
fun FilmFragment.watchedClickPackInfoFlow(item: SdkFilmsDetail): Flow<ResponseHandler<List<SdkFilmsDetail>>> = flow {
    try {
        emit(filmViewModel.getPackInfoList(item.pack_id, item))
    } catch (e: Exception) {
        emit(ResponseHandler.Failure())
    }
}
