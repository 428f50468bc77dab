package com.beldenex.nastv.ui.fragment

/**
 * (60 - 1) * 1000 = 59000 ms, one second under a minute.
 */
private const val REFRESH_TIME = (60 - 1) * 1000L
