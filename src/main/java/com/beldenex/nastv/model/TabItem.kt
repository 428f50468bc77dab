package com.beldenex.nastv.model

/** A page of the main tabs: its icon, the class name of its fragment and its label. */
data class TabItem(val resId: Int, val name: String, val label: String)
