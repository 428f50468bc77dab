/*
 * Hands a recent film response unchanged to the fragment's recentResponse method, with no
 * filtering or branching here.
 */
package com.beldenex.nastv.ui.film

import com.beldenex.tv.model.ResponseHandler
import com.beldenex.tv.model.SdkFilmsDetail
import com.beldenex.tv.model.SdkResponse

internal fun FilmFragment.handleRecentResponse(response: ResponseHandler<SdkResponse<ArrayList<SdkFilmsDetail>>>) {
    recentResponse(response)
}
