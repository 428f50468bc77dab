/*
 * One Gson-mapped stream entry that serves both video and audio streams. Video streams fill the
 * codec, level, size, colour space and bit depth fields, and audio streams fill the channel and
 * sample rate fields. Fields for the other kind keep their defaults, null or 0, so codec_type has
 * to be checked before any field is trusted.
 */
package com.beldenex.tv.model;

import androidx.annotation.NonNull;

import com.google.gson.annotations.SerializedName;

public class SdkMetaStreamsItem {
    //视频 2
    @SerializedName("codec_name")
    public String codecName;
    @SerializedName("level")
    public int level;
    @SerializedName("codec_type")
    public String codecType;
    @SerializedName("codec_long_name")
    public String codecLongName;
    @SerializedName("width")
    public int width;
    @SerializedName("height")
    public int height;
    @SerializedName("color_space")
    public String colorSpace;
    /**
     * Kept as a string, as sampleRate is, so it must be parsed before use in arithmetic.
     */
    @SerializedName("bits_per_raw_sample")
    public String bitsPerRawSample;
    //音频 1
    @SerializedName("channel_layout")
    public String channelLayout;
    @SerializedName("channels")
    public int channels;
    @SerializedName("sample_rate")
    public String sampleRate;
    /**
     * Nested per-stream title and language; null when the stream has no tags key.
     */
    @SerializedName("tags")
    public SdkFormatTags tags;

    @NonNull
    @Override
    public String toString() {
        return "SdkMetaStreamsItem{" +
            "codec_name='" + codecName + '\'' +
            ", level=" + level +
            ", codec_type='" + codecType + '\'' +
            ", codec_long_name='" + codecLongName + '\'' +
            ", width=" + width +
            ", height=" + height +
            ", color_space='" + colorSpace + '\'' +
            ", bits_per_raw_sample='" + bitsPerRawSample + '\'' +
            ", channel_layout='" + channelLayout + '\'' +
            ", channels=" + channels +
            ", sample_rate='" + sampleRate + '\'' +
            ", tags=" + tags +
            '}';
    }
}
