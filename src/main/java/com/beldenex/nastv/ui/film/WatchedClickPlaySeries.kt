/*
 * Plays a watched item by fetching its pack info and passing each result, with the item, to
 * watchedClickPlayHandler.
 */
package com.beldenex.nastv.ui.film

import com.beldenex.tv.model.SdkFilmsDetail

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.flowOn

/**
 * 已观看点击：挂起函数
 */
suspend fun FilmFragment.playWatchedSeries(item: SdkFilmsDetail) {
    // Fetching runs on IO; the play handler stays on the caller's dispatcher.
    watchedClickPackInfoFlow(item).flowOn(Dispatchers.IO).collectLatest {
        // collectLatest cancels a still-running handler when a newer result arrives.
        watchedClickPlayHandler(item, it)
    }
}
