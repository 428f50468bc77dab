/*
 * Wraps the member record found under the JSON key "info"; its toString shows SdkHsMemberInfo's
 * own text.
 */
package com.beldenex.tv.model;

import androidx.annotation.NonNull;

import com.google.gson.annotations.SerializedName;

public class SdkHsInfo {
    @SerializedName("info")
    public SdkHsMemberInfo info;

    @NonNull
    @Override
    public String toString() {
        return "SdkHsInfo{" +
            "info=" + info +
            '}';
    }
}
