/*
 * Play response: a list of play items under "plist" and the media info block under "info", both
 * null if absent.
 */
package com.beldenex.tv.model;

import androidx.annotation.NonNull;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class SdkPlayInfo {
    @SerializedName("plist")
    public List<SdkPlayItemInfo> plist;
    @SerializedName("info")
    public SdkMediaInfo info;

    @NonNull
    @Override
    public String toString() {
        return "SdkPlayInfo{" +
            "plist=" + plist +
            ", info=" + info +
            '}';
    }
}
