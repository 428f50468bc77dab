package com.beldenex.nastv.model

/** An entry of the Mine page: its type, its name, its label, its icon and its colour. */
data class MineItem(
    val typeId: Int,
    val name: String,
    val label: String,
    val resId: Int,
    val backgroundId: Int
)
