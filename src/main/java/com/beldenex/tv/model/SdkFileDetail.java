package com.beldenex.tv.model;

import com.google.gson.annotations.SerializedName;

public class SdkFileDetail {
    @SerializedName("id")
    public int id;
    @SerializedName("height")
    public int height;
    @SerializedName("width")
    public int width;
    /**
     * The JSON key bitrate is read into the field named msg, and toString prints it as msg.
     */
    @SerializedName("bitrate")
    public int msg;

    @Override
    public String toString() {
        return "SdkFileDetail{" +
                "id=" + id +
                ", height=" + height +
                ", width=" + width +
                ", msg=" + msg +
                '}';
    }
}
