/*
 * Gson-mapped strategy data. It pairs the server strategy object ("strategyObj_svr") with the
 * composed strategy ("strategy_compose"), and either one stays null when missing.
 */
package com.beldenex.tv.model

import com.google.gson.annotations.SerializedName

class SdkStrategyData {
    @SerializedName("strategyObj_svr")
    val strategyObjSvr: SdkStrategyObjSvr? = null

    @SerializedName("strategy_compose")
    val strategyCompose: SdkStrategyCompose? = null

    override fun toString(): String {
        return "SdkStrategyData(strategyObjSvr=$strategyObjSvr, strategyCompose=$strategyCompose)"
    }
}
