/*
 * Total count plus a list of shortcut items; the unannotated list maps to the JSON key list.
 */
package com.beldenex.tv.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class SdkTotalList {
    @SerializedName("total")
    public int total;

    public List<SdkShortcutItem> list;
}
