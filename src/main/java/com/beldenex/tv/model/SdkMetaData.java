/*
 * Probe-style metadata: one container format block plus a list of streams, where streams stays
 * null if the key is absent.
 */
package com.beldenex.tv.model;

import androidx.annotation.NonNull;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class SdkMetaData {
    @SerializedName("format")
    public SdkMetaFormat format;
    @SerializedName("streams")
    public List<SdkMetaStreamsItem> streams;

    @NonNull
    @Override
    public String toString() {
        return "SdkMetaData{" +
            "format=" + format +
            ", streams=" + streams +
            '}';
    }
}
