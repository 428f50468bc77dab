/*
 * Groups the base, video and audio info of one media item under those keys; any block missing from
 * the JSON stays null.
 */
package com.beldenex.tv.model;

import androidx.annotation.NonNull;

import com.google.gson.annotations.SerializedName;

public class SdkMediaInfo {
    @SerializedName("base")
    public SdkBaseInfo base;
    @SerializedName("video")
    public SdkVideoInfo video;
    @SerializedName("audio")
    public SdkAudioInfo audio;

    @NonNull
    @Override
    public String toString() {
        return "SdkMediaInfo{" +
            "base=" + base +
            ", video=" + video +
            ", audio=" + audio +
            '}';
    }
}
