/*
 * Extensions on FilmFragment for the recent-play list: emitWatchingRecordList fetches one page
 * through filmViewModel and emits it into the given collector, and handleWatchingRecordResponse
 * hands a received result to watchedResponse.
 */
package com.beldenex.nastv.ui.film

import com.beldenex.tv.model.ResponseHandler
import com.beldenex.tv.model.SdkFilmsDetail
import com.beldenex.tv.model.SdkResponse
import kotlinx.coroutines.flow.FlowCollector

private const val no_watched = -100

/**
 * 最近播放:按页获取观看记录列表,出错时发送失败结果
 */
internal suspend fun FilmFragment.emitWatchingRecordList(
    collector: FlowCollector<ResponseHandler<out SdkResponse<ArrayList<SdkFilmsDetail>>>>,
    page: Int,
) {
    // Any exception from the view model is turned into a Failure emission, so the collector always
    // receives a result for the requested page.
    try {
        collector.emit(filmViewModel.getWatchingRecordList(page))
    } catch (e: Exception) {
        collector.emit(ResponseHandler.Failure())
    }
}

internal fun FilmFragment.handleWatchingRecordResponse(response: ResponseHandler<out SdkResponse<ArrayList<SdkFilmsDetail>>>) {
    // The result is passed on unchanged, failures included.
    watchedResponse(response)
}
