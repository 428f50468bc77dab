/*
 * Forwards a quality tag response unchanged to the fragment's qualityResponse method, adding no
 * handling of its own.
 */
package com.beldenex.nastv.ui.film

import com.beldenex.tv.model.ResponseHandler
import com.beldenex.tv.model.SdkContentTags
import com.beldenex.tv.model.SdkResponse

internal fun FilmFragment.handleQualityTagResponse(response: ResponseHandler<SdkResponse<ArrayList<SdkContentTags>>>) {
    qualityResponse(response)
}
