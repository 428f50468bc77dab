/*
 * Gson-mapped video stream details: codec and profile as text, and width, height and frame rate as
 * long values, all joined by toString.
 */
package com.beldenex.tv.model;

import com.google.gson.annotations.SerializedName;

public class SdkVideoInfo {
    @SerializedName("codec")
    public String codec;
    @SerializedName("profile")
    public String profile;
    @SerializedName("width")
    public long width;
    @SerializedName("height")
    public long height;
    @SerializedName("fps")
    public long fps;

    @Override
    public String toString() {
        return "SdkVideoInfo{" +
                "codec='" + codec + '\'' +
                ", profile='" + profile + '\'' +
                ", width=" + width +
                ", height=" + height +
                ", fps=" + fps +
                '}';
    }
}
