/*
 * Starts playback of the fetched episode list at the clicked episode, and does nothing unless the
 * response is Success.
 */
package com.beldenex.nastv.ui.film

import com.beldenex.tv.model.ResponseHandler
import com.beldenex.tv.model.SdkFilmsDetail
import com.beldenex.tv.player.PlayerHelper

/**
 * 已观看点击：播放
 */
fun FilmFragment.watchedClickPlayHandler(item: SdkFilmsDetail, response: ResponseHandler<List<SdkFilmsDetail>>) {
    if (response is ResponseHandler.Success) {
        val list = response.data
        var startIndex = 0
        // Picks the first entry with the same episode, or index 0 if none matches; for example,
        // clicking episode 3 in [1, 2, 3] starts at index 2.
        for (i in 0 until list.size) {
            if (item.episode == list[i].episode) {
                startIndex = i
                break
            }
        }

        PlayerHelper.playFilms(context, null, list, startIndex)
    }
}
