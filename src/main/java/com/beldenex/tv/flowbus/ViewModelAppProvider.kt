package com.beldenex.tv.flowbus

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStore
import androidx.lifecycle.ViewModelStoreOwner

/** View models that live as long as the application. */
object ViewModelAppProvider : ViewModelStoreOwner {

    override val viewModelStore: ViewModelStore = ViewModelStore()

    private val provider: ViewModelProvider by lazy {
        ViewModelProvider(
            this,
            ViewModelProvider.AndroidViewModelFactory.getInstance(FlowBusInitApplication.application)
        )
    }

    fun <T : ViewModel> getApplicationScope(model: Class<T>): T = provider[model]
}
