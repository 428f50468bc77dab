/*
 * Emits the view model's unknown film list into the collecting flow, or emits a failure when
 * fetching it throws.
 */
package com.beldenex.nastv.ui.film

import com.beldenex.tv.model.ResponseHandler
import com.beldenex.tv.model.SdkFilmsDetail
import com.beldenex.tv.model.SdkResponse
import kotlinx.coroutines.flow.FlowCollector

internal suspend fun FlowCollector<ResponseHandler<SdkResponse<ArrayList<SdkFilmsDetail>>>>.emitUnknownFilmList(fragment: FilmFragment) {
    try {
        emit(fragment.filmViewModel.getUnknownFilmList())
    } catch (exception: Exception) {
        // Only Exception subclasses reach this branch, and the caught exception is not passed on
        // to collectors.
        emit(ResponseHandler.Failure())
    }
}
