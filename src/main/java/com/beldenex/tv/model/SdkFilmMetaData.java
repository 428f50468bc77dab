/*
 * Gson-mapped film metadata: a file string, a nested SdkMetaData object and a list of tag strings.
 */
package com.beldenex.tv.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * 电影上面的信息:tags及其电影的图片
 */
public class SdkFilmMetaData {
    @SerializedName("file")
    public String file;
    @SerializedName("metadata")
    public SdkMetaData metadata;
    /**
     * Stays null, not an empty list, when the JSON has no tags key.
     */
    @SerializedName("tags")
    public List<String> tags;

    @Override
    public String toString() {
        return "SdkFilmMetaData{" +
                "file='" + file + '\'' +
                ", metadata=" + metadata +
                ", tags=" + tags +
                '}';
    }
}
