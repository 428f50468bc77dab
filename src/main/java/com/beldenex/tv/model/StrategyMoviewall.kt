package com.beldenex.tv.model

import com.google.gson.annotations.SerializedName

class StrategyMoviewall {
    /**
     * "CN" marks a NAS in China (AccountHolder.isCountryCN).
     */
    @SerializedName("language")
    var language: String? = null

    override fun toString(): String {
        return "(language=$language)"
    }
}
