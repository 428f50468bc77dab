/*
 * Emits the view model's quality tag list into the collecting flow, or emits a failure if fetching
 * it throws.
 */
package com.beldenex.nastv.ui.film

import com.beldenex.tv.model.ResponseHandler
import com.beldenex.tv.model.SdkContentTags
import com.beldenex.tv.model.SdkResponse
import kotlinx.coroutines.flow.FlowCollector

internal suspend fun FlowCollector<ResponseHandler<SdkResponse<ArrayList<SdkContentTags>>>>.emitQualityTagList(fragment: FilmFragment) {
    try {
        emit(fragment.filmViewModel.getQualityTagList())
    } catch (exception: Exception) {
        // The exception is caught, so the flow ends normally and collectors receive a failure
        // value instead.
        emit(ResponseHandler.Failure())
    }
}
