/*
 * Gson-mapped configuration holding a single domain string, read from the JSON key domain.
 */
package com.beldenex.tv.model;

import com.google.gson.annotations.SerializedName;

/**
 * 参数配置信息
 */
public class SdkBaseConfig {
    @SerializedName("domain")
    public String domain;

    @Override
    public String toString() {
        return "SdkBaseConfig{" +
                "domain='" + domain + '\'' +
                '}';
    }
}
