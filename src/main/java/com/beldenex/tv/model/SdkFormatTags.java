/*
 * Gson-mapped title and language tags of one media stream, held in SdkMetaStreamsItem.tags, with a
 * toString that lists both.
 */
package com.beldenex.tv.model;

import androidx.annotation.NonNull;

import com.google.gson.annotations.SerializedName;

public class SdkFormatTags {
    @SerializedName("title")
    public String title;
    @SerializedName("language")
    public String language;

    @NonNull
    @Override
    public String toString() {
        return "SdkFormatTags{" +
            "title='" + title + '\'' +
            ", language='" + language + '\'' +
            '}';
    }
}
