/*
 * Gson-mapped detail record of id, height, width and bitrate. All four are ints, so each reads 0
 * when its key is missing from the JSON.
 */
package com.beldenex.tv.model;

import com.google.gson.annotations.SerializedName;

public class SdkFileDetail {
    @SerializedName("id")
    public int id;
    @SerializedName("height")
    public int height;
    @SerializedName("width")
    public int width;
    @SerializedName("bitrate")
    public int bitrate;

    @Override
    public String toString() {
        return "SdkFileDetail{" +
                "id=" + id +
                ", height=" + height +
                ", width=" + width +
                ", bitrate=" + bitrate +
                '}';
    }
}
