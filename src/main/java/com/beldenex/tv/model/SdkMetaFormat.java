/*
 * Gson-mapped container summary: total size, stream counts per kind and format name.
 */
package com.beldenex.tv.model;

import androidx.annotation.NonNull;

import com.google.gson.annotations.SerializedName;

public class SdkMetaFormat {
    /**
     * duration and bit_rate arrive as strings, so callers must parse them, while size is already a
     * long.
     */
    @SerializedName("duration")
    public String duration;
    @SerializedName("size")
    public long size;
    @SerializedName("bit_rate")
    public String bit_rate;
    @SerializedName("audio_count")
    public int audioCount;
    @SerializedName("video_count")
    public int videoCount;
    @SerializedName("format_name")
    public String formatName;

    @NonNull
    @Override
    public String toString() {
        return "SdkMetaFormat{" +
            "size=" + size +
            ", bit_rate='" + bit_rate + '\'' +
            ", audioCount=" + audioCount +
            ", videoCount=" + videoCount +
            ", format_name='" + formatName + '\'' +
            ", duration='" + duration + '\'' +
            '}';
    }
}
