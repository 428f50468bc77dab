/*
 * Gson-mapped film list result with two separate integer totals, count and tcount, and the film
 * entries read from the JSON key files.
 */
package com.beldenex.tv.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * filmdata
 */
public class SdkFilmData {
    @SerializedName("count")
    public int count;
    @SerializedName("tcount")
    public int tcount;
    /**
     * The Java name differs from the JSON key files. toString labels this field files again.
     */
    @SerializedName("files")
    public List<SdkFilmFilesItem> filmItems;

    @Override
    public String toString() {
        return "SdkFilmData{" +
                "count=" + count +
                ", tcount=" + tcount +
                ", files=" + filmItems +
                '}';
    }
}
