package com.beldenex.tv.flowbus

import android.app.Application

/** Holds the Application that the app-scoped view models are made with. */
object FlowBusInitApplication {

    lateinit var application: Application

    fun initializer(application: Application) {
        this.application = application
    }
}
