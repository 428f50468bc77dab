/*
 * Gson-mapped audio stream description, with each field filled from the JSON key of the same name
 * and printed by toString.
 */
package com.beldenex.tv.model;

import com.google.gson.annotations.SerializedName;

public class SdkAudioInfo {
    @SerializedName("codec")
    public String codec;
    @SerializedName("profile")
    public String profile;
    /**
     * A primitive int, so it stays 0 when the JSON omits channels.
     */
    @SerializedName("channels")
    public int channels;
    /**
     * Kept as text, so Gson stores a numeric JSON rate as its string form.
     */
    @SerializedName("rate")
    public String rate;

    @Override
    public String toString() {
        return "SdkAudioInfo{" +
                "codec='" + codec + '\'' +
                ", profile='" + profile + '\'' +
                ", channels=" + channels +
                ", rate='" + rate + '\'' +
                '}';
    }
}
