/*
 * Gson-mapped summary of a media file: duration and bitrate are kept as text, and the size as a
 * long.
 */
package com.beldenex.tv.model;

import com.google.gson.annotations.SerializedName;

public class SdkBaseInfo {
    @SerializedName("duration")
    public String duration;
    @SerializedName("bitrate")
    public String bitrate;
    /**
     * A primitive long, so it stays 0 when the JSON has no filesize key.
     */
    @SerializedName("filesize")
    public long filesize;

    @Override
    public String toString() {
        return "SdkBaseInfo{" +
                "duration='" + duration + '\'' +
                ", bitrate='" + bitrate + '\'' +
                ", filesize=" + filesize +
                '}';
    }
}
