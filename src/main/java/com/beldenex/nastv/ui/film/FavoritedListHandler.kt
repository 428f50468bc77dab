/*
 * Forwards the favorites list response, success or failure alike, unchanged to the fragment's
 * favoritedResponse method.
 */
package com.beldenex.nastv.ui.film

import com.beldenex.tv.model.ResponseHandler
import com.beldenex.tv.model.SdkFilmsDetail
import com.beldenex.tv.model.SdkResponse

import java.util.ArrayList

/**
 * 收藏夹：处理收藏列表响应
 */
fun FilmFragment.favoritedListHandler(response: ResponseHandler<SdkResponse<ArrayList<SdkFilmsDetail>>>) {
    favoritedResponse(response)
}
