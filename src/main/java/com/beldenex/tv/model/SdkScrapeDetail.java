/*
 * Gson-mapped progress of a scrape task: progress, total and index counters plus the current file
 * name and action text, which toString joins into one string.
 */
package com.beldenex.tv.model;

import com.google.gson.annotations.SerializedName;

public class SdkScrapeDetail {
    @SerializedName("progress")
    public int progress;
    @SerializedName("total")
    public int total;
    @SerializedName("index")
    public int index;
    @SerializedName("currentFile")
    public String currentFile;
    @SerializedName("action")
    public String action;

    @Override
    public String toString() {
        return "SdkScrapeDetail{" +
                "progress=" + progress +
                ", total=" + total +
                ", index=" + index +
                ", currentFile='" + currentFile + '\'' +
                ", action='" + action + '\'' +
                '}';
    }
}
