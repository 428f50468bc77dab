/*
 * Gson-mapped server strategy object holding sn, strategy id, update time, channel and server info
 * as strings, plus a nested NAS module strategy; every field defaults to null.
 */
package com.beldenex.tv.model

import com.google.gson.annotations.SerializedName

class SdkStrategyObjSvr {
    @SerializedName("sn")
    var sn: String? = null

    @SerializedName("strategyId")
    var strategyId: String? = null

    @SerializedName("strategyUpdateTime")
    var strategyUpdateTime: String? = null

    @SerializedName("channel")
    var channel: String? = null

    @SerializedName("serverInfo")
    var serverInfo: String? = null

    @SerializedName("nasModuleStrategy")
    var nasModuleStrategy: NasModuleStrategy? = null

    /**
     * The output leaves out strategyId and strategyUpdateTime.
     */
    override fun toString(): String {
        return "SdkStrategyObjSvr(channel=$channel, sn=$sn, serverInfo=$serverInfo, nasModuleStrategy=$nasModuleStrategy)"
    }
}
