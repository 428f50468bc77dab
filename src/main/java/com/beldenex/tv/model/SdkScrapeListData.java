/*
 * Gson-mapped state of one scrape entry: its status, the storage owner and type, the path and
 * name, video and scraped counts, and a nested SdkScrapeDetail with step-by-step progress.
 */
package com.beldenex.tv.model;

import com.google.gson.annotations.SerializedName;

public class SdkScrapeListData {
    @SerializedName("status")
    public int status;
    @SerializedName("storage_user")
    public String storageUser;
    /**
     * Read as an int here, while SdkStartScrapeData reads the same task_id key into a String.
     */
    @SerializedName("task_id")
    public int taskId;
    @SerializedName("storage_type")
    public String storageType;
    @SerializedName("absolute_path")
    public String absolutePath;
    @SerializedName("name")
    public String name;
    @SerializedName("video_count")
    public int videoCount;
    @SerializedName("scrape_count")
    public int scrapeCount;
    /**
     * Stays null when the reply has no detail object, and toString then prints null.
     */
    @SerializedName("detail")
    public SdkScrapeDetail detail;

    @Override
    public String toString() {
        return "SdkScrapeListData{" +
                "status=" + status +
                ", storageUser=" + storageUser +
                ", storageType=" + storageType +
                ", absolute_path='" + absolutePath + '\'' +
                ", name='" + name + '\'' +
                ", video_count=" + videoCount +
                ", scrape_count=" + scrapeCount +
                ", detail=" + detail +
                '}';
    }
}
