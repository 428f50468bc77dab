package com.beldenex.nastv.ui.film

/**
 * Limit of 80. It is private, so only this file sees it.
 */
private const val MAX_COUNT = 80
