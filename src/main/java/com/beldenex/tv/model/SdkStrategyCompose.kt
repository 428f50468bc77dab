/*
 * Gson-mapped strategy composition carrying an optional "moviewall" strategy, null when absent
 * from JSON.
 */
package com.beldenex.tv.model

import com.google.gson.annotations.SerializedName

class SdkStrategyCompose {
    @SerializedName("moviewall")
    var moviewall: StrategyMoviewall? = null

    override fun toString(): String {
        return "(moviewall=$moviewall)"
    }
}
