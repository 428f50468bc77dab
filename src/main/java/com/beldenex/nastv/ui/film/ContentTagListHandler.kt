/*
 * Forwards the content-tag list response, success or failure alike, unchanged to the fragment's
 * typeResponse method.
 */
package com.beldenex.nastv.ui.film

import com.beldenex.tv.model.ResponseHandler
import com.beldenex.tv.model.SdkContentTags
import com.beldenex.tv.model.SdkResponse

import java.util.ArrayList

/**
 * 内容标签：处理内容和标签列表响应
 */
fun FilmFragment.contentTagListHandler(response: ResponseHandler<SdkResponse<ArrayList<SdkContentTags>>>) {
    typeResponse(response)
}
