/*
 * Gson-mapped holder for an optional "moviewall" strategy, null when absent from JSON.
 */
package com.beldenex.tv.model

import com.google.gson.annotations.SerializedName

class NasModuleStrategy {
    @SerializedName("moviewall")
    var moviewall: StrategyMoviewall? = null

    override fun toString(): String {
        return "(moviewall=$moviewall)"
    }
}
