/*
 * Page of recent history: total is stored as sent and not checked against list, which stays null
 * if absent.
 */
package com.beldenex.tv.model;

import androidx.annotation.NonNull;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class SdkRecentHistoryResp {
    @SerializedName("total")
    public int total;
    @SerializedName("list")
    public List<SdkRecentHistoryItem> list;

    @NonNull
    @Override
    public String toString() {
        return "SdkRecentHistoryResp{" +
            "total=" + total +
            ", list=" + list +
            '}';
    }
}
