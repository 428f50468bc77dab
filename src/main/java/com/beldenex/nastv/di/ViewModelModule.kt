/*
 * Registers eight view models in a Koin module as factories, so each request for one builds a new
 * instance through its no-argument constructor.
 */
package com.beldenex.nastv.di

import com.beldenex.nastv.ui.mine.MineViewModel
import com.beldenex.tv.viewmodel.FileViewModel
import com.beldenex.tv.viewmodel.FilmDetailViewModel
import com.beldenex.tv.viewmodel.FilmViewModel
import com.beldenex.tv.viewmodel.HistoryViewModel
import com.beldenex.tv.viewmodel.PhotoViewModel
import com.beldenex.tv.viewmodel.ShareFileViewModel
import com.beldenex.tv.viewmodel.ShortcutViewModel
import org.koin.dsl.module

/**
 * ViewModel 模块
 */
val viewModelModule = module {
    // Koin can resolve these only after this module is loaded, and a factory keeps no instance, so
    // two requests never share view model state.
    factory { MineViewModel() }
    factory { FileViewModel() }
    factory { HistoryViewModel() }
    factory { FilmViewModel() }
    factory { FilmDetailViewModel() }
    factory { PhotoViewModel() }
    factory { ShortcutViewModel() }
    factory { ShareFileViewModel() }
}
