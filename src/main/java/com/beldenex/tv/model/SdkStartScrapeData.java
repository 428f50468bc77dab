/*
 * Gson-mapped reply to starting a scrape, holding only the task_id, kept as text rather than a
 * number.
 */
package com.beldenex.tv.model;

import com.google.gson.annotations.SerializedName;

public class SdkStartScrapeData {
    @SerializedName("task_id")
    public String task_id;

    @Override
    public String toString() {
        return "SdkStartScrapeData{" +
                "task_id='" + task_id + '\'' +
                '}';
    }
}
